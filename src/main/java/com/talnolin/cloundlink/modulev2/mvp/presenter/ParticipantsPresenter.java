/*
 * Presenter behind a meeting's participant list. It filters, searches, groups and orders member
 * lists off the main thread, builds the per-member and "more" action menus, runs the chosen action
 * against ConferenceManager and MeetingState, and drives a member bottom sheet and a share sheet.
 * Every result reaches the view through runOnView, which posts to a main-thread Handler and drops
 * the call when no view is attached or after detach has cleared the handler. registerBroadcasts
 * must be called before onBroadcast receives conference events; detach undoes it, closes both
 * dialogs and stops further posts. Shared state lives mostly in the MeetingState singleton, whose
 * flags decide which menu entries appear and which actions are allowed.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle2.RxLifecycle;
import com.velbevan.cordova.holder.adapter.base.ItemClickCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.ecterminalsdk.base.TsdkConfAttendeeInfo;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.adapter.StringListAdapter;
import com.talnolin.cloundlink.bean.meeting.ConfIndexLabel;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MeetingDetailView;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.module.mine.ui.DebouncedClickListener;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.DateTimeUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.constant.ConfConstant;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;
import com.talnolin.cloundlink.view.ParticipantBottomSheet;
import com.talnolin.share_lib.ShareManager;
import com.talnolin.share_lib.ShareMode;
import com.talnolin.share_lib.ShareParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 参会人列表展示界面的Presenter
 * 主要负责参会人列表的数据处理、排序、筛选、成员状态管理、UI交互逻辑等
 * 继承自BasePresenter，绑定MeetingDetailView视图层
 */
public class ParticipantsPresenter extends BasePresenter<MeetingDetailView> {
    /**
     * 是否为视频会议（true:视频会议，false:语音会议）
     */
    private final boolean isVideoConf;

    /**
     * 是否为SVC会议（true:SVC会议，false:普通会议）
     */
    private final boolean isSvcMeeting;

    /**
     * 当前摄像头索引（默认1）
     */
    private final int cameraIndex;

    /**
     * 主线程Handler，用于将UI操作调度到主线程执行
     */
    private Handler handler;
    /**
     * 成员操作底部弹窗（更多、静音、摄像头等操作弹窗）
     */
    private ParticipantBottomSheet bottomSheet;
    /**
     * 会议分享弹窗（微信、短信、邮件等分享）
     */
    private BottomSheetDialog shareDialog;

    /**
     * 广播监听器，接收全局广播事件，更新会议/成员状态
     */
    private final BroadcastListener broadcastListener = (broadcastName, obj) -> onBroadcast(broadcastName, obj);

    /**
     * 需要监听的广播动作列表（参会人列表相关的核心广播）
     */
    private static final String[] broadcastActions = {
            // 扬声器/说话人状态更新
            "com.talnolin.cloundlink.conf.speakerlistind",
            // 请求主持人结果
            "com.talnolin.cloundlink.conf.requestchairmanresult",
            // 会议状态更新
            "com.talnolin.cloundlink.conf.confstateupdate",
            // 举手结果
            "com.talnolin.cloundlink.conf.handupresult",
            // 添加与会者结果
            "com.talnolin.cloundlink.conf.addattendeeresult",
            // 删除与会者结果
            "com.talnolin.cloundlink.conf.delattendeeresult",
            // 回到桌面
            "com.talnolin.cloundlink.backtodesk",
            // 呼叫结束
            "com.talnolin.cloundlink.call.end",
            // 日期会议辅助数据状态
            "com.talnolin.cloundlink.conf.dateconferenceauxdatastate",
            // 释放主持人结果
            "com.talnolin.cloundlink.conf.releasechairmanresult"};

    /**
     * 构造方法：初始化Presenter参数
     * @param intent 启动该Presenter的Intent，包含会议相关配置信息
     */
    public ParticipantsPresenter(Intent intent) {
        // 从Intent中解析是否为视频会议
        isVideoConf = intent.getBooleanExtra("is_video_conf", false);
        // 从Intent中解析是否为SVC会议
        isSvcMeeting = intent.getBooleanExtra("is_svc_meeting", false);
        // 从Intent中解析摄像头索引，默认1
        cameraIndex = intent.getIntExtra("camera_index", 1);
        // 初始化主线程Handler
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 请求主持人
     * @param label 主持人身份编号(凭证)
     */
    public void requestChairman(String label) {
        // Logged before the request, so each tap is recorded whatever the result.
        AppLogger.logUserAction("ParticipantsPresenterImpl"+"user click requestChairman");
        // A return of 0 means the request was accepted, and only then is the label saved under
        // "meeting_chairman".
        int ret = ConferenceManager.getInstance().requestChairman(label);
        if (ret == 0) {
            EncryptedSPTool.putString("meeting_chairman", label);
        } else if (ret == 67109022) {
            runOnView(view -> view.showCount(R.string.cloudLink_meeting_requestChairmanFailed));
        }
    }

    /**
     * 异步加载/筛选成员列表（支持过滤与搜索），并在成功后回调View进行展示；
     * 出现错误时通过View的showFSnackBar进行反馈。
     *
     * @param datas 原始成员数据
     * @param key   搜索关键字（为空则不按关键字过滤）
     */
    public void loadMembersAsync(List<Member> datas, String key) {
        BehaviorSubject provider = BehaviorSubject.create();
        // loadMembers runs on an io thread and its single emission is delivered on the main
        // thread; an exception thrown inside it goes to onError instead.
        Observable.create((ObservableEmitter<List<Member>> e) -> loadMembers(datas, key, e))
                .compose(RxLifecycle.bind(provider))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.internal.observers.a<List<Member>>() {
                    @Override
                    public void onNext(List<Member> list) {
                        // runOnView still posts through the Handler, so a view detached since the
                        // load started receives nothing.
                        runOnView(view -> view.showMembers(list));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The user gets only the view's generic snackbar, with no detail of the
                        // error.
                        runOnView(SettingsView::showFSnackBar);
                    }
                });
    }

