/*
 * Shows a chat row in which another user's reply quotes a multipart message, laid out as a title
 * line and a content line. The constructor inflates the layout, attaches the listeners and then
 * creates a MultipartChatPresenter2. Through TitleSubtitleHolder the presenter reaches the title
 * and content views as header and footer, while the base class receives the rest through the
 * getters. bindMessage must have stored the ReferenceMessage before the quoted area is tapped or
 * long-pressed. The ChatSelectionManager singleton is told on each press whether it was a long
 * one.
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
import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatPresenter2;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.TitleSubtitleHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class LeftReferencedMultipartMessageChatItemView extends LeftBasicReferenceUserChatItemView implements TitleSubtitleHolder {

    /**
     * Found by rl_root and returned from getMessageRootView; it is distinct from contentLayout,
     * the quoted area.
     */
    private View rootView;
    private TextView usernameView;
    private TextView subTitleView;
    /**
     * 头像
     */
    private ImageView avatarView;
    /**
     * 引用区域
     */
    private LinearLayout contentLayout;
    /**
     * 引用消息的发送者名字
     */
    private TextView titleView;
    /**
     * 引用的内容标题
     */
    private TextView multipartTitleView;
    /**
     * 引用的内容
     */
    private TextView multipartContentView;
    /**
     * 回复内容
     */
    private TextView replyView;
    /**
     * 多选时选中状态
     */
    private ImageView selectView;
    /**
     * 消息内容+回复布局
     */
    private FrameLayout replyLayout;
    /**
     * 状态栏的布局
     */
    private LinearLayout statusInfoWrapper, statusInfoLayout;
    /**
     * 显示时间
     */
    private TextView timeView;
    /**
     * 所有状态icon
     */
    private ImageView statusIconView;
    /**
     * 自定义标签
     */
    private LinearLayout tagsLayout;

    /**
     * 消息置顶view
     */
    private PinChatView pinView;

    /**
     * Assigned in bindMessage and null before it; the tap handlers and getMessage rely on it.
     */
    private ReferenceMessage referenceMessage;
    /**
     * Stored from the constructor and used only for the pinned-state refresh in bindMessage.
     */
    private Session session;

    /**
     * Views must be found before initListeners uses contentLayout. The presenter is created after
     * both steps.
     */
    public LeftReferencedMultipartMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        initListeners();
        presenter = new MultipartChatPresenter2(this);
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root the layout is attached to this item, and the returned view is this
        // item itself.
        View view = inflater.inflate(R.layout.chat_left_referenced_multipart_message, this);
        rootView = view.findViewById(R.id.rl_root);
        usernameView = view.findViewById(R.id.chat_left_text_username);
        subTitleView = view.findViewById(R.id.chat_left_text_sub_title);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        contentLayout = view.findViewById(R.id.ll_chat_left_content);
        titleView = view.findViewById(R.id.tv_title);
        multipartTitleView = view.findViewById(R.id.tv_multipart_title);
        multipartContentView = view.findViewById(R.id.tv_multipart_content);
        replyView = view.findViewById(R.id.tv_reply);
        selectView = view.findViewById(R.id.left_text_select);
        replyLayout = view.findViewById(R.id.fl_reply);
        statusInfoWrapper = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        statusInfoLayout = view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        statusIconView = view.findViewById(R.id.iv_some_status);
        tagsLayout = view.findViewById(R.id.ll_tags);
        pinView = view.findViewById(R.id.view_pin);
    }

    @Override
    protected void initListeners() {
        // The base class sets its listeners first; contentLayout then gets the click and
        // long-click handlers below, which replace any it already had.
        super.initListeners();

        contentLayout.setOnClickListener(this::onContentClick);
        contentLayout.setOnLongClickListener(this::onContentLongClick);

    }

    private void onContentClick(View v) {
        // Clears the long-press flag on every plain tap before either branch runs.
        ChatSelectionManager.getInstance().setLongClicked(false);
        if (selectMode) {
            // Flips the message's select flag in place and passes the result. For example, false
            // becomes true and updateSelectState(true) marks the row selected.
            updateSelectState(referenceMessage.select = !referenceMessage.select);
        } else {
            // Outside select mode the ReferenceMessage goes to the click listener.
            chatItemClickListener.onReferenceClick(referenceMessage);
        }
    }

    private boolean onContentLongClick(View v) {
        ChatSelectionManager.getInstance().setLongClicked(true);
        // The anchor from the base class is passed, along with the message, to the long-click
        // listener.
        ChatCounter anchorInfo = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(referenceMessage, anchorInfo);

            // Consuming the long press stops Android from also running onContentClick on release.
            return true;
        }
        // In select mode the press is left unconsumed, so the release acts as a click and toggles
        // selection.
        return false;
    }


    @Override
    public TextView getHeaderView() {
        // The header slot of TitleSubtitleHolder maps to the quoted multipart title.
        return multipartTitleView;
    }

    @Override
    public TextView getFooterView() {
        // The footer slot maps to the quoted multipart content text.
        return multipartContentView;
    }

    @Override
    TextView getAuthorNameView() {
        return titleView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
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
        return rootView;
    }

    @Override
    protected TextView getNameView() {
        return usernameView;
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
        // Builds a new binder on each call that ties the reply text to the time and status icon,
        // uses the skin's secondary text colour, and takes replyLayout and statusInfoLayout as the
        // width-difference pair.
        return MessageStatusBinder.create()
                .setContainer(statusInfoWrapper)
                .setContentView(replyView)
                .setStatusIcon(statusIconView)
                .setTimeView(timeView)
                .setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text))
                .setWidthDifference(replyLayout, statusInfoLayout)
                .setStatusLayout(statusInfoLayout);
    }

    @Override
    protected TextView getSubTitleView() {
        return subTitleView;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return tagsLayout;
    }

    @Override
    public void bindMessage(ChatPostMessage chatMessage) {
        // The base bind runs first. The cast throws ClassCastException unless the message is a
        // ReferenceMessage.
        super.bindMessage(chatMessage);
        referenceMessage = (ReferenceMessage) chatMessage;

        // Refreshes the pin marker for this message's deliveryId within the stored session.
        PinMessageHelper.refreshPinnedUI(pinView, session, chatMessage.deliveryId);
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        // This layout has no emergency-confirm view, so null is returned.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // This layout has no message-source view, so null is returned.
        return null;
    }
}
