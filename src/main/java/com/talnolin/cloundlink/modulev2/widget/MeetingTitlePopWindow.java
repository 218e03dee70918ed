/*
 * Fills a popup with details of the current call or meeting. The constructor finds the views and
 * wires the taps, passing bit-stream taps on to the caller's listener. It then picks rows by
 * meetingState: 1 and 2 show the point-to-point row with the terminal, 3 and 4 show the conference
 * rows, and any other value leaves both as the layout defines them. The signal icon comes from
 * MeetingTitleBarController.netLevel at creation and can be refreshed through setNetLevel. What
 * the chairman password row shows depends on the login state from CommonUtils2 and on the stored
 * meeting_chairman value.
 */
package com.talnolin.cloundlink.modulev2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.MeetingTitleInfoBean;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingTitleBarController;
import com.talnolin.cloundlink.modulev2.utils.UiUtils;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.DeviceUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

import razerdp.basepopup.BasePopupWindow;

public class MeetingTitlePopWindow extends BasePopupWindow {
    TextView tvTitle;
    TextView tvTime;
    SuperTextView tvConfId, tvGuestPwd, tvChairmanPwd;
    LinearLayout linConf,linLeft,linBottom,linPoint,linChairmanPwd;
    SuperTextView tvTerminal;
    RelativeLayout relBitStream;
    ImageView imgNetLevel;

    public MeetingTitlePopWindow(Context context, int meetingState, boolean isMutePopWidow, MeetingTitleInfoBean meetingTitleInfoBean, View.OnClickListener bitStreamListener) {
        super(context);
        initViews();

        linLeft.setOnClickListener(this::onLeftClick);//单纯的点击
        linBottom.setOnClickListener(this::onBottomClick);//单纯的点击
        // The left area is only made visible here; when isMutePopWidow is false it keeps its
        // layout visibility.
        if (isMutePopWidow) {
            linLeft.setVisibility(View.VISIBLE);
        }
        // bitStreamListener is called without a null check, so callers must pass one. It receives
        // the tapped view after e() is called.
        relBitStream.setOnClickListener(view -> onBitStreamClick(bitStreamListener, view));
        switch (meetingState) {
            // 点对点呼叫
            case 1:
            case 2:
                linConf.setVisibility(View.GONE);
                linPoint.setVisibility(View.VISIBLE);
                bindTerminalInfo(meetingTitleInfoBean);
                break;

            // 会议
            case 3:
            case 4:
                linConf.setVisibility(View.VISIBLE);
                linPoint.setVisibility(View.GONE);
                bindConfInfo(meetingTitleInfoBean);
                break;
            default:
                break;
        }
        setNetLevel(MeetingTitleBarController.netLevel);
    }

    private void bindConfInfo(MeetingTitleInfoBean meetingTitleInfoBean) {
        tvTitle.setText(meetingTitleInfoBean.getSubject());
        // When logged in, the guest password is shown if present and the id is formatted as given.
        // When not logged in, the guest row is hidden and only the part of the id before a '*' is
        // displayed.
        if (CommonUtils2.isLoggedIn()) {
            // The chairman password row needs all of these: logged in, meeting locked, one of the
            // two conditions, and a non-empty chairman password in the bean.
            if (MeetingState.getInstance().isLocked() &&
                    (TextUtils.equals(meetingTitleInfoBean.getScheduleUserName(), LoginStateManager.getInstance().getUserName()) ||
                            !TextUtils.isEmpty(EncryptedSPTool.getStringValue("meeting_chairman"))
                    )) {
                if (!TextUtils.isEmpty(meetingTitleInfoBean.getChairmanPwd())) {
                    linChairmanPwd.setVisibility(View.VISIBLE);
                } else {
                    linChairmanPwd.setVisibility(View.GONE);
                }
            } else {
                linChairmanPwd.setVisibility(View.GONE);
            }
            tvConfId.T(CommonUtils2.formatConfId(meetingTitleInfoBean.getConfId()));
            if (TextUtils.isEmpty(meetingTitleInfoBean.getGuestPwd())) {
                // An empty guest password hides its row; otherwise the password goes to
                // tvGuestPwd.
                tvGuestPwd.setVisibility(View.GONE);
            } else {
                tvGuestPwd.S(meetingTitleInfoBean.getGuestPwd());
            }
            // The logged-in branch uses the toggle with the standard eye icons; the branch below
            // uses the white ones.
            tvChairmanPwd.a0(view -> toggleChairmanPwd(meetingTitleInfoBean, view));
        } else {
            tvGuestPwd.setVisibility(View.GONE);
            // An id with '*' keeps only the text before the first '*': '123456*789' splits into
            // two parts and '123456' is formatted. With three or more parts, or none (as for '*'
            // alone), tvConfId is not set here.
            if (meetingTitleInfoBean.getConfId().contains("*")) {
                String[] split = meetingTitleInfoBean.getConfId().split("\\*");
                if (split.length == 1) {
                    tvConfId.T(CommonUtils2.formatConfId(split[0]));
                } else if (split.length == 2) {
                    tvConfId.T(CommonUtils2.formatConfId(split[0]));
                }
            } else {
                tvConfId.T(CommonUtils2.formatConfId(meetingTitleInfoBean.getConfId()));
            }
            // The row is hidden only when both the bean and the stored meeting_chairman value are
            // empty; otherwise it keeps its layout visibility and gets the toggle.
            if (TextUtils.isEmpty(meetingTitleInfoBean.getChairmanPwd()) && TextUtils.isEmpty(EncryptedSPTool.getStringValue("meeting_chairman"))) {
                linChairmanPwd.setVisibility(View.GONE);
            } else {
                tvChairmanPwd.a0(view -> toggleChairmanPwdOnDark(meetingTitleInfoBean, view));
            }
        }
        tvTime.setText(meetingTitleInfoBean.getTime());
        // The handler copies the bean's full id, including any part after '*' that the logged-out
        // display leaves out.
        tvConfId.a0(view -> DeviceUtils.copyToClipboard(meetingTitleInfoBean.getConfId()));
    }

