/*
 * Renders an incoming image or sticker chat message as a left-side list item. Its layout is
 * inflated once, and its child views are handed to LeftBasicUserChatItemView through the getter
 * overrides. bindMessage stores the message, lets the base class bind the shared parts, refreshes
 * the pin indicator, then loads the picture into contentImageView according to the message type.
 * Taps and long taps on that picture either toggle selection when selectMode is on, or are passed
 * to the chat item listeners with the bound message.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatImageHelper;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ImageViewUtil;

public class LeftImageChatItemView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private TextView subTitleView;
    private FrameLayout contentRootView;
    private ImageView contentImageView;
    private ImageView selectView;
    private ChatPostMessage message;
    private LinearLayout someStatusWrapper;
    private ImageView someStatusIcon;
    private TextView timeView;
    private LinearLayout someStatusInfo;
    private MessageSourceView sourceView;
    private LinearLayout tagLayout;
    private View messageRootView;
    private PinChatView pinView;

    /**
     * Kept to build the sticker URL in bindMessage.
     */
    private Context context;
    /**
     * Passed with each bound message's deliveryId to PinMessageHelper.refreshPinnedUI.
     */
    private Session session;

    /**
     * Views must be found before listeners are bound, because initListeners attaches handlers to
     * contentImageView.
     */
    public LeftImageChatItemView(Context context, Session session) {
        super(context);
        this.context = context;
        this.session = session;
        initViews();
        initListeners();

    }

    /**
     * In select mode a tap flips message.select and passes the new value to updateSelectState, so
     * two taps restore the original state. Otherwise the tap reaches onPostContentClick only when
     * a click listener is set.
     */
    private void onImageClick(View v) {
        if (selectMode) {

            message.select = !message.select;
            this.updateSelectState(message.select);

        } else {

            if (null != this.chatItemClickListener) {

                this.chatItemClickListener.onPostContentClick(this.message);
            }

        }
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to this item, so the lookups
        // below search that tree.
        View view = mInflater.inflate(R.layout.chat_left_image_message, this);
        messageRootView = view.findViewById(R.id.rl_root);
        avatarView = view.findViewById(R.id.chat_left_image_avatar);
        nameView = (TextView) view.findViewById(R.id.chat_left_image_name);
        subTitleView = (TextView) view.findViewById(R.id.chat_left_image_sub_title);

        contentRootView = view.findViewById(R.id.fl_content);
        contentImageView = view.findViewById(R.id.chat_left_image_content);

        selectView = view.findViewById(R.id.left_image_select);

        sourceView = view.findViewById(R.id.message_srouce_from);

        someStatusWrapper = (LinearLayout) view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        someStatusInfo = (LinearLayout) view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        someStatusIcon = view.findViewById(R.id.iv_some_status);

        tagLayout = view.findViewById(R.id.ll_tags);
        pinView = view.findViewById(R.id.view_pin);
    }

    /**
     * Outside select mode it reports the message and the anchor info from getAnchorInfo, then
     * returns true to consume the long tap. In select mode it returns false, so the event is not
     * consumed and no listener is called.
     */
    private boolean onImageLongClick(View v) {
        ChatCounter chatCounter = getAnchorInfo();

        if (!selectMode) {
            chatItemLongClickListener.onPostContentLongClick(this.message, chatCounter);
            return true;
        }

        return false;
    }


    @Override
    protected void refreshItemView() {
        super.refreshItemView();
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    @NonNull
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return this.message;
    }

    @Override
    protected View getMessageRootView() {
        return this.messageRootView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return sourceView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        // 左不存在 确认紧急情况
        return null;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    /**
     * Builds a new binder on each call, wiring the status wrapper, icon, time and layout views
     * with the white single and double tick icons.
     */
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        return MessageStatusBinder.create()
                .setContainer(someStatusWrapper)
                .setStatusIcon(someStatusIcon)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setTimeView(timeView)
                .setStatusLayout(someStatusInfo)
                .applyWhiteStyle(getContext());
    }

    @Override
    protected TextView getSubTitleView() {
        return subTitleView;
    }

    @Override
    @Nullable
    public View getTagLinerLayout() {
        return this.tagLayout;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        // Image and sticker messages alike are stored as this.message, which the click handlers and
        // getMessage read, also during the base binding.
        this.message = message;
        super.bindMessage(message);

        // Refreshed on every bind with the new message's deliveryId, before any picture is loaded.
        PinMessageHelper.refreshPinnedUI(this.pinView, this.session, message.deliveryId);

        // Only image and sticker messages load a picture here; any other message type leaves
        // contentImageView showing whatever it last showed.
        if (message instanceof ImageChatMessage) {
            ImageChatMessage imageChatMessage = (ImageChatMessage) message;
            ChatImageHelper.loadChatImage(imageChatMessage, this.contentImageView, R.mipmap.loading_gray_holding, true);
            // The rounded outline, with a 5.0F radius argument, is applied after each image load;
            // sticker messages skip it.
            ImageViewUtil.setRoundedOutline(this.contentImageView, 5.0F);

        } else if (message instanceof StickerChatMessage) {
            StickerChatMessage stickerMessage = (StickerChatMessage) message;
            // The sticker address is built from the message together with the file server URL from
            // UrlConstantManager.
            ImageLoader.display(stickerMessage.getChatStickerUrl(context, UrlConstantManager.getInstance().getFileServerUrl()), this.contentImageView);
        }

    }


    @Override
    protected void initListeners() {
        super.initListeners();

        // These handlers are added after super.initListeners has run, and they only cover the
        // picture view.
        contentImageView.setOnClickListener(view -> LeftImageChatItemView.this.onImageClick(view));
        contentImageView.setOnLongClickListener(view -> LeftImageChatItemView.this.onImageLongClick(view));
    }

}
