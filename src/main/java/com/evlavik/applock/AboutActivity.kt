/*
 * Shows the About screen: the action bar's Up arrow finishes it, and the Donate button opens a
 * DonationBottomSheet.
 */
package com.evlavik.applock

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

/** About screen, opened from Settings; its Donate button shows the donation sheet. */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        supportActionBar?.apply { title = "About"; setDisplayHomeAsUpEnabled(true) }
        findViewById<Button>(R.id.btn_donate).setOnClickListener {
            // Showing it under TAG lets the sheet be found again by that tag, as the donation test
            // does.
            DonationBottomSheet().show(supportFragmentManager, DonationBottomSheet.TAG)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
