/*
 * Shows a themed AlertDialog built from a custom layout. It fills the title, message and
 * permission-switch label, and tints the switch icon and both buttons with the given primary
 * color. A button click calls the listener and then dismisses the dialog, while a cancellation
 * such as a back press calls onCancel instead. Each show call inflates a new layout and creates a
 * new dialog, so the data class holds no dialog state between calls.
 */
package com.zenvitec.buzzad.benefit.permission.presentation

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.core.widget.ImageViewCompat
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.base.databinding.BzViewPermissionDialogBinding

data class PermissionAlertDialog(
    private val textTitle: String,
    private val textMessage: String,
    private val textMessageAllowPermission: String,
    @ColorInt private val colorPrimary: Int,
) {

    fun show(context: Context, dialogEventListener: DialogEventListener) {
        val dialogLayoutBinding = BzViewPermissionDialogBinding.inflate(LayoutInflater.from(context))

        val permissionDialog = AlertDialog.Builder(context, R.style.Theme_Zenvitec_PermissionDialog)
            .setView(dialogLayoutBinding.root)
            .setCancelable(true)
            .setOnCancelListener { onCancel(dialogEventListener) }
            .create()
            .apply {
                with(dialogLayoutBinding) {
                    // The qualified this is needed because the binding's views share names with
                    // the constructor properties, and inside with the unqualified textTitle
                    // resolves to the view.
                    textTitle.text = this@PermissionAlertDialog.textTitle
                    textMessage.text = this@PermissionAlertDialog.textMessage
                    textMessageAllowPermission.text = this@PermissionAlertDialog.textMessageAllowPermission
                    ImageViewCompat.setImageTintList(allowPermissionSwitch, ColorStateList.valueOf(colorPrimary))
                    positiveButton.apply {
                        setTextColor(colorPrimary)
                        setOnClickListener {
                            dialogEventListener.onPositiveButtonClick()
                            // dismiss does not fire the cancel listener, so a button press reports
                            // only its own callback and never onCancel.
                            dismiss()
                        }
                    }
                    negativeButton.apply {
                        setTextColor(colorPrimary)
                        setOnClickListener {
                            dialogEventListener.onNegativeButtonClick()
                            dismiss()
                        }
                    }
                }
            }

        permissionDialog.show()
    }

    private fun onCancel(dialogEventListener: DialogEventListener) {
        dialogEventListener.onCancel()
    }

    interface DialogEventListener {
        fun onPositiveButtonClick()
        fun onNegativeButtonClick()
        fun onCancel()
    }
}
