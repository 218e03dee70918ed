/*
 * Lists up to 20 recent calls for the logged-in account, read through RecentCallsDao and reversed,
 * and lets the user call a number back by voice or video. Tapping an item opens a reused bottom
 * sheet; its buttons request permissions and then ask CallPresenter to start the call.
 * CallPresenter reports back through CallEventListener: dismissCall shows a calling dialog whose
 * button ends currentCall, onEvtCallConnected hands a focus call to CallSessionManager or opens
 * SponsorMeetingActivity, and onEvtCallEnded reloads the list. initData uses recentList and
 * refreshLayout, so it needs the views that initView finds.
 */
package com.talnolin.cloundlink.module.contact.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.common.adapter.RecentCallsAdapter;
import com.talnolin.cloundlink.bean.contact.RecentCallsBean;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.ui.view.CallEventListener;
import com.talnolin.cloundlink.contact.presenter.CallPresenter;
import com.talnolin.cloundlink.handler.event.CallEventHandler;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.permission.result.CallResultHandler;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.cloundlink.utils.RecentCallsDao;
import com.talnolin.cloundlink.utils.ThreadUtils;
import com.talnolin.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentCallsActivity extends BaseMvpActivityV2
        implements CallEventListener {

    RecyclerView recentList;
    SwipeRefreshLayout refreshLayout;
    RecentCallsAdapter callAdapter;
    private CallPresenter callPresenter;
    private BottomSheetDialog detailDialog;
    /**
     * Name, or the stripped number when the name is empty, saved by showDetailDialog for the
     * calling dialog in dismissCall.
     */
    private String displayNumber;
    List<RecentCallsBean> recentCalls = new ArrayList<>();
    private String userAccount;
    /**
     * Set by onCallChanged; until then it is null, and the end-call button in onEndCallClick does
     * nothing.
     */
    private TsdkCall currentCall;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recent_calls_activity;
    }

    @Override
    protected void initComponent() {
    }

    @Override
    protected void initData() {
        // The account is stored in userAccount inside the call, and at most 20 rows are requested.
        recentCalls = RecentCallsDao.queryRecentCalls(this, userAccount =
                LoginStateManager.getInstance().getAccount(), 20);
        // reverse the queried order before showing
        Collections.reverse(recentCalls);
        callAdapter = new RecentCallsAdapter(R.layout.item_recent_calls, recentCalls);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recentList.setLayoutManager(manager);
        recentList.setAdapter(callAdapter);
        // The empty view is set only here, at first load.
        if (recentCalls.isEmpty()) {
            callAdapter.setEmptyView(R.layout.recent_calls_empty_view, recentList);
        }
        // Listeners are bound after the adapter exists, since bindListeners uses callAdapter.
        bindListeners();
    }

    @Override
    protected void initView() {
        // Created here and detached in onDestroy; onDestroy assumes initView ran.
        callPresenter = new CallPresenter(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recentList = findViewById(R.id.rc_recent_calls);
        refreshLayout = findViewById(R.id.swipeRefresh);
        initToolbar(toolbar, true, getString(R.string.cloudLink_contacts_recentCalls));
    }

    @Override
    public void showError(int resId, String title) {
        // Only closes any DialogUtils dialog; resId and title are not read.
        DialogUtils.dismissDialog();
    }

    @Override
    public void refreshCallState() {
        DialogUtils.showTipDialog(this, getString(R.string.cloudLink_contacts_networkError), getString(R.string.cloudLink_meeting_iKnow));
    }

    @Override
    public void onCallChanged(TsdkCall call) {
        this.currentCall = call;
    }

    @Override
    protected void onDestroy() {
        callPresenter.detachView();
        super.onDestroy();
    }

    // bind listeners to the recyclerView
    private void bindListeners() {
        callAdapter.setOnItemClickListener((adapter, view, position) -> onRecentItemClick(adapter, view, position));
        refreshLayout.setOnRefreshListener(() -> refreshRecentCalls());
    }

    private void onRecentItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // While a broadcast or recording is in progress, a toast is shown and no bottom sheet
        // opens.
        if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()) {
            ToastUtils.showToast(getString(R.string.cloudLink_meeting_calling));
        } else {
            // The position indexes the recentCalls field, which initData filled.
            showDetailDialog(recentCalls.get(position).getName(), recentCalls.get(position).getNumber(),
                    recentCalls.get(position).isConf());
        }
    }

    // update call detail bottom sheet dialog to populate caller info
    private void showDetailDialog(String account, String number, boolean conf) {
        // The sheet is built once and reused; the click listeners below are set again on every
        // call, so they capture the latest number and name.
        if (detailDialog == null) {
            detailDialog = new BottomSheetDialog(this);
            detailDialog.setContentView(R.layout.contact_detail_bottom_layout);
        }

        TextView ucAccount = detailDialog.findViewById(R.id.ucAcc);
        if (ucAccount != null) {
            // A null or empty name shows the number after stripWildcardSuffix; the same value is
            // stored in displayNumber.
            ucAccount.setText(TextUtils.isEmpty(account) ? ThreadUtils.Companion.stripWildcardSuffix(number) : account);
        }
        // 记住点击列表项时展示的名字, 发起呼叫时使用
        displayNumber = TextUtils.isEmpty(account) ? ThreadUtils.Companion.stripWildcardSuffix(number) : account;

        TextView voiceCall = detailDialog.findViewById(R.id.voice_call);
        if (voiceCall != null) {
            voiceCall.setOnClickListener(v -> onVoiceCallClick(number, account, v));
        }

        TextView videoCall = detailDialog.findViewById(R.id.video_call);
        if (videoCall != null) {
            videoCall.setOnClickListener((v) -> onVideoCallClick(number, account, v));
        }
        TextView tvCancel = detailDialog.findViewById(R.id.tv_cancel);
        if (tvCancel != null) {
            tvCancel.setOnClickListener((v) -> dismissDetailDialog(v));
        }

        detailDialog.show();
    }

    private void onVoiceCallClick(String number, String name, View view) {
        // A voice call requests CallEventHandler and CallResultHandler; the call is placed only
        // from the success callback.
        requestPermissionsWithCallback(
                () -> placeVoiceCall(number, name),
                (permissions, showDialog) -> showPermissionDialog(permissions, showDialog),
                CallEventHandler.class, CallResultHandler.class);
        // The sheet closes right away, without waiting for the permission result.
        detailDialog.cancel();
    }

    private void onVideoCallClick(String number, String name, View view) {
        // A video call also requests CallPermissionHandler.
        requestPermissionsWithCallback(
                () -> placeVideoCall(number, name),
                (permissions, showDialog) -> showPermissionDialog(permissions, showDialog),
                CallEventHandler.class, CallPermissionHandler.class, CallResultHandler.class);
        detailDialog.cancel();
    }

    private void placeVideoCall(String number, String name) {
        // The boolean selects video (true) or voice (false) in CallPresenter.startCall.
        callPresenter.startCall(number, true, name);
    }

    private void placeVoiceCall(String number, String name) {
        callPresenter.startCall(number, false, name);
    }

    private void dismissDetailDialog(View view) {
        // Guarded so a tap on an already closed or never built sheet does nothing.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
    }

    /**
     * Same reload as reloadRecentCalls, wrapped in the pull-to-refresh spinner; the spinner stops
     * on the same thread once the synchronous query returns.
     */
    private void refreshRecentCalls() {
        refreshLayout.setRefreshing(true);
        userAccount = LoginStateManager.getInstance().getAccount();
        List<RecentCallsBean> recentCalls = RecentCallsDao.queryRecentCalls(this, userAccount, 20);
        Collections.reverse(recentCalls);
        // replaceData gets a newly queried local list; the view is then scrolled to the top.
        callAdapter.replaceData(recentCalls);
        recentList.scrollToPosition(0);
        callAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    // refresh the recent calls list and callAdapter after a call
    private void reloadRecentCalls() {
        userAccount = LoginStateManager.getInstance().getAccount();
        List<RecentCallsBean> recentCalls = RecentCallsDao.queryRecentCalls(this, userAccount, 20);
        Collections.reverse(recentCalls);
        callAdapter.replaceData(recentCalls);
        recentList.scrollToPosition(0);
        callAdapter.notifyDataSetChanged();
    }


    @Override
    public void onEvtCallConnected(TsdkCall call) {
        DialogUtils.dismissDialog();
        // A call whose getIsFocus is 1 goes to CallSessionManager. Any other call is turned into a
        // CallInfo and opens SponsorMeetingActivity with the peer name and number as extras.
        if (call.getCallInfo().getIsFocus() == 1) {
            CallSessionManager.getInstance().handleCallConnected(call);
        } else {
            CallInfo callInfo = CallSessionManager.getInstance().buildCallInfo(call);
            Intent intent = new Intent(this, SponsorMeetingActivity.class);
            intent.putExtra("dial", "dial");
            intent.putExtra("call_info", callInfo);
            intent.putExtra("called_name", call.getCallInfo().getPeerDisplayName());
            intent.putExtra("voice_call_num", call.getCallInfo().getPeerNumber());
            startActivity(intent);
        }

    }

    @Override
    public void onEvtCallEnded(TsdkCall call) {
        // The event may arrive off the UI thread, so closing the dialog and reloading the list are
        // posted to the UI thread; the ringback tone is stopped directly.
        runOnUiThread(() -> DialogUtils.dismissDialog());
        CallSessionManager.getInstance().stopPlayRingBackTone();
        ThreadUtils.runOnUiThread(() -> reloadRecentCalls());
    }


    private void onEndCallClick(View view) {
        // 取消呼叫
        if (currentCall != null) {
            // The value returned by TsdkCall.endCall is handed to CallSessionManager.endCall.
            CallSessionManager.getInstance().endCall(currentCall.endCall());
        }

    }

    @Override
    public void dismissCall() {
        // Shows the name, or the number when the name is empty, kept by showDetailDialog. The button ends
        // currentCall.
        DialogUtils.showCallingDialog(this, displayNumber,
                getString(R.string.cloudLink_meeting_callings), v -> onEndCallClick(v));
    }

    @Override
    protected void onRestart() {
        // Only logs; lifecycle behaviour stays that of the superclass.
        Log.d("RECENT", "onRestart: ");
        super.onRestart();
    }
    @Override
    protected void onResume() {
        Log.d("RECENT", "onResume: ");
        super.onResume();
    }

    @Override
    public void hideCallControls() {
        // Shows the dial hint string as a toast.
        ToastUtils.showToast(getString(R.string.dial_et_hint));
    }
}