    private void loadMembers(List<Member> datas, String key, ObservableEmitter<List<Member>> e) throws Exception {
        // When isLocked is false, only IN_CONF members survive, so the grouping below yields a
        // single IN_CONF group; when locked, members of every status are kept.
        if (!MeetingState.getInstance().isLocked()) {
            datas = this.filterInConfMembers(datas);
        }

        // Search applies after the status filter; a null or empty key leaves the list unchanged.
        if (!TextUtils.isEmpty(key)) {
            datas = this.searchMembers(datas, key);
        }

        // LinkedHashMap keeps the groups in the order putSortedGroup inserts them, which is the
        // order they are flattened below.
        LinkedHashMap<ConfConstant.ParticipantStatus, List<Member>> map = new LinkedHashMap<>();
        // datas can only still be null here when the meeting is locked and the key is empty, since
        // both helpers turn null into an empty list; the map then stays empty and an empty list is
        // emitted.
        Optional.ofNullable(datas).ifPresent(list -> groupMembersByStatus(map, list));

            // Example: meeting locked, two in-conference members and one who left: the IN_CONF and
            // UNKNOWN groups are each sorted, then concatenated in enum order into one list of
            // three.
            e.onNext(map.values().stream().flatMap(Collection::stream).collect(Collectors.toList()));
    }

    private void groupMembersByStatus(LinkedHashMap<ConfConstant.ParticipantStatus, List<Member>> map, List<Member> datas) {
        // Every status other than IN_CONF is collapsed into UNKNOWN, so there are at most two
        // groups.
        Map<ConfConstant.ParticipantStatus, List<Member>> groupMap = datas.stream()
                .collect(Collectors.groupingBy(member -> member.getStatus() == ConfConstant.ParticipantStatus.IN_CONF
                        ? ConfConstant.ParticipantStatus.IN_CONF
                        : ConfConstant.ParticipantStatus.UNKNOWN));

        // Groups are visited in the enum's natural (declaration) order, and each is sorted before
        // insertion.
        groupMap.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEachOrdered(entry -> putSortedGroup(map, entry));
    }

    private void updateMembers(List<Member> datas) {
        // Unlike loadMembersAsync, this passes the list to showAttendees with no filtering, search
        // or sorting.
        runOnView(view -> view.showAttendees(datas));
    }

