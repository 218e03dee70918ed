/*
 * Dialog action that empties the fragment's selected-file list and then dismisses the dialog.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

class PortalAlertClearAction(private val dialog: AtworkAlertDialog, private val fragment: DocsCenterPortalBaseFragment, val text: String) :
    AlertDialogActions.DialogActionListener {
    override fun onAction(actions: AlertDialogActions) {
        // Clearing comes before dismiss, so the list is already empty when the dialog closes.
        fragment.selectedFiles.clear()
        dialog.dismiss()
    }

}
