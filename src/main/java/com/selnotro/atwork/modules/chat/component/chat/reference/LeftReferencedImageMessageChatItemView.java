/*
 * Renders a left-aligned chat bubble for a message that quotes another message and shows an image.
 * It inflates its own layout and hands each sub-view to the base class through the overridden
 * getters, so the shared reference-message binding can fill them. The constructor finds the views,
 * wires the listeners and then creates an ImageChatPresenter bound to this holder. bindMessage
 * lets the base class bind first, then keeps the message as a ReferenceMessage for the click
 * handlers and refreshes the pin marker. Taps either toggle selection or go to the listeners, and
 * tapping the image opens the image viewer.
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
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ImageHolder;
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatPresenter;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class LeftReferencedImageMessageChatItemView extends LeftBasicReferenceUserChatItemView implements ImageHolder {

    private LinearLayout contentLayout;
    private ImageView contentImageView;
    private TextView titleView;
    private TextView replyView;
    private ImageView avatarView;
    private View rootLayout;
    private TextView usernameView;
    private TextView subTitleView;
    private ImageView selectView;
    private FrameLayout replyFrameLayout;
    private LinearLayout statusWrapperLayout;
    private LinearLayout statusInfoLayout;
    private TextView timeView;
    private ImageView statusIconView;
    private LinearLayout tagsLayout;
    private ReferenceMessage referenceMessage;
    private Session session;
    private PinChatView pinView;
    

    /**
     * The order matters: initListeners attaches handlers to contentLayout and contentImageView,
     * which stay null until initViews has looked them up. The session must also be stored before
     * any bind, because bindMessage uses it to refresh the pin marker.
     */
    public LeftReferencedImageMessageChatItemView(Context context, Session session) {
        super(context);

        this.session = session;

        initViews();

        initListeners();

        presenter = new ImageChatPresenter(this);

    }

    /**
     * Clears the long-click flag that onContentLongClick sets. In select mode it flips the
     * message's select flag and redraws the check view; otherwise it passes the quoted message to
     * the reference click listener. It relies on bindMessage having already set referenceMessage.
     */
    private void onContentClick(View view){
        ChatSelectionManager.getInstance().setLongClicked(false);
        if (selectMode) {
            referenceMessage.select = !referenceMessage.select;
            updateSelectState(referenceMessage.select);
        } else {
            chatItemClickListener.onReferenceClick(referenceMessage);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout to this view. The returned view is
        // therefore this, and the lookups below search inside it.
        View view = inflater.inflate(R.layout.chat_left_referenced_image_message, this);

        rootLayout = view.findViewById(R.id.rl_root);
        usernameView = (TextView) view.findViewById(R.id.chat_left_text_username);
        subTitleView = (TextView) view.findViewById(R.id.chat_left_text_sub_title);
        avatarView = (ImageView) view.findViewById(R.id.chat_left_text_avatar);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentImageView = (ImageView) view.findViewById(R.id.iv_content);
        replyView = view.findViewById(R.id.tv_reply);
        selectView = (ImageView) view.findViewById(R.id.left_text_select);
        replyFrameLayout = view.findViewById(R.id.fl_reply);
        statusWrapperLayout = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        statusInfoLayout = view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        statusIconView = view.findViewById(R.id.iv_some_status);
        tagsLayout = view.findViewById(R.id.ll_tags);
        pinView = view.findViewById(R.id.view_pin);
    }

    /**
     * Returning true consumes the press, so no click fires when the finger lifts. In select mode
     * it returns false, so Android runs the ordinary click handler on release, and that toggles
     * selection instead of opening the long-press menu.
     */
    private boolean onContentLongClick(View view) {
        ChatSelectionManager.getInstance().setLongClicked(true);
        ChatCounter deliveryIdCounter = getAnchorInfo();
        if (!selectMode) {
            this.chatItemLongClickListener.onReferenceLongClick(referenceMessage, deliveryIdCounter);
            return true;
        }
        return false;
    }

    /**
     * Opens the image viewer with the message held in referencingMessage, not with the wrapper
     * ReferenceMessage.
     */
    private void onContentImageClick(View view) {
        ImageSwitchInChatActivity.showImage(getContext(), referenceMessage.referencingMessage, null);
    }

    @Override
    public ImageView getImageView() {
        return contentImageView;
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
        return rootLayout;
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

    /**
     * Builds a new binder on every call. The reply text acts as the content view, so the time and
     * status icon are laid out against it. The width difference between the reply frame and the
     * status block is used to fit them.
     */
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        return MessageStatusBinder.create()
                .setContainer(statusWrapperLayout)
                .setContentView(replyView)
                .setStatusIcon(statusIconView)
                .setTimeView(timeView)
                .setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text))
                .setWidthDifference(replyFrameLayout, statusInfoLayout)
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

    /**
     * This layout has no emergency-confirm view, so it returns null.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    /**
     * This layout has no message-source view, so it returns null.
     */
    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        // The cast requires every message bound here to be a ReferenceMessage; any other type
        // throws ClassCastException.
        this.referenceMessage = (ReferenceMessage) message;
        // Shows or hides the pin marker by looking up this message's deliveryId within the stored
        // session.
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        // The base listeners are set up first, then this view adds its own handlers for the bubble
        // body and the image.
        super.initListeners();
        contentLayout.setOnClickListener(view -> onContentClick(view));
        contentLayout.setOnLongClickListener(view -> onContentLongClick(view));
        contentImageView.setOnClickListener(view -> onContentImageClick(view));
    }

}
