package com.evlavik.applock.databinding

import android.view.View
import android.widget.Button
import androidx.core.view.ViewCompat
import com.evlavik.applock.R

/**
 * The views of layout/pin_pad, which activity_lock_screen and activity_pin_setup include. The view
 * bindings are written by hand, as no Android Gradle plugin generates them in this build.
 */
open class PinPadBinding(val root: View) {
    val dot1: View = find(R.id.dot_1)
    val dot2: View = find(R.id.dot_2)
    val dot3: View = find(R.id.dot_3)
    val dot4: View = find(R.id.dot_4)
    val btn0: Button = find(R.id.btn_0)
    val btn1: Button = find(R.id.btn_1)
    val btn2: Button = find(R.id.btn_2)
    val btn3: Button = find(R.id.btn_3)
    val btn4: Button = find(R.id.btn_4)
    val btn5: Button = find(R.id.btn_5)
    val btn6: Button = find(R.id.btn_6)
    val btn7: Button = find(R.id.btn_7)
    val btn8: Button = find(R.id.btn_8)
    val btn9: Button = find(R.id.btn_9)
    val btnDelete: Button = find(R.id.btn_delete)

    protected fun <T : View> find(id: Int): T = ViewCompat.requireViewById(root, id)
}
