/*
 * Closes the dialog it wraps when any action reaches it; the retry dialog in
 * FaceBioSettingFragment uses it for its cancel button.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

/**
 * Dialog dismiss监听
 */
internal class FaceBioDismissListener(private val dialog: AtworkAlertDialog) : AlertDialogActions.DialogActionListener {

    override fun onAction(dialogActions: AlertDialogActions?) {
        dialog.dismiss()
    }

}
