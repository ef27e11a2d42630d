/*
 * Drives LockScreenActivity under Robolectric in two modes: lock mode, started with a package
 * name, and verify-only mode. The tests cover PIN entry, the back key, the biometric prompt and
 * the forgot-PIN flow, each with the saved PIN 1234. Outcomes are read from shown texts, lit dots,
 * the activity result, the next started intent and the temp_unlocked preference.
 */
package com.evlavik.applock

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.hardware.biometrics.BiometricManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LockScreenActivityTest : AppLockTest() {

    @Before fun savePin() = manager.savePin("1234")

    private fun lock(pkg: String) = start<LockScreenActivity>(
        Intent(app, LockScreenActivity::class.java).putExtra(LockScreenActivity.EXTRA_PACKAGE_NAME, pkg))
    private fun verify() = start<LockScreenActivity>(
        Intent(app, LockScreenActivity::class.java).putExtra(LockScreenActivity.EXTRA_VERIFY_ONLY, true))
    /**
     * Reads the same file and key that AppLockManager.setTempUnlocked writes, since the manager
     * has no getter for it; null means no package was unlocked.
     */
    private fun tempUnlocked() = app.getSharedPreferences("applock", 0).getString("temp_unlocked", null)
    private fun LockScreenActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test fun rightPinUnlocksTheLockedApp() {
        // Installs a package with the label Mail so the screen can show that label instead of the
        // package name.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.mail"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.mail"; nonLocalizedLabel = "Mail" }
        })
        val activity = lock("com.example.mail")
        assertEquals("Mail", activity.text(R.id.tv_app_name))
        activity.type("1234")
        assertEquals("com.example.mail", tempUnlocked())
        assertTrue(activity.isFinishing)
    }

    @Test fun wrongPinKeepsTheAppLocked() {
        // This package is never installed, and the test expects the raw package name as the shown
        // title.
        val activity = lock("com.example.gone")
        assertEquals("com.example.gone", activity.text(R.id.tv_app_name))
        activity.type("4321")
        assertEquals("Wrong PIN, try again", activity.text(R.id.tv_status))
        // No lit dots means the entry was cleared after the wrong PIN.
        assertEquals(0, activity.litDots())
        assertNull(tempUnlocked())
        assertFalse(activity.isFinishing)
    }

    @Suppress("DEPRECATION") // the system calls onBackPressed for the back key
    @Test fun backOpensHomeOnlyInLockMode() {
        val locking = lock("com.example.mail")
        locking.onBackPressed()
        // In lock mode, back starts an intent in the HOME category.
        assertTrue(locking.next()!!.hasCategory(Intent.CATEGORY_HOME))
        val verifying = verify()
        verifying.onBackPressed()
        // In verify-only mode, back starts nothing and ends with RESULT_CANCELED.
        assertNull(verifying.next())
        assertEquals(RESULT_CANCELED, shadowOf(verifying).resultCode)
        assertTrue(locking.isFinishing && verifying.isFinishing)
    }

    @Test fun verifyOnlyReturnsOkForTheRightPin() {
        // Verify-only shows the title AppLock, hides the icon, and a right PIN returns RESULT_OK
        // without touching temp_unlocked.
        val activity = verify()
        assertEquals("AppLock", activity.text(R.id.tv_app_name))
        assertEquals(View.GONE, activity.visibility(R.id.iv_app_icon))
        activity.type("1234")
        assertEquals(RESULT_OK, shadowOf(activity).resultCode)
        assertNull(tempUnlocked())
    }

    @Test fun biometricPromptOnlyWhenAvailableAndEnabled() {
        // With the flag off, the button is hidden and no prompt opens.
        assertEquals(View.GONE, verify().visibility(R.id.btn_fingerprint))
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())

        manager.isBiometricEnabled = true
        val activity = verify()
        assertEquals(View.VISIBLE, activity.visibility(R.id.btn_fingerprint))
        // Succeeds the prompt the activity opened by itself; idle lets the main-executor callback
        // run before the result is read.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(RESULT_OK, shadowOf(activity).resultCode)

        // With the framework BiometricManager reporting that it cannot authenticate, the button
        // stays hidden even though the flag is still on.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        assertEquals(View.GONE, verify().visibility(R.id.btn_fingerprint))
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
    }

    /**
     * Taps Forgot PIN, confirms the dialog through its positive button, then idles so the started
     * request is recorded.
     */
    private fun forgotPin(activity: LockScreenActivity) {
        activity.click(R.id.tv_forgot_pin)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test fun forgotPinResetsAfterDeviceCredential() {
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val activity = verify()
        // The first pass cancels PIN setup and the second reports success; the toast and the
        // finish are checked only after the successful pass.
        for (result in listOf(RESULT_CANCELED, RESULT_OK)) {
            forgotPin(activity)
            // The first request after confirming is answered RESULT_OK, and the test expects
            // PinSetupActivity to be started next.
            activity.reply(activity.next()!!, RESULT_OK)
            val setup = activity.next()!!
            assertEquals(PinSetupActivity::class.java.name, setup.component?.className)
            activity.reply(setup, result)
            assertEquals("1234", manager.getPin()) // kept until a new PIN is saved
        }
        assertEquals("PIN reset successfully", ShadowToast.getTextOfLatestToast())
        // Even after a successful reset, the verify-only caller gets RESULT_CANCELED, so
        // MainActivity's launcher would finish without opening Settings.
        assertEquals(RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test fun forgotPinWithoutDeviceLockOnlyWarns() {
        // Without setIsDeviceSecure, the keyguard is not secure, so only a warning toast appears
        // and no activity starts.
        val activity = verify()
        forgotPin(activity)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No device lock set"))
        assertNull(activity.next())
    }
}
