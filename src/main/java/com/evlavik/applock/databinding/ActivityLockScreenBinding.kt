/*
 * Binds the lock screen's own views on top of the pin pad views from PinPadBinding. Each field is
 * looked up once, at construction, through find, which throws if the layout lacks that id.
 */
package com.evlavik.applock.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evlavik.applock.R

/** View binding of layout/activity_lock_screen. */
class ActivityLockScreenBinding private constructor(root: View) : PinPadBinding(root) {
    val ivAppIcon: ImageView = find(R.id.iv_app_icon)
    val tvAppName: TextView = find(R.id.tv_app_name)
    val tvStatus: TextView = find(R.id.tv_status)
    val tvForgotPin: TextView = find(R.id.tv_forgot_pin)
    val btnFingerprint: Button = find(R.id.btn_fingerprint)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityLockScreenBinding(inflater.inflate(R.layout.activity_lock_screen, null))
    }
}
