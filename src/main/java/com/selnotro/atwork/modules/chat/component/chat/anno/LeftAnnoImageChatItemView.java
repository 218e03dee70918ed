/*
 * Shows an incoming image message that may carry a comment: it inflates a layout, looks up its
 * views and gives the image list to an AnnoImageChatPresenter, whose adapter sends clicks and long
 * clicks back here. bindMessage shows one of two time and status areas: the one inside the comment
 * block when the message has a comment, or a standalone overlay when it does not.
 * getSomeStatusView builds a MessageStatusBinder for whichever area is shown. Most overridden
 * getters only hand views to the base class.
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

import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.w6s.AppContextHolder;

public class LeftAnnoImageChatItemView extends LeftBasicUserChatItemView implements ContentListHolder {

    private Context mContext;
    private AnnoImageChatMessage annoMessage;
    private View messageRootView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView subTitleView;
    private TextView commentView;
    private LinearLayout contentRootView;
    private PinChatView pinView;
    private LinearLayout tagsLayout;
    private ImageView selectView;
    private MessageSourceView sourceView;
    private LinearLayout commentStatusContainer;
    private RecyclerView recyclerView;
    private ViewGroup timeInfoContainer;
    private LinearLayout statusLayout;
    private TextView timeView;
    private ImageView statusIcon;

    private FrameLayout commentReplyLayout;
    private ImageView commentStatusIcon;
    private TextView commentTimeView;
    private LinearLayout commentStatusLayout;

    private Session session;

    private AnnoImageChatPresenter presenter;

    /**
     * Order matters. The views must exist before the presenter is built. The presenter is also
     * stored in the base class field so that both share one. initListeners runs last because it
     * reads the presenter's adapter.
     */
    public LeftAnnoImageChatItemView(Context context, Session session) {
        super(context);
        this.mContext = context;
        this.session = session;
        initViews();
        presenter = new AnnoImageChatPresenter(getContext(), this);
        super.presenter = presenter;
        initListeners();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this view, and the returned view is
        // this view itself.
        View view = ((LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_left_image_message_anno_with_comment, this);

        messageRootView = view.findViewById(R.id.rl_root);
        avatarView = view.findViewById(R.id.chat_left_image_avatar);
        nameView = view.findViewById(R.id.chat_left_image_name);
        subTitleView = view.findViewById(R.id.chat_left_image_sub_title);
        contentRootView = view.findViewById(R.id.chat_left_image_layout);
        recyclerView = view.findViewById(R.id.rv_image_content);
        selectView = view.findViewById(R.id.left_image_select);
        sourceView = view.findViewById(R.id.message_srouce_from);
        timeInfoContainer = view.findViewById(R.id.layout_chat_message_item_time_info_in_anno_image_view);
        statusLayout = view.findViewById(R.id.ll_some_status_info);
        // The time view and status icon are looked up inside each container separately because
        // both containers hold views with the same ids; scoping the lookup picks the right copy.
        timeView = timeInfoContainer.findViewById(R.id.tv_time);
        statusIcon = timeInfoContainer.findViewById(R.id.iv_some_status);
        commentStatusContainer = view.findViewById(R.id.ll_some_status_info_wrapper_parent_in_anno_image_comment_view);
        commentReplyLayout = commentStatusContainer.findViewById(R.id.fl_reply_in_anno_image_comment_view);
        commentStatusLayout = commentStatusContainer.findViewById(R.id.ll_some_status_info);
        commentTimeView = commentStatusContainer.findViewById(R.id.tv_time);
        commentStatusIcon = commentStatusContainer.findViewById(R.id.iv_some_status);
        commentView = commentStatusContainer.findViewById(R.id.tv_comment_in_anno_image_comment_view);
        tagsLayout = view.findViewById(R.id.ll_tags);
        pinView = view.findViewById(R.id.view_pin);
    }

    /**
     * In selection mode any image toggles selection of the whole message. Otherwise the image
     * entry at the adapter position is reported, so position must index annoMessage.contentInfos.
     */
    private void onItemClick(int position) {
        if (this.selectMode) {
            annoMessage.select = !annoMessage.select;
            updateSelectState(annoMessage.select);

        } else {
            if (null != this.chatItemClickListener) {
                this.chatItemClickListener.onAnnoImageClick(annoMessage, annoMessage.contentInfos.get(position));
            }

        }
    }

    /**
     * The long click is consumed only outside selection mode; in selection mode it returns false
     * and no listener is called.
     */
    private boolean onItemLongClick() {
        ChatCounter chatCounter = getAnchorInfo();
        if (!this.selectMode) {
            this.chatItemLongClickListener.onPostContentLongClick(this.annoMessage, chatCounter);
            return true;
        }
        return false;
    }

    /**
     * The adapter and view arguments are ignored; only the position is passed on.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClick(position);
    }

    private boolean handleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return onItemLongClick();
    }

    @Override
    protected void refreshItemView() {
        super.refreshItemView();
    }

    @Override
    protected TextView getNameView() {
        return nameView;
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

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return annoMessage;
    }

    @Override
    public TextView getTextView() {
        return commentView;
    }

    /**
     * This row has no emergency-confirm view, so it returns null.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return sourceView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * Returns null until a message is bound. A new binder is built on every call, so its width
     * cache does not outlive the call.
     */
    @Override
    @Nullable
    protected MessageStatusBinder getSomeStatusView() {
        if (annoMessage == null) {
            return null;
        }

        if (!StringUtils.isEmpty(annoMessage.comment)) {
            // With a comment, the binder gets the comment block as container and the comment text
            // as content, so updateOrientation can place the status beside or below the comment in
            // the skin's secondary text color.
            return MessageStatusBinder.create()
                    .setContainer(commentStatusContainer)
                    .setContentView(commentView)
                    .setStatusIcon(commentStatusIcon)
                    .setTimeView(commentTimeView)
                    .setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text))
                    .setStatusLayout(commentStatusLayout);
        }

        // Without a comment, no container or content view is set, so updateOrientation returns at
        // once. The overlay only gets the white background, padding and white ticks.
        return MessageStatusBinder.create()
                .setStatusIcon(statusIcon)
                .setTimeView(timeView)
                .setStatusLayout(statusLayout)
                .applyWhiteStyle(getContext());
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        // A message of another type leaves the previously bound message in annoMessage.
        if (message instanceof AnnoImageChatMessage) {
            annoMessage = (AnnoImageChatMessage) message;
        }

        // The two time areas are mutually exclusive, and their visibility is set before the base
        // class binds the message.
        if (!StringUtils.isEmpty(annoMessage.comment)) {
            timeInfoContainer.setVisibility(GONE);
            commentStatusContainer.setVisibility(VISIBLE);
        } else {
            timeInfoContainer.setVisibility(VISIBLE);
            commentStatusContainer.setVisibility(GONE);
        }

        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
        super.bindMessage(message);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Item listeners go on the presenter's adapter, not on this view, because each image is an
        // item in the RecyclerView.
        this.presenter.getAdapter().setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
        this.presenter.getAdapter().setOnItemLongClickListener((adapter, view, position) -> handleItemLongClick(adapter, view, position));
    }

    @Override
    public View getContentView() {
        // Exposes the comment block as the content view for the ContentListHolder contract.
        return commentStatusContainer;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
