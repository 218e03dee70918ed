/*
 * Left-side bubble for a reply that quotes a file message. It gives its views to the base classes
 * through getters. Binding runs the base reference binding, stores the ReferenceMessage and
 * refreshes the pin marker. getSomeStatusView builds a new MessageStatusBinder around the reply
 * text to place the time and status. As a ReplyTextHolder it uses the comment view as the title
 * and the body view as the subtitle. The heading, message source and confirm-emergency getters
 * return null.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ReplyTextHolder;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class LeftReferencedAnnoFileMessageChatItemView extends LeftBasicReferenceUserChatItemView implements ReplyTextHolder {

    private View messageRootView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private ImageView iconView;
    private ImageView selectView;
    private TextView nameView;
    private TextView subTitleView;
    private TextView authorNameView;
    private TextView replyView;

    private LinearLayout someStatusWrapper;
    private LinearLayout someStatusInfoView;
    private ImageView someStatusIcon;
    private FrameLayout replyFrame;
    private TextView timeView;

    private TextView bodyView;
    private TextView commentView;

    private LinearLayout tagLayout;


    private PinChatView pinView;
    private Session session;

    /**
     * Message last bound. It is assigned only after the base binding returns, and getMessage
     * returns it.
     */
    private ReferenceMessage referenceMessage;

    protected LeftReferencedAnnoFileMessageChatItemView() {
        super(null);
    }

    @Override
    public TextView getSubtitleView() {
        // This ReplyTextHolder getter returns bodyView. The base class getter getSubTitleView,
        // which differs only in letter case, returns subTitleView instead.
        return bodyView;
    }

    @Override
    public ImageView getIconView() {
        // The icon slot required by TitleHolder.
        return iconView;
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
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected TextView getSubTitleView() {
        // The base class subtitle is subTitleView, which is separate from the holder subtitle
        // bodyView above.
        return subTitleView;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return tagLayout;
    }


    @Override
    protected MessageSourceView getMessageSourceView() {
        // This bubble supplies no message source view.
        return null;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);

        // The cast accepts only a ReferenceMessage; any other type throws ClassCastException.
        this.referenceMessage = (ReferenceMessage) chatPostMessage;

        // The pin marker is keyed by the outer reply's deliveryId, not by the quoted message's.
        PinMessageHelper.refreshPinnedUI(pinView, this.session, chatPostMessage.deliveryId);
    }

    @Override
    protected MessageStatusBinder getSomeStatusView() {
        // Each call builds a new binder. The reply text is the content, alongside the status icon
        // and time view. The text colour is the skin's secondary text colour at call time. The
        // width difference is taken between the reply frame and the status info layout, which also
        // serves as the status layout.
        return MessageStatusBinder.create()
                .setContainer(someStatusWrapper)
                .setContentView(replyView)
                .setStatusIcon(someStatusIcon)
                .setTimeView(timeView)
                .setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text))
                .setWidthDifference(replyFrame, someStatusInfoView)
                .setStatusLayout(someStatusInfoView);
    }

    @Override
    public TextView getTitleView() {
        // In the title role, the comment view is used.
        return commentView;
    }


    @Override
    public TextView getHeadingView() {
        // Overrides the TitleHolder default, which is also null, explicitly.
        return null;
    }


    @Override
    TextView getAuthorNameView() {
        return authorNameView;
    }

    @Override
    TextView getReplyView() {
        return replyView;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }
}
