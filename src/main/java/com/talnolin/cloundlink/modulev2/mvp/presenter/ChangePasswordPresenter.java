/*
 * Validates a password change, submits it through the terminal SDK's login manager, and turns the
 * SDK's later result events into messages or dialogs on the attached PasswordView.
 * validatePasswordInput reports the first rule that fails to the view and returns false.
 * changePassword2 does no checks of its own, so it depends on validation having passed. A nonzero
 * immediate return, or a missing SDK manager, closes the view and shows a generic failure.
 * Otherwise the outcome arrives through handleChangePwdEvent, keyed by an event-type string and a
 * "code-tip" payload.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkLoginChangePasswordParam;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.PasswordView;
import com.talnolin.cloundlink.modulev2.utils.NetworkUtils;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.utils.AppLogger;

public class ChangePasswordPresenter extends BasePresenter<PasswordView> {
    private static final String TAG = "com.talnolin.cloundlink.modulev2.mvp.i.b.r4";

    /**
     * Requires at least two of: letters, digits, special characters.
     */
    private boolean isPasswordComplex(String str) {
        // Counts character categories, and letters of either case count only once. For example,
        // "abc12345" scores 2 and passes, while "abcdefgh" scores 1 and fails.
        int strength = 0;
        if (str.matches(".*[a-z]+.*") || str.matches(".*[A-Z]+.*")) {
            strength++;
        }
        if (str.matches(".*[0-9]+.*")) {
            strength++;
        }
        // The character class mixes ASCII punctuation with Unicode-escaped characters. One match
        // anywhere adds a single point, however many such characters occur.
        if (str.matches(".*[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~\uff01{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\\\\\\\]+.*")) {
            strength++;
        }
        if (strength >= 2) {
            return true;
        }
        return false;
    }

    /** Builds the tip text around the given prefix and message. */
    private String buildPasswordTip(String prefix, String message) {
        // Concatenates the four parts in order: prefix, tip1 resource, message, tip2 resource. The
        // message is the tip text parsed from an SDK event.
        return prefix + getContext().getString(R.string.cloudLink_changepwd_tip1) + message + getContext().getString(R.string.cloudLink_changepwd_tip2);
    }

    /**
     * Shows the tip in a dialog with a single confirm button.
     */
    private void showPasswordTip(String prefix, String message) {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        // Only the confirm button is shown, and its callback does nothing but dismiss the dialog.
        dialog.setHideNoButton(true);
        dialog.setYesButton(getContext().getString(R.string.cloudLink_sure), null, () -> dialog.dismiss());
        dialog.setMessage(buildPasswordTip(prefix, message), null);
        dialog.show();
    }

    /**
     * Starts the SDK password change request.
     */
    public void changePassword2(String oldPassword, String newPassword) {
        // The loading indicator is shown before submitting. When the SDK accepts the request
        // (return 0), nothing here hides it.
        getView2().showLoading(getContext().getString(R.string.cloudLink_modify_pwd_loading));
        TsdkLoginChangePasswordParam param = new TsdkLoginChangePasswordParam();
        param.setOldPassword(oldPassword);
        param.setNewPassword(newPassword);
        if (TsdkManager.getInstance() != null) {
            int result = TsdkManager.getInstance().getLoginManager().changePassword(param);
            // A nonzero return means the request was rejected synchronously. The code is logged,
            // and the view is closed before the failure message is shown.
            if (result != 0) {
                AppLogger.logTagged(TAG, "change password is failed, return " + result);
                getView2().closeView();
                getView2().showMessage2(getContext().getString(R.string.cloudLink_login_changePwdFail));
            }
        } else {
            getView2().closeView();
            getView2().showMessage2(getContext().getString(R.string.cloudLink_login_changePwdFail));
        }
    }

    /** Ensures the old password is given and the new and confirmation passwords are non-empty, match, and satisfy rules. */
    public boolean validatePasswordInput(String oldPassword, String newPassword, String confirmPassword) {
        // Checks run in this order, so an empty old password is reported even when the new fields
        // are also invalid.
        if (TextUtils.isEmpty(oldPassword)) {
            getView2().showMessage2(getContext().getString(R.string.cloudLink_mine_old_pwd_not_null));
            return false;
        }
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            getView2().showMessage2(getContext().getString(R.string.cloudLink_mine_new_pwd_not_null));
            return false;
        }
        // Commas and spaces are rejected in both fields, but the 8 to 32 length range is tested
        // only on the confirmation. Because equality is required later, an accepted new password
        // also falls in that range. For example, "abc,1234" fails here.
        if (newPassword.contains(",") || newPassword.contains(" ")
                || confirmPassword.contains(",") || confirmPassword.contains(" ")
                || confirmPassword.length() > 32 || confirmPassword.length() < 8) {
            getView2().showMessage2(getContext().getString(R.string.cloudLink_login_inputPwdError));
            return false;
        }
        // Complexity is checked on both values before equality. Two different values that are each
        // too weak therefore get inputPwdError rather than pwdEqual.
        if (isPasswordComplex(newPassword) && isPasswordComplex(confirmPassword)) {
            if (false == newPassword.equals(confirmPassword)) {
                getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwdEqual));
                return false;
            }
        } else {
            getView2().showMessage2(getContext().getString(R.string.cloudLink_login_inputPwdError));
            return false;
        }
        return true;
    }

    /**
     * Handles password change events.
     */
    public void handleChangePwdEvent(String eventType, Object param) {
        switch (eventType) {
            case "com.talnolin.cloundlink.changepwdclose":
                getView2().clearInput();
                break;
            case "com.talnolin.cloundlink.login.changepwd":
                // The payload must be a String of the form "code-tip". For "33554457-abc", code is
                // 33554457 and tip is "abc". Text after a second hyphen is dropped. A payload
                // without a hyphen throws ArrayIndexOutOfBoundsException, and a non-numeric code
                // throws NumberFormatException.
                String message = ((String) param);
                int errorCode = Integer.valueOf(message.split("-")[0]);
                String tip = message.split("-")[1];
                switch (errorCode) {
                    case 0:
                        // Code 0 is routed to the view's showPasswordError rather than to a text
                        // message.
                        getView2().showPasswordError();
                        break;
                    case 33554485:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_35));
                        break;
                    case 33554497:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_41));
                        break;
                    case 33554456:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_18));
                        break;
                    case 33554457:
                        // Only this code and 33554466 close the view and show a dialog containing
                        // the SDK's tip. Every other listed code shows a fixed resource string.
                        getView2().closeView();
                        showPasswordTip(getContext().getString(R.string.cloudLink_login_pwd_19), tip);
                        break;
                    case 33554458:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_1A));
                        break;
                    case 33554459:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_1B));
                        break;
                    case 33554460:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_1C));
                        break;
                    case 33554461:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_1D));
                        break;
                    case 33554462:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_1E));
                        break;
                    case 33554463:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_1F));
                        break;
                    case 33554464:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_20));
                        break;
                    case 33554466:
                        getView2().closeView();
                        showPasswordTip(getContext().getString(R.string.cloudLink_login_pwd_22), tip);
                        break;
                    case 33554467:
                        getView2().showMessage2(getContext().getString(R.string.cloudLink_login_pwd_23));
                        break;
                    default:
                        // Codes not listed above pick their text by network state: a generic
                        // failure when connected, otherwise the network-anomaly variant.
                        if (NetworkUtils.isNetworkConnected()) {
                            getView2().showMessage2(getContext().getString(R.string.cloudLink_login_changePwdFail));
                        } else {
                            getView2().showMessage2(getContext().getString(R.string.cloudLink_login_network_anomaly_change_pwd_fail));
                        }
                        break;
                }
                break;
            default:
                // Any event type other than the two handled above simply closes the view.
                getView2().closeView();
                break;
        }
    }
}
