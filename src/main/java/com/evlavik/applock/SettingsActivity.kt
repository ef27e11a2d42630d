/*
 * Drives the settings screen: a stored biometric switch, a two-step PIN change, a device-admin row
 * and an about link. A PIN change first launches LockScreenActivity with the verify-only extra.
 * Only a RESULT_OK from it starts PinSetupActivity, and a RESULT_OK from that shows a toast. The
 * admin row either explains how to deactivate an active admin or requests activation. The status
 * label is redrawn on every resume and whenever that request returns.
 */
package com.evlavik.applock

import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.evlavik.applock.databinding.ActivitySettingsBinding

/**
 * SettingsActivity
 *
 * - Separate launcher for "change PIN" flow
 * - Device admin toggle
 * - Biometric toggle
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * These are assigned in onCreate and read by onResume and the click handlers. The launchers
     * are registered in property initializers, before the activity starts, as
     * registerForActivityResult requires.
     */
    private lateinit var binding          : ActivitySettingsBinding
    private lateinit var manager          : AppLockManager
    private lateinit var devicePolicyManager: DevicePolicyManager
    private lateinit var adminComponent    : ComponentName

    // ── Launcher: verify current PIN before changing ──────────────────────────
    private val verifyForChangePinLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // PIN verified — allow setting a new PIN
            pinSetupLauncher.launch(Intent(this, PinSetupActivity::class.java))
        }
    }

    // ── Launcher: new PIN setup after verification ────────────────────────────
    private val pinSetupLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // This is reached only when both the current PIN was verified and the new one
            // confirmed, since each launcher acts on RESULT_OK alone.
            Toast.makeText(this, "PIN changed successfully", Toast.LENGTH_SHORT).show()
        }
    }

    // ── Launcher: device admin enable/disable ─────────────────────────────────
    private val deviceAdminLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { updateAdminStatus() }

    // ─── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.apply { title = "Settings"; setDisplayHomeAsUpEnabled(true) }

        manager              = AppLockManager.getInstance(this)
        devicePolicyManager  = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        adminComponent       = ComponentName(this, AppLockDeviceAdmin::class.java)

        // ─── Setup rows ────────────────────────────────────────────────────────

        // Biometric toggle
        binding.switchBiometric.isChecked = manager.isBiometricEnabled
        // The listener is attached after the switch is seeded from stored state, so that initial
        // assignment neither writes the setting back nor shows a toast.
        binding.switchBiometric.setOnCheckedChangeListener { _, isChecked ->
            manager.isBiometricEnabled = isChecked
            Toast.makeText(this, if (isChecked) "Biometric unlock enabled" else "Biometric unlock disabled", Toast.LENGTH_SHORT).show()
        }
        binding.rowBiometric.setOnClickListener {
            // Flipping the switch from the row fires the listener above, so a row tap is stored
            // and toasted the same way.
            binding.switchBiometric.isChecked = !binding.switchBiometric.isChecked
        }

        // Change PIN
        binding.rowChangePin.setOnClickListener {
            // Go through LockScreenActivity in verify-only mode to authenticate first
            val intent = Intent(this, LockScreenActivity::class.java).apply {
                putExtra(LockScreenActivity.EXTRA_VERIFY_ONLY, true)
            }
            // Any result other than RESULT_OK ends the flow without opening PIN setup.
            verifyForChangePinLauncher.launch(intent)
        }

        // Device admin
        binding.rowUninstallProtection.setOnClickListener {
            // An active admin gets a dialog pointing to the system security settings instead of a
            // toggle, since deactivation happens there.
            if (devicePolicyManager.isAdminActive(adminComponent)) {
                AlertDialog.Builder(this)
                    .setTitle("Uninstall Protection Active")
                    .setMessage("To disable protection, go to:\nSettings → Security → Device Administrators → Deactivate AppLock")
                    .setPositiveButton("Open Settings") { _, _ ->
                        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                    }
                    .setNegativeButton("Cancel", null).show()
            } else {
                val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).apply {
                    putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent)
                    putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        "Prevents AppLock from being uninstalled without authorization. Essential for parental control.")
                }
                // Whatever the outcome, this launcher's callback rereads the admin state, so the
                // label reflects either an accept or a cancel.
                deviceAdminLauncher.launch(intent)
            }
        }

        // About
        binding.rowAbout.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here catches admin changes made outside this screen, such as through the
        // dialog's security-settings shortcut.
        updateAdminStatus()
    }

    private fun updateAdminStatus() {
        val isActive = devicePolicyManager.isAdminActive(adminComponent)
        binding.tvAdminStatus.apply {
            text = if (isActive) "Active — App is protected" else "Tap to enable protection"
            setTextColor(getColor(
                if (isActive) android.R.color.holo_green_dark
                else android.R.color.holo_red_dark
            ))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate just closes this screen.
        if (item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
