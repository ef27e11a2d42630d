package com.evlavik.applock

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var manager: AppLockManager

    @Before fun setUp() { manager = resetManager() }

    @Test fun withoutPinOpensPinSetup() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(PinSetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test fun withPinVerifiesThenOpensSettingsOnlyOnSuccess() {
        manager.savePin("1234")
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val verify = shadowOf(activity).nextStartedActivity
            assertEquals(LockScreenActivity::class.java.name, verify.component?.className)
            assertTrue(verify.getBooleanExtra(LockScreenActivity.EXTRA_VERIFY_ONLY, false))
            shadowOf(activity).receiveResult(verify, result, null)
            val next = shadowOf(activity).nextStartedActivity
            if (result == Activity.RESULT_OK) assertEquals(SettingsActivity::class.java.name, next.component?.className)
            else assertNull(next)
            assertTrue(activity.isFinishing)
        }
    }
}
