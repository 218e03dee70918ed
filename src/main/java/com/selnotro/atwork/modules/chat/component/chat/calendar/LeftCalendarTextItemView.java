/*
 * Shows an incoming calendar or schedule notice as a left-aligned text row, with a fixed calendar
 * icon as its avatar. Both constructors inflate the layout and then call initListeners. The
 * getters for the name, subtitle, source, emergency-confirm and tag views return null, while the
 * select, avatar, root and content views come from the layout. bindMessage lets the base class
 * bind first and then overrides the avatar and the text.
 */
package com.selnotro.atwork.modules.chat.component.chat.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ImageViewUtil;

public class LeftCalendarTextItemView extends LeftBasicUserChatItemView {
    private View rootView;
    private ImageView selectView;
    private TextView nameText;
    private ImageView avatarView;
    private LinearLayout contentLayout;
    private TextView contentText;

    /**
     * Holds the last bound message of any type. getMessage returns it, whatever its concrete
     * class.
     */
    private ChatPostMessage message;

    private CalendarTextMessage calendarMessage;
    private SchedulesTextMessage schedulesMessage;

    public LeftCalendarTextItemView(Context context) {
        super(context);
        initViews();
        initListeners();
    }

    public LeftCalendarTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_calendar_text, this);

        rootView = view.findViewById(R.id.rl_root);
        nameText = view.findViewById(R.id.chat_left_text_username);
        contentLayout = view.findViewById(R.id.ll_chat_left_content);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        contentText = view.findViewById(R.id.chat_left_text_content);

        selectView = view.findViewById(R.id.left_text_select);

    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected TextView getNameView() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return null;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return message;
    }

    @Override
    protected View getMessageRootView() {
        return rootView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentLayout;
    }



    @Override
    public void bindMessage(ChatPostMessage chatMessage) {
        // The base class binds first, so the avatar settings below override whatever it applied.
        super.bindMessage(chatMessage);
        this.message = chatMessage;

        // The avatar is always shown, with a fixed calendar mipmap and rounded corners sized by
        // the common_radius dimension, instead of a sender's picture.
        avatarView.setVisibility(View.VISIBLE);
        ImageLoader.loadMipmap(avatarView, R.mipmap.icon_calendar_session);
        ImageViewUtil.setRoundedOutline(avatarView, DensityUtil.getDimenPx(R.dimen.common_radius));

        // Only CalendarTextMessage and SchedulesTextMessage set the text. Any other message type
        // keeps the text from the previous binding.
        if(chatMessage instanceof CalendarTextMessage) {
            this.calendarMessage = (CalendarTextMessage) chatMessage;

            contentText.setText(calendarMessage.content);
        } else if(chatMessage instanceof  SchedulesTextMessage) {
            this.schedulesMessage = (SchedulesTextMessage) chatMessage;
            contentText.setText(schedulesMessage.content);
        }
    }


    @Override
    protected void initListeners() {
        super.initListeners();
    }

}
