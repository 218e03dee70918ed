/*
 * Shows a dialog with two grid password views. Text typed into the input view is copied on every
 * change into a display view, which shows the characters visibly. The confirm text hands the
 * copied value, trimmed, to an InputListener. The cancel text notifies a DialogActionListener and
 * then dismisses the dialog. Both listeners are attached through setters that return the dialog,
 * so the calls can be chained.
 */
package com.selnotro.atwork.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.selnotro.atwork.component.gridpasswordview.GridPasswordView;
import com.selnotro.atwork.component.gridpasswordview.PasswordType;
import com.selnotro.atwork.oct.R;

public class PasswordInputDialog extends Dialog implements AlertDialogActions {

    private GridPasswordView displayPasswordView;
    private TextView brightColorText;
    private TextView deadColorText;
    private GridPasswordView inputPasswordView;

    private Context mContext;


    public PasswordInputDialog(Context context) {
        super(context, R.style.app_alert_dialog);

        this.mContext = context;

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.dialog_input_password, null);

        displayPasswordView = (GridPasswordView) view.findViewById(R.id.grid_password_textview);
        inputPasswordView = (GridPasswordView) view.findViewById(R.id.grid_password_view);
        deadColorText = (TextView) view.findViewById(R.id.tv_dead_color);
        brightColorText = (TextView) view.findViewById(R.id.tv_bright_color);

        inputPasswordView.setPasswordType(PasswordType.TEXT);
        // Characters in the display view are shown visibly rather than masked.
        displayPasswordView.setPasswordVisibility(true);
        inputPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener(){
            @Override
            public void onInputFinish(String pwd) {

            }

            @Override
            public void onTextChanged(String pwd) {
                // Copies the whole current text on each change, so the display view always matches
                // the input view, including after deletions.
                displayPasswordView.setPassword(pwd);
            }
        });

        this.setContentView(view);
    }

    private void onConfirmClick(InputListener inputListener, View v) {
        // Reads the mirrored display view, which equals the input after each change. Confirm does
        // not dismiss the dialog; that is left to the listener.
        inputListener.onInputConfirmed(displayPasswordView.getPassWord().trim());

    }

    private void onCancelClick(DialogActionListener dialogActionListener, View v) {
        // The listener runs before the dialog is dismissed, so it still sees the dialog showing.
        dialogActionListener.onAction(this);
        this.dismiss();
    }

    /**
     * Until this is called, tapping confirm does nothing. Calling it again replaces the earlier
     * click listener.
     */
    public PasswordInputDialog setOnConfirmListener(final InputListener inputListener) {
        this.brightColorText.setOnClickListener(view -> onConfirmClick(inputListener, view));

        return this;
    }

    public PasswordInputDialog setOnCancelListener(final DialogActionListener dialogActionListener) {
        this.deadColorText.setOnClickListener(view -> onCancelClick(dialogActionListener, view));
        return this;
    }
}
