/*
 * Renders a right-side chat row for a reference message whose content is a GIF. It inflates
 * chat_right_referenced_gif_message into this view and hands the child views to the base class
 * through the overridden getters. The constructor stores the session, looks up the views, wires
 * the listeners and then creates a GifChatPresenter around this IconPairHolder, which exposes the
 * GIF image and the GIF tag icon. Each bindMessage lets the base class bind first, keeps the
 * ReferenceMessage and refreshes the pin marker. Bubble taps select or report the reference, long
 * presses report it with anchor info, and image taps open message.referencingMessage in the image
 * viewer.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.IconPairHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.oct.R;

public class RightReferencedGifMessageChatItemView extends RightBasicReferenceUserChatItemView implements IconPairHolder {

    private Session session;
    private View messageRootView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private ImageView selectView;
    private ChatSendStatusView sendStatusView;
    private TextView authorNameView;
    private ImageView contentImageView;
    private ImageView tagGifView;
    private TextView replyView;
    private FrameLayout replyFrameLayout;
    /**
     * Set only by bindMessage; the click handlers and getMessage rely on a message having been
     * bound first.
     */
    private ReferenceMessage message;
    private LinearLayout statusWrapperView;
    private LinearLayout statusInfoLayout;
    private TextView timeView;
    private ImageView statusIconView;
    private TextView statusInfoView;
    private PinChatView pinChatView;

    public RightReferencedGifMessageChatItemView(Context context, Session session) {
        super(context);

        this.session = session;

        // initViews has to run before initListeners: the listeners attach to contentRootView and
        // contentImageView, which stay null until the layout is inflated.
        initViews();
        initListeners();

        // Created last, once all view fields are set, with this view passed as the IconPairHolder.
        presenter = new GifChatPresenter(this);
    }

    private void onAvatarClick(View v) {
        ChatSelectionManager.getInstance().setLongClicked(false);
        // in select mode a click toggles the selection
        if (selectMode) {
            // The assignment flips the flag and passes the new value, so false becomes true and
            // updateSelectState(true) runs.
            updateSelectState(message.select = !message.select);
        } else {
            chatItemClickListener.onReferenceClick(message);
        }
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search its children.
        View view = layoutInflater.inflate(R.layout.chat_right_referenced_gif_message, this);
        messageRootView = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentRootView = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        authorNameView = view.findViewById(R.id.tv_title);
        contentImageView = view.findViewById(R.id.giv_content);
        tagGifView = view.findViewById(R.id.iv_tag_gif);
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
        // In select mode the long press is not consumed, so Android can still deliver the click on
        // release, which toggles the selection.
        return false;
    }

    private void onImageClick(View v) {
        // Opens the viewer on message.referencingMessage rather than on the bound reference
        // message itself; there is no select-mode check, so this runs in either mode.
        ImageSwitchInChatActivity.showImage(getContext(), message.referencingMessage, null);
    }

    @Override
    public ImageView getLeftIcon() {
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
        // Builds a new binder on every call, pointing status rendering at the reply text, time,
        // status icon and info views with white tick icons.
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
    public ImageView getRightIcon() {
        return tagGifView;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);
        // The cast comes after super.bindMessage, so a getMessage call made inside the base
        // binding still returns the previous message, or null on the first bind; a message that is
        // not a ReferenceMessage throws ClassCastException here.
        this.message = (ReferenceMessage) chatPostMessage;

        // Pin state is looked up by delivery id in the constructor's session and refreshed on each
        // bind, so the marker follows whichever message is now shown.
        PinMessageHelper.refreshPinnedUI(pinChatView, session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        contentRootView.setOnClickListener(this::onAvatarClick);
        contentRootView.setOnLongClickListener(this::onContentLongClick);

        contentImageView.setOnClickListener(this::onImageClick);
    }

}
