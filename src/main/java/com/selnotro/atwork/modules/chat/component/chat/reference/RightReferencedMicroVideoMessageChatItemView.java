/*
 * Renders a right-side chat row for a reference message whose content is a micro video. It
 * inflates chat_right_referenced_micro_video_message into this view and passes its children to the
 * base class through the overridden getters. The constructor stores the session, looks up the
 * views, wires the listeners and then builds a MicroVideoChatPresenter from the context and this
 * SelectHolder, whose getPhotoView returns the video cover. bindMessage lets the base bind first,
 * keeps the ReferenceMessage and refreshes the pin marker. Bubble taps select or report the
 * reference, long presses report it with anchor info, and cover taps act as bubble taps in select
 * mode or open message.referencingMessage in the viewer otherwise.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.SelectHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.oct.R;

public class RightReferencedMicroVideoMessageChatItemView extends RightBasicReferenceUserChatItemView implements SelectHolder {
    private Session session;
    private View messageRootView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private ImageView selectView;
    private ChatSendStatusView sendStatusView;
    private TextView authorNameView;
    private ImageView coverView;
    private TextView replyView;
    private FrameLayout replyFrameLayout;
    /**
     * Null until the first bindMessage; every handler below dereferences it, so the row has to be
     * bound before it receives input.
     */
    private ReferenceMessage message;
    private LinearLayout statusWrapperView;
    private LinearLayout statusInfoLayout;
    private TextView timeView;
    private ImageView statusIconView;
    private TextView statusInfoView;
    private PinChatView pinChatView;

    public RightReferencedMicroVideoMessageChatItemView(Context context, Session session) {
        super(context);

        this.session = session;

        initViews();
        // initListeners depends on initViews having set contentRootView and coverView, so the two
        // calls cannot be swapped.
        initListeners();

        // Created last, once coverView is set, since the presenter receives this view as its
        // SelectHolder.
        presenter = new MicroVideoChatPresenter(context, this);
    }

    private void onAvatarClick(View v) {
        // Clears the shared long-click flag, which onContentLongClick sets to true, so this
        // gesture is recorded as a tap.
        ChatSelectionManager.getInstance().setLongClicked(false);
        // in select mode a click toggles the selection
        if (selectMode) {
            // Flips the stored flag and passes its new value; an unselected message goes from
            // false to true and updateSelectState(true) runs.
            updateSelectState(message.select = !message.select);
        } else {
            chatItemClickListener.onReferenceClick(message);
        }
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this as root, so the layout becomes this view's children and the lookups
        // below search them.
        View view = layoutInflater.inflate(R.layout.chat_right_referenced_micro_video_message, this);
        messageRootView = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentRootView = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        authorNameView = view.findViewById(R.id.tv_title);
        coverView = view.findViewById(R.id.iv_video_cover);
        replyView = view.findViewById(R.id.tv_reply);
        selectView = (ImageView) view.findViewById(R.id.right_text_select);
        sendStatusView = view.findViewById(R.id.chat_right_text_send_status);
        replyFrameLayout = view.findViewById(R.id.fl_reply);
        //some status view
        statusWrapperView = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        statusInfoLayout = view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        statusIconView = view.findViewById(R.id.iv_some_status);
        statusInfoView = view.findViewById(R.id.tv_some_info);

        pinChatView = view.findViewById(R.id.view_pin);
    }

    private boolean onContentLongClick(View view) {
        ChatSelectionManager.getInstance().setLongClicked(true);
        ChatCounter anchorInfo = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(message, anchorInfo);
            return true;
        }
        // Not consumed in select mode, so Android can still fire the click on release and toggle
        // the selection through onAvatarClick.
        return false;
    }

    private void onImageClick(View v) {
        // In select mode the cover tap behaves like a tap on the bubble.
        if (selectMode) {
            // Passing the same view keeps the flag reset and the toggle identical to a bubble tap.
            onAvatarClick(v);
            return;
        }
        // Outside select mode the viewer opens on message.referencingMessage rather than on the
        // bound reference message itself.
        ImageSwitchInChatActivity.showImage(getContext(), message.referencingMessage, null);
    }

    @Override
    public ImageView getPhotoView() {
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
    TextView getReplyView() {
        return replyView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected MessageStatusBinder getSomeStatusView() {
        // Returns a new binder on each call, wiring this layout's reply, time, status icon and
        // info views with the white tick icons and the width difference between the reply frame
        // and the status layout.
        return MessageStatusBinder.create().setContainer(statusWrapperView)
                .setContentView(replyView)
                .setStatusIcon(statusIconView)
                .setCommentView(statusInfoView)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setTimeView(timeView)
                .setWidthDifference(replyFrameLayout, statusInfoLayout)
                .setStatusLayout(statusInfoLayout);
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);
        // Set after super.bindMessage, so getMessage still returns the earlier message, or null,
        // while the base binds; a chatPostMessage that is not a ReferenceMessage throws
        // ClassCastException here.
        this.message = (ReferenceMessage) chatPostMessage;

        // Pin state follows the bound message's delivery id in the constructor's session and is
        // refreshed on each bind.
        PinMessageHelper.refreshPinnedUI(pinChatView, session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Taps on the bubble follow the select or click path, while taps on the cover open the
        // viewer outside select mode.
        contentRootView.setOnClickListener(this::onAvatarClick);
        contentRootView.setOnLongClickListener(this::onContentLongClick);

        coverView.setOnClickListener(this::onImageClick);
    }

}
