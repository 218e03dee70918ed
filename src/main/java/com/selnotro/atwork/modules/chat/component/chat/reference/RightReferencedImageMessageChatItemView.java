/*
 * Renders a right-side chat row for a reference message whose content is an image. It inflates
 * chat_right_referenced_image_message into this view and gives its children to the base class
 * through the overridden getters. The constructor keeps the session, finds the views, wires the
 * listeners and only then builds an ImageChatPresenter over this ImageHolder, whose getImageView
 * returns the content image. bindMessage defers to the base class, stores the ReferenceMessage and
 * refreshes the pin marker. Bubble taps toggle selection or report the reference, long presses
 * report it with anchor info, and image taps open message.referencingMessage in the viewer.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ImageHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.oct.R;

public class RightReferencedImageMessageChatItemView extends RightBasicReferenceUserChatItemView implements ImageHolder {

    /**
     * Kept from the constructor and read only in bindMessage for the pin lookup.
     */
    private Session session;
    private View messageRootView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private ImageView selectView;
    private TextView authorNameView;
    private ImageView contentImageView;
    private TextView replyView;
    private FrameLayout replyFrameLayout;
    private ChatSendStatusView sendStatusView;
    private ReferenceMessage message;
    private LinearLayout statusWrapperView;
    private LinearLayout statusInfoLayout;
    private TextView timeView;
    private ImageView statusIconView;
    private TextView statusInfoView;
    private PinChatView pinChatView;

    public RightReferencedImageMessageChatItemView(Context context, Session session) {
        super(context);

        this.session = session;

        // Order matters: initListeners attaches handlers to contentRootView and contentImageView,
        // which initViews fills in; swapping the calls would throw NullPointerException.
        initViews();
        initListeners();

        presenter = new ImageChatPresenter(this);
    }

    private void onAvatarClick(View v) {
        // Resets the shared long-click flag that onContentLongClick sets to true, so the singleton
        // sees this gesture as a tap.
        ChatSelectionManager.getInstance().setLongClicked(false);
        // in select mode a click toggles the selection
        if (selectMode) {
            // Flips and passes the flag in one step: a selected message (true) is stored as false
            // and updateSelectState(false) follows.
            updateSelectState(message.select = !message.select);
        } else {
            // Outside select mode the tap is reported as a click on the whole reference message.
            chatItemClickListener.onReferenceClick(message);
        }
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.chat_right_referenced_image_message, this);
        messageRootView = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentRootView = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        authorNameView = view.findViewById(R.id.tv_title);
        contentImageView = view.findViewById(R.id.iv_content);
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
        // Read before the mode check, though only the non-select branch uses it.
        ChatCounter anchorInfo = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(message, anchorInfo);
            // Returning true consumes the long press, so no click follows when the finger lifts.
            return true;
        }
        return false;
    }

    private void onImageClick(View v) {
        // The viewer gets message.referencingMessage, and it opens even in select mode because
        // this handler does not check the mode.
        ImageSwitchInChatActivity.showImage(getContext(), message.referencingMessage, null);
    }

    @Override
    public ImageView getImageView() {
        return contentImageView;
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
        // A fresh binder per call maps status rendering onto this layout's reply, time, icon and
        // info views, using the white tick icons and the width difference between the reply frame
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
        // Assigned only after super.bindMessage returns, so the base binding sees the earlier
        // message through getMessage; a message that is not a ReferenceMessage fails this cast.
        this.message = (ReferenceMessage) chatPostMessage;

        // Refreshes the pin marker for this message's delivery id within the constructor's
        // session.
        PinMessageHelper.refreshPinnedUI(pinChatView, session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        // Base listeners first; the handlers added below belong to this layout's own views.
        super.initListeners();

        contentRootView.setOnClickListener(this::onAvatarClick);
        contentRootView.setOnLongClickListener(this::onContentLongClick);

        contentImageView.setOnClickListener(this::onImageClick);
    }

}
