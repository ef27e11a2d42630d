/*
 * Exercises SettingsActivity: the biometric switch and row, changing the PIN behind a verify-only
 * check, the device-admin row for uninstall protection, and the About link. The last test covers
 * the donation sheet on AboutActivity. Results are read from preferences, toasts, view state and
 * started intents.
 */
package com.evlavik.applock

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.net.Uri
import android.provider.Settings
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class SettingsActivityTest : AppLockTest() {

    @Test fun biometricSwitchAndRowSaveTheFlag() {
        manager.isBiometricEnabled = true
        val activity = start<SettingsActivity>()
        assertTrue(activity.findViewById<Switch>(R.id.switch_biometric).isChecked)
        // Clicking the checked switch turns the flag off; clicking the row then turns it back on,
        // and each change shows its own toast.
        activity.click(R.id.switch_biometric)
        assertFalse(manager.isBiometricEnabled)
        assertEquals("Biometric unlock disabled", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.row_biometric)
        assertTrue(manager.isBiometricEnabled)
        assertEquals("Biometric unlock enabled", ShadowToast.getTextOfLatestToast())
    }

    @Test fun changePinOnlyAfterVerification() {
        val activity = start<SettingsActivity>()
        // A cancelled verification starts nothing, while RESULT_OK leads to PIN setup.
        for (result in listOf(RESULT_CANCELED, RESULT_OK)) {
            activity.click(R.id.row_change_pin)
            val verify = activity.next()!!
            assertTrue(verify.getBooleanExtra(LockScreenActivity.EXTRA_VERIFY_ONLY, false))
            activity.reply(verify, result)
        }
        // Each next() consumes one intent, so the single setup intent here, followed by null,
        // shows that only the successful check started anything.
        val setup = activity.next()!!
        assertEquals(PinSetupActivity::class.java.name, setup.component?.className)
        assertNull(activity.next())
        activity.reply(setup, RESULT_OK)
        assertEquals("PIN changed successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test fun uninstallProtectionFollowsTheAdminState() {
        val activity = start<SettingsActivity>()
        val status = activity.findViewById<TextView>(R.id.tv_admin_status)
        // With no active admin, the status asks to be tapped and is drawn in dark red.
        assertEquals("Tap to enable protection", status.text.toString())
        assertEquals(activity.getColor(android.R.color.holo_red_dark), status.currentTextColor)

        activity.click(R.id.row_uninstall_protection)
        val request = activity.next()!!
        val admin = ComponentName(activity, AppLockDeviceAdmin::class.java)
        // The request names this app's AppLockDeviceAdmin and carries an explanation for the
        // system screen.
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
        assertTrue(request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION)!!.startsWith("Prevents AppLock"))

        // The admin is marked active in the shadow before the reply, so the status read after the
        // result shows protection on, in dark green.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        activity.reply(request, RESULT_OK)
        assertEquals("Active — App is protected", status.text.toString())
        assertEquals(activity.getColor(android.R.color.holo_green_dark), status.currentTextColor)

        // With the admin active, the row opens a confirmation dialog, and its positive button
        // opens the security settings.
        activity.click(R.id.row_uninstall_protection)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, activity.next()!!.action)
    }

    @Test fun aboutOpensAndUpFinishes() {
        val activity = start<SettingsActivity>()
        activity.click(R.id.row_about)
        assertEquals(AboutActivity::class.java.name, activity.next()?.component?.className)
        // The Up arrow arrives as android.R.id.home and finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test fun donationSheetCopiesTheNumberAndOpensTheChat() {
        val about = start<AboutActivity>()
        about.click(R.id.btn_donate)
        // requireView throws if the sheet's view is not yet created; the idle after the click lets
        // the show transaction run first.
        val sheet = about.supportFragmentManager.findFragmentByTag(DonationBottomSheet.TAG)!!.requireView()
        sheet.findViewById<TextView>(R.id.btn_copy_number).performClick()
        // The copy button puts the number on the clipboard and toasts it; the chat button then
        // starts an intent whose data is the expected link.
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("03001234567", clip.getItemAt(0).text.toString())
        assertEquals("Number copied: 03001234567", ShadowToast.getTextOfLatestToast())

        sheet.findViewById<TextView>(R.id.btn_whatsapp_donate).performClick()
        assertEquals(
            Uri.parse("https://wa.me/923001234567?text=Hi%20Alex!%20I%20want%20to%20donate%20for%20AppLock.%20It's%20a%20great%20app!"),
            about.next()?.data
        )
    }
}