    private void bindTerminalInfo(MeetingTitleInfoBean meetingTitleInfoBean) {
        tvTitle.setText(meetingTitleInfoBean.getSubject());
        tvTerminal.S(meetingTitleInfoBean.getTerminal());
        setNetLevel(MeetingTitleBarController.netLevel);
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        relBitStream = (RelativeLayout) h(R.id.rel_bitStream);
        tvTitle = (TextView) h(R.id.tv_title);
        tvTime = (TextView) h(R.id.tv_time);
        tvConfId = (SuperTextView) h(R.id.tv_confId);
        tvGuestPwd = (SuperTextView) h(R.id.tv_guestPwd);
        tvChairmanPwd = (SuperTextView) h(R.id.tv_chairmanPwd);
        linConf = (LinearLayout) h(R.id.lin_conf);
        linLeft = (LinearLayout) h(R.id.lin_left);
        linBottom = (LinearLayout) h(R.id.lin_bottom);
        tvTerminal = (SuperTextView) h(R.id.tv_terminal);
        linPoint = (LinearLayout) h(R.id.lin_point);
        linChairmanPwd = (LinearLayout) h(R.id.lin_chairmanPwd);
        imgNetLevel = (ImageView) h(R.id.img_netLevel);
    }

    /*密码*/
    public String passwordMask = "*** ***";

    @Override
    public View a() {
        return d(R.layout.activity_meeting_title_info);
    }

    private void onLeftClick(View view) {
        e();
    }

    private void onBottomClick(View view) {
        e();
    }

    private void onBitStreamClick(View.OnClickListener bitStreamListener, View view) {
        e();
        bitStreamListener.onClick(view);
    }


    /**
     * The state lives in the displayed text. When the left text equals passwordMask, the real
     * password is shown, taken from the bean or, if that is empty, from the stored
     * meeting_chairman value. Any other text is replaced by the mask, so if the row starts with
     * other text, the first tap masks it.
     */
    private void toggleChairmanPwd(MeetingTitleInfoBean MeetingTitleInfoBean, ImageView seeImg) {
        if (passwordMask.equals(tvChairmanPwd.getLeftString())) {
            if (TextUtils.isEmpty(MeetingTitleInfoBean.getChairmanPwd())) {
                tvChairmanPwd.T(EncryptedSPTool.getStringValue("meeting_chairman"));
            } else {
                tvChairmanPwd.T(MeetingTitleInfoBean.getChairmanPwd());
            }
            tvChairmanPwd.Z(R.drawable.ic_eye);
        } else {
            tvChairmanPwd.T(passwordMask);
            tvChairmanPwd.Z(R.drawable.ic_password_not_view);
        }
    }

    /**
     * Same toggle as toggleChairmanPwd, registered in the logged-out branch; it differs only in
     * using the white icons.
     */
    private void toggleChairmanPwdOnDark(MeetingTitleInfoBean MeetingTitleInfoBean, ImageView seeImg) {
        if (passwordMask.equals(tvChairmanPwd.getLeftString())) {
            if (TextUtils.isEmpty(MeetingTitleInfoBean.getChairmanPwd())) {
                tvChairmanPwd.T(EncryptedSPTool.getStringValue("meeting_chairman"));
            } else {
                tvChairmanPwd.T(MeetingTitleInfoBean.getChairmanPwd());
            }
            tvChairmanPwd.Z(R.drawable.ic_eye_white);
        } else {
            tvChairmanPwd.T(passwordMask);
            tvChairmanPwd.Z(R.drawable.ic_password_not_view_white);
        }
    }

    public void setNetLevel(int level) {
        // Maps the level to a signal icon through UiUtils, both at creation and whenever a caller
        // wants to refresh it.
        UiUtils.setSignalIcon(level, imgNetLevel);
    }

}
