/*
 * Confirm listener that only hides the soft keyboard for the fragment's activity; it does not
 * dismiss the dialog or change fragment state.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

class PortalAlertShowAction(private val dialog: AtworkAlertDialog, private val fragment: DocsCenterPortalBaseFragment) :
    AlertDialogActions.DialogConfirmListener {
    override fun onConfirm(actions: AlertDialogActions) {
        dialog.hideKeyboard(fragment.activity)
    }

}
