/*
 * Renders a schedule that someone shared into the chat as a left-side bubble. bindMessage takes
 * the ScheduleItem out of a ShareChatMessage and fills the summary, time span, optional location
 * and owner name. It then refreshes the pin marker using the Session passed at construction. A tap
 * toggles selection in select mode and otherwise opens the message; a long press outside select
 * mode goes to the long-click listener together with the item's anchor info.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class LeftScheduleShareChatItemView extends LeftBasicUserChatItemView {

    private View rootView;
    private ImageView selectView;

    private ImageView avatarView;
    private TextView nameView;

    private TextView summaryView;
    private TextView timeView;
    private TextView locationView;

    private LinearLayout contentLayout;

    private ShareChatMessage shareMessage;
    private ChatPostMessage chatMessage;

    private MessageSourceView messageSourceView;

    private TextView playerView;

    /**
     * Set only by the Context/Session constructor. The AttributeSet constructor leaves it null,
     * and that null is what reaches refreshPinnedUI.
     */
    private Session session;

    private PinChatView pinView;

    public LeftScheduleShareChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        initListeners();
    }

    public LeftScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private void onContentClick(View view) {
        // In select mode a tap flips the message's select flag and redraws the select marker
        // instead of opening the message.
        if (selectMode) {
            shareMessage.select = !shareMessage.select;
            updateSelectState(shareMessage.select);

            return;
        }

        ChatMessageActions.openMessage(getContext(), shareMessage);
    }

    private boolean onContentLongClick(View view) {
        // The anchor info is read before the select-mode check but is only passed on outside
        // select mode.
        ChatCounter counter = getAnchorInfo();

        if (selectMode) {
            // Returning false leaves the long press unconsumed while selecting.
            return false;
        }

        chatItemLongClickListener.onShareLongClick(shareMessage, counter);
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_schedule_share_text, this);

        rootView = view.findViewById(R.id.rl_root);

        selectView = view.findViewById(R.id.left_share_select_schedule);

        avatarView = view.findViewById(R.id.chat_left_share_avatar_schedule);
        contentLayout = view.findViewById(R.id.chat_left_share_content_schedule);

        nameView = view.findViewById(R.id.chat_left_share_username_schedule);

        summaryView = view.findViewById(R.id.tvSummary);
        timeView = view.findViewById(R.id.tvTime);
        locationView = view.findViewById(R.id.tvLocation);

        messageSourceView = view.findViewById(R.id.message_srouce_from);

        playerView = view.findViewById(R.id.tvPlayer);

        pinView = view.findViewById(R.id.view_pin);

        // The select marker starts hidden.
        selectView.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        contentLayout.setOnClickListener((view) -> {
            onContentClick(view);
        });
        contentLayout.setOnLongClickListener((view) -> {
            return onContentLongClick(view);
        });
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
        return chatMessage;
    }

    @Override
    protected View getMessageRootView() {
        return rootView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return messageSourceView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    public void bindMessage(ChatPostMessage chatMessage) {
        super.bindMessage(chatMessage);
        // chatMessage is stored for every message type, so getMessage always returns the latest
        // bind. shareMessage changes only when the message is a ShareChatMessage.
        this.chatMessage = chatMessage;

        if (chatMessage instanceof ShareChatMessage) {
            this.shareMessage = (ShareChatMessage) chatMessage;
            ScheduleItem scheduleItem = this.shareMessage.mScheduleItem;

            // Without a schedule item the bubble texts are cleared and the pin view is refreshed
            // before returning.
            if (null == scheduleItem) {
                summaryView.setText("");
                timeView.setText("");
                locationView.setVisibility(View.GONE);
                playerView.setText("");
                PinMessageHelper.refreshPinnedUI(pinView, session, chatMessage.deliveryId);
                return;
            }

            summaryView.setText("日程：" + scheduleItem.summary);
            // The item's fullTime goes straight into the span builder, with no conversion step.
            timeView.setText("时间：" + ScheduleTimeUtil.Helper.buildTimeSpanText(
                getContext(),
                scheduleItem.beginDate,
                scheduleItem.beginTime,
                scheduleItem.spanDays,
                scheduleItem.endTime,
                scheduleItem.fullTime
            ));

            // 地点
            if (!TextUtils.isEmpty(scheduleItem.location)) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText("地点：" + scheduleItem.location);
            } else {
                locationView.setVisibility(View.GONE);
            }

            SchedulesOwnerData owner = scheduleItem.owner;
            // Without an owner name, playerView is cleared.
            if (null != owner && !TextUtils.isEmpty(owner.name)) {
                playerView.setText(scheduleItem.owner.name);
            } else {
                playerView.setText("");
            }
        }
        // The pin marker is refreshed here and on the early return above, so every bind updates
        // it.
        PinMessageHelper.refreshPinnedUI(pinView, session, chatMessage.deliveryId);
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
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
