/*
 * Adds the instruction text to the pin pad views from PinPadBinding. Construction fails at once if
 * any id is missing from the layout.
 */
package com.evlavik.applock.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evlavik.applock.R

/** View binding of layout/activity_pin_setup. */
class ActivityPinSetupBinding private constructor(root: View) : PinPadBinding(root) {
    val tvInstruction: TextView = find(R.id.tv_instruction)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityPinSetupBinding(inflater.inflate(R.layout.activity_pin_setup, null))
    }
}
