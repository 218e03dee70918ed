/*
 * Builds an alert dialog with confirm and cancel buttons for an activity that manages it by id.
 * Each button first dismisses that managed dialog and then runs its action.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** A managed dialog asking the user to confirm; each answer closes it and runs its action. */
public class ConfirmationDialog {
    /**
     * action is always run on confirm, so it must not be null; negativeAction may be null.
     */
    public static Dialog create(final Activity activity, final int dialogId, int title, String message,
                                int confirmButton, int cancelButton, final Runnable action, final Runnable negativeAction) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed through the activity by its id, so the
                        // activity's managed state is cleared before the action runs.
                        activity.dismissDialog(dialogId);
                        action.run();
                    }
                })
                .setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.dismissDialog(dialogId);
                        // Cancel with no negative action just closes the dialog.
                        if (negativeAction != null) {
                            negativeAction.run();
                        }
                    }
                })
                .create();
    }
}
