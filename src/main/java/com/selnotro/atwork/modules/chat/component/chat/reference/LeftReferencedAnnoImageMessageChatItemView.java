/*
 * Left-side bubble for a reply that quotes an image message, with the quoted images shown in a
 * RecyclerView. The constructor inflates the views, creates an AnnoImageChatPresenter with this
 * view as its holder and stores it in the base class, then wires listeners. This order lets
 * initListeners reach the presenter's adapter. Taps on the content or an image either toggle
 * selection in select mode or act on the reply. An image tap opens the quoted image list at that
 * position. Long presses on either the content or an image go through one shared handler. That
 * handler records the press in the shared ChatSelectionManager and reports it only outside select
 * mode.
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
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class LeftReferencedAnnoImageMessageChatItemView extends LeftBasicReferenceUserChatItemView implements ContentListHolder {

    private View messageRootView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private ImageView selectView;
    private TextView nameView;
    private TextView subTitleView;

    private TextView authorNameView;
    private TextView replyView;
    private TextView timeView;
    private TextView commentView;

    private FrameLayout replyFrame;

    private LinearLayout someStatusWrapper;
    private LinearLayout someStatusInfoView;

    private ImageView someStatusIcon;
    private RecyclerView imageListView;
    private LinearLayout tagLayout;

    private PinChatView pinView;
    private Session session;

    /**
     * This field shadows the base class field of the same name. It keeps the concrete type so that
     * getAdapter can be called.
     */
    private AnnoImageChatPresenter presenter;

    /**
     * Message last bound. It is assigned after the base binding returns; the click handlers and
     * getMessage read it.
     */
    private ReferenceMessage referenceMessage;

    /**
     * The order matters. Views are inflated first. The presenter must exist before initListeners,
     * which reads presenter.getAdapter(). Assigning the base presenter lets bindReferenced render
     * the quoted images.
     */
    public LeftReferencedAnnoImageMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();

        presenter = new AnnoImageChatPresenter(context, this);
        // Because the subclass field hides the base one, assigning only presenter would leave the
        // base field unset and the base null check would skip the quoted message.
        super.presenter = presenter;

        initListeners();
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the parent attaches the layout here, so the lookups below
        // find its children.
        View itemView = inflater.inflate(R.layout.chat_left_referenced_anno_image_message, this);

        messageRootView = itemView.findViewById(R.id.rl_root);
        nameView = itemView.findViewById(R.id.chat_left_text_username);
        subTitleView = itemView.findViewById(R.id.chat_left_text_sub_title);
        avatarView = itemView.findViewById(R.id.chat_left_text_avatar);
        contentRootView = itemView.findViewById(R.id.ll_chat_left_content);
        authorNameView = itemView.findViewById(R.id.tv_title);
        replyView = itemView.findViewById(R.id.tv_reply);
        imageListView = itemView.findViewById(R.id.rv_image_content);
        commentView = itemView.findViewById(R.id.tv_comment);
        selectView = itemView.findViewById(R.id.left_text_select);

        replyFrame = itemView.findViewById(R.id.fl_reply);


        someStatusWrapper = itemView.findViewById(R.id.ll_some_status_info_wrapper_parent);
        someStatusInfoView = itemView.findViewById(R.id.ll_some_status_info);
        timeView = itemView.findViewById(R.id.tv_time);
        someStatusIcon = itemView.findViewById(R.id.iv_some_status);
        tagLayout = itemView.findViewById(R.id.ll_tags);
        pinView = itemView.findViewById(R.id.view_pin);
    }


    @Override
    public RecyclerView getRecyclerView() {
        // The holder's list view for the quoted images. The presenter received this object as its
        // holder at construction.
        return imageListView;
    }


    private void onContentClick(View v) {
        // Every tap resets the shared long-press flag, which onLongPressAction sets to true.
        ChatSelectionManager.getInstance().setLongPressed(false);

        if (selectMode) {
            // The assignment flips the select flag and applies its new value in one step.
            updateSelectState(referenceMessage.select = !referenceMessage.select);
        } else {
            // Outside select mode, a tap on the content hands the whole reply to the reference
            // click listener.
            chatItemClickListener.onReferenceClick(referenceMessage);
        }
    }

    private boolean onContentLongClick(View v) {
        return onLongPressAction();
    }

    /**
     * Used by both the content and image long presses. The flag is set even in select mode.
     * Outside select mode, the reply and its anchor info go to the listener and the event is
     * consumed; in select mode false is returned and the event is left unhandled.
     */
    private boolean onLongPressAction() {

        ChatSelectionManager.getInstance().setLongPressed(true);

        ChatCounter chatCounter = getAnchorInfo();
        if (!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(referenceMessage, chatCounter);
            return true;
        }
        return false;
    }

    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Image taps also reset the long-press flag, the same as content taps.
        ChatSelectionManager.getInstance().setLongPressed(false);

        if (selectMode) {
            updateSelectState(referenceMessage.select = !referenceMessage.select);
        } else {
            // The viewer opens only if the quoted message is an AnnoImageChatMessage; otherwise
            // the tap does nothing.
            ChatPostMessage annoImageChatMessage = referenceMessage.referencingMessage;
            if (annoImageChatMessage instanceof AnnoImageChatMessage) {
                List<ChatPostMessage> imageContentInfoMessages = ((AnnoImageChatMessage) annoImageChatMessage).getImageContentInfoMessages();

                // position indexes the quoted message's image list. Tapping the third image
                // (position 2) picks element 2 as the current picture.
                ChatPostMessage currentMessage = imageContentInfoMessages.get(position);
                // The viewer receives the current image and a new ArrayList copy of all quoted
                // images, so it can move between them. The last argument is null.
                ImageSwitchInChatActivity.showPictureListInConversation(getContext(), currentMessage, new ArrayList<ChatPostMessage>(imageContentInfoMessages), null);
            }
        }
    }

    private boolean onImageItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return onLongPressAction();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // This needs the presenter created in the constructor; it runs before initListeners, so
        // getAdapter has a presenter to read.
        presenter.getAdapter().setOnItemClickListener((adapter, view, position) -> {
            onImageItemClick(adapter, view, position);
        });


        // A long press on an image is handled the same way as a long press on the content.
        presenter.getAdapter().setOnItemLongClickListener((adapter, view, position) -> onImageItemLongClick(adapter, view, position));

        // The content-area handlers need contentRootView from initViews.
        contentRootView.setOnClickListener(this::onContentClick);
        contentRootView.setOnLongClickListener(this::onContentLongClick);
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
        return subTitleView;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return tagLayout;
    }




    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    public void bindMessage(ChatPostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);

        // The cast accepts only a ReferenceMessage; any other type throws ClassCastException.
        this.referenceMessage = (ReferenceMessage) chatPostMessage;


        // The pin marker is keyed by the outer reply's deliveryId.
        PinMessageHelper.refreshPinnedUI(pinView, this.session, chatPostMessage.deliveryId);

    }



    @Override
    protected MessageStatusBinder getSomeStatusView() {
        // A new binder is built per call. The reply text is the content, with the status icon and
        // time view. The text colour is read from the current skin. The reply frame and status
        // info layout set the width difference, and that same layout also serves as the status
        // layout.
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
    public TextView getTextView() {
        // For ContentListHolder, the comment view is the text view and the content view is null.
        return commentView;
    }

    @Override
    public View getContentView() {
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
}
