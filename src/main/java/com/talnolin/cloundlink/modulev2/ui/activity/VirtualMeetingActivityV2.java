/*
 * Shows the user's virtual meeting room number and chairman password, read from encrypted storage,
 * and starts that meeting on request. The start button is refused on a fast repeat tap or while
 * broadcasting or recording. Otherwise it requests permissions and then joins through the
 * conference SDK, which needs overlay permission. The eye icon switches the password between
 * masked and plain text. Presenter callbacks and failure paths call notifyReady on the UI thread.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.MeetingEndPresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MessageView;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.common.utils.ToastUtils;

public class VirtualMeetingActivityV2 extends BaseMvpActivityV2<MeetingEndPresenter> implements MessageView, View.OnClickListener {

    /**
     * These values are read in initData and reused when joining. The access number and conference
     * ID are concatenated both for display and for the join call.
     */
    private String accessNumber;
    private String confId;
    private String confPassword;

    Toolbar toolbar;
    TextView meetingNumView;
    TextView passwordView;
    ImageView eyeView;
    Button startButton;

    /**
     * The masked state is marked by the placeholder "***", which contains '*'. Any other value is
     * the real password currently on show.
     */
    private String displayedPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_virtual_meeting;
    }

    @Override
    protected void initData() {
        accessNumber = EncryptedSPTool.getStringValue("vmr_acceddnumber");
        confId = EncryptedSPTool.getStringValue("vmr_conf_id");
        // Example: access number "123" and ID "456" are displayed as "123456", the same string
        // used as the join access number.
        meetingNumView.setText(accessNumber + confId);
        confPassword = EncryptedSPTool.getStringValue("vmr_chairmanpwd");
        passwordView.setText("******");
        displayedPassword = "***";
        eyeView.setImageResource(R.drawable.ic_password_not_view_black);
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        meetingNumView = findViewById(R.id.virtual_meeting_num);
        passwordView = findViewById(R.id.virtual_meetint_psw);
        eyeView = findViewById(R.id.iv_eyes);
        startButton = findViewById(R.id.start_virtual_meeting);
        startButton.setOnClickListener(this);
        eyeView.setOnClickListener(this);
        initToolbar(toolbar, true,
                getResources().getString(R.string.cloudLink_meeting_virtualMeetingRoom));
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected MeetingEndPresenter createPresenter() {
        return new MeetingEndPresenter();
    }

    @RequiresApi(api = 23)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_virtual_meeting) {
            // true means enough time has passed since the last click for this one to count.
            boolean isFastClick = CommonUtils2.isNotFastClick();
            if (isFastClick) {
                // Starting the room is refused while the shared MeetingState reports that
                // broadcasting or recording is in progress.
                if (!MeetingState.getInstance().isBroadcasting() && !MeetingState.getInstance().isRecording()) {
                    requestPermissions(() -> joinVmrMeeting());
                } else {
                    ToastUtils.showToast(getString(R.string.cloudLink_meeting_isMeeting));
                }
            } else {
                ToastUtils.showToast(getString(R.string.cloudLink_fast_click));
            }
        } else if (id == R.id.iv_eyes) {
            // The first branch reveals the password and the second masks it again, with the icon
            // switching to match.
            if (displayedPassword.contains("*")) {
                passwordView.setText(confPassword);
                displayedPassword = confPassword;
                eyeView.setImageResource(R.drawable.ic_eye_black);
            } else if (!displayedPassword.contains("*")) {
                passwordView.setText("******");
                displayedPassword = "***";
                eyeView.setImageResource(R.drawable.ic_password_not_view_black);
            }
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.notifyReady();
        super.onStop();
    }

    @Override
    public void showLoading() {
        // Posts notifyReady to the UI thread, so callers on any thread have it run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyReady();
            }
        });
    }

    @Override
    public void showMessage3(final String message) {
        // The message is shown after notifyReady, inside the same UI-thread runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyReady();
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public void onLoadStart() {

    }

    private void joinVmrMeeting() {
        // Joining requires permission to draw over other apps. Without it, only the permission
        // dialog is shown.
        if (Settings.canDrawOverlays(VirtualMeetingActivityV2.this)) {
            EncryptedSPTool.getStringValue("vir_title");
            TsdkConfJoinParam tsdkConfJoinParam = new TsdkConfJoinParam();
            tsdkConfJoinParam.setAccessNumber(accessNumber + confId);
            tsdkConfJoinParam.setConfPassword(confPassword);

            EncryptedSPTool.getStringValue("vmr_sip_number");
            int result;
            try {
                // Sets the shared joinConf flag in MeetingState before the SDK call.
                MeetingState.getInstance().joinConf = true;
                String ownNumber = LoginStateManager.getInstance().getNumber();

                CallSessionManager.setDefaultCameraPicture();

                // The joining message is shown before the result is checked, so it also appears
                // when the result is nonzero.
                result = TsdkManager.getInstance().getConferenceManager().joinConference(
                        tsdkConfJoinParam, true, ownNumber);
                showMessage(getResources().getString(R.string.cloudLink_meeting_joinJonfIng));
                if (result != 0) {
                    AppLogger.logError(TAG, "join Vmr Conf result ->" + result);
                    // This one failure code gets a specific conference-ID error toast. Other
                    // nonzero codes are only logged.
                    if (result == 67108944) {
                        ToastUtils.showToast(getString(R.string.cloudLink_error_confid));
                    }
                    notifyReady();
                }
            } catch (Exception e) {
                // Exceptions are only logged; no toast and no notifyReady call follows.
                AppLogger.logError("HWCloudLink", "joinVmrMeeting Exception =" + e.getMessage());
            }
        } else {
            showFloatPermissionDialog();
        }
    }
}
