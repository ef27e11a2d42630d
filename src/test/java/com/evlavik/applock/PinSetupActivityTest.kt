/*
 * Enters PINs on PinSetupActivity's pad. A first four-digit entry moves to confirmation, and a
 * matching second entry saves the PIN and finishes with RESULT_OK.
 */
package com.evlavik.applock

import android.app.Activity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PinSetupActivityTest : AppLockTest() {

    @Test fun samePinTwiceSavesIt() {
        val activity = start<PinSetupActivity>()
        activity.type("1234")
        assertEquals("Confirm your PIN", activity.text(R.id.tv_instruction))
        assertEquals(0, activity.litDots())
        // Delete edits only the confirmation, and nothing while it is empty.
        activity.click(R.id.btn_delete)
        // After "12" and one delete, the confirmation holds "1", so typing "234" makes "1234" and
        // it matches.
        activity.type("12")
        activity.click(R.id.btn_delete)
        assertEquals(1, activity.litDots())
        activity.type("234")
        assertEquals("1234", manager.getPin())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test fun mismatchStartsOverAndSavesNothing() {
        val activity = start<PinSetupActivity>()
        // Eight digits in one go: 1234 is the first entry and 5678 the mismatched confirmation.
        // The second run, 5555 then 5555, matches and saves.
        activity.type("12345678")
        assertEquals("PINs didn't match. Try again.", activity.text(R.id.tv_instruction))
        assertNull(manager.getPin())
        activity.type("55555555")
        assertEquals("5555", manager.getPin())
    }
}