    /**
     * 建立成员名称并绑定点击事件
     *
     * @param m             成员对象
     * @param ctx           上下文
     * @param tvUserName    名称视图
     */
    private void bindMemberName(Member m, Context ctx, TextView tvUserName) {
        // A null member gets the "more" label; the local user gets the self suffix appended to the
        // display name.
        String name = m == null ? ctx.getString(R.string.cloudLink_meeting_more)
                : m.isSelf()
                ? m.getDisplayName() + ctx.getString(R.string.cloudLink_meeting_participantsSelf)
                : m.getDisplayName();
        tvUserName.setText(name);
        // The click handler passes the TextView's text as it is at click time to showHost.
        tvUserName.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                runOnView(view -> view.showHost(tvUserName.getText().toString()));
            }
        });
    }

    /**
     * 取消弹窗
     *
     * @param view          弹窗主view
     */
    private void dismissBottomSheet(View view) {
        // The clicked view is ignored; this always closes the bottomSheet field, which
        // showMoreDialog has created before binding any listener that reaches here.
        bottomSheet.dismiss();
    }

    /**
     * 绑定取消事件
     *
     * @param tvCancel          取消用户视图
     */
    private void bindCancelClick(View tvCancel) {
        tvCancel.setOnClickListener(v -> dismissBottomSheet(v));
    }

    /**
     * 列表Item点击处理
     *
     * @param ctx      上下文
     * @param m        成员对象
     * @param callback item点击回调
     * @param itemView 点击的View
     * @param position 点击的位置
     */
    private void onMoreItemClick(Context ctx, Member m, com.chad.library.adapter.base.BaseQuickAdapter<?, ?> callback, View itemView, int position) {
        // The sheet is closed before the action runs.
        bottomSheet.dismiss();
        // The action is identified by the item's visible text, not its position, so
        // handleMoreAction compares against the same localized strings that buildMemberMenu and
        // buildMoreMenu put into the list.
        TextView tvContent = itemView.findViewById(R.id.tv_content);
        String action = tvContent.getText().toString();
        handleMoreAction(ctx, m, action);
    }

    /**
     * 显示列表
     *
     * @param view 活动视图
     */
    private void showBottomSheet(MeetingDetailView view) {
        // Reached only through runOnView, so the dialog is shown on the main thread and only while
        // a view is attached.
        view.showDialog(this.bottomSheet);
    }

    /**
     * 显示分享列表
     *
     * @param view 活动视图
     */
    private void showShareSheet(MeetingDetailView view) {
        view.showSheet(this.shareDialog);
    }

    /**
     * 锁定或解锁会议
     */
    private void toggleMuteConf() {
        // The requested state is the inverse of MeetingState's watching flag; this method does not
        // update that flag itself.
        int ret = ConferenceManager.getInstance().meetingLock(!MeetingState.getInstance().isWatchingFlag());
        if (ret != 0) {
            // The failure message follows the current flag: if it is set, the unlock attempt
            // failed, otherwise the lock attempt did.
            runOnView(view -> view.showCount(MeetingState.getInstance().isWatchingFlag() ? R.string.cloudLink_meeting_unlock_failed : R.string.cloudLink_meeting_lock_failed));
        }
    }

    /**
     * 向view执行回调操作
     * @param h 回调
     */
    private void runOnView(Consumer<MeetingDetailView> h) {
        // The view is read now, but the callback runs later on the main thread through
        // dispatchToView; with no view attached the callback is dropped.
        Optional.ofNullable(getView2())
                .ifPresent(view -> dispatchToView(h, view));
    }

    /**
     * 执行列表点击
     *
     * @param ctx    上下文
     * @param m      成员
     * @param action 点击事件
     */
    private void handleMoreAction(Context ctx, Member m, String action) {
        // Each branch compares the tapped label with a localized string, so the first matching
        // branch wins and a label matching none reaches the final else.
        if (ctx.getString(R.string.cloudLink_meeting_brocast).equals(action)) {
            // Broadcasting needs a video conference and a member with video; this check runs
            // before isLocked, so an audio member gets the audio message even when isLocked is
            // false.
            if (m.getIsAudio() || !isVideoConf) {
                runOnView(view -> view.showToastMessage(ctx.getString(R.string.cloudLink_meeting_audioCanNotBroad)));
            } else if (!MeetingState.getInstance().isLocked()) {
                runOnView(view -> view.showToastMessage(ctx.getString(R.string.cloudLink_meeting_BroadingErrorNotChainman)));
            } else {
                // Success announces the member on "sponsor_meeting_broad_member" and closes the
                // screen via finish; failure keeps it open with a message.
                int ret = ConferenceManager.getInstance().broadcastAttendee(m, true);
                if (ret == 0) {
                    //广播观看变更
                    BroadcastManager.getInstance().send("sponsor_meeting_broad_member", m);
                    runOnView(view -> view.finish());
                } else {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_broadcastFail));
                }
            }
        } else if (ctx.getString(R.string.cloudLink_meeting_cancelBrocast).equals(action)) {
            // Cancelling does not repeat the audio or isLocked checks; a null payload on the same
            // broadcast signals that no member is broadcast.
            int ret = ConferenceManager.getInstance().broadcastAttendee(m, false);
            if (ret == 0) {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_cancelBroadcastSuccess));
                BroadcastManager.getInstance().send("sponsor_meeting_broad_member", null);
                runOnView(view -> view.finish());
            } else {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_cancelBroadcastFail));
            }
        } else if (ctx.getString(R.string.cloudLink_meeting_hangUp).equals(action)) {
            // Only the return code decides the message; the member list is not touched here.
            int ret = ConferenceManager.getInstance().hangupAttendee(m);
            if (ret == 0) {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_hangUpAttendeeSuccess));
            } else {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_hangUpAttendeeFailed));
            }
        } else if (ctx.getString(R.string.cloudLink_meeting_deleteAttend).equals(action)) {
            // A watched member is unmarked, and MeetingState's chairman flag and current member
            // are cleared, before the removal request, whose return value is not checked.
            if (m.isWatching()) {
                m.setWatching(false);
                MeetingState.getInstance().setChairmanFlag(false);
                MeetingState.getInstance().setCurrentMember(null);
            }
            ConferenceManager.getInstance().removeAttendee(m);
        } else if (ctx.getString(R.string.cloudLink_meeting_reInvite).equals(action)) {
            // Only a failure is shown; success produces no message here.
            int ret = ConferenceManager.getInstance().redialAttendee(m);
            if (ret != 0) {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_reInviteFailed));
            }
        } else if (ctx.getString(R.string.cloudLink_meeting_mute).equals(action) || ctx.getString(R.string.cloudLink_meeting_cancelMute).equals(action)) {
            // Both the mute and cancel-mute labels land here, and the direction comes from the
            // member's current isMute state, not from the label: a muted member is unmuted and
            // vice versa.
            int ret = ConferenceManager.getInstance().muteAttendee(m, !m.isMute());
            if (ret == 0) {
                runOnView(view -> view.showSpeakerHint());
            }
        } else if (ctx.getString(R.string.cloudLink_meeting_setChairman).equals(action)) {
            // This label only shows the set-chairman failure message; no request is sent.
            runOnView(view -> view.showCount(R.string.cloudLink_meeting_setChairmanFail));
        } else if (ctx.getString(R.string.cloudLink_meeting_selectSee).equals(action)) {
            // SVC and non-SVC meetings check in different orders: SVC first rejects when
            // isAllowUnmute is set and isLocked is not, then audio-only members, then an existing
            // main member; non-SVC first rejects while sharing or with a main member, then
            // audio-only. Each rejection returns without sending anything.
            if (isSvcMeeting) {
                if (MeetingState.getInstance().isAllowUnmute() && !MeetingState.getInstance().isLocked()) {
                    runOnView(view -> view.showCount(R.string.cloudLink_svc_big_conf_hint));
                    return;
                }
                if (m.getIsAudio() || !isVideoConf) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_audioNotSelectSee));
                    return;
                }
                if (MeetingState.getInstance().getMainMember() != null) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_isBroading));
                    return;
                }
            } else {
                if (MeetingState.getInstance().isSharing() || MeetingState.getInstance().getMainMember() != null) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_isBroading));
                    return;
                }
                if (m.getIsAudio() || !isVideoConf) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_audioNotSelectSee));
                    return;
                }
            }
            // Having passed all checks, the member is sent on "sponsor_meeting_watch_member" and
            // the screen is finished.
            AppLogger.logUserAction("ParticipantsPresenterImpl"+"user click watch member");
            BroadcastManager.getInstance().send("sponsor_meeting_watch_member", m);
            runOnView(view -> view.finish());
        } else if (ctx.getString(R.string.cloudLink_meeting_releaseChairman).equals(action)) {
            // This label only asks the view to show loading.
            runOnView(view -> view.showLoading());
        } else if (ctx.getString(R.string.cloudLink_meeting_closeCamera).equals(action) || ctx.getString(R.string.cloudLink_meeting_openCamera).equals(action)) {

            // The flag is flipped first, then updateCamera gets its inverse. Example: camera off,
            // flag becomes true, updateCamera(false) opens the camera; camera on, flag becomes
            // false, updateCamera(true) closes it. The new flag is also copied to
            // MeetingState.openCamera, which sortMembers applies to the self entry.
            m.setOpenCamera(!m.isOpenCamera());
            updateCamera(!m.isOpenCamera());
            MeetingState.getInstance().openCamera = m.isOpenCamera();
        } else if (ctx.getString(R.string.cloudLink_meeting_cancelHandup).equals(action)) {
            // Lowers the tapped member's hand; the cancelHand branch below makes the same call for
            // its own label.
            int ret = ConferenceManager.getInstance().handup(false, m);
            if (ret != 0) {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_handDownFail));
            }
        } else if (ctx.getString(R.string.cloudLink_meeting_cancelHand).equals(action)) {
            int ret = ConferenceManager.getInstance().handup(false, m);
            if (ret != 0) {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_handDownFail));
            }
        } else if (ctx.getString(R.string.cloudLink_meeting_raiseHand).equals(action)) {
            // Acts on the current member from ConferenceManager, not on the tapped member.
            toggleHandUp();
        } else if (ctx.getString(R.string.cloudLink_meeting_cancleSelectSee).equals(action)) {
            // Cancelling a selected view is blocked while a main member exists or, outside SVC,
            // while sharing, and also under the same isAllowUnmute-without-isLocked condition used
            // when selecting.
            if ((!isSvcMeeting && MeetingState.getInstance().isSharing()) || MeetingState.getInstance().getMainMember() != null) {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_isBroadingCannotCancleWatch));
                return;
            }
            if (MeetingState.getInstance().isAllowUnmute() && !MeetingState.getInstance().isLocked()) {
                runOnView(view -> view.showCount(R.string.cloudLink_svc_big_conf_hint));
                return;
            }
            // A null payload on the watch broadcast clears the selection.
            BroadcastManager.getInstance().send("sponsor_meeting_watch_member", null);
            runOnView(view -> view.finish());
        } else if (ctx.getString(R.string.cloudLink_meeting_hangUp).equals(action)) {
            if (m.isWatching()) {
                m.setWatching(false);
                MeetingState.getInstance().setChairmanFlag(false);
                MeetingState.getInstance().setCurrentMember(null);
            }
            ConferenceManager.getInstance().removeAttendee(m);
        } else {
            if (action.equals(ctx.getString(R.string.cloudLink_meeting_releaseChairman))) {
                exitWatchOrConf();
            } else if (action.equals(ctx.getString(R.string.cloudLink_meeting_unlock)) ||
                    action.equals(ctx.getString(R.string.cloudLink_meeting_lock))) {
                // Lock and unlock labels from buildMoreMenu land here; a label matching no branch
                // does nothing.
                toggleMuteConf();
            }
        }
    }

    /**
     * 发送请求
     *
     * @param h    执行回调
     * @param view 视图
     */
    private void dispatchToView(Consumer h, MeetingDetailView view) {
        // Every view callback goes through the main-thread Handler, even from the main thread, so
        // callbacks run in the order they were posted.
        postToHandler(() -> {
            h.accept(view);
        });
    }

    private void postToHandler(Runnable r) {
        // The field is copied once, so the null check and the post use the same Handler even if
        // detach clears the field in between; after detach the runnable is simply not posted.
        Handler h = handler;
        if (h != null) {
            h.post(r);
        }
    }

    /**
     * 设置点击事件
     *
     * @param v  视图
     * @param l  监听器
     */
    private void setClickListener(View v, View.OnClickListener l) {
        // Views missing from the layout come back null from findViewById and are skipped.
        Optional.ofNullable(v)
                .ifPresent(view -> view.setOnClickListener(l));
    }

    /**
     * 处理分享弹窗的点击
     *
     * @param view        被点击的view
     */
    private void onShareClick(View view) {
        // Without a view or its Context there is nothing to share from.
        if (view == null || view.getContext() == null) {
            return;
        }
        // The dialog closes on every tap, including cancel_tv, whose id matches no share branch
        // below, so cancel only dismisses.
        dismissDialog(this.shareDialog);

        // Parameters are read from ConferenceManager, LoginStateManager and MeetingState at click
        // time, and the link is hidden.
        ShareParams shareParams = new ShareParams();
        shareParams.setSubject(ConferenceManager.getInstance().getSubject());
        shareParams.setHostName(LoginStateManager.getInstance().getUserName());
        shareParams.setMeetingTime(DateTimeUtils.formatMeetingTime(MeetingState.getInstance().getStartTime(), MeetingState.getInstance().getEndTime()));
        shareParams.setTitle(MeetingState.getInstance().getTitle());
        shareParams.setGuestPassword(MeetingState.getInstance().getGuestPassword());
        shareParams.setChairPassword(MeetingState.getInstance().getChairPassword());
        shareParams.setShowLink(false);

        Context ctx = view.getContext();

        // Each target has a background view and a text view; both ids map to the same share mode.
        int id = view.getId();
        if (id == R.id.wechat_bg || id == R.id.wechat_tv) {
            ShareManager.Companion.getInstance().share(ShareMode.WEI_CHAT_MODE, shareParams, ctx);
        } else if (id == R.id.sms_bg || id == R.id.sms_tv) {
            ShareManager.Companion.getInstance().share(ShareMode.SMS_MODE, shareParams, ctx);
        } else if (id == R.id.mail_invite_bg || id == R.id.mail_invite_tv) {
            ShareManager.Companion.getInstance().share(ShareMode.EMAIL_MODE, shareParams, ctx);
        } else if (id == R.id.copy_link_bg || id == R.id.copy_link_tv) {
            ShareManager.Companion.getInstance().share(ShareMode.COPY_LINK_MODE, shareParams, ctx);
        }
    }

    /**
     * 切换相机开关
     *
     * @param isOpen 为true时关闭摄像头，否则打开摄像头
     */
    private void updateCamera(boolean isOpen) {
        // A call id of 0 is treated as no call, and nothing changes.
        int callId = ConferenceManager.getInstance().getCallId2();
        if (callId == 0) {
            return;
        }

        // true closes the camera; false opens it at cameraIndex and then calls switchCamera with
        // 1.
        if (isOpen) {
            CallSessionManager.getInstance().closeCamera(callId);
        } else {
            CallSessionManager.getInstance().openCamera(callId, cameraIndex);
            VideoManager.getInstance().switchCamera(callId, 1);
        }
    }

    /**
     * 销毁弹窗
     *
     * @param dialog dialog
     */
    private void dismissDialog(AppCompatDialog dialog) {
        // A dialog that was never created or is already hidden is left alone, so this can be
        // called repeatedly.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 列表排序
     *
     * @param data       列表身份
     * @return 排序后的列表
     */
    private List<Member> sortMembers(List<Member> data) {
        // Works in two passes: the peek gives each member a sort string, and the grouping key puts
        // it in a bucket; buckets are visited by ascending key and each is sorted by its sort
        // string.
        List<Member> arrayList = new ArrayList<>();

        data.stream().peek(member -> {
            //重置排序
            member.setSort(null);
            // While a member is selected and nothing is shared, the selected member becomes
            // MeetingState's current member; this is repeated for every element.
            if (MeetingState.getInstance().getSelectedMember() != null && !MeetingState.getInstance().isSharing()) {
                MeetingState.getInstance().setCurrentMember(MeetingState.getInstance().getSelectedMember());
            }
            // A member is marked watching only while the chairman flag is set and its user id
            // equals the current member's.
            member.setWatching(MeetingState.getInstance().isChairmanFlag()
                    && member.getUserId() == MeetingState.getInstance().getCurrentMember().getUserId());
            // Pinned values: self "-1", chairman "-2", broadcasting "-3", watching "-4", hand
            // raised "-5"; the first matching rule wins, and self is checked before role.
            if (member.isSelf()) {
                member.setOpenCamera(MeetingState.getInstance().openCamera);
                member.setSort("-1");
            } else {
                if (member.getRole() == TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN) {
                    member.setSort("-2");
                } else if (member.isBroadcastSelf()) {
                    member.setSort("-3");
                } else if (member.isWatching()) {
                    member.setSort("-4");
                } else if (member.isHandUp()) {
                    member.setSort("-5");
                }
            }
        }).collect(Collectors.groupingBy(member -> {
            // A member counts as pinned only if one of the five values was set in the peek.
            boolean hasSort = !TextUtils.isEmpty(member.getSort())
                    && (member.getSort().equals("-1") || member.getSort().equals("-2")
                    || member.getSort().equals("-3") || member.getSort().equals("-4")
                    || member.getSort().equals("-5"));
            // Unpinned members start at -1, and the first-letter checks below can move them; later
            // checks override earlier ones. Example: "#" gives 1, "7" gives 2, "k" gives 3, any
            // other character stays -1. Because the patterns use "?" and "*", an empty first
            // letter matches both and ends at 3.
            int position = hasSort ? 0 : -1;
            if (ContactNameUtils.getFirstLetter(member.getDisplayName()).equals("#") && !hasSort) {
                position = 1;
            }
            if (ContactNameUtils.getFirstLetter(member.getDisplayName()).matches("[0-9]?") && !hasSort) {
                position = 2;
            }
            if (ContactNameUtils.getFirstLetter(member.getDisplayName()).matches("^[a-zA-Z]*") && !hasSort) {
                position = 3;
            }
            // Unpinned members get the name-based sort key, so each member has a sort string
            // before the comparator runs.
            if (!hasSort) {
                member.setSort(ContactNameUtils.getSortKey(member.getDisplayName()));
            }
            return position;
        }))
                .entrySet()
                .stream()
                .sorted(Comparator.comparingInt(Map.Entry::getKey))
                .peek(entry -> entry.setValue(entry.getValue().stream()
                        .sorted(Comparator.comparing(Member::getSort))
                        .collect(Collectors.toList())))
                .forEachOrdered(entry -> arrayList.addAll(entry.getValue()));

        // Bucket order is -1, 0, 1, 2, 3, so members whose first letter fits no pattern come
        // before the pinned ones. Inside the pinned bucket, string order puts "-1" first and "-5"
        // last: self, chairman, broadcasting, watching, hand raised.
        return arrayList;
    }


    /**
     * 数据分组
     *
     * @param map        分组结果
     * @param entry      成员分组
     */
    private void putSortedGroup(LinkedHashMap<ConfConstant.ParticipantStatus, List<Member>> map,
                                Map.Entry<ConfConstant.ParticipantStatus, List<Member>> entry) {
        // Each status group is sorted on its own, and its insertion into the LinkedHashMap fixes
        // its place in the flattened result.
        List<Member> sortedList = sortMembers(entry.getValue());
        map.put(entry.getKey(), sortedList);
    }

    /**
     * 会场静音
     *
     * @param isMuteAll 是否静音
     */
    public void muteConf(boolean isMuteAll) {
        AppLogger.logUserAction("ParticipantsPresenterImpl"+"user click muteConf");
        // Only failures are reported, with the message matching the requested direction.
        int ret = ConferenceManager.getInstance().muteConf(isMuteAll);
        if (ret != 0) {
            if (isMuteAll) {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_muteAllConfFail));
            } else {
                runOnView(view -> view.showCount(R.string.cloudLink_meeting_unMuteConfFail));
            }
        }
    }

    /**
     * 注册广播监听
     */
    public void registerBroadcasts() {
        // detach passes the same listener instance and action array to unregister, so the two
        // calls pair up; onBroadcast receives nothing until this runs.
        BroadcastManager.getInstance().register(this.broadcastListener, broadcastActions);
    }

    @Override
    public void detach() {
        BroadcastManager.getInstance().unregister(this.broadcastListener, broadcastActions);
        // Clearing the handler stops later runOnView posts; runnables already queued are not
        // removed here.
        handler = null;
        // Both dialogs are closed if showing, and the fields keep their instances.
        dismissDialog(this.bottomSheet);
        dismissDialog(this.shareDialog);
        super.detach();
    }

    /**
     * 广播
     *
     * @param broadcastName 广播String
     * @param obj 会议动作
     */
    private void onBroadcast(String broadcastName, Object obj) {
        AppLogger.logTagged("ParticipantsPresenterImpl", "broadcastName : " + broadcastName);
        // Each case casts obj to the type its action carries. The registered aux-data-state action
        // has no case, so it reaches default and is ignored.
        switch (broadcastName) {
            case "com.talnolin.cloundlink.conf.speakerlistind":
                TsdkConfSpeakerInfo speakerInfo = (TsdkConfSpeakerInfo) obj;
                // A null payload or zero speakers clears the selection with an empty array and
                // flag true; otherwise the names from ConferenceManager and the raw speaker array
                // with its count are both sent.
                if (speakerInfo != null && speakerInfo.getSpeakerNum() != 0) {
                    String[] speakerNames = ConferenceManager.getInstance().getSpeakerNames();
                    runOnView(view -> view.showSelection(speakerNames, false));
                    runOnView(view -> view.showSpeakers(speakerInfo.getSpeakers(), speakerInfo.getSpeakerNum()));
                } else {
                    runOnView(view -> view.showSelection(new String[]{}, true));
                }
                break;
            case "com.talnolin.cloundlink.conf.requestchairmanresult":
                ConfIndexLabel requestChairmanRet = (ConfIndexLabel) obj;
                // Index 0 means success: the view gets the success event and MeetingState is
                // marked chairman; any other index is forwarded with the label as the failure
                // event.
                if (requestChairmanRet.getIndex() != 0) {
                    runOnView(view -> view.showParticipantEvent(Constant.ParticipantEvent.REQUEST_CHAIRMAN_FAILED, requestChairmanRet.getLabel(), requestChairmanRet.getIndex()));
                } else {
                    runOnView(view -> view.showParticipantEvent(Constant.ParticipantEvent.REQUEST_CHAIRMAN_SUCCESS, requestChairmanRet.getLabel(), requestChairmanRet.getIndex()));
                    MeetingState.getInstance().setChairman(true);
                }
                break;
            case "com.talnolin.cloundlink.conf.releasechairmanresult":
                ConfIndexLabel releaseChairmanRet = (ConfIndexLabel) obj;
                // Mirrors the request case and clears the chairman mark on success.
                if (releaseChairmanRet.getIndex() != 0) {
                    runOnView(view -> view.showParticipantEvent(Constant.ParticipantEvent.RELEASE_CHAIRMAN_FAILED, releaseChairmanRet.getLabel(), releaseChairmanRet.getIndex()));
                } else {
                    runOnView(view -> view.showParticipantEvent(Constant.ParticipantEvent.RELEASE_CHAIRMAN_SUCCESS, releaseChairmanRet.getLabel(), releaseChairmanRet.getIndex()));
                    MeetingState.getInstance().setChairman(false);
                }
                break;
            case "com.talnolin.cloundlink.conf.confstateupdate":
                // A null list returns early, which also skips the hand-state refresh below.
                List<Member> members = ConferenceManager.getInstance().getCurrentMembers();
                if (null == members) {
                    return;
                }
                updateMembers(members);

                Member currentMember = ConferenceManager.getInstance().getCurrentMember();
                if (currentMember != null) {
                    // The current member's hand state is what setRecording receives.
                    runOnView(view -> view.setRecording(currentMember.isHandUp()));
                }
                break;
            case "com.talnolin.cloundlink.conf.handupresult":
                // The payload must be a non-null Integer, which this cast unboxes; the same holds
                // for the add and delete results.
                int handUpRet = (int) obj;
                if (handUpRet != 0) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_handupFail));
                } else {
                    Member member = ConferenceManager.getInstance().getCurrentMember();
                    runOnView(view -> view.setRecording(member.isHandUp()));
                }
                break;
            case "com.talnolin.cloundlink.conf.addattendeeresult":
                // Only a failure is shown for adding.
                int addRet = (int) obj;
                if (addRet != 0) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_addAttendeeFail));
                }
                break;
            case "com.talnolin.cloundlink.conf.delattendeeresult":
                int delRet = (int) obj;
                if (delRet != 0) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_deleteAttendeeFailed));
                } else {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_deleteAttendeeSuccess));
                }
                break;
            case "com.talnolin.cloundlink.backtodesk":
            // Both actions close the participant screen.
            case "com.talnolin.cloundlink.call.end":
                runOnView(view -> view.finish());
                break;
            default:
                break;
        }
    }

    /**
     * 释放主持人
     */
    public void exitWatchOrConf() {
        // A failed release finishes the view. On success the watch selection is cleared only when
        // isAllowUnmute and the chairman flag are both set: a null payload on the watch broadcast
        // announces it before the flag and current member are reset.
        int tsdkError = ConferenceManager.getInstance().releaseChairman();
        if (tsdkError != 0) {
            runOnView(view -> view.finish());
        } else {
            if (MeetingState.getInstance().isAllowUnmute() && MeetingState.getInstance().isChairmanFlag()) {
                //广播观看变更
                BroadcastManager.getInstance().send("sponsor_meeting_watch_member", null);
                MeetingState.getInstance().setChairmanFlag(false);
                MeetingState.getInstance().setCurrentMember(null);
            }
        }
    }

    /**
     * 添加与会者
     *
     * @param membersList 参会人列表
     */
    public void addAttendees(List<TsdkConfAttendeeInfo> membersList) {
        AppLogger.logUserAction("ParticipantsPresenterImpl"+"user click addMembers");
        // Only a nonzero return is reported here.
        int ret = ConferenceManager.getInstance().addAttendees(membersList);
        if (ret != 0) {
            runOnView(view -> view.showCount(R.string.cloudLink_meeting_addAttendeeFail));
        }
    }

    /**
     * 展示参会人弹窗
     *
     * @param ctx          上下文
     * @param m            成员对象
     * @param dialogItemList 弹窗数据
     */
    public void showMoreDialog(Context ctx, Member m, List<String> dialogItemList) {
        if (ctx == null || dialogItemList == null) {
            AppLogger.logTagged("ParticipantsPresenterImpl", "showBottomSheetDialog failed.");
            return;
        }

        // Runs before the emptiness check, so that check sees the list as this call leaves it; the
        // caller's list is passed, not a copy.
        CommonUtils2.removeEmptyItems(dialogItemList);

        if (dialogItemList.isEmpty()) {
            AppLogger.logTagged("ParticipantsPresenterImpl", "showBottomSheetDialog failed.");
            return;
        }

        // The sheet is created once with the first Context and then reused; a call made while it
        // shows returns without rebuilding.
        if (bottomSheet == null) {
            bottomSheet = new ParticipantBottomSheet(ctx);
        }

        if (bottomSheet.isShowing()) {
            return;
        }

        // Setting the content view on each showing inflates fresh name, cancel and list views, so
        // bindings made for an earlier member do not carry over.
        bottomSheet.setContentView(R.layout.item_conf_list_bottom_layout);

        TextView tvUserName = bottomSheet.findViewById(R.id.tv_name);
        // Views missing from the layout are skipped rather than failing.
        Optional.ofNullable(tvUserName).ifPresent(tv -> bindMemberName(m, ctx, tv));

        View tvCancel = bottomSheet.findViewById(R.id.tv_cancel);
        Optional.ofNullable(tvCancel).ifPresent(v -> bindCancelClick(v));

        RecyclerView rvList = bottomSheet.findViewById(R.id.rec);
        // The adapter is built even when the RecyclerView is missing; its click callback captures
        // ctx and m, so the chosen label is handled for this member.
        StringListAdapter dialogListAdapter = new StringListAdapter(
                R.layout.item_conf_list_bottom, dialogItemList, ctx);
        Optional.ofNullable(rvList).ifPresent(rv -> {
            rv.setAdapter(dialogListAdapter);
            rv.setLayoutManager(new LinearLayoutManager(ctx));
        });
        dialogListAdapter.setOnItemClickListener((callback, itemView, position)
                -> onMoreItemClick(ctx, m, callback, itemView, position));

        // The show itself is posted to the main thread and skipped if no view is attached.
        runOnView(view -> showBottomSheet(view));
    }

    /**
     * 展示分享窗口
     *
     * @param ctx 上下文
     */
    public void showShareDialog(Context ctx) {
        if (ctx == null) {
            AppLogger.logTagged("ParticipantsPresenterImpl", "showShareDialog failed.");
            return;
        }
        // A dialog already on screen is left as it is.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        // Construction and listener binding happen only once, so later calls reuse the dialog
        // built with the first Context.
        if (shareDialog == null) {
            shareDialog = new BottomSheetDialog(ctx);
            shareDialog.setContentView(R.layout.view_share);

            // One listener serves every target; onShareClick tells them apart by view id.
            View.OnClickListener onClickListener = v -> onShareClick(v);
            setClickListener(shareDialog.findViewById(R.id.cancel_tv), onClickListener);
            setClickListener(shareDialog.findViewById(R.id.wechat_bg), onClickListener);
            setClickListener(shareDialog.findViewById(R.id.sms_bg), onClickListener);
            setClickListener(shareDialog.findViewById(R.id.sms_tv), onClickListener);
            setClickListener(shareDialog.findViewById(R.id.mail_invite_bg), onClickListener);
            setClickListener(shareDialog.findViewById(R.id.mail_invite_tv), onClickListener);
            setClickListener(shareDialog.findViewById(R.id.copy_link_bg), onClickListener);
            setClickListener(shareDialog.findViewById(R.id.copy_link_tv), onClickListener);
        }

        runOnView(view -> showShareSheet(view));
    }

    /**
     * 过滤出在会成员
     */
    public List<Member> filterInConfMembers(List<Member> members) {
        // Null input yields a new empty list; otherwise a new list is collected from the stream.
        return Optional.ofNullable(members)
                .map(origin -> origin.stream()
                        .filter(m -> m.getStatus() == ConfConstant.ParticipantStatus.IN_CONF
                                && !MeetingState.getInstance().isLocked()
                        ).collect(Collectors.toList()))
                .orElseGet(ArrayList::new);
    }

    /**
     * 统计在会成员人数
     */
    public void countInConfMembers(List<Member> members) {
        BehaviorSubject provider = BehaviorSubject.create();
        // Counts IN_CONF members on an io thread, with null input counting as 0. Example: three
        // members, two IN_CONF, gives 2, delivered to showDuration on the main thread.
        Observable.create((ObservableEmitter<Long> e) -> e.onNext(
                Optional.ofNullable(members)
                        .map(origin -> origin.stream()
                                .filter(m -> m.getStatus() == ConfConstant.ParticipantStatus.IN_CONF)
                                .count())
                        .orElse(0L))
        )
                .compose(RxLifecycle.bind(provider))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.internal.observers.a<Long>() {
                    @Override
                    public void onNext(Long count) {
                        runOnView(view -> view.showDuration(count));
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view is not told.
                        AppLogger.logTagged("ParticipantsPresenterImpl", "getConfInMemberCount is error");
                    }
                });
    }

    /**
     * 检查是否有人举手
     */
    public void checkHandUpRequests(List<Member> members) {
        BehaviorSubject provider = BehaviorSubject.create();
        // Emits true if any member qualifies. The ternary's condition is the whole conjunction:
        // for the local user in conference in speak-request mode, a raised hand or talk request
        // counts; for everyone else only isHandUp counts. An empty list emits false, and a null
        // list throws inside create and reaches onError.
        Observable.create((ObservableEmitter<Boolean> e) -> e.onNext(
                members.stream().anyMatch(item -> {
                    boolean handRequested = item.getStatus() == ConfConstant.ParticipantStatus.IN_CONF
                            && item.isSelf()
                            && CommonUtils2.isSpeakRequestMode()
                            ? (item.isHandUp() || item.isReqTalk())
                            : item.isHandUp();
                    return handRequested;
                })))
                .compose(RxLifecycle.bind(provider))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.internal.observers.a<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The result is passed to setMuteAll.
                        runOnView(view -> view.setMuteAll(aBoolean));
                    }
                    @Override
                    public void onError(Throwable e) {
                        runOnView(SettingsView::showFSnackBar);
                    }
                });
    }

    /**
     * 根据身份展示不同列表
     *
     * @param mContext 上下文
     * @param member 成员对象
     */
    public List<String> buildMemberMenu(Context mContext, Member member) {
        // Entries depend on status and on the four combinations of isSelf and isLocked; tapped
        // labels are matched by text in handleMoreAction.
        List<String> dialogList = new ArrayList<>();
        // A missing context or member gives an empty list, which showMoreDialog would not show.
        if (mContext == null || member == null) {
            AppLogger.logTagged("ParticipantsPresenterImpl", "getMemberDialogContents failed.");
            return dialogList;
        }

        if (member.getStatus() == ConfConstant.ParticipantStatus.IN_CONF) {
            boolean isSelf = member.isSelf();
            // Self while locked: mute toggle, then for a member with video in a video meeting also
            // camera, broadcast and select-see (outside SVC or with count above 2), ending with
            // release chairman. Example: non-SVC video meeting, unmuted self with camera off gives
            // mute, open camera, broadcast, select-see, release chairman.
            if (isSelf && MeetingState.getInstance().isLocked()) {
                dialogList.add(member.isMute() ? mContext.getString(R.string.cloudLink_meeting_cancelMute) : mContext.getString(R.string.cloudLink_meeting_mute));
                if (isVideoConf && !member.getIsAudio()) {
                    dialogList.add(!member.isOpenCamera() ? mContext.getString(R.string.cloudLink_meeting_openCamera) : mContext.getString(R.string.cloudLink_meeting_closeCamera));
                    dialogList.add(member.isBroadcastSelf() ? mContext.getString(R.string.cloudLink_meeting_cancelBrocast) : mContext.getString(R.string.cloudLink_meeting_brocast));
                    if (!isSvcMeeting || MeetingState.getInstance().count > 2) {
                        dialogList.add(member.isWatching() ? mContext.getString(R.string.cloudLink_meeting_cancleSelectSee) : mContext.getString(R.string.cloudLink_meeting_selectSee));
                    }
                }
                dialogList.add(mContext.getString(R.string.cloudLink_meeting_releaseChairman));

            }
            // Others while locked get the same mute, broadcast and select-see rules, plus
            // cancel-speak during live broadcast, then hang-up and delete.
            if (!isSelf && MeetingState.getInstance().isLocked()) {
                dialogList.add(member.isMute() ? mContext.getString(R.string.cloudLink_meeting_cancelMute) : mContext.getString(R.string.cloudLink_meeting_mute));
                if (isVideoConf && !member.getIsAudio()) {
                    dialogList.add(member.isBroadcastSelf() ? mContext.getString(R.string.cloudLink_meeting_cancelBrocast) : mContext.getString(R.string.cloudLink_meeting_brocast));
                    if (!isSvcMeeting || MeetingState.getInstance().count > 2) {
                        dialogList.add(member.isWatching() ? mContext.getString(R.string.cloudLink_meeting_cancleSelectSee) : mContext.getString(R.string.cloudLink_meeting_selectSee));
                    }
                }
                if (ConferenceManager.getInstance().isLiveBroadcast()) {
                    dialogList.add(mContext.getString(R.string.cloudLink_meeting_auditDirCancelSpeak));
                }
                // Outside speak-request mode a slot is always added: cancel-hand when a hand or
                // talk request is pending, otherwise an empty string that showMoreDialog passes to
                // removeEmptyItems.
                if (!CommonUtils2.isSpeakRequestMode()) {
                    String s;
                    if (member.isHandUp() || member.isReqTalk()) {
                        s = mContext.getString(R.string.cloudLink_meeting_cancelHand);
                        dialogList.add(s);
                    } else {
                        dialogList.add("");
                    }
                }
                dialogList.add(mContext.getString(R.string.cloudLink_meeting_hangUp));
                dialogList.add(mContext.getString(R.string.cloudLink_meeting_deleteAttend));
            }
            if (!isSelf && !MeetingState.getInstance().isLocked()) {
                // Others while not locked get at most select-see: only with isAllowUnmute false, a
                // member with video in a video meeting, and not an SVC meeting with count below 3.
                if (!(isSvcMeeting && MeetingState.getInstance().count < 3) && !MeetingState.getInstance().isAllowUnmute()) {
                    if (isVideoConf && !member.getIsAudio()) {
                        dialogList.add(member.isWatching() ? mContext.getString(R.string.cloudLink_meeting_cancleSelectSee) : mContext.getString(R.string.cloudLink_meeting_selectSee));
                    }
                }
            }
            // Self while not locked: mute toggle, then for video the camera toggle, select-see
            // under the SVC count and isAllowUnmute condition, and raise or cancel hand.
            if (isSelf && !MeetingState.getInstance().isLocked()) {
                dialogList.add(member.isMute() ? mContext.getString(R.string.cloudLink_meeting_cancelMute) : mContext.getString(R.string.cloudLink_meeting_mute));
                if (isVideoConf && !member.getIsAudio()) {
                    AppLogger.logTagged("ParticipantsPresenterImpl", "getMoreDialogContents isOpenCamera = " + member.isOpenCamera());
                    dialogList.add(member.isOpenCamera() ? mContext.getString(R.string.cloudLink_meeting_closeCamera) : mContext.getString(R.string.cloudLink_meeting_openCamera));
                    if (!isSvcMeeting || (MeetingState.getInstance().count > 2 && !MeetingState.getInstance().isAllowUnmute())) {
                        dialogList.add(member.isWatching() ? mContext.getString(R.string.cloudLink_meeting_cancleSelectSee) : mContext.getString(R.string.cloudLink_meeting_selectSee));
                    }
                    dialogList.add(member.isHandUp() ? mContext.getString(R.string.cloudLink_meeting_cancelHand) : mContext.getString(R.string.cloudLink_meeting_raiseHand));
                }
            }
        } else if (member.getStatus() == ConfConstant.ParticipantStatus.LEAVED && MeetingState.getInstance().isLocked()) {
            // A member who left gets re-invite and delete only while isLocked; any other status
            // yields an empty list.
            dialogList.add(mContext.getString(R.string.cloudLink_meeting_reInvite));
            dialogList.add(mContext.getString(R.string.cloudLink_meeting_deleteAttend));
        }
        return dialogList;
    }

    /**
     * 按名称或号码搜索成员
     */
    public List<Member> searchMembers(List<Member> members, String content) {
        // Matching is a case-sensitive substring test on display name or number; null input yields
        // an empty list.
        return Optional.ofNullable(members)
                .map(origin -> origin.stream()
                        .filter(m -> m.getDisplayName().contains(content)
                                || m.getNumber().contains(content)
                        ).collect(Collectors.toList()))
                .orElseGet(ArrayList::new);
    }

    /**
     * 点击更多后展示列表
     */
    public List<String> buildMoreMenu(Context mContext) {
        List<String> dialogList = new ArrayList<>();
        if (mContext == null) {
            AppLogger.logTagged("ParticipantsPresenterImpl", "getMoreDialogContents failed.");
            return dialogList;
        } else {
            String releaseChairman = mContext.getString(R.string.cloudLink_meeting_releaseChairman);

            // Release chairman is always offered first; lock or unlock follows only while
            // isLocked, picked by the watching flag that toggleMuteConf also reads.
            dialogList.add(releaseChairman);
            if (MeetingState.getInstance().isLocked()) {
                dialogList.add(MeetingState.getInstance().isWatchingFlag() ? mContext.getString(R.string.cloudLink_meeting_unlock) : mContext.getString(R.string.cloudLink_meeting_lock));
            }
        }

        return dialogList;
    }

    /**
     * 举手事件
     */
    public void toggleHandUp() {
        AppLogger.logUserAction("ParticipantsPresenterImpl"+"user click handUpSelf");
        // Works only on the current member; without one nothing happens.
        final Member currentMember = ConferenceManager.getInstance().getCurrentMember();
        if (currentMember != null) {
            // The request is the inverse of the current hand state; one specific error code gets
            // its own message, other failures get the generic one, and success is silent here.
            boolean handleUp = !currentMember.isHandUp();
            int tsdkError = ConferenceManager.getInstance().handup(handleUp, currentMember);
            if (tsdkError != 0) {
                if (tsdkError == 67109039) {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_notChainmanHandupFail));
                } else {
                    runOnView(view -> view.showCount(R.string.cloudLink_meeting_handupFail));
                }
            }
        }
    }

    public void refreshMembers() {
        // Reads getMemberList, a different ConferenceManager call from the getCurrentMembers used
        // on confstateupdate; a null list shows nothing.
        Optional.ofNullable(ConferenceManager.getInstance().getMemberList())
                .ifPresent(datas -> updateMembers(datas));
    }
}
