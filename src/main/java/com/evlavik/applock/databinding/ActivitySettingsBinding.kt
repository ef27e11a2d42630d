/*
 * Looks up each settings view once, when the binding is built from the inflated layout.
 * ViewCompat.requireViewById throws rather than returning null, so a removed id fails at inflate
 * time, not at first use.
 */
package com.evlavik.applock.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.evlavik.applock.R

/** View binding of layout/activity_settings, written by hand like PinPadBinding. */
class ActivitySettingsBinding private constructor(val root: View) {
    /**
     * The switch and its row are separate views; the settings test clicks each and expects both to
     * toggle the biometric flag.
     */
    val switchBiometric: Switch = ViewCompat.requireViewById(root, R.id.switch_biometric)
    val rowBiometric: View = ViewCompat.requireViewById(root, R.id.row_biometric)
    val rowChangePin: View = ViewCompat.requireViewById(root, R.id.row_change_pin)
    val rowUninstallProtection: View = ViewCompat.requireViewById(root, R.id.row_uninstall_protection)
    val tvAdminStatus: TextView = ViewCompat.requireViewById(root, R.id.tv_admin_status)
    val rowAbout: View = ViewCompat.requireViewById(root, R.id.row_about)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySettingsBinding(inflater.inflate(R.layout.activity_settings, null))
    }
}
