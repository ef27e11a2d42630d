package com.evlavik.applock

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: opens PIN setup while no PIN is saved; otherwise verifies the PIN through
 * LockScreenActivity and opens Settings only on success.
 */
class MainActivity : AppCompatActivity() {

    private val verifyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) startActivity(Intent(this, SettingsActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppLockManager.getInstance(this).getPin().isNullOrEmpty()) {
            startActivity(Intent(this, PinSetupActivity::class.java))
            finish()
        } else {
            verifyLauncher.launch(Intent(this, LockScreenActivity::class.java)
                .putExtra(LockScreenActivity.EXTRA_VERIFY_ONLY, true))
        }
    }
}
