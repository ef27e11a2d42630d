/*
 * Collects a four-digit PIN twice from a digit pad. isConfirming picks which of the two buffers
 * each press edits, and four dots are redrawn from that buffer's length. The fourth confirmation
 * digit triggers the comparison: a match is saved through AppLockManager and the activity finishes
 * with RESULT_OK, while a mismatch restarts the whole entry.
 */
package com.evlavik.applock

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evlavik.applock.databinding.ActivityPinSetupBinding

/**
 * PinSetupActivity  — set or change the 4-digit PIN, entered twice for confirmation
 */
class PinSetupActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPinSetupBinding
    private lateinit var manager: AppLockManager

    /**
     * These three fields are the whole entry state; the pad, the delete button and the dots all
     * act on whichever buffer the flag selects.
     */
    private var enteredPin    = StringBuilder()
    private var confirmPin    = StringBuilder()
    private var isConfirming  = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPinSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        manager = AppLockManager.getInstance(this)
        supportActionBar?.title = "Set PIN"
        setupPinPad()
    }

    private fun setupPinPad() {
        val buttons = listOf(
            binding.btn0, binding.btn1, binding.btn2, binding.btn3,
            binding.btn4, binding.btn5, binding.btn6, binding.btn7,
            binding.btn8, binding.btn9
        )
        // The list index equals the button's digit, so btn7 appends "7".
        buttons.forEachIndexed { i, btn -> btn.setOnClickListener { appendPin(i.toString()) } }
        binding.btnDelete.setOnClickListener {
            val buf = if (isConfirming) confirmPin else enteredPin
            if (buf.isNotEmpty()) { buf.deleteCharAt(buf.length - 1); updatePinDots() }
        }
    }

    private fun appendPin(digit: String) {
        val buf = if (isConfirming) confirmPin else enteredPin
        if (buf.length >= 6) return
        buf.append(digit)
        updatePinDots()

        if (buf.length == 4) {
            if (!isConfirming) {
                isConfirming = true
                binding.tvInstruction.text = "Confirm your PIN"
                // Redraws from the still-empty confirmation buffer, so after typing 1234 the four
                // lit dots go dark, ready for the second entry.
                updatePinDots()
            } else {
                validateAndSave()
            }
        }
    }

    private fun updatePinDots() {
        val activeLen = if (isConfirming) confirmPin.length else enteredPin.length
        val dots = listOf(binding.dot1, binding.dot2, binding.dot3, binding.dot4)
        dots.forEachIndexed { i, dot -> dot.isSelected = i < activeLen }
    }

    private fun validateAndSave() {
        if (enteredPin.toString() == confirmPin.toString()) {
            manager.savePin(enteredPin.toString())
            setResult(RESULT_OK)
            finish()
        } else {
            // Resetting the flag as well sends the next digits back into enteredPin, so the user
            // must type both entries again.
            enteredPin.clear(); confirmPin.clear(); isConfirming = false
            binding.tvInstruction.text = "PINs didn't match. Try again."
            binding.tvInstruction.visibility = View.VISIBLE
            updatePinDots()
        }
    }
}
