/*
 * Callback types that AtworkAlertDialog accepts for its buttons: confirm and action listeners get
 * the dialog itself, and the input listener gets entered text.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

public interface AlertDialogActions {
    interface DialogConfirmListener {
        public void onConfirm(AlertDialogActions dialog);
    }

    interface InputListener {
        public void onInputConfirmed(String text);
    }

    interface DialogActionListener {
        public void onAction(AlertDialogActions dialog);
    }
}
