/*
 * Shows a non-cancelable dialog with only a confirm button; confirming dismisses it and kills the
 * app's own process.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import static android.os.Process.killProcess;
import static android.os.Process.myPid;

import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;

public class RootWarningPresenter extends BasePresenter {

    public void showRootWarning() {
        CustomAlertDialog rootDialog = new CustomAlertDialog(getContext());
        rootDialog.setMessage(getContext().getString(R.string.cloudLink_meeting_root_tip), 1);
        rootDialog.setYesButton(getContext().getString(R.string.cloudLink_meeting_root_yes_text),
                ContextCompat.getColorStateList(getContext(), R.color.dialog_button_yes),
                () -> {
                    rootDialog.dismiss();
                    killProcess(myPid());
                });
        // With no cancel button and setCancelable(false), back presses and outside taps cannot
        // close the dialog, so confirming is the only way out.
        rootDialog.setHideNoButton(true);
        rootDialog.setCancelable(false);
        rootDialog.show();
    }

}
