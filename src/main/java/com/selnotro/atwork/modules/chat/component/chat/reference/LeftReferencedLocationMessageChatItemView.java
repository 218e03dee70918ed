/*
 * Shows a chat row in which another user's reply quotes a location message. It inflates its own
 * layout into itself, hands each part back to the base class through the view getters, and leaves
 * drawing the quoted location to a ShareLocationPresenter. The constructor runs initViews, then
 * initListeners, then creates the presenter. bindMessage must run before any tap, because the tap
 * handlers and getMessage read the ReferenceMessage it stores. A tap on the quoted area either
 * toggles multi-select or goes to the inherited click listeners, and the ChatSelectionManager
 * singleton records whether the last press was a long one.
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
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLocationPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.LabelHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class LeftReferencedLocationMessageChatItemView extends LeftBasicReferenceUserChatItemView implements LabelHolder {

    /**
     * Found by rl_root and returned from getMessageRootView; it is separate from contentLayout,
     * which holds only the quoted part.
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
     * 引用的内容
     */
    private TextView descView;
    /**
     * 引用的地图截图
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
     * Set only by bindMessage, so it stays null from construction until the first bind; both
     * content handlers and getMessage read it.
     */
    private ReferenceMessage referenceMessage;
    /**
     * Kept from the constructor so that bindMessage can look up the pinned state of each bound
     * message in this session.
     */
    private Session session;

    /**
     * initViews must run before initListeners, because initListeners attaches handlers to
     * contentLayout and would fail on null. The presenter is created last, once all views exist.
     */
    public LeftReferencedLocationMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        initListeners();
        presenter = new ShareLocationPresenter(this);
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view and returns this view, so
        // every findViewById below searches the inflated children.
        View view = inflater.inflate(R.layout.chat_left_referenced_location_message, this);
        rootView = view.findViewById(R.id.rl_root);
        usernameView = view.findViewById(R.id.chat_left_text_username);
        subTitleView = view.findViewById(R.id.chat_left_text_sub_title);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        contentLayout = view.findViewById(R.id.ll_chat_left_content);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
        coverView = view.findViewById(R.id.iv_cover);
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
        // The base listeners are set first. The two below are added afterwards and replace any
        // click or long-click handler already set on contentLayout.
        super.initListeners();

        contentLayout.setOnClickListener(this::onContentClick);
        contentLayout.setOnLongClickListener(this::onContentLongClick);

    }

    private void onContentClick(View v) {
        // A plain tap clears the long-press flag that onContentLongClick sets, and it does so
        // before either branch runs.
        ChatSelectionManager.getInstance().setLongClicked(false);
        if (selectMode) {
            // The assignment flips select on the message and passes the new value on. For example,
            // a row with select false becomes true and updateSelectState(true) runs.
            updateSelectState(referenceMessage.select = !referenceMessage.select);
        } else {
            // Outside select mode the whole ReferenceMessage, not only the quoted message, goes to
            // the click listener.
            chatItemClickListener.onReferenceClick(referenceMessage);
        }
    }

    private boolean onContentLongClick(View v) {
        ChatSelectionManager.getInstance().setLongClicked(true);
        // anchorInfo comes from the base class and is passed to the long-click listener together
        // with the message.
        ChatCounter anchorInfo = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(referenceMessage, anchorInfo);

            // Returning true consumes the press, so Android does not also fire onContentClick when
            // the finger lifts.
            return true;
        }
        // In select mode the long press is not consumed, so Android performs the ordinary click on
        // release and the selection toggles through onContentClick.
        return false;
    }

    @Override
    public TextView getLabelView() {
        // LabelHolder callers receive the description view, which shows the quoted content.
        return descView;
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
        // A new binder is built on each call. It pairs the reply text with the time and the status
        // icon, colours them with the skin's secondary text colour, and takes replyLayout and
        // statusInfoLayout as its width-difference pair.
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
        // The base class binds first. The cast then requires a ReferenceMessage and throws
        // ClassCastException for any other ChatPostMessage.
        super.bindMessage(chatMessage);
        referenceMessage = (ReferenceMessage) chatMessage;

        // The pin marker is refreshed for each bound message and is looked up by its deliveryId
        // within the stored session.
        PinMessageHelper.refreshPinnedUI(pinView, session, chatMessage.deliveryId);
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        // Returns null because this layout has no emergency-confirm view.
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // Returns null because this layout has no message-source view.
        return null;
    }
}
