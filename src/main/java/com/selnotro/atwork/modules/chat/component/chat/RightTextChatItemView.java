package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.audio.voice.recorder.TextMessageContentFormatter;
import com.selnotro.atwork.audio.voice.recorder.TranslateTextFormatter;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.TodoChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TimeHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;

import java.util.UUID;

public class RightTextChatItemView extends RightBasicUserChatItemView implements TimeHolder {


    /**
     * Built in the constructor with this view and re-bound to every message in bindMessage.
     */
    protected TodoChatPresenter todoPresenter;

    private View rootView;
    private RelativeLayout contentArea;
    private FrameLayout sendStatusContainer;
    private ImageView avatarView;
    private LinearLayout contentLayout;
    private TextView contentView;
    private TextView translateView;
    private TextView translateSourceView;
    private View lineView;
    private ChatSendStatusView sendStatusView;
    private TextView appendNoteView;

    private View todoLayout;
    private TextView todoView;
    private TextView todoAnalyseView;

    private ImageView selectView;
    private MessageSourceView messageSourceView;

    private LinearLayout statusWrapperLayout;
    private LinearLayout statusInfoLayout;
    private TextView timeView;
    private ImageView statusIconView;
    private TextView statusInfoView;

    private PinChatView pinView;


    private Session session;


    /**
     * Assigned at the start of bindMessage, then read by the click handlers and by getMessage.
     */
    private ChatPostMessage chatMessage;

    /**
     * Generated once per view instance and passed with every text click, so it stays the same
     * across rebinds of the same view.
     */
    private String messageUuid;


    public RightTextChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        // initViews must run before initListeners, because the listener binding dereferences
        // contentLayout, contentView and translateView.
        initViews();
        initListeners();
        messageUuid = UUID.randomUUID().toString();

