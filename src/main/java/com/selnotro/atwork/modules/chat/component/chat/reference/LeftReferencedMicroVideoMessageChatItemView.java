/*
 * Shows a chat row in which another user's reply quotes a micro video, drawn with a video cover
 * image. Construction inflates the layout, wires the listeners and then creates a
 * MicroVideoChatPresenter that also receives the context. The getters let the base class and the
 * presenter fill the row, and through SelectHolder the cover is exposed as the photo view.
 * bindMessage stores the ReferenceMessage that every tap handler needs. Taps on the quoted area
 * and on the cover lead either to selection, to the reference click listener, or to the in-chat
 * image viewer.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.SelectHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class LeftReferencedMicroVideoMessageChatItemView extends LeftBasicReferenceUserChatItemView implements SelectHolder {

    /**
     * Found by rl_root and returned from getMessageRootView; it is separate from contentLayout,
     * which wraps the quoted video.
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
     * 视频的封面; 点击查看大图
     */
    private ImageView coverView;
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
     * Null until bindMessage runs. The content handlers, onCoverClick and getMessage all
     * dereference or return it.
     */
    private ReferenceMessage referenceMessage;
    /**
     * Held from the constructor only so that bindMessage can refresh the pin state within this
     * session.
     */
    private Session session;

    /**
     * initViews has to fill contentLayout and coverView before initListeners attaches handlers to
     * them. This presenter also takes the context, and it is created only after the views exist.
     */
    public LeftReferencedMicroVideoMessageChatItemView(Context context, Session session) {
        super(context);

        this.session = session;
        initViews();
        initListeners();
        presenter = new MicroVideoChatPresenter(context, this);
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the views here, so each lookup below finds
        // children of this item.
        View view = inflater.inflate(R.layout.chat_left_referenced_micro_video_message, this);
        rootView = view.findViewById(R.id.rl_root);
        usernameView = view.findViewById(R.id.chat_left_text_username);
        subTitleView = view.findViewById(R.id.chat_left_text_sub_title);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        contentLayout = view.findViewById(R.id.ll_chat_left_content);
        titleView = view.findViewById(R.id.tv_title);
        // The cover has its own id here, iv_video_cover, and it must exist, because initListeners
        // attaches a click handler to it.
        coverView = view.findViewById(R.id.iv_video_cover);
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
        // The base listeners go first. The handlers below then take over clicks and long clicks on
        // contentLayout and clicks on the cover.
        super.initListeners();

        contentLayout.setOnClickListener(this::onContentClick);
        contentLayout.setOnLongClickListener(this::onContentLongClick);
        // A clickable cover consumes its own taps, so contentLayout's handler never sees them;
        // onCoverClick has to handle select mode itself.
        coverView.setOnClickListener(this::onCoverClick);
    }

    private void onContentClick(View v) {
        // Every plain tap resets the long-press flag on the shared selection manager before
        // choosing a branch.
        ChatSelectionManager.getInstance().setLongClicked(false);
        if (selectMode) {
            // Toggles the message's select flag and hands the new value to updateSelectState. For
            // example, true becomes false and the row is shown unselected.
            updateSelectState(referenceMessage.select = !referenceMessage.select);
        } else {
            // When not selecting, the tap opens the reference through the click listener, which
            // receives the wrapping ReferenceMessage.
            chatItemClickListener.onReferenceClick(referenceMessage);
        }
    }

    private boolean onContentLongClick(View v) {
        ChatSelectionManager.getInstance().setLongClicked(true);
        ChatCounter anchorInfo = getAnchorInfo();
        if (!selectMode) {
            // The listener receives the message and the anchor computed from the base class.
            chatItemLongClickListener.onReferenceLongClick(referenceMessage, anchorInfo);

            // true marks the long press as handled, so no click follows it.
            return true;
        }
        // When selecting, false lets the release count as a normal click, and that click toggles
        // selection through onContentClick.
        return false;
    }

    /**
     * In select mode the cover tap behaves like a content tap. It passes the quoted message in referencingMessage,
     * not the ReferenceMessage around it, with null as the last argument.
     */
    private void onCoverClick(View view) {
        // Forwarding here keeps selection working when the user taps the cover, because
        // contentLayout does not receive that tap.
        if (selectMode) {
            onContentClick(view);
            return;
        }
        ImageSwitchInChatActivity.showImage(getContext(), referenceMessage.referencingMessage, null);
    }

    @Override
    public ImageView getPhotoView() {
        // SelectHolder callers, such as the presenter, receive the cover as the photo view.
        return coverView;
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
        // A fresh binder is assembled on every call from the reply view, time view, status icon
        // and skin secondary colour, with replyLayout and statusInfoLayout given as the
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
        super.bindMessage(chatMessage);
        // Runs after the base bind. Any message that is not a ReferenceMessage fails this cast
        // with ClassCastException.
        referenceMessage = (ReferenceMessage) chatMessage;

        // Updates the pin marker for the bound message's deliveryId in the stored session.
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
