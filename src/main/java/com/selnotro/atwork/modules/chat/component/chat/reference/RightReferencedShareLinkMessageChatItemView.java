/*
 * Draws an outgoing chat bubble for a reference message that quotes a shared link. The layout is
 * inflated once, and its child views are cached in fields and handed to the base class through the
 * overridden getters. The link's title, summary and cover are exposed through the ContentHolder
 * getters, for the ShareLinkPresenter that the constructor builds from this view. bindMessage
 * keeps the bound ReferenceMessage, which the click and long-click handlers on the content area
 * later read, and refreshes the pin marker.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightReferencedShareLinkMessageChatItemView extends RightBasicReferenceUserChatItemView implements ContentHolder {

    private LinearLayout contentLayout;
    private View rootLayout;
    private FrameLayout replyLayout;
    private ImageView avatarView;
    private TextView authorNameView;
    private ImageView coverView;
    private TextView titleView;
    private TextView summaryView;
    private TextView replyView;
    private LinearLayout statusInfoWrapperParent;
    private LinearLayout statusInfoLayout;
    private TextView timeView;
    private ImageView statusIconView;
    private TextView statusInfoView;
    private ImageView selectView;
    private ChatSendStatusView sendStatusView;
    private Session session;
    private PinChatView pinView;
    /**
     * Stays null until bindMessage runs, and both content handlers dereference it, so a message
     * must be bound before the user can tap the bubble.
     */
    private ReferenceMessage referenceMessage;


    public RightReferencedShareLinkMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        // initViews must come first because initListeners attaches handlers to contentLayout,
        // which is null until the layout has been inflated.
        initViews();
        initListeners();
        presenter = new ShareLinkPresenter(this);
    }

    /**
     * Runs for taps on the whole content area, not only the avatar. It resets the shared
     * long-click flag so that later handlers see this touch as a plain click.
     */
    private void onAvatarClick(View v) {
        ChatSelectionManager.getInstance().setInLongClick(false);

        // in select mode a click toggles the selection instead of opening the message
        if (selectMode) {
            referenceMessage.select = !referenceMessage.select;
            updateSelectState(referenceMessage.select);
        } else {
            chatItemClickListener.onReferenceClick(referenceMessage);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_referenced_share_link_message, this);
        rootLayout = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentLayout = view.findViewById(R.id.ll_chat_right_content);

        authorNameView = view.findViewById(R.id.tv_title);

        coverView = view.findViewById(R.id.chat_right_share_cover);

        titleView = view.findViewById(R.id.chat_right_share_title);
        summaryView = view.findViewById(R.id.link_summary);

        replyView = view.findViewById(R.id.tv_reply);
        selectView = view.findViewById(R.id.right_text_select);
        sendStatusView = view.findViewById(R.id.chat_right_text_send_status);
        replyLayout =  view.findViewById(R.id.fl_reply);
        statusInfoWrapperParent = (LinearLayout) view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        statusInfoLayout = (LinearLayout) view.findViewById(R.id.ll_some_status_info);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        statusIconView = (ImageView) view.findViewById(R.id.iv_some_status);
        statusInfoView = (TextView) view.findViewById(R.id.tv_some_info);
        pinView = view.findViewById(R.id.view_pin);

    }

    /**
     * Outside select mode this forwards the reference to the long-click listener and returns true,
     * which consumes the press. In select mode it returns false, so Android still delivers the tap
     * on release and that tap toggles the selection.
     */
    private boolean onContentLongClick(View v) {
        ChatSelectionManager.getInstance().setInLongClick(true);
        ChatCounter anchorInfo = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(referenceMessage, anchorInfo);
            return true;
        }
        return false;
    }

    @Override
    public TextView getNameView() {
        // The name slot here holds the link title; the message author goes through
        // getAuthorNameView instead.
        return titleView;
    }

    @Override
    public TextView getDetailView() {
        return summaryView;
    }

    @Override
    public ImageView getAvatarImage() {
        // The image slot holds the link cover, while the sender's avatar is returned by
        // getAvatarView.
        return coverView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This layout has no message source view, so null is returned.
        return null;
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
        return contentLayout;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return referenceMessage;
    }

    @Override
    protected View getMessageRootView() {
        return rootLayout;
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
     * Builds a new binder on each call, with the white tick icons, the time view and the comment
     * view in the status row. The reply text acts as the content view, and the reply and status
     * layouts are paired for width comparison.
     */
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        return MessageStatusBinder.create()
                .setContainer(statusInfoWrapperParent)
                .setContentView(replyView)
                .setStatusIcon(statusIconView)
                .setCommentView(statusInfoView)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setTimeView(timeView)
                .setWidthDifference(replyLayout, statusInfoLayout)
                .setStatusLayout(statusInfoLayout);
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        // The base binding runs first. The message must be a ReferenceMessage, or the cast below
        // throws ClassCastException.
        super.bindMessage(message);

        this.referenceMessage = (ReferenceMessage) message;
        // Pin state is looked up by delivery id within this view's session.
        PinMessageHelper.refreshPinnedUI(pinView,session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        // Base listeners go in first, then the content-area handlers are added on top.
        super.initListeners();

        contentLayout.setOnClickListener(v -> onAvatarClick(v));
        contentLayout.setOnLongClickListener(v -> onContentLongClick(v));
    }
}
