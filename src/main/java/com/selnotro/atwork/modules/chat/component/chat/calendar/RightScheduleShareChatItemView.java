/*
 * Renders a right-aligned chat bubble for a shared schedule. bindMessage stores the
 * ShareChatMessage, runs the base binding and refreshes the pin marker. It then fills the summary,
 * time span, location and owner text from the message's schedule item. The session constructor
 * inflates the layout first and then wires click and long-click handlers on the content area,
 * because the handlers need the views to exist. The base class reaches this view's widgets and
 * message through the overridden getters. A tap toggles selection in select mode and otherwise
 * opens the share; a long press reaches the long-click listener only outside select mode.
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

import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightScheduleShareChatItemView extends RightBasicUserChatItemView {

    private View messageRootView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private ImageView selectView;
    private ChatSendStatusView sendStatusView;
    private TextView summaryView;
    private TextView timeView;
    private TextView locationView;
    private TextView playerView;
    private MessageSourceView sourceView;

    private PinChatView pinView;
    /**
     * Given to the constructor and passed, with each bound message's deliveryId, to refresh the
     * pin marker.
     */
    private Session session;

    /**
     * Last message passed to bindMessage, null before the first bind. The click handlers and
     * getMessage read it.
     */
    private ShareChatMessage message;

    public RightScheduleShareChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        initListeners();
    }

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the parent attaches the layout's children here, so the
        // findViewById lookups below search that tree.
        View itemView = inflater.inflate(R.layout.chat_right_share_message_schedule, this);

        messageRootView = itemView.findViewById(R.id.rl_root);
        summaryView = itemView.findViewById(R.id.tvSummary);
        timeView = itemView.findViewById(R.id.tvTime);
        locationView = itemView.findViewById(R.id.tvLocation);
        avatarView = itemView.findViewById(R.id.chat_right_share_avatar_schedule);
        contentRootView = itemView.findViewById(R.id.chat_right_share_content_schedule);
        sourceView = itemView.findViewById(R.id.message_srouce_from);
        sendStatusView = itemView.findViewById(R.id.chat_right_share_send_status_schedule);
        selectView = itemView.findViewById(R.id.right_share_select_schedule);
        playerView = itemView.findViewById(R.id.tvPlayer);
        pinView = itemView.findViewById(R.id.view_pin);


        // The select indicator starts hidden, whatever the select mode is at construction.
        selectView.setVisibility(View.GONE);

    }

    /**
     * Handles taps on the content area (see initListeners). In select mode
     * it flips the message's select flag and applies it. Otherwise the message goes to
     * ChatMessageActions.onShareMessageClick.
     */
    private void onContentClick(View v) {
        if (selectMode) {
            // The assignment flips message.select and passes the new value on, so the flag and the
            // shown state match: false becomes true, and true is applied.
            updateSelectState(message.select = !message.select);

        } else {
            ChatMessageActions.onShareMessageClick(getContext(), message);
        }
    }

    private boolean onContentLongClick(View v) {
        // Anchor info is read before the mode check and is sent with the message to the share
        // long-click listener.
        ChatCounter chatCounter = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onShareLongClick(message, chatCounter);
            return true;
        }
        // In select mode the listener is not called, and returning false leaves the long press
        // unhandled.
        return false;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return sourceView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected void onDetach() {

    }

    @Override
    protected void onRecycle() {

    }


    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {

        // The cast accepts only a ShareChatMessage; any other type throws ClassCastException. The
        // field is set before super.bindMessage, so getMessage already returns this message during
        // the base binding.
        this.message = (ShareChatMessage) chatPostMessage;

        super.bindMessage(chatPostMessage);

        PinMessageHelper.refreshPinnedUI(pinView, this.session, message.deliveryId);

        ScheduleItem scheduleItem = message.mScheduleItem;

        // With no schedule item, the summary, time, location and owner views are cleared.
        if (scheduleItem == null) {
            summaryView.setText("");
            timeView.setText("");
            locationView.setVisibility(View.GONE);
            playerView.setText("");
            // Returning here skips all label filling. The location row is hidden rather than
            // emptied.
            return;
        }

        summaryView.setText("日程：" + scheduleItem.summary);
        // The time text is a fixed label prefix followed by a span built from begin date, begin
        // time, span in days, end time and the full-time flag.
        timeView.setText("时间：" + ScheduleTimeUtil.Helper.buildTimeSpanText(getContext(),
                scheduleItem.beginDate,
                scheduleItem.beginTime,
                scheduleItem.spanDays,
                scheduleItem.endTime,
                scheduleItem.fullTime));

        // Null and empty locations both hide the row. Both branches set visibility, because a
        // later bind on the same view must undo the state left by an earlier one.
        if (!TextUtils.isEmpty(scheduleItem.location)) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText("地点："+ scheduleItem.location);
        } else {
            locationView.setVisibility(View.GONE);
        }

        // The owner label is written only when there is an owner with a non-empty name. Otherwise
        // it is cleared.
        SchedulesOwnerData owner = scheduleItem.owner;
        // Cleared before the checks, so a name from an earlier bind does not remain when the owner
        // is null or the name is empty.
        playerView.setText("");
        if (owner != null) {
            if (!TextUtils.isEmpty(owner.name)) {
                playerView.setText(scheduleItem.owner.name);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The base class listeners are set up first; this override only adds the content-area
        // handlers.
        super.initListeners();

        // These calls need contentRootView from initViews. This is why the constructor runs
        // initViews before initListeners.
        contentRootView.setOnClickListener(this::onContentClick);
        contentRootView.setOnLongClickListener(this::onContentLongClick);
    }

    public RightScheduleShareChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
