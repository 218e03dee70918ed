/*
 * Toggles password visibility in an input field and updates the meeting-room chairman and guest
 * passwords through the conference SDK. updateVmrPassword stops early when MeetingState reports
 * isNotAutoStart or when an enabled password is empty. Otherwise it sends a TsdkVmrInfo and toasts
 * only on a nonzero immediate return. onReceive handles the update event's result code, showing
 * the empty state or one of two failure pages.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.PageView;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.common.utils.ToastUtils;

public class VmrPasswordPresenter extends BasePresenter<PageView> {
    private static final String TAG = VmrPasswordPresenter.class.getSimpleName();

    /**
     * Checked shows plain text with the open-eye icon; unchecked masks the input and shows the
     * hidden-eye icon.
     */
    public void setPasswordVisible(ImageView img, EditText editText, boolean isChecked) {
        img.setImageResource(isChecked ? R.drawable.ic_eye_black : R.drawable.ic_password_not_view);
        editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
    }


    public void updateVmrPassword(boolean chairmanPwdSwitchState, boolean guestPwdSwitchState, String chairmanPwd,String guestPwd) {
        // In this state a network-error tip dialog is shown and nothing is sent.
        if (MeetingState.getInstance().isNotAutoStart()) {
            DialogUtils.showTipDialog(getContext(), getContext().getString(R.string.cloudLink_contacts_networkError),
                    getContext().getString(R.string.cloudLink_meeting_iKnow));
            return;
        }
        // A password must be non-empty only when its switch is on, and length() is called only
        // then because of the short-circuit. For example, chairman off with "" passes, while guest
        // on with "" stops with a toast.
        boolean isNoChl = chairmanPwdSwitchState && chairmanPwd.length() == 0;
        boolean isNoOur = guestPwdSwitchState && guestPwd.length() == 0;

        // 开启密码时密码不能为空
        if (isNoChl || isNoOur){
            ToastUtils.show(getContext().getString(R.string.cloudLink_vmr_pwd_hint_tips));
            return;
        }

        TsdkVmrInfo tsdkVmrInfo = new TsdkVmrInfo();
        // Both passwords are set as given, including one whose switch is off.
        tsdkVmrInfo.setGuestPwd(guestPwd);
        tsdkVmrInfo.setChairmanPwd(chairmanPwd);
        tsdkVmrInfo.getWithoutHostEnable();
        int result = TsdkManager.getInstance().getConferenceManager().updateVmrInfo(tsdkVmrInfo);
        // A nonzero return gets the same toast as the empty-password check; a zero return is only
        // logged here.
        if (result != 0) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_vmr_pwd_hint_tips));
        }
        AppLogger.logParams(TAG, "updateVmrInfo()", "result: " + result);
    }


    public void onReceive(String event, Object data) {
        if (getView2() == null) {
            AppLogger.logParams(TAG, "onReceive()", "getView2() is null");
            return;
        }
        // Only the VMR update event is handled; every other event is ignored.
        switch (event) {
            case "com.talnolin.cloundlink.conf.updateVmrSucceed":
                TsdkCommonResult tsdkVmrInfo = (TsdkCommonResult) data;
                AppLogger.logParams(TAG, "handlerReceive()", "update vmr result:" + tsdkVmrInfo.result);
                // Result 0 shows the empty state, one specific code shows the VMR-info failure
                // page, and every other code shows the password failure page.
                if (tsdkVmrInfo.result == 0) {
                    getView2().showEmpty();
                } else if (tsdkVmrInfo.result == 67109102) {
                    getView2().showPage(R.string.cloudLink_update_vmrinfo_failed);
                } else {
                    getView2().showPage(R.string.cloudLink_update_setting_pwd_failed);
                }
                break;
            default:
                break;
        }
    }
}
