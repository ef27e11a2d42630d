/*
 * Shows a 4-digit PIN pad, with an optional biometric prompt, in front of a locked app or in front
 * of AppLock itself. The mode comes from two intent extras read in `onCreate`. In verify-only
 * mode, success returns `RESULT_OK` to the caller. Otherwise, success marks the package as
 * temporarily unlocked in `AppLockManager` and just finishes. Digits collect in a shared buffer
 * that drives the four dots and is checked against the stored PIN once full. A forgotten PIN is
 * handled by a chain: a confirm dialog, then device credential confirmation, then
 * `PinSetupActivity`.
 */
package com.evlavik.applock

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evlavik.applock.databinding.ActivityLockScreenBinding

class LockScreenActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLockScreenBinding
    private lateinit var manager: AppLockManager

    /**
     * Stays empty if the extra is missing; `setupAppInfo` then shows an empty name through its
     * catch branch.
     */
    private var lockedPackage = ""
    /**
     * When true, no package is unlocked; the outcome is reported only through the activity result.
     */
    private var isVerifyOnly = false
    /**
     * Holds at most 4 digits; `appendPin`, the delete button and `checkPin` are the only code that
     * changes it.
     */
    private val enteredPin = StringBuilder()

    // Launcher for fallback device credential verification
    private val deviceCredentialLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // User verified with device credentials — proceed
            launchPinReset()
        }
    }

    // Launcher for resetting PIN
    private val pinResetLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // PIN reset successful, finish lock screen
            Toast.makeText(this, "PIN reset successfully", Toast.LENGTH_SHORT).show()
            // A reset is reported as cancelled, not as a successful verification, so the caller
            // never treats a reset as an unlock.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show over lock screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }

        binding = ActivityLockScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        manager = AppLockManager.getInstance(this)

        lockedPackage = intent.getStringExtra(EXTRA_PACKAGE_NAME) ?: ""
        isVerifyOnly = intent.getBooleanExtra(EXTRA_VERIFY_ONLY, false)
        setupAppInfo()
        setupPinPad()
        setupForgotPin()
        // The biometric prompt opens at once on launch; it does nothing when biometrics are
        // unavailable or disabled in settings.
        tryBiometric()
    }

    private fun setupAppInfo() {
        if (isVerifyOnly) {
            // Verify-only mode — hide app icon, show generic name
            binding.ivAppIcon.visibility = View.GONE
            binding.tvAppName.text = "AppLock"
            return
        }
        try {
            val pm = packageManager
            val appInfo = pm.getApplicationInfo(lockedPackage, 0)
            binding.tvAppName.text = pm.getApplicationLabel(appInfo)
            binding.ivAppIcon.setImageDrawable(pm.getApplicationIcon(appInfo))
        } catch (e: Exception) {
            // Falls back to the raw package name when the package can't be looked up, for example
            // after it has been uninstalled.
            binding.tvAppName.text = lockedPackage
        }
    }

    private fun setupPinPad() {
        val buttons = listOf(
            binding.btn0, binding.btn1, binding.btn2, binding.btn3, binding.btn4,
            binding.btn5, binding.btn6, binding.btn7, binding.btn8, binding.btn9
        )
        // The list is ordered 0 to 9, so each button's index is the digit it enters.
        buttons.forEachIndexed { index, btn ->
            btn.setOnClickListener { appendPin(index.toString()) }
        }
        binding.btnDelete.setOnClickListener {
            if (enteredPin.isNotEmpty()) {
                enteredPin.deleteCharAt(enteredPin.length - 1)
                updatePinDots()
            }
        }
        binding.btnFingerprint.setOnClickListener { tryBiometric() }

        // Hide fingerprint button if biometrics not available or not enabled
        if (!BiometricHelper.isAvailable(this) || !manager.isBiometricEnabled) {
            binding.btnFingerprint.visibility = View.GONE
        }
    }

    private fun setupForgotPin() {
        binding.tvForgotPin.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Forgot PIN?")
                .setMessage("Use your device PIN, pattern or fingerprint to reset AppLock PIN.")
                .setPositiveButton("Continue") { _, _ ->
                    verifyDeviceCredential()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun verifyDeviceCredential() {
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = km.createConfirmDeviceCredentialIntent(
            "Reset AppLock PIN",
            "Verify your device credentials to reset the PIN"
        )
        // The keyguard returns null when the device has no secure lock, so there is nothing to
        // confirm against.
        if (intent != null) {
            deviceCredentialLauncher.launch(intent)
        } else {
            Toast.makeText(this, "No device lock set. Please set a device PIN or pattern first.", Toast.LENGTH_LONG).show()
        }
    }

    private fun launchPinReset() {
        // Launch PinSetupActivity; the old PIN stays until the new one is confirmed there
        val intent = Intent(this, PinSetupActivity::class.java)
        pinResetLauncher.launch(intent)
    }

    private fun appendPin(digit: String) {
        // Taps after the fourth digit are ignored until `checkPin` clears the buffer.
        if (enteredPin.length >= 4) return
        enteredPin.append(digit)
        updatePinDots()
        // The PIN is checked automatically on the fourth digit; there is no submit button.
        if (enteredPin.length == 4) checkPin()
    }

    private fun updatePinDots() {
        val dots = listOf(binding.dot1, binding.dot2, binding.dot3, binding.dot4)
        // Dot i is filled while i is below the entered length, for example 2 digits fill the first
        // two dots.
        dots.forEachIndexed { i, dot -> dot.isSelected = i < enteredPin.length }
    }

    private fun checkPin() {
        val savedPin = manager.getPin()
        // A missing or empty stored PIN never matches, so no input can unlock in that state.
        if (!savedPin.isNullOrEmpty() && enteredPin.toString() == savedPin) {
            unlockAndProceed()
        } else {
            // On a wrong PIN the buffer and dots reset so the user can start a fresh 4-digit
            // attempt.
            enteredPin.clear()
            updatePinDots()
            binding.tvStatus.text = "Wrong PIN, try again"
            binding.tvStatus.visibility = View.VISIBLE
        }
    }

    private fun tryBiometric() {
        if (BiometricHelper.isAvailable(this) && manager.isBiometricEnabled) {
            BiometricHelper.authenticate(
                activity = this,
                title = if (isVerifyOnly) "Open AppLock" else "Unlock App",
                subtitle = if (isVerifyOnly) "Verify to open AppLock" else "Use biometrics to unlock",
                onSuccess = { unlockAndProceed() },
                onFailure = { },
                onError = { msg -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
            )
        }
    }

    private fun unlockAndProceed() {
        // Verify-only callers learn of success from the result; in normal mode the manager records
        // a temporary unlock for the package instead.
        if (isVerifyOnly) {
            setResult(RESULT_OK)
        } else {
            manager.setTempUnlocked(lockedPackage)
        }
        finish()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        if (!isVerifyOnly) {
            // Going to the home screen keeps the locked app from showing behind the finished lock
            // screen.
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(home)
        }
        finish()
    }

    companion object {
        const val EXTRA_PACKAGE_NAME = "extra_package_name"
        const val EXTRA_VERIFY_ONLY = "extra_verify_only"
    }
}
