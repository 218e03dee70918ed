/*
 * Shows an outgoing chat message made of a group of images, with an optional comment, as a
 * right-aligned chat row. The constructor inflates the layout, creates an AnnoImageChatPresenter
 * that gets this view as its ContentListHolder, and only then wires the listeners, because those
 * listeners are attached to that presenter's adapter. bindMessage stores the AnnoImageChatMessage,
 * and every later call reads that stored message. Whether the comment is empty decides two things:
 * which footer is visible, and which views getSomeStatusView hands to the MessageStatusBinder.
 * Taps and long presses on single images come back through the adapter listeners and are handled
 * here, with different behaviour in selection mode.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightAnnoImageChatItemView extends RightBasicUserChatItemView implements ContentListHolder {
    private RecyclerView imageRecyclerView;
    private Context context;
    private View rootView;
    private ImageView selectView;
    private ImageView ivSomeStatus;
    private ImageView avatarView;
    private LinearLayout contentLayout;
    private FrameLayout chat_reply;
    private TextView commentText;
    private TextView someInfoText;
    private ChatSendStatusView sendStatusView;
    private MessageSourceView sourceView;
    private ViewGroup timeInfoLayout;
    private LinearLayout statusInfoLayout;
    private TextView timeText;
    private LinearLayout commentStatusLayout;
    private LinearLayout commentStatusInfoLayout;
    private TextView commentTimeText;
    private ImageView commentStatusIcon;
    private PinChatView pinView;
    private AnnoImageChatMessage annoMessage;
    private Session session;
    private AnnoImageChatPresenter chatPresenter;

    public RightAnnoImageChatItemView(Context context, Session session) {
        super(context);
        this.context = context;
        this.session = session;
        initViews();
        // The presenter is built after initViews because it receives this holder, whose getters
        // return the inflated views. It must also exist before initListeners, which reads its
        // adapter; swapping these steps would dereference a null presenter.
        this.chatPresenter = new AnnoImageChatPresenter(getContext(), this);
        // The same instance is also stored in the inherited presenter field, so the base class and
        // this class work with one presenter.
        presenter = chatPresenter;
        initListeners();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_image_mesasge_anno_with_comment, this);

        rootView = view.findViewById(R.id.rl_root);
        avatarView = view.findViewById(R.id.chat_right_image_avatar);
        contentLayout = view.findViewById(R.id.chat_right_image_layout);
        imageRecyclerView = view.findViewById(R.id.rv_image_content);
        someInfoText = view.findViewById(R.id.tv_some_info);
        sourceView = view.findViewById(R.id.message_srouce_from);
        timeInfoLayout = view.findViewById(R.id.layout_chat_message_item_time_info_in_anno_image_view);
        statusInfoLayout = view.findViewById(R.id.ll_some_status_info);
        // The plain time row and the comment footer both contain views with the ids tv_time,
        // iv_some_status and ll_some_status_info. Each lookup is therefore scoped to its own
        // container to get two separate sets of views.
        timeText = timeInfoLayout.findViewById(R.id.tv_time);
        ivSomeStatus = timeInfoLayout.findViewById(R.id.iv_some_status);

        commentStatusLayout = view.findViewById(R.id.ll_some_status_info_wrapper_parent_in_anno_image_comment_view);
        chat_reply = commentStatusLayout.findViewById(R.id.fl_reply_in_anno_image_comment_view);
        // This lookup is scoped to commentStatusLayout, so it finds the comment footer's copy of
        // ll_some_status_info, not the one in statusInfoLayout.
        commentStatusInfoLayout = commentStatusLayout.findViewById(R.id.ll_some_status_info);
        commentTimeText = commentStatusLayout.findViewById(R.id.tv_time);
        commentStatusIcon = commentStatusLayout.findViewById(R.id.iv_some_status);
        commentText = commentStatusLayout.findViewById(R.id.tv_comment_in_anno_image_comment_view);

        sendStatusView = view.findViewById(R.id.chat_right_image_status);

        selectView = view.findViewById(R.id.right_image_select);

        pinView = view.findViewById(R.id.view_pin);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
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
    protected ChatPostMessage getMessage() {
        return annoMessage;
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

    // Without a comment the plain time row carries the status; otherwise the comment footer does.
    @Nullable
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        // Returns null until bindMessage has stored a message, since the comment check below needs
        // one.
        if (annoMessage == null) {
            return null;
        }
        if (StringUtils.isEmpty(annoMessage.comment)) {
            return MessageStatusBinder.create().setStatusIcon(ivSomeStatus)
                    .setTimeView(timeText)
                    .setStatusLayout(statusInfoLayout)
                    .applyWhiteStyle(getContext());
        }

        // The comment footer uses white tick icons and also registers the comment text and info
        // text. The plain row instead gets its white styling from applyWhiteStyle.
        return MessageStatusBinder.create()
                .setContainer(commentStatusLayout)
                .setContentView(commentText)
                .setStatusIcon(commentStatusIcon)
                .setCommentView(someInfoText)
                .setTimeView(commentTimeText)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setStatusLayout(commentStatusInfoLayout);
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        // A message of any other type leaves annoMessage as it was, so the comment check below
        // reads whichever message was bound before.
        if (message instanceof AnnoImageChatMessage) {
            this.annoMessage = (AnnoImageChatMessage) message;
        }

        // Exactly one footer is shown, and the test is the same empty-comment test that
        // getSomeStatusView uses. This keeps the visible footer and the bound status views in
        // step.
        if (StringUtils.isEmpty(this.annoMessage.comment)) {
            timeInfoLayout.setVisibility(VISIBLE);
            commentStatusLayout.setVisibility(GONE);
        } else {
            timeInfoLayout.setVisibility(GONE);
            commentStatusLayout.setVisibility(VISIBLE);
        }

        // The pin marker is refreshed from the message's deliveryId within this view's session
        // before the base class binds the rest.
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
        super.bindMessage(message);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Clicks on single images arrive from the presenter's adapter, not from this view, so the
        // listeners are attached there and forward the adapter position.
        this.chatPresenter.getAdapter().setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
        this.chatPresenter.getAdapter().setOnItemLongClickListener((adapter, view, position) -> handleItemLongClick(adapter, view, position));
    }

    private boolean handleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return onImageLongClick();
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        onImageClick(position);
    }


    private void onImageClick(int position) {
        // In selection mode, tapping any image toggles selection of the whole message instead of
        // opening that image.
        if (selectMode) {
            annoMessage.select = !annoMessage.select;
            updateSelectState(annoMessage.select);
            return;
        }

        if (null != chatItemClickListener) {
            // The adapter position indexes contentInfos directly. For example, a tap at position 2
            // passes contentInfos.get(2), which assumes the adapter lists images in the same order
            // as the message.
            chatItemClickListener.onAnnoImageClick(annoMessage, annoMessage.contentInfos.get(position));
        }
    }

    private boolean onImageLongClick() {
        ChatCounter chatCounter = getAnchorInfo();
        if (!selectMode) {
            // Outside selection mode the long press opens the message's menu, anchored with the
            // counter info from getAnchorInfo, and returns true to consume the event. In selection
            // mode it returns false and takes no action.
            chatItemLongClickListener.onPostContentLongClick(annoMessage, chatCounter);
            return true;
        }

        return false;
    }

    @Override
    public View getContentView() {
        // These ContentListHolder getters give the presenter the comment footer, the image list
        // and the comment text.
        return commentStatusLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return imageRecyclerView;
    }

    @Override
    public TextView getTextView() {
        return commentText;
    }
}
