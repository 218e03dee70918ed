/*
 * Confirm listener that hides the soft keyboard for the fragment's activity and nothing more; the
 * dialog stays open and fragment state is untouched.
 */
package com.prirator.ui.protal

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

class PortalAlertShowAltAction(private val dialog: AtworkAlertDialog, private val fragment: DocsCenterPortalBaseFragment) :
    AlertDialogActions.DialogConfirmListener {

    override fun onConfirm(actions: AlertDialogActions) {
        dialog.hideKeyboard(fragment.activity)
    }
}
