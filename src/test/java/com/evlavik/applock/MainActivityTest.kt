/*
 * Checks MainActivity's routing. With no saved PIN it starts PinSetupActivity; with a PIN it
 * starts a verify-only LockScreenActivity and finishes whatever the result.
 */
package com.evlavik.applock

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import org.junit.Assert.*
import org.junit.Test

class MainActivityTest : AppLockTest() {

    @Test fun withoutPinOpensPinSetup() {
        assertEquals(PinSetupActivity::class.java.name, start<MainActivity>().next()?.component?.className)
    }

    @Test fun withPinVerifiesThenOpensSettingsOnlyOnSuccess() {
        manager.savePin("1234")
        for (result in listOf(RESULT_CANCELED, RESULT_OK)) {
            val activity = start<MainActivity>()
            val verify = activity.next()!!
            assertEquals(LockScreenActivity::class.java.name, verify.component?.className)
            assertTrue(verify.getBooleanExtra(LockScreenActivity.EXTRA_VERIFY_ONLY, false))
            activity.reply(verify, result)
            // Settings opens only for RESULT_OK; a cancelled check starts nothing more.
            assertEquals(if (result == RESULT_OK) SettingsActivity::class.java.name else null, activity.next()?.component?.className)
            assertTrue(activity.isFinishing)
        }
    }
}
