/*
 * Renders an incoming micro video chat message as a left-side list item that shows a thumbnail,
 * handing its views to LeftBasicUserChatItemView through the getter overrides. bindMessage runs
 * the base binding, keeps the message cast to MicroVideoChatMessage, loads the thumbnail and
 * refreshes the pin indicator. Taps and long taps on the thumbnail toggle selection in selectMode,
 * or are reported to the chat item listeners as micro video events.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.MicroVideoThumbUtil;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatImageHelper;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ImageViewUtil;

public class LeftMicroVideoChatItemView extends LeftBasicUserChatItemView {

    private View messageRootView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView subTitleView;
    private ImageView selectView;
    private ImageView thumbnailView;
    private View contentRootView;
    private MicroVideoChatMessage message;
    private LinearLayout someStatusInfo;
    private ImageView someStatusIcon;
    private TextView timeView;
    private MessageSourceView sourceView;
    private LinearLayout tagLayout;
    private Context context;
    private PinChatView pinView;
    private Session session;


    /**
     * Holds the bitmap from the last loadThumbnail call. It is reassigned on every bind and stays
     * null when the thumbnail comes from thumbnailMediaId.
     */
    private Bitmap thumbnailBitmap;

    /**
     * initViews ends by calling initListeners, so listeners are attached once the thumbnail view
     * exists.
     */
    public LeftMicroVideoChatItemView(Context context, Session session) {
        super(context);
        this.context = context;
        this.session = session;
        initViews();
    }

    /**
     * In select mode a tap flips message.select and passes the new value to updateSelectState.
     * Otherwise it calls onMicroVideoClick only if a click listener is set.
     */
    private void onContentClick(View v) {
        if (selectMode) {
            message.select = !message.select;
            this.updateSelectState(message.select);
        } else {
            if (null != this.chatItemClickListener) {
                this.chatItemClickListener.onMicroVideoClick(this.message);
            }
        }
    }

    /**
     * Outside select mode it reports the message with the anchor info and returns true to consume
     * the long tap. In select mode it returns false and calls no listener.
     */
    private boolean onContentLongClick(View v) {
        ChatCounter chatCounter = getAnchorInfo();

        if (!selectMode) {
            chatItemLongClickListener.onMicroVideoLongClick(this.message, chatCounter);
            return true;
        }

        return false;
    }

    /**
     * Picks a thumbnail in three steps: the bitmap from MicroVideoThumbUtil.getThumb, else an
     * ImageLoader load of thumbnailMediaId with ImageLoader.getPlaceholder(), else the gray
     * loading resource decoded to a bitmap. For example, when getThumb returns null and
     * thumbnailMediaId is empty, the loading bitmap is decoded, the view is sized from it and it
     * is shown. The media id case leaves thumbnailBitmap null, so sizing and setImageBitmap are
     * skipped for it.
     */
    private void loadThumbnail() {

        // Tags the view with this message's deliveryId; the block below applies a bitmap only
        // while the tag still equals it.
        thumbnailView.setTag(message.deliveryId);
        thumbnailBitmap = MicroVideoThumbUtil.getThumb(context, message);
        if (null == thumbnailBitmap) {

            if (!TextUtils.isEmpty(message.thumbnailMediaId)) {
                ImageLoader.loadImage(message.thumbnailMediaId, thumbnailView, ImageLoader.getPlaceholder());
            } else {
                thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.loading_gray_holding);
            }
        }

        if (thumbnailView.getTag() != null && thumbnailView.getTag().equals(message.deliveryId)) {
            if (thumbnailBitmap != null) {
                ChatImageHelper.setViewSizeFromBitmap(thumbnailBitmap, thumbnailView);
                thumbnailView.setImageBitmap(thumbnailBitmap);
            }
        }

    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.chat_left_micro_video_message, this);
        messageRootView = view.findViewById(R.id.rl_root);
        contentRootView = view.findViewById(R.id.micro_video_content_left);
        selectView = view.findViewById(R.id.left_select);
        avatarView = view.findViewById(R.id.chat_left_avatar);
        nameView = view.findViewById(R.id.chat_left_image_name);
        subTitleView = view.findViewById(R.id.chat_left_image_sub_title);
        thumbnailView = view.findViewById(R.id.chat_left_thumbnail);
        // The rounded outline, with a 5.0F radius argument, is set once here rather than on each
        // bind.
        ImageViewUtil.setRoundedOutline(thumbnailView, 5.0F);
        sourceView = view.findViewById(R.id.message_srouce_from);
        someStatusInfo = (LinearLayout) view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        someStatusIcon = view.findViewById(R.id.iv_some_status);

        tagLayout = view.findViewById(R.id.ll_tags);
        pinView = view.findViewById(R.id.view_pin);
        initListeners();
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
     * Builds a new binder on each call with the white tick icons; no container view is set here.
     */
    @Override
    protected MessageStatusBinder getSomeStatusView() {
        return MessageStatusBinder.create()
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
    public View getTagLinerLayout() {
        return this.tagLayout;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);
        // The cast throws ClassCastException for any other message type. Because it follows
        // super.bindMessage, getMessage returns the previously bound message, or null on the first
        // bind, while the base binding runs.
        this.message = (MicroVideoChatMessage) message;
        loadThumbnail();

        // Refreshed after the thumbnail, using the deliveryId of the message just bound.
        PinMessageHelper.refreshPinnedUI(this.pinView, this.session, message.deliveryId);
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        // Only the thumbnail receives these handlers; contentRootView gets none here.
        thumbnailView.setOnLongClickListener(view -> LeftMicroVideoChatItemView.this.onContentLongClick(view));
        thumbnailView.setOnClickListener(view -> LeftMicroVideoChatItemView.this.onContentClick(view));

    }

}
