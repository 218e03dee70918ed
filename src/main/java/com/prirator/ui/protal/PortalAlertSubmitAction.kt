/*
 * Confirm listener that uploads the fragment's selected files under its current tab type, using
 * the text given at construction, and then dismisses the dialog.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

class PortalAlertSubmitAction(private val dialog: AtworkAlertDialog, private val fragment: DocsCenterPortalBaseFragment, val text: String) :
    AlertDialogActions.DialogConfirmListener {
    override fun onConfirm(actions: AlertDialogActions) {
        fragment.uploadSelectedFiles(fragment.getTabType(), text)
        dialog.dismiss()
    }
}
