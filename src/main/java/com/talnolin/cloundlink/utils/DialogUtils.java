/*
 * Builds the module's dialogs and keeps the one on screen in a static field. Showing a new dialog
 * first closes the old one, and each button's handler closes its own dialog before running the
 * caller's callback. The conference details pop-up is held in a separate field; it is opened,
 * replaced and updated on its own, and dismissDialog does not touch it.
 */
package com.talnolin.cloundlink.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talnolin.cloundlink.R;

import com.talnolin.cloundlink.bean.meeting.MeetingTitleInfoBean;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.modulev2.widget.MeetingTitlePopWindow;
import com.talnolin.cloundlink.view.CallingDialog;

/** The module's dialogs, one shown at a time: dismissDialog closes the one showing. */
public class DialogUtils {

    /**
     * Holds the dialog on screen, and with it the context it was built from, until it is dismissed
     * or replaced.
     */
    private static Dialog dialog;
    private static MeetingTitlePopWindow meetingInfoPop;

    private static void show(Dialog next) {
        // Closing the previous dialog before the field is overwritten keeps at most one on screen.
        // Without this step the old dialog would stay visible with no reference left to close it.
        dismissDialog();
        dialog = next;
        dialog.show();
    }

    public static void dismissDialog() {
        // A dialog that is already closed is not dismissed again, but the field is cleared either
        // way.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** A message with one button that closes it. */
    public static void showTipDialog(Context context, String message, String buttonText) {
        showSingleButtonDialog(context, message, buttonText, null);
    }

    public static void showSingleButtonDialog(Context context, String message, String buttonText,
                                              CustomAlertDialog.YesClickListener listener) {
        CustomAlertDialog alert = new CustomAlertDialog(context);
        alert.setMessage(message, null);
        alert.setHideNoButton(true);
        // The dialog is closed before the caller's listener runs, so a dialog that the listener
        // opens stays open. In the reverse order, dismissDialog would close the new dialog at
        // once.
        alert.setYesButton(buttonText, null, () -> {
            dismissDialog();
            if (listener != null) {
                listener.onClick();
            }
        });
        show(alert);
    }

    /** A question: yes runs onYes, no (if given) runs onNo; either closes it. */
    public static void showConfirmDialog(Context context, String message, View.OnClickListener onYes) {
        showConfirmDialog(context, message, onYes, null);
    }

    public static void showConfirmDialog(Context context, String message, View.OnClickListener onYes,
                                         View.OnClickListener onNo) {
        CustomAlertDialog alert = new CustomAlertDialog(context);
        alert.setMessage(message, null);
        alert.setYesButton(null, null, () -> {
            dismissDialog();
            // onYes is called with a null view and must not be null.
            onYes.onClick(null);
        });
        // When onNo is null, the no button still closes the dialog.
        alert.setNoButton(null, null, () -> {
            dismissDialog();
            if (onNo != null) {
                onNo.onClick(null);
            }
        });
        show(alert);
    }

    /** A warning with a "don't remind me" check box: no runs onNo, yes runs onYes. */
    public static void showCheckBoxDialog(Context context, String title, String message, String checkText,
                                          CompoundButton.OnCheckedChangeListener onChecked,
                                          View.OnClickListener onNo, View.OnClickListener onYes) {
        CustomAlertDialog alert = new CustomAlertDialog(context);
        alert.setTitleText(title);
        alert.setMessage(message, null);
        alert.setCheckbox(checkText, onChecked);
        alert.setNoButton(null, null, () -> {
            dismissDialog();
            // Unlike showConfirmDialog, this dialog needs both onNo and onYes to be non-null.
            onNo.onClick(null);
        });
        alert.setYesButton(null, null, () -> {
            dismissDialog();
            onYes.onClick(null);
        });
        show(alert);
    }

    /** A new version's notice: the update button runs onUpdate, the other closes it. */
    public static void showVersionDialog(Context context, String title, String description, String updateText,
                                         String laterText, View.OnClickListener onUpdate) {
        CustomAlertDialog alert = new CustomAlertDialog(context);
        alert.setTitleText(title);
        alert.setMessage(description, null);
        // The later button only closes the dialog.
        alert.setNoButton(laterText, null, DialogUtils::dismissDialog);
        alert.setYesButton(updateText, null, () -> {
            dismissDialog();
            onUpdate.onClick(null);
        });
        show(alert);
    }

    public static void showMobileDataDialog(Context context, String message, String updateText, String laterText,
                                            View.OnClickListener onUpdate) {
        // Shows the same two-button dialog with no title; the buttons keep the caller's texts.
        showVersionDialog(context, null, message, updateText, laterText, onUpdate);
    }

    /** The outgoing call's waiting dialog (start_call): the number, the state, and the hang-up button. */
    public static void showCallingDialog(Context context, String number, String status,
                                         View.OnClickListener onHangUp) {
        CallingDialog calling = new CallingDialog(context);
        View view = View.inflate(context, R.layout.start_call, null);
        ((TextView) view.findViewById(R.id.tv_name)).setText(number);
        ((TextView) view.findViewById(R.id.tv_method)).setText(status);
        // Hang-up closes the dialog, then passes the clicked view on to onHangUp.
        view.findViewById(R.id.iv_center_red_call).setOnClickListener(v -> {
            dismissDialog();
            onHangUp.onClick(v);
        });
        // The dialog is not cancellable, so the back key does not close it; only hang-up or
        // dismissDialog does.
        calling.setCancelable(false);
        calling.setContentView(view);
        show(calling);
    }

    /** The conference's details under the title bar. */
    public static void showMeetingInfoDialog(Activity activity, int meetingState, boolean isMutePopWindow,
                                             MeetingTitleInfoBean info, View.OnClickListener bitStreamListener) {
        // A new pop-up always replaces the previous one, so the latest state and info are shown.
        if (meetingInfoPop != null && meetingInfoPop.isShowing()) {
            meetingInfoPop.dismiss();
        }
        meetingInfoPop = new MeetingTitlePopWindow(activity, meetingState, isMutePopWindow, info, bitStreamListener);
        meetingInfoPop.showPopupWindow();
    }

    /** The network level shown in the conference's details, while they are open. */
    public static void updateNetLevel(int level) {
        // Levels that arrive while the details are closed are dropped, not kept for the next
        // opening.
        if (meetingInfoPop != null && meetingInfoPop.isShowing()) {
            meetingInfoPop.setNetLevel(level);
        }
    }
}
