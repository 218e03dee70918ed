/*
 * Draws the right-side (sent) chat bubble for a reference message that quotes a file, showing a
 * cover image and a name line. It inflates the layout into itself and returns its child views
 * through overrides of the RightBasicReferenceUserChatItemView getters. Because listeners are set
 * on contentView, the constructor runs initViews, then initListeners, then creates the
 * FileChatPresenter. bindMessage lets the base bind first, stores the ReferenceMessage that the
 * tap and long-press handlers read, and updates the pin indicator for that message's deliveryId.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightReferencedFileMessageChatItemView extends RightBasicReferenceUserChatItemView implements TitleHolder {

    /**
     * Stays null until bindMessage runs, and both click handlers dereference it.
     */
    private ReferenceMessage message;
    /**
     * Read only to refresh the pin state for each bound message.
     */
    private Session session;

    private View rootView;
    private ImageView avatarView;
    private LinearLayout contentView;
    private TextView authorNameView;
    private ImageView coverView;
    private TextView nameView;
    private TextView replyView;
    private ImageView selectView;
    private ChatSendStatusView sendStatusView;
    private FrameLayout replyFrame;
    private LinearLayout statusInfoWrapper;
    private LinearLayout statusInfoView;
    private TextView timeView;
    private ImageView statusIconView;
    private TextView infoView;
    private PinChatView pinView;

    public RightReferencedFileMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        initListeners();

        // The inherited presenter field is cast to FileChatPresenter so the color setters can be
        // called.
        presenter = new FileChatPresenter(this);
        ((FileChatPresenter) presenter).setNormalColor(0xFFFFFFFFL);
        ((FileChatPresenter) presenter).setDisabledColor(0x80FFFFFFL);
    }

    /**
     * The layout is attached to this view, so the id lookups below resolve within it. Unlike the
     * annotated-file bubble, this layout has no comment text view.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.chat_right_referenced_file_message, this);

        rootView = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentView = view.findViewById(R.id.ll_chat_right_content);
        authorNameView = (TextView) view.findViewById(R.id.tv_title);
        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        replyView = (TextView) view.findViewById(R.id.tv_reply);
        selectView = (ImageView) view.findViewById(R.id.right_text_select);
        sendStatusView = view.findViewById(R.id.chat_right_text_send_status);
        replyFrame = view.findViewById(R.id.fl_reply);
        statusInfoWrapper = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        statusInfoView = view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        statusIconView = view.findViewById(R.id.iv_some_status);
        infoView = view.findViewById(R.id.tv_some_info);

        pinView = view.findViewById(R.id.view_pin);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // A tap on the content area goes to onAvatarClick, whatever the handler's name.
        contentView.setOnClickListener((View v) -> onAvatarClick(v));
        contentView.setOnLongClickListener((View v) -> onContentLongClick(v));
    }

    /**
     * Resets the long-press flag. In select mode the tap toggles message.select and updates the
     * select icon to match. Otherwise it forwards the tap to the click listener as a reference
     * click.
     */
    private void onAvatarClick(View v) {
        ChatSelectionManager.getInstance().setLongPressed(false);

        if (selectMode) {
            message.select = !message.select;
            updateSelectState(message.select);
        } else {

            chatItemClickListener.onReferenceClick(message);
        }
    }

    /**
     * Marks a long press on the shared manager. The return value is true only outside select mode.
     * Returning false in select mode lets Android follow up with a normal click, and that click
     * toggles selection.
     */
    private boolean onContentLongClick(View v) {
        ChatSelectionManager.getInstance().setLongPressed(true);

        ChatCounter chatCounter = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(message, chatCounter);
        }
        return !selectMode;
    }

    /**
     * As a TitleHolder, the file name view is the subtitle and the cover image is the icon.
     */
    @Override
    public TextView getSubtitleView() {
        return nameView;
    }

    @Override
    public ImageView getIconView() {
        return coverView;
    }

    @Override
    TextView getAuthorNameView() {
        return authorNameView;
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
        return contentView;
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
    TextView getReplyView() {
        return replyView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * Returns a freshly configured binder on each call, pairing the reply text with the time, tick
     * icon and info views and using replyFrame and statusInfoView for the width difference.
     */
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        MessageStatusBinder statusBinder = MessageStatusBinder.create()
                .setContainer(statusInfoWrapper)
                .setContentView(replyView)
                .setStatusIcon(statusIconView)
                .setCommentView(infoView)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setTimeView(timeView)
                .setWidthDifference(replyFrame, statusInfoView)
                .setStatusLayout(statusInfoView);

        return statusBinder;
    }

    /**
     * Because this.message is assigned after super.bindMessage, the base sees the old message, or
     * null, through getMessage during that call. A message of another type throws at the cast.
     */
    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        this.message = (ReferenceMessage) message;
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
    }

    /**
     * No heading is shown, so null is returned.
     */
    @Override
    public TextView getHeadingView() {
        return null;
    }

    /**
     * This bubble provides no message-source view.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }
}
