/*
 * Shows a bottom sheet with a hard-coded donation number and two buttons. One button copies the
 * number to the clipboard. The other opens a wa.me chat link to the same number with a prefilled
 * message. Both button handlers read the single `donationNumber` field, so changing it updates the
 * clipboard text, the toast and the chat link together.
 */
package com.evlavik.applock

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DonationBottomSheet : BottomSheetDialogFragment() {

    /**
     * Stored in local form with a leading 0; the chat link code below rewrites it rather than
     * keeping a second copy.
     */
    private val donationNumber = "03001234567"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_donation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_copy_number).setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The first argument is only the clip's user-visible label; the clipboard content is
            // `donationNumber` alone.
            val clip = ClipData.newPlainText("JazzCash/Easypaisa", donationNumber)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(requireContext(), "Number copied: $donationNumber", Toast.LENGTH_SHORT).show()
        }

        view.findViewById<Button>(R.id.btn_whatsapp_donate).setOnClickListener {
            // Convert the local number to international format for wa.me
            val phone = "92${donationNumber.removePrefix("0")}"
            val message = "Hi Alex! I want to donate for AppLock. It's a great app!"
            // The message is percent-encoded so spaces, apostrophes and the exclamation mark
            // survive as a single `text` query parameter.
            val url = "https://wa.me/$phone?text=${Uri.encode(message)}"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    companion object {
        const val TAG = "DonationBottomSheet"
    }
}
