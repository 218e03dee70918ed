/*
 * Asks the user to confirm account cancellation and, on confirmation, logs out through
 * LoginStateManager. A zero result removes per-account and meeting-room entries from encrypted
 * preferences and sends the view to login. Any other result closes the view and shows a failure
 * toast. showLogoutDialog creates the dialog lazily and reuses it across calls, and detach clears
 * it. logout and dismissDialog are only bound to the dialog's buttons, so they run only while the
 * dialog exists.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.RefreshableView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.common.utils.ToastUtils;

public class CancelLogoutPresenter extends BasePresenter<RefreshableView> {

    /**
     * Created on first showLogoutDialog call and reused, set to null in detach.
     */
    private CustomAlertDialog confirmDialog;

    private void logout() {
        getView2().showMessage(getContext().getString(R.string.cloudLink_login_logouting));
        // Only a return of 0 counts as a successful logout; every other value takes the failure
        // branch.
        int result = LoginStateManager.getInstance().logout2();
        if (result == 0) {
            // 用户登出后清除用户数据
            EncryptedSPTool.remove(EncryptedSPTool.getStringValue(Constant.loginAccount));

            // These fixed keys are removed on every successful logout, whichever account was
            // logged in.
            EncryptedSPTool.remove("is_vmr");
            EncryptedSPTool.remove("vmr_acceddnumber");
            EncryptedSPTool.remove("vmr_conf_id");
            EncryptedSPTool.remove("is_vmr_2.0_id");
            EncryptedSPTool.remove("meeting_chairman");
            EncryptedSPTool.remove("feedback_update_3");
            confirmDialog.dismiss();
            getView2().goToLogin();

        } else {
            confirmDialog.dismiss();
            getView2().finishView();
            ToastUtils.show(getContext().getString(R.string.cloudLink_mine_cancellationFail));
        }
    }

    private void dismissDialog(){
        confirmDialog.dismiss();
    }

    @Override
    public void detach() {
        confirmDialog = null;
        super.detach();
    }

    /**
     * Concatenates the stored access number and conference id, then hashes the combined string;
     * both keys are among those logout removes.
     */
    public String getVmrKey() {
        return CommonUtils2.hashString(EncryptedSPTool.getStringValue("vmr_acceddnumber")
                + EncryptedSPTool.getStringValue("vmr_conf_id"));
    }

    public void showLogoutDialog(){
        if (confirmDialog == null) {
            confirmDialog = new CustomAlertDialog(getContext());
        }
        // Returning while the dialog is visible stops a repeated tap from rebinding its message
        // and buttons.
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.setMessage(getContext().getString(R.string.cloudLink_mine_confirmCancel),null);
        confirmDialog.setYesButton(getContext().getString(R.string.cloudLink_mine_cancellation),
                ContextCompat.getColorStateList(getContext(),R.color.video_exit), this::logout);
        confirmDialog.setNoButton(getContext().getString(R.string.cloudLink_cancel),
                ContextCompat.getColorStateList(getContext(),R.color.dialog_button_yes), this::dismissDialog);
        confirmDialog.show();
    }

}
