/*
 * Confirm listener that only dismisses the dialog given to its constructor; the tags screen uses
 * it for its keep-editing button.
 */
package com.velbevan.workplus.module.favorite.fragment

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

internal class DismissCallback(private val dialog: AtworkAlertDialog) : AlertDialogActions.DialogConfirmListener {
    override fun onConfirm(actions: AlertDialogActions) {
        dialog.dismiss()
    }
}