        todoPresenter = new TodoChatPresenter(this);
    }

    private boolean onTranslateLongClick(View view) {
        return onContentLongClick();
    }


    /**
     * Three outcomes. If status is visible and translating, only the source label shows, holding
     * the translating text. If status is visible, not translating and the result is non-empty,
     * divider, translation and formatted source label all show. Every other case hides all three.
     */
    private void updateTranslateState(TextChatMessage chatMessage) {
        if (chatMessage.isTranslateStatusVisible()) {
            if (chatMessage.isTranslating()) {
                showTranslating();
                translateSourceView.setText(R.string.text_translating);
            } else {

                if (!StringUtils.isEmpty(chatMessage.getTranslatedResult()) && chatMessage.isTranslateStatusVisible()) {
                    setTranslateVisible(true);
                    translateView.setText(chatMessage.getTranslatedResult());

                    String format = TranslateTextFormatter.format(chatMessage);
                    translateSourceView.setText(format);

                } else {
                    setTranslateVisible(false);
                }
            }
        } else {
            setTranslateVisible(false);
        }
    }


    /**
     * Shows or hides the divider, translated text and source label as one group, so they never
     * disagree.
     */
    private void setTranslateVisible(boolean visible) {
        ViewUtil.setVisible(lineView, visible);
        ViewUtil.setVisible(translateView, visible);
        ViewUtil.setVisible(translateSourceView, visible);
    }


    // While translating only the source label is shown
    private void showTranslating() {
        ViewUtil.setVisible(lineView, false);

        ViewUtil.setVisible(translateView, false);
        ViewUtil.setVisible(translateSourceView, true);
    }


    private void bindClickListeners() {
        contentLayout.setOnClickListener(this::onContentLayoutClick);
        contentView.setOnClickListener(this::onContentTextClick);

        translateView.setOnClickListener(this::onTranslateClick);
    }

    private void bindLongClickListeners() {
        contentLayout.setOnLongClickListener(this::onContentLayoutLongClick);
        contentView.setOnLongClickListener(this::onContentTextLongClick);
        translateView.setOnLongClickListener(this::onTranslateLongClick);
    }


    private void initViews() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // find the children through the returned view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_text_message, this);

        rootView = view.findViewById(R.id.rl_root);
        contentArea =  view.findViewById(R.id.rl_content_area);
        sendStatusContainer = view.findViewById(R.id.fl_chat_right_text_send_status);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        contentView = (TextView) view.findViewById(R.id.chat_right_text_content);
        translateView = (TextView) view.findViewById(R.id.chat_right_text_translate);
        lineView = view.findViewById(R.id.v_line);
        translateSourceView = (TextView) view.findViewById(R.id.tv_translate_source);
        sendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_text_send_status);

        appendNoteView = (TextView) view.findViewById(R.id.append_discussion_note);


        todoLayout = view.findViewById(R.id.ll_todo);
        todoView = view.findViewById(R.id.discussion_todo);
        todoAnalyseView = view.findViewById(R.id.discussion_todo_analyse);

        selectView = view.findViewById(R.id.right_text_select);
        messageSourceView = view.findViewById(R.id.message_srouce_from);

        statusWrapperLayout = view.findViewById(R.id.ll_some_status_info_wrapper_parent);

        statusInfoLayout = view.findViewById(R.id.ll_some_status_info);

        timeView = view.findViewById(R.id.tv_time);

        statusIconView = view.findViewById(R.id.iv_some_status);
        statusInfoView = view.findViewById(R.id.tv_some_info);

        pinView = view.findViewById(R.id.view_pin);

    }


    /**
     * Clears the shared selecting flag first. In select mode a tap only flips the message's select
     * flag and redraws the checkbox. Otherwise only a TextChatMessage is forwarded to the click
     * listener, with this view's uuid, and other message types get no click callback.
     */
    private void onContentClick() {
        ChatSelectionManager.getInstance().setSelecting(false);

        if (selectMode) {
            chatMessage.select = !chatMessage.select;
            updateSelectState(chatMessage.select);

        } else {

            if (chatMessage instanceof TextChatMessage) {
                if (null != chatItemClickListener) {
                    chatItemClickListener.onTextClick((TextChatMessage) chatMessage, messageUuid);
                }
            }
        }

    }

    /**
     * Marks the shared selection state as selecting before anything else. Outside select mode it
     * hands the message and its anchor info to the long-click listener and returns true to consume
     * the event. In select mode it returns false, leaving the event unconsumed.
     */
    private boolean onContentLongClick() {
        ChatSelectionManager.getInstance().setSelecting(true);

        ChatCounter anchorInfo = getAnchorInfo();

        if (!selectMode) {
            chatItemLongClickListener.onPostLongClick(chatMessage, anchorInfo);
            return true;
        }

        return false;
    }

    private void onContentLayoutClick(View view) {
        onContentClick();
    }

    private void onContentTextClick(View view) {
        onContentClick();
    }

    private void onTranslateClick(View view) {
        onContentClick();

    }

    private boolean onContentLayoutLongClick(View view) {
        return onContentLongClick();
    }

    private boolean onContentTextLongClick(View view) {
        return onContentLongClick();
    }



    @NonNull
    @Override
    public View getCardView() {
        return todoLayout;
    }

    @NonNull
    @Override
    public TextView getStartLabel() {
        return todoView;
    }

    @NonNull
    @Override
    public TextView getEndLabel() {
        return todoAnalyseView;
    }


    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * A new drawable is fetched from resources on every call, using the rounded blink shape for
     * this bubble.
     */
    @Override
    protected Drawable getBlinkDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.shape_chat_message_blink_with_corners);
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
        return chatMessage;
    }

    @Nullable
    @Override
    protected View getMessageRootTotalContent() {
        return contentArea;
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
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * Builds a new binder on each call that wires the status row, time, icon and comment views to
     * this layout. The white single and double tick icons suit the self-message bubble.
     */
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        return MessageStatusBinder.create()
                .setContainer(statusWrapperLayout)
                .setContentView(contentView)
                .setStatusIcon(statusIconView)
                .setCommentView(statusInfoView)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setTimeView(timeView)
                .setStatusLayout(statusInfoLayout);
    }

    /**
     * Order matters here: chatMessage is assigned before super.bindMessage, so getMessage already
     * returns the new message while the superclass binds. The note action view is reset to GONE on
     * every bind, and only a DiscussionNoteMessage turns it back on.
     */
    @Override
    public void bindMessage(ChatPostMessage msg) {
        this.chatMessage = msg;
        super.bindMessage(msg);

        todoPresenter.bind(msg);
        appendNoteView.setVisibility(View.GONE);

        // Translation UI applies only to text messages; any other type has the whole translation
        // group hidden.
        if (msg instanceof TextChatMessage) {
            updateTranslateState((TextChatMessage) msg);
        } else {
            setTranslateVisible(false);
        }

        // Pin state is looked up by the message's delivery id within the current session.
        PinMessageHelper.refreshPinnedUI(pinView, session, msg.deliveryId);

        // Because of the if-else order, a notice is matched here first and gets the group-notice
        // title prefixed on its own line, e.g. the title, a newline, then the notice text. Both
        // the notice and the plain text paths are formatted with the self link colour.
        if (msg instanceof DiscussionNoticeMessage) {
            DiscussionNoticeMessage message = (DiscussionNoticeMessage) msg;
            String title = getContext().getString(R.string.title_group_notice) + "\n" + message.getText();
            contentView.setText(ChatSelectionManager.getInstance().formatText(getContext(), session.identifier, msg, contentView, title, getContext().getResources().getColor(R.color.self_link)));


        } else if (msg instanceof TextChatMessage) {
            // Plain text goes through the content formatter first, and the result is then run
            // through the selection manager's link formatting.
            String formatted = TextMessageContentFormatter.format((TextChatMessage) msg);
            contentView.setText(ChatSelectionManager.getInstance().formatText(getContext(), session.identifier, msg, contentView, formatted, getContext().getResources().getColor(R.color.self_link)));

        } else if (msg instanceof DiscussionNoteMessage) {
            DiscussionNoteMessage message = (DiscussionNoteMessage) msg;

            appendNoteView.setVisibility(View.VISIBLE);


            // An expanded note shows its session title as plain text. A collapsed note is rendered
            // by formatNote with the self link colour.
            if (message.isExpand()) {
                contentView.setText(message.getSessionShowTitle());

            } else {
                CharSequence sequence = ChatSelectionManager.getInstance().formatNote(getContext(), contentView, session.identifier, message, getContext().getResources().getColor(R.color.self_link));
                contentView.setText(sequence);
            }


        } else if (msg instanceof UnknownChatMessage) {
            // Messages of unknown type show a localized placeholder string instead of content.
            String unknownMsg = LoginUserLoader.getString(R.string.unknown_message);
            contentView.setText(unknownMsg);

        }
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        bindClickListeners();
        bindLongClickListeners();

    }

}
