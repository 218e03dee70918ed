/*
 * Renders a left-aligned chat row that quotes a sticker message and adds a reply. It inflates one
 * layout and hands its views to the base class through the overridden getters. The constructor
 * inflates the views, wires the listeners, then installs a StickerChatPresenter. bindMessage lets
 * the base class fill the shared parts, then caches the ReferenceMessage that every click handler
 * reads and refreshes the pin marker. Taps on the bubble either toggle selection or go to the
 * reference click listener. A tap on the image opens a sticker viewer when the quoted message is a
 * sticker.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.module.sticker.activity.StickerViewActivity;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.AnchorImageHolder;
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatPresenter;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.w6s.AppContextHolder;

/**
 * Meets AnchorImageHolder by exposing contentImageView as the thumbnail view.
 */
public class LeftReferencedStickerMessageChatItemView extends LeftBasicReferenceUserChatItemView implements AnchorImageHolder {

    private Session session;
    private View messageRootView;
    private ImageView selectView;
    private ImageView contentImageView;
    private TextView nameView;
    private TextView subTitleView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private TextView authorNameView;
    private TextView replyView;
    private FrameLayout replyFrame;
    private LinearLayout someStatusWrapper;
    private LinearLayout someStatusInfo;
    private TextView timeView;
    private ImageView someStatusIcon;
    private PinChatView pinView;
    private LinearLayout tagLayout;

    /**
     * Set only in bindMessage and null before the first bind, so the click handlers and getMessage
     * rely on a bind having happened before any user interaction.
     */
    private ReferenceMessage referenceMessage;

    public LeftReferencedStickerMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        // initViews must run before initListeners, because the listeners attach to the fields it
        // fills; in the other order contentRootView would still be null.
        initViews();
        initListeners();

        // Assigns the inherited presenter field, so the base class drives the quoted sticker
        // through a presenter tied to this view.
        presenter = new StickerChatPresenter(this);
    }

    @Override
    public ImageView getThumbnailView() {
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

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return referenceMessage;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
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
        // Builds a new binder on every call. It links the status container, reply text, status
        // icon and time view, measures the width difference between the reply frame and the status
        // row, and colours text with the skin's secondary text colour.
        return MessageStatusBinder.create().setContainer(someStatusWrapper).setContentView(replyView).setStatusIcon(someStatusIcon).setTimeView(timeView).setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text)).setWidthDifference(replyFrame, someStatusInfo).setStatusLayout(someStatusInfo);
    }

    @Override
    protected TextView getSubTitleView() {
        return subTitleView;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return tagLayout;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        // The cast assumes callers only bind ReferenceMessage instances; any other type throws
        // ClassCastException. During super.bindMessage, getMessage still returns the previously
        // bound message, or null on the first bind.
        referenceMessage = (ReferenceMessage) message;

        // The pin indicator is looked up by the message's deliveryId within this row's session.
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentRootView.setOnClickListener(v -> onContentClick(v));
        contentRootView.setOnLongClickListener(v -> onContentLongClick(v));
        contentImageView.setOnClickListener(v -> onImageClick(v));
    }


    /**
     * Clears the shared long-click flag first, so a long press that came earlier is not treated as
     * still active. In select mode a tap flips the reference message's select flag and redraws the
     * checkbox; otherwise it is passed to the reference click listener.
     */
    private void onContentClick(View v) {
        ChatSelectionManager.getInstance().setLongClicked(false);
        if(selectMode) {
            referenceMessage.select = !referenceMessage.select;
            updateSelectState(referenceMessage.select);
        } else {
            chatItemClickListener.onReferenceClick(referenceMessage);
        }

    }


    /**
     * Sets the shared long-click flag, then consumes the press only outside select mode. In select
     * mode it returns false, which leaves the press unconsumed, so Android can still deliver the
     * tap on release, and that tap toggles selection.
     */
    private boolean onContentLongClick(View v) {
        ChatSelectionManager.getInstance().setLongClicked(true);

        // The anchor info is computed before the mode check even though only the non-select branch
        // uses it.
        ChatCounter anchorInfo = getAnchorInfo();
        if(!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(referenceMessage, anchorInfo);
            return true;
        }

        return false;
    }

    /**
     * Does nothing unless the quoted message is a StickerChatMessage, which protects the cast
     * below.
     */
    private void onImageClick(View v) {
        if(!(referenceMessage.referencingMessage instanceof StickerChatMessage)) {
            return;
        }

        Context context = this.getContext();
        Intent intent = StickerViewActivity.Companion.getIntent(context,(StickerChatMessage) referenceMessage.referencingMessage);
        // AtworkBaseActivity offers a two-argument startActivity, so it is used when the view sits
        // in one; any other context gets the standard call.
        if(context instanceof AtworkBaseActivity) {
            ((AtworkBaseActivity) context).startActivity(intent, false);
        } else {
            context.startActivity(intent);
        }
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this view and returns this view, so each
        // lookup below searches this row's own children.
        View view = layoutInflater.inflate(R.layout.chat_left_referenced_sticker_message, this);

        messageRootView = view.findViewById(R.id.rl_root);
        nameView = view.findViewById(R.id.chat_left_text_username);
        subTitleView = view.findViewById(R.id.chat_left_text_sub_title);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        contentRootView = view.findViewById(R.id.ll_chat_left_content);
        authorNameView = view.findViewById(R.id.tv_title);
        contentImageView = view.findViewById(R.id.iv_content);
        replyFrame = view.findViewById(R.id.fl_reply);
        replyView = view.findViewById(R.id.tv_reply);
        selectView = view.findViewById(R.id.left_text_select);
        someStatusWrapper = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        someStatusInfo = view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        someStatusIcon = view.findViewById(R.id.iv_some_status);
        tagLayout = view.findViewById(R.id.ll_tags);
        pinView = view.findViewById(R.id.view_pin);
    }

    /**
     * This layout has no message-source view or emergency-confirm view, so both getters return
     * null.
     */
    @Override
    protected com.selnotro.atwork.modules.chat.component.chat.MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }
}
