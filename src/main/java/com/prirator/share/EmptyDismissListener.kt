/*
 * Confirm listener for alert dialogs whose confirm action does nothing.
 */
package com.prirator.share

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions

object EmptyDismissListener : AlertDialogActions.DialogConfirmListener {
    override fun onConfirm(dialog: AlertDialogActions) {
    }
}
