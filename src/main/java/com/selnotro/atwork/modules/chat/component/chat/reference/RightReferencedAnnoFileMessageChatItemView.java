/*
 * Draws the right-side (sent) chat bubble for a reference message that quotes an annotated file.
 * It inflates its own layout into this view and hands the child views to its
 * RightBasicReferenceUserChatItemView base through overridden getters. The constructor must call
 * initViews before initListeners, because the listeners attach to contentView, and only then
 * creates an AnnoFileTransferPresenter and sets its colors. bindMessage passes the message to the
 * base, keeps it as a ReferenceMessage for the click handlers, and refreshes the pin marker for
 * its deliveryId.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileTransferPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ReplyTextHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

public class RightReferencedAnnoFileMessageChatItemView extends RightBasicReferenceUserChatItemView implements ReplyTextHolder {

    /**
     * Null until the first bindMessage, so the click handlers assume a message has been bound
     * before the user can tap.
     */
    private ReferenceMessage message;
    /**
     * Used only to look up the pinned state in bindMessage.
     */
    private Session session;

    private View rootView;
    private ImageView avatarView;
    private LinearLayout contentView;
    private TextView authorNameView;
    private ImageView coverView;
    private TextView nameView;
    private TextView commentView;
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

    public RightReferencedAnnoFileMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        initListeners();

        // presenter is an inherited field, so it is cast back to AnnoFileTransferPresenter to
        // reach the color setters.
        presenter = new AnnoFileTransferPresenter(this);
        ((AnnoFileTransferPresenter) presenter).setNormalColor(0xFFFFFFFFL);
        ((AnnoFileTransferPresenter) presenter).setDisabledColor(0x80FFFFFFL);
    }

    /**
     * Inflating with this as the root attaches the layout to this view, so every findViewById
     * below searches this view's own subtree.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.chat_right_referenced_anno_file_message, this);

        rootView = view.findViewById(R.id.rl_root);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentView = view.findViewById(R.id.ll_chat_right_content);
        authorNameView = (TextView) view.findViewById(R.id.tv_title);
        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        commentView = (TextView) view.findViewById(R.id.tv_comment);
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

        // A plain tap on the bubble content goes to onAvatarClick, not a tap on the avatar.
        contentView.setOnClickListener((View v) -> onAvatarClick(v));
        contentView.setOnLongClickListener((View v) -> onContentLongClick(v));
    }

    /**
     * Clears the shared long-press flag, then branches on selectMode. In select mode it flips
     * message.select (false becomes true, and a second tap sets it back to false) and redraws the
     * check mark. Outside select mode it reports the tap as a reference click.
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
     * Sets the shared long-press flag before anything else, so a later tap can tell the two
     * gestures apart. Returns true only outside select mode, which consumes the long press. In
     * select mode it returns false, so Android still delivers the click on release, and
     * onAvatarClick then toggles selection.
     */
    private boolean onContentLongClick(View v) {
        ChatSelectionManager.getInstance().setLongPressed(true);

        // The anchor info is computed in both modes but used only when the listener is called.
        ChatCounter chatCounter = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(message, chatCounter);
        }
        return !selectMode;
    }

    /**
     * For ReplyTextHolder the file name view serves as the subtitle and commentView as the title.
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
    public TextView getTitleView() {
        return commentView;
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
     * Builds a new binder on every call rather than caching one. The width difference is measured
     * between replyFrame and statusInfoView, and the white tick icons are chosen for this bubble.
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
     * The base binds first, so any base call to getMessage during super.bindMessage still sees the
     * previous message, or null on the first bind. A message that is not a ReferenceMessage fails
     * at the cast, after the base has already bound it.
     */
    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        this.message = (ReferenceMessage) message;
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
    }

    /**
     * This bubble has no heading, so callers receive null.
     */
    @Override
    public TextView getHeadingView() {
        return null;
    }

    /**
     * The bind start hook has no work to do here.
     */
    @Override
    protected void onBindStart() {

    }

    /**
     * The bind end hook is empty as well.
     */
    @Override
    protected void onBindEnd() {

    }

    /**
     * No message-source view exists in this layout.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }
}
