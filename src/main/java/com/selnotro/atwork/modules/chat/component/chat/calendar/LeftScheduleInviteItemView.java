/*
 * Renders a received schedule invitation as a left-side chat bubble and lets the current user
 * answer it. bindMessage fills the title, summary, time and location from the
 * SchedulesInviteMessage. It then shows either the accept/pending/refuse row or the fields named
 * in scheduleChanges, and asks CalendarService for the schedule detail. Four boolean flags hold
 * the user's answer: bindMessage resets them, the detail response and the three click handlers set
 * them, and getMessageStatus turns them into icon drawables. A successful answer click writes the
 * new status to the message, to CalendarManager and to the local message store.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleStatusRequest;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil;
import com.selnotro.atwork.calendar.schedule.CalendarManager;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback;
import com.selnotro.atwork.modules.calendar.service.CalendarService;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ImageViewUtil;
import com.w6s.AppContextHolder;

import java.util.ArrayList;

public class LeftScheduleInviteItemView extends LeftBasicUserChatItemView {

    private View rootView;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;

    private RelativeLayout acceptLayout;
    private RelativeLayout pendingLayout;
    private RelativeLayout refuseLayout;

    private ImageView acceptIcon;
    private ImageView pendingIcon;
    private ImageView refuseIcon;

    private TextView titleView;
    private TextView summaryView;
    private TextView timeView;
    private TextView locationView;

    private LinearLayout contentLayout;
    private LinearLayout changeStatusLayout;

    private TextView attachmentsView;
    private TextView remarkView;

    /**
     * Holds the invite currently bound. Each bindMessage replaces it, so async callbacks compare
     * against it to learn whether the view still shows the same invite.
     */
    private SchedulesInviteMessage message;

    /**
     * Every code path that changes these flags sets one of them true and the other three false.
     * getMessageStatus tests them in declaration order.
     */
    private boolean initStatus = true;
    private boolean acceptedStatus = false;
    private boolean pendingStatus = false;
    private boolean rejectedStatus = false;

    public LeftScheduleInviteItemView(Context context) {
        super(context);
        // initViews must run before initListeners, because the listeners are attached to layouts
        // that initViews looks up; the other constructor keeps the same order.
        initViews();
        initListeners();
    }


    public LeftScheduleInviteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    /**
     * Hands the whole invite to the item click listener. A tap before any invite is bound does
     * nothing.
     */
    private void onContentClick(View view) {
        if (null != message) {
            chatItemClickListener.onScheduleInviteClick(message);
        }
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with this view as its parent, so every later findViewById
        // searches the inflated layout.
        View mView = mInflater.inflate(R.layout.chat_left_calendar_invite, this);

        rootView = mView.findViewById(R.id.rl_root);
        nameView = mView.findViewById(R.id.chat_left_text_username);
        avatarView = mView.findViewById(R.id.chat_left_text_avatar);

        titleView = mView.findViewById(R.id.tvTitle);
        selectView = mView.findViewById(R.id.left_text_select);
        summaryView = mView.findViewById(R.id.tvSummary);
        timeView = mView.findViewById(R.id.tvTime);

        acceptLayout = mView.findViewById(R.id.rlAccept);
        pendingLayout = mView.findViewById(R.id.rlPending);
        refuseLayout = mView.findViewById(R.id.rlRefuse);

        acceptIcon = mView.findViewById(R.id.ivAccept);
        pendingIcon = mView.findViewById(R.id.ivPending);
        refuseIcon = mView.findViewById(R.id.ivRefuse);

        locationView = mView.findViewById(R.id.tvLocation);
        contentLayout = mView.findViewById(R.id.ll_chat_left_content);
        changeStatusLayout = mView.findViewById(R.id.llChangeStatus);

        attachmentsView = mView.findViewById(R.id.tvAttachments);
        remarkView = mView.findViewById(R.id.tvRemark);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // A content tap opens the invite, and each of the three status rows sends one answer to
        // the server.
        contentLayout.setOnClickListener((view) -> { onContentClick(view);});
        acceptLayout.setOnClickListener(view -> { onAcceptClick(view);} );
        pendingLayout.setOnClickListener(view -> { onPendingClick(view);});
        refuseLayout.setOnClickListener(view -> { onRejectClick(view);});
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentLayout;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected View getMessageRootView() {
        return rootView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindMessage(ChatPostMessage message) {
        // The base class binds first. Then the icon drawables and the four flags return to the
        // unanswered state, so a recycled view does not show the previous invite's answer before
        // the detail request reports the real one.
        super.bindMessage(message);

        // 重置状态
        acceptIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
        pendingIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
        refuseIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
        initStatus = true;
        acceptedStatus = false;
        pendingStatus = false;
        rejectedStatus = false;

        if (message instanceof SchedulesInviteMessage) {
            this.message = (SchedulesInviteMessage)message;

            ImageLoader.loadImage(avatarView, R.mipmap.icon_calendar_session);
            ImageViewUtil.setRoundedOutline(avatarView, DensityUtil.getDimen(R.dimen.common_radius));

            titleView.setText(this.message.title);
            summaryView.setText(this.message.summary);
            // fullTime passes through getFullTime before it reaches the span builder; the same
            // conversion picks the reminder text in bindScheduleChanges.
            timeView.setText("时间：" + ScheduleTimeUtil.Helper.buildTimeSpanText(getContext(), this.message.beginDate, this.message.beginTime, this.message.spanDays, this.message.endTime, SchedulesInviteMessage.getFullTime(this.message.fullTime)));

            // 地点
            if (!TextUtils.isEmpty(this.message.location)) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText("地点：" + this.message.location);
            } else {
                locationView.setVisibility(View.GONE);
            }


            // showInvite chooses between the answer row and the list of changed fields. In the
            // second branch, location is hidden first, and only bindScheduleChanges can show it
            // again, and only when "location" is in scheduleChanges.
            if (this.message.showInvite) { // 接受/暂定/拒绝

                changeStatusLayout.setVisibility(View.VISIBLE);

                remarkView.setVisibility(View.GONE);
                attachmentsView.setVisibility(View.GONE);

            } else { // 非接受/暂定/拒绝

                remarkView.setVisibility(View.GONE);
                locationView.setVisibility(View.GONE);
                attachmentsView.setVisibility(View.GONE);
                changeStatusLayout.setVisibility(View.GONE);

                bindScheduleChanges(this.message);
            }
        }

        // Each icon gets its own fixed tint on top of whichever drawable the reset or
        // getMessageStatus chose.
        acceptIcon.setColorFilter(Color.parseColor("#1A98FF"));
        pendingIcon.setColorFilter(Color.parseColor("#FD8207"));
        refuseIcon.setColorFilter(Color.parseColor("#F12525"));

        // The detail request runs on every bind and may later replace the reset flags with the
        // user's stored answer.
        getSchedulesDetail();
    }

    // 接受
    private void onAcceptClick(View view) {

        // The request always sends "all_accepted", whatever the repeat type; only the locally
        // stored status depends on the repeat type.
        ScheduleStatusRequest body = new ScheduleStatusRequest();
        body.status = "all_accepted";
        // Captured now, so the callback updates the invite that was clicked even if the view is
        // rebound in the meantime.
        final SchedulesInviteMessage invite = message;
        CalendarService.INSTANCE.updateSchedule(getContext(), invite.scheduleId, "schedule_id", body, new ApiCallback3<BasicResponseJSON>() {

            @Override
            public void onFailure(int code, String message) {
                ErrorHandleUtil.handleError(code, message);
            }

            @Override
            public void onSuccess(BasicResponseJSON result) {
                ToastUtil.showToastMessage("接受日程成功");

                // Example: repeatType "weekly" stores "all_accepted", while repeatType "none"
                // stores "accepted". updateAttendeeStatus treats both as accepted.
                if (!invite.repeatType.equals("none")) {
                    invite.status = "all_accepted";
                } else {
                    invite.status = "accepted";
                }

                // Icons are redrawn only if this view still shows the same invite object. The
                // calendar cache and the stored message are updated either way.
                if (invite == message) {
                    initStatus = false;
                    acceptedStatus = true;
                    pendingStatus = false;
                    rejectedStatus = false;

                    getMessageStatus();
                }

                // Writing the status to CalendarManager's attendee record and to the stored chat
                // message lets later binds and calendar screens see it.
                CalendarManager.getInstance().updateAttendeeStatus(invite.scheduleId, invite.status);
                ChatMessageDao.getInstance().updateMessage(AppContextHolder.getContext(), invite);
            }
        });
    }

    // 待定
    private void onPendingClick(View view) {

        // Same flow as onAcceptClick, but "pending" is both sent and stored, with no split by
        // repeat type.
        ScheduleStatusRequest body = new ScheduleStatusRequest();
        body.status = "pending";
        final SchedulesInviteMessage invite = message;
        CalendarService.INSTANCE.updateSchedule(getContext(), invite.scheduleId, "schedule_id", body, new ApiCallback3<BasicResponseJSON>() {

            @Override
            public void onFailure(int code, String message) {
                ErrorHandleUtil.handleError(code, message);
            }

            @Override
            public void onSuccess(BasicResponseJSON result) {
                ToastUtil.showToastMessage("待定日程成功");
                invite.status = "pending";

                if (invite == message) {
                    initStatus = false;
                    acceptedStatus = false;
                    pendingStatus = true;
                    rejectedStatus = false;

                    getMessageStatus();
                }

                CalendarManager.getInstance().updateAttendeeStatus(invite.scheduleId, invite.status);
                ChatMessageDao.getInstance().updateMessage(AppContextHolder.getContext(), invite);
            }
        });
    }

    // 拒绝
    private void onRejectClick(View view) {

        // Same flow again, with "rejected" both sent and stored.
        ScheduleStatusRequest body = new ScheduleStatusRequest();
        body.status = "rejected";
        final SchedulesInviteMessage invite = message;
        CalendarService.INSTANCE.updateSchedule(getContext(), invite.scheduleId, "schedule_id", body, new ApiCallback3<BasicResponseJSON>() {

            @Override
            public void onFailure(int code, String message) {
                ErrorHandleUtil.handleError(code, message);
            }

            @Override
            public void onSuccess(BasicResponseJSON result) {
                ToastUtil.showToastMessage("拒绝日程成功");
                invite.status = "rejected";

                if (invite == message) {
                    initStatus = false;
                    acceptedStatus = false;
                    pendingStatus = false;
                    rejectedStatus = true;

                    getMessageStatus();
                }
                CalendarManager.getInstance().updateAttendeeStatus(invite.scheduleId, invite.status);
                ChatMessageDao.getInstance().updateMessage(AppContextHolder.getContext(), invite);
            }
        });
    }

    /**
     * Shows only the fields named in scheduleChanges. description, schedule_reminder and
     * repeat_type all write remarkView, so the last of them in the list wins. The "attachments"
     * case, like the others, goes on to the next entry.
     */
    private void bindScheduleChanges(SchedulesInviteMessage message) {

        // Entries that match no case are skipped, and an empty list shows no extra field.
        for(int i = 0; i < message.scheduleChanges.size(); i++) {
            String item = message.scheduleChanges.get(i);
            switch (item) {
                case "description":
                    if (!TextUtils.isEmpty(message.description)) {
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText("备注：" + message.description);
                    }
                    break;
                case "location":
                    if (!TextUtils.isEmpty(message.location)) {
                        locationView.setVisibility(View.VISIBLE);
                        locationView.setText("地点：" + message.location);
                    }
                    break;
                case "schedule_reminder":
                    remarkView.setVisibility(View.VISIBLE);
                    // Schedules that getFullTime marks as full-day get the full-day reminder
                    // wording; others get the normal wording. Both are built from
                    // scheduleRemindSeconds.
                    String text = SchedulesInviteMessage.getFullTime(message.fullTime) ? CalendarManager.getInstance().getFullRemindText(getContext(), message.scheduleRemindSeconds) : CalendarManager.getInstance().getRemindText(getContext(), message.scheduleRemindSeconds);
                    remarkView.setText("提醒：" + text);
                    break;
                case "repeat_type":
                    remarkView.setVisibility(View.VISIBLE);
                    String textRepeat = "";
                    // A repeat type outside these six leaves textRepeat empty, so only the prefix
                    // is shown.
                    switch (message.repeatType) {
                        case "daily":
                            textRepeat = "每天重复";
                            break;
                        case "weekly":
                            textRepeat = "每周重复";
                            break;
                        case "workday":
                            textRepeat = "每工作日重复";
                            break;
                        case "monthly":
                            textRepeat = "每月重复";
                            break;
                        case "yearly":
                            textRepeat = "每年重复";
                            break;
                        case "none":
                            textRepeat = "不重复";
                            break;
                    }
                    remarkView.setText("重复：" + textRepeat);
                    break;
                case "attachments":
                    // Example: 3 attachments give "附件：" plus the first entry plus "等3个". One
                    // attachment gives just the prefix and the first entry. An empty list leaves
                    // the view hidden.
                    if (message.attachments.size()>0) {
                        attachmentsView.setVisibility(View.VISIBLE);
                        String name = "附件：" + message.attachments.get(0);
                        if (message.attachments.size()>1) {
                            name = name + "等" + message.attachments.size() + "个";
                        }
                        attachmentsView.setText(name);
                    }

                    break;
            }
        }
    }

    private void getSchedulesDetail() {
        // A failure is ignored, which leaves the icons in the reset state that bindMessage set.
        CalendarService.INSTANCE.getScheduleDetail(getContext(), message.scheduleId, -1L, "schedule_id", new ApiCallback3<SchedulesDetailResponse>() {

            @Override
            public void onSuccess(SchedulesDetailResponse result) {
                SchedulesListData schedulesData = result.result;
                // When attendees is absent the flags stay untouched, but the schedule is still
                // saved through CalendarManager.
                if (schedulesData.attendees != null) {
                    updateAttendeeStatus(schedulesData);
                }
                CalendarManager.getInstance().saveAndQuerySchedule(result.result, null);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Finds the logged-in user's attendee entry, copies its status into the four flags, then
     * redraws the icons if the schedule still matches.
     */
    private void updateAttendeeStatus(SchedulesListData schedulesData) {
        for (SchedulesAttendeesData attendeeData : schedulesData.attendees) {
            if (!attendeeData.userId.equals(LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()))) {
                // Other attendees are skipped. The break after the switch stops the loop at the
                // first entry for the current user.
                continue;
            }

            // A status outside these cases leaves the flags unchanged. "accepted" and
            // "all_accepted" both count as accepted.
            switch (attendeeData.status) {
                case "init":
                    initStatus = true;
                    acceptedStatus = false;
                    pendingStatus = false;
                    rejectedStatus = false;
                    break;
                case "accepted":
                case "all_accepted":
                    initStatus = false;
                    acceptedStatus = true;
                    pendingStatus = false;
                    rejectedStatus = false;
                    break;
                case "pending":
                    initStatus = false;
                    acceptedStatus = false;
                    pendingStatus = true;
                    rejectedStatus = false;
                    break;
                case "rejected":
                    initStatus = false;
                    acceptedStatus = false;
                    pendingStatus = false;
                    rejectedStatus = true;
                    break;
            }
            break;
        }

        // The response may arrive after the view was rebound to another invite, so the icons are
        // redrawn only when the schedule ids still match.
        if (schedulesData.scheduleId.equals(this.message.scheduleId)) {
            getMessageStatus();
        }
    }

    private void getAnonymousCalendarDetailData() {
        CalendarManager.getInstance().querySchedulesById(message.scheduleId, new CalendarResultCallback<ArrayList<SchedulesListData>>() {

            @Override
            public void onResult(ArrayList<SchedulesListData> result) {
                if (!result.isEmpty() && result.get(0).attendees != null) {
                    updateAttendeeStatus(result.get(0));
                }

                getSchedulesDetail();
            }

            @Override
            public void onError(String error) {
                getSchedulesDetail();
            }
        });
    }


    /**
     * Gives the chosen answer's icon rect_bg_calendar_list_color and the other two the default
     * drawable. If no flag is true, the icons are left as they are.
     */
    private void getMessageStatus() {

        if (initStatus) {
            acceptIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
            pendingIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
            refuseIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (acceptedStatus) {
            acceptIcon.setImageResource(R.drawable.rect_bg_calendar_list_color);
            pendingIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
            refuseIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (pendingStatus) {
            acceptIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
            pendingIcon.setImageResource(R.drawable.rect_bg_calendar_list_color);
            refuseIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
        } else if (rejectedStatus) {
            acceptIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
            pendingIcon.setImageResource(R.drawable.rect_bg_calendar_color_red);
            refuseIcon.setImageResource(R.drawable.rect_bg_calendar_list_color);
        }
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }
}
