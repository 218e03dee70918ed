/*
 * Shows the replies of a bing as a list. Each ChatPostMessage is drawn into one item_bing_msg_list
 * row through the BaseQuickAdapter convert callback. convert fills the sender name, avatar, time
 * and bottom divider, then picks a bind method by message class. Each bind method calls
 * ReplyItemViewHolder.bindType, which shows one content view, hides the rest, and updates the send
 * status and progress views. onCreateViewHolder attaches tap and long-press handlers that find the
 * message by the holder's current position in messages. Content taps open images or files through
 * ChatMessageCallback or toggle voice playback after a storage permission request, and long
 * presses report the position to OnItemLongClickListener. setReSendListener must be called before
 * rows are created, because each holder copies that listener at creation.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback;
import com.selnotro.atwork.callback.ChatPostListener;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatContext;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.chat.callback.ChatMessageCallback;
import com.selnotro.atwork.modules.chat.callback.ChatTask;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.audio.voice.recorder.ArticleClickHandler;
import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatImageHelper;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContext;
import com.yanzhenjie.permission.AndPermission;

import fileicons.DocFileIcons;
import java.util.List;

public class BingReplyListAdapter extends BaseQuickAdapter<ChatPostMessage, BingReplyListAdapter.ReplyItemViewHolder> {

    /**
     * This listener is copied into each holder in onCreateViewHolder. Replacing it later does not
     * reach holders that already exist.
     */
    private ChatPostListener reSendListener;

    /**
     * Receives taps on image and file messages from onContentClick. It must be set before such a
     * tap happens.
     */
    private ChatMessageCallback fileClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * This is the same list object handed to the superclass as its data. That is why positions
     * from getRealPosition index it directly in the click handlers.
     */
    public List<ChatPostMessage> messages;
    private String sessionId;
    private Context context;

    public BingReplyListAdapter(Context context, List<ChatPostMessage> data,String sessionId,OnItemLongClickListener itemLongClickListener) {
        super(R.layout.item_bing_msg_list,data);
        this.context = context;
        this.sessionId = sessionId;
        this.messages = data;
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    protected void convert(ReplyItemViewHolder helper, ChatPostMessage item) {
        if (item == null){
            return;
        }
        // This position is used only to decide whether the row is the last one.
        int position = helper.getRealPosition();

        BingRoomManager.getInstance().bindMessageView(helper.nameText,item,sessionId);

        AvatarHelper.displayUserAvatar(helper.avatar, item.from, item.mFromDomain, true,true);
        helper.timeText.setText(DateTimeFormatUtil.formatDateOrTime(AppContext.getContext(), item.deliveryTime));
        // The last row hides its divider and every other row shows it. Both branches are needed
        // because a recycled holder may have been the last row earlier.
        if (position == getItemCount()-1){
            helper.bottomLine.setVisibility(View.GONE);
        }else {
            helper.bottomLine.setVisibility(View.VISIBLE);
        }
        // Messages matching none of the first five checks use the MEDIA layout. Within it, only
        // file transfers and shares of type Link fill the icon, title and content views.
        if (item instanceof ImageChatMessage){
            bindImage((ImageChatMessage) item, helper);
        }else if (item instanceof TextChatMessage){
            bindText((TextChatMessage) item, helper);
        }else if (item instanceof BingConfirmChatMessage){
            bindBingConfirm((BingConfirmChatMessage) item, helper);
        }else if (item instanceof VoiceChatMessage){
            bindVoice((VoiceChatMessage) item, helper);
        } else if (item instanceof StickerChatMessage) {
            bindSticker((StickerChatMessage) item, helper);
        }else {
            helper.bindType(ReplyType.MEDIA, item);

            if (item instanceof FileTransferChatMessage) {
                bindFileTransfer((FileTransferChatMessage) item, helper);
            } else if (item instanceof ShareChatMessage) {

                ShareChatMessage shareChatMessage = (ShareChatMessage) item;

                String shareType = shareChatMessage.getShareType();
                // The share type string is compared case-insensitively with the Link constant's
                // string form.
                if (ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareType)) {
                    bindShare(helper, shareChatMessage);
                }
            }
        }

    }

    private void bindVoice(VoiceChatMessage item, ReplyItemViewHolder helper) {
        helper.bindType(ReplyType.VOICE, item);
        // The duration is followed by a double quote mark, so a duration of 12 shows as 12". The
        // playing flag chooses the stop or play icon, so a rebound row reflects the current
        // playback state.
        helper.voiceText.setText(item.duration + "\"");
        if (item.playing) {
            helper.voiceText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_bing_voice_stop), null, null, null);
        } else {
            helper.voiceText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_bing_voice_play), null, null, null);
        }

    }

    private void bindShare(ReplyItemViewHolder helper, ShareChatMessage message) {
        // The cover URL is derived from the share content, with the default link image passed in
        // the loader options.
        ImageLoader.displayImage(ArticleClickHandler.getCoverUrl(message.getContent()), helper.fileIcon, ImageLoader.getDefaultOptions(R.mipmap.default_link));
        // With a title, the first line shows the title and the second line the URL. Without one,
        // the URL moves to the first line and the second line is cleared so a recycled row does
        // not keep old text.
        if (!TextUtils.isEmpty(message.getContent().title)) {
            helper.fileTitle.setText(message.getContent().title);
            helper.fileContent.setText(message.getContent().url);
        } else {
            helper.fileTitle.setText(message.getContent().url);

            helper.fileContent.setText("");
        }
    }

    /**
     * The icon is resolved from the message itself, and the size is formatted by
     * ChatMessageSender. The progress block for these rows is handled earlier in bindType's MEDIA
     * branch.
     */
    private void bindFileTransfer(FileTransferChatMessage item, ReplyItemViewHolder helper) {
        helper.fileIcon.setImageResource(DocFileIcons.getIconRes(item));
        helper.fileTitle.setText(item.name);
        helper.fileContent.setText(ChatMessageSender.formatFileSize(item.size));
    }

    private void bindBingConfirm(BingConfirmChatMessage item, ReplyItemViewHolder helper) {
        // This only switches the row to the confirm view; the confirm text is not set here.
        helper.bindType(ReplyType.BING_CONFIRM, item);
    }

    private void bindText(TextChatMessage item, ReplyItemViewHolder helper) {
        helper.bindType(ReplyType.TEXT, item);
        // Messages that mention everyone go through handleAtAll before the spannable is built from
        // item.text.
        if (item.atAll) {
            ChatMessageSender.handleAtAll(context, item);
        }
        // The spannable is built for textMessage with the skin_secondary color as the highlight
        // color.
        SpannableString targetContent = ChatSelectionManager.getInstance().buildSpannable(context, "", item,
                helper.textMessage, item.text, context.getResources().getColor(R.color.skin_secondary));
        helper.textMessage.setText(targetContent);
    }

    private void bindImage(ImageChatMessage item, ReplyItemViewHolder helper) {
        // GIFs use the GIF frame, with a progress-aware loader that also drives the GIF tag image.
        // Still images load straight into imageMessage.
        if (item.isGif) {
            helper.bindType(ReplyType.GIF, item);
            ChatImageHelper.loadImageWithProgress(context, helper.gifImage, helper.gifTagImage, item);
        } else {
            helper.bindType(ReplyType.IMAGE, item);
            ChatImageHelper.loadImage(item, helper.imageMessage);
        }
    }

    private void bindSticker(StickerChatMessage item, ReplyItemViewHolder helper) {
        item.isGif();
        helper.bindType(ReplyType.STICKER, item);
        ChatImageHelper.loadSticker( item, helper.stickerMessage);
    }

    /**
     * Playback is refused with a toast during a VoIP meeting and silently skipped while the voice
     * media is still downloading. Otherwise the message is marked as playing before VoiceRecorder
     * starts. The task callbacks swap the icon, and onMessageReady also sends the stop-voice
     * broadcast when the finished message is a voice message.
     */
    private void playVoice(ReplyItemViewHolder helper, VoiceChatMessage item) {
        if (VoipMeetingManager.isInMeeting()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        if (MediaCenterNetManager.isDownloading(item.getMediaId())) {
            return;
        }
        item.playing = true;
        VoiceRecorder.playVoice(context, item, new ChatTask() {
            @Override
            public void start() {
               // Posting to the view queues the icon change on the UI thread, whatever thread the
               // task calls back from.
               helper.voiceText.post(() ->showStopIcon(helper));
            }

            @Override
            public void onMessageReady(ChatContext msg) {
                helper.voiceText.post(() -> showPlayIcon(helper));

                if (msg instanceof VoiceChatMessage){
                    BingDetailFragment.sendStopVoiceBroadcast((VoiceChatMessage) msg);
                }
            }

            private void showStopIcon(ReplyItemViewHolder helper) {
                helper.voiceText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_bing_voice_stop), null, null, null);
            }

            private void showPlayIcon(ReplyItemViewHolder helper) {
                helper.voiceText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_bing_voice_play), null, null, null);
            }
        });
    }

    /**
     * Each long-press handler reports the row position and returns true. This marks the long press
     * as consumed, so no tap follows it.
     */
    private boolean onRootLongClick(ReplyItemViewHolder helper, View view) {
        itemLongClickListener.onItemLongClick(helper.getRealPosition());
        return true;
    }

    private boolean onFrameLongClick(ReplyItemViewHolder helper, View view) {
        itemLongClickListener.onItemLongClick(helper.getRealPosition());
        return true;
    }

    private boolean onTextLongClick(ReplyItemViewHolder helper, View view) {
        itemLongClickListener.onItemLongClick(helper.getRealPosition());
        return true;
    }

    private void onContentClick(ReplyItemViewHolder helper, View view) {
        // Repeated taps flagged by ClickUtils.isFastClick(500) are dropped before any message is
        // opened.
        if (ClickUtils.isFastClick(500)) {
            return;
        }
        ChatPostMessage chatPostMessage = messages.get(helper.getRealPosition());

        if (chatPostMessage instanceof ImageChatMessage) {
            fileClickListener.onImageMessage((ImageChatMessage) chatPostMessage);
        }  else if (chatPostMessage instanceof FileTransferChatMessage) {
            fileClickListener.onFileMessage((FileTransferChatMessage) chatPostMessage);
        } else if (chatPostMessage instanceof VoiceChatMessage) {
            VoiceChatMessage item = (VoiceChatMessage) chatPostMessage;
            // A tap on a playing voice message stops it by resetting the recorder's request id and
            // clearing the flag. A tap on an idle one first asks for the read and write storage
            // permissions and plays only once they are granted.
            if (item.playing) {
                VoiceRecorder.resetRequestId();
                item.playing = false;
            } else {
                AndPermission.with(context).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> playVoiceAfterPermission(helper, item, permissions))
                        .onDenied(permissions -> {
                            onPermissionDenied(permissions);
                        })
                        .start();
            }
        }
    }

    /**
     * The denied list is not inspected; the alert always names the write storage permission.
     */
    private void onPermissionDenied(List permissions) {
        KeyboardUtils.showPermissionDeniedAlert(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void playVoiceAfterPermission(ReplyItemViewHolder helper, VoiceChatMessage item, List permissions) {
        playVoice(helper, item);
    }

    /**
     * The same long-press action is attached to four views, so a long press on the file line,
     * root, content frame or text bubble reports the row.
     */
    private void setLongClickListeners(ReplyItemViewHolder holder) {

        holder.fileContent.setOnLongClickListener(view -> onFileContentLongClick(holder, view));
        holder.rootLayout.setOnLongClickListener(view -> onRootLongClick(holder, view));
        holder.contentFrame.setOnLongClickListener(view -> onFrameLongClick(holder, view));
        holder.textMessage.setOnLongClickListener(view -> onTextLongClick(holder, view));
    }

    @Override
    public ReplyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReplyItemViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // When the created view lacks the reply root layout, the holder is returned without
        // listeners.
        if (holder.rootLayout == null) {
            return holder;
        }
        // The current resend listener is copied here, which is why it must be set before rows are
        // created.
        holder.setReSendListener(reSendListener);

        setLongClickListeners(holder);
        //avatar
        holder.avatar.setOnClickListener(view -> onAvatarClick(holder, view));

        //content
        holder.contentFrame.setOnClickListener(view -> onContentClick(holder, view));

        return holder;
    }

    private boolean onFileContentLongClick(ReplyItemViewHolder helper, View view) {
        itemLongClickListener.onItemLongClick(helper.getRealPosition());
        return true;
    }

    private void onAvatarClick(ReplyItemViewHolder holder, View view) {
        // The sender is loaded by id and domain. On success their profile screen is opened; on
        // failure the error code and message go to ErrorHandleUtil.
        PostTypeMessage item = messages.get(holder.getRealPosition());

        UserManager.getInstance().loadUserById(context, item.from, item.mFromDomain, new UserInfoCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(@NonNull User user) {
                context.startActivity(PersonalInfoActivity.createIntent(context, user));
            }
        });
    }

    public void setReSendListener(ChatPostListener listener) {
        reSendListener = listener;
    }

    public void setFileClickListener(ChatMessageCallback listener) {
        this.fileClickListener = listener;
    }

    /**
     * Each value selects which single content view bindType shows for a row.
     */
    private enum ReplyType {
        IMAGE,
        GIF,
        TEXT,
        MEDIA,
        VOICE,
        BING_CONFIRM,
        STICKER;
    }

    public static class ReplyItemViewHolder extends BaseViewHolder {

        private RelativeLayout rootLayout;
        private ImageView avatar;
        private TextView nameText;
        private TextView timeText;

        private FrameLayout contentFrame;
        private FrameLayout gifFrame;
        private TextView confirmText;
        private TextView voiceText;
        private ImageView gifImage;
        private ImageView gifTagImage;
        private ImageView imageMessage;
        private ImageView stickerMessage;
        private TextView textMessage;

        private RelativeLayout otherMessageLayout;
        private ImageView fileIcon;
        private TextView fileTitle;
        private TextView fileContent;

        private RelativeLayout fileProgressLayout;
        private ProgressBar progressBar;
        private TextView progressText;
        private TextView infoText;
        private ChatSendStatusView sendStatusView;
        private View bottomLine;

        /**
         * This listener is handed to the send status view when the row is the current user's own
         * message.
         */
        private ChatPostListener reSendListener;
        public ReplyItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            avatar = (ImageView) itemView.findViewById(R.id.chat_left_multipart_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentFrame = (FrameLayout) itemView.findViewById(R.id.fl_content);
            gifFrame = (FrameLayout) itemView.findViewById(R.id.fl_gif_message);
            confirmText = (TextView) itemView.findViewById(R.id.tv_confirm);
            voiceText = itemView.findViewById(R.id.tv_bing_voice);
            gifImage = (ImageView) itemView.findViewById(R.id.iv_gif);
            gifTagImage = (ImageView) itemView.findViewById(R.id.iv_tag_gif);
            imageMessage = (ImageView) itemView.findViewById(R.id.iv_image_message);
            stickerMessage = itemView.findViewById(R.id.iv_sticker_message);
            textMessage = (TextView) itemView.findViewById(R.id.tv_text_message);
            otherMessageLayout = (RelativeLayout)itemView.findViewById(R.id.rl_other_message);
            fileIcon = (ImageView) itemView.findViewById(R.id.tv_icon_flag);
            fileTitle = (TextView) itemView.findViewById(R.id.tv_title);
            fileContent = (TextView) itemView.findViewById(R.id.tv_content);
            fileProgressLayout = (RelativeLayout)itemView.findViewById(R.id.rl_file_progress);
            progressBar = (ProgressBar)itemView.findViewById(R.id.pb_progress);
            progressText = (TextView)itemView.findViewById(R.id.tv_progress);
            infoText = (TextView)itemView.findViewById(R.id.tv_info);
            sendStatusView = (ChatSendStatusView) itemView.findViewById(R.id.chat_send_status);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
        }

        public void setReSendListener(ChatPostListener listener) {
            reSendListener = listener;
        }

        /**
         * The progress block and info text are always shown. The bar and percentage appear only
         * while the file is sending with chat status Sending, or while it is downloading. For
         * example, SENDING with any other chat status hides them, and downloading at 75 shows
         * "75%".
         */
        public void bindFileProgress(FileTransferChatMessage item) {
            fileProgressLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);

            if ((item.fileStatus.equals(FileStatus.SENDING) && item.chatStatus.equals(ChatStatus.Sending)) || item.fileStatus.equals(FileStatus.DOWNLOADING))  {
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgress(item.progress);
                progressText.setText(item.progress+"%");
            }else {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        }

        /**
         * This applies the same visibility rule as bindFileProgress to image and GIF messages.
         */
        public void bindImageProgress(ImageChatMessage item) {
            fileProgressLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);

            if ((item.fileStatus.equals(FileStatus.SENDING) && item.chatStatus.equals(ChatStatus.Sending)) || item.fileStatus.equals(FileStatus.DOWNLOADING))  {
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgress(item.progress);
                progressText.setText(item.progress+"%");
            }else {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        }

        public void bindType(ReplyType type, ChatPostMessage entity){

            // The current user's messages show a live send status bound to the message and the
            // resend listener. Other senders' rows call showSent instead.
            if(User.isCurrentUser(AppContext.getContext(), entity.from)) {
                sendStatusView.setVisibility(View.VISIBLE);
                sendStatusView.setChatPostMessage(entity);
                sendStatusView.setReSendListener(reSendListener);
            }else {
                sendStatusView.showSent();
            }

            // Every branch sets the visibility of each content view, so a recycled holder never
            // shows two contents at once. IMAGE and GIF leave the progress block to
            // bindImageProgress.
            if (ReplyType.IMAGE == type) {
                imageMessage.setVisibility(View.VISIBLE);
                textMessage.setVisibility(View.GONE);
                otherMessageLayout.setVisibility(View.GONE);
                gifFrame.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
                voiceText.setVisibility(View.GONE);
                stickerMessage.setVisibility(View.GONE);
                bindImageProgress((ImageChatMessage) entity);
            }else if (ReplyType.STICKER ==type) {
                imageMessage.setVisibility(View.GONE);
                textMessage.setVisibility(View.GONE);
                otherMessageLayout.setVisibility(View.GONE);
                gifFrame.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
                voiceText.setVisibility(View.GONE);
                stickerMessage.setVisibility(View.VISIBLE);
                fileProgressLayout.setVisibility(View.GONE);

            }else if (ReplyType.TEXT ==type){
                textMessage.setVisibility(View.VISIBLE);
                imageMessage.setVisibility(View.GONE);
                otherMessageLayout.setVisibility(View.GONE);
                gifFrame.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
                voiceText.setVisibility(View.GONE);
                stickerMessage.setVisibility(View.GONE);
                fileProgressLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
            }else if (ReplyType.GIF ==type){
                gifFrame.setVisibility(View.VISIBLE);
                textMessage.setVisibility(View.GONE);
                imageMessage.setVisibility(View.GONE);
                otherMessageLayout.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
                voiceText.setVisibility(View.GONE);
                stickerMessage.setVisibility(View.GONE);
                bindImageProgress((ImageChatMessage) entity);
            }else if (ReplyType.VOICE==type) {
                voiceText.setVisibility(View.VISIBLE);
                ViewUtil.setTextDrawable(voiceText, ScreenUtil.getScreenWidth(AppContext.getContext()));
                gifFrame.setVisibility(View.GONE);
                textMessage.setVisibility(View.GONE);
                imageMessage.setVisibility(View.GONE);
                otherMessageLayout.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
                stickerMessage.setVisibility(View.GONE);
                fileProgressLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
            } else if (ReplyType.BING_CONFIRM ==type) {
                confirmText.setVisibility(View.VISIBLE);
                voiceText.setVisibility(View.GONE);
                gifFrame.setVisibility(View.GONE);
                textMessage.setVisibility(View.GONE);
                imageMessage.setVisibility(View.GONE);
                otherMessageLayout.setVisibility(View.GONE);
                stickerMessage.setVisibility(View.GONE);
                fileProgressLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
            }else if (ReplyType.MEDIA ==type) {
                otherMessageLayout.setVisibility(View.VISIBLE);
                imageMessage.setVisibility(View.GONE);
                textMessage.setVisibility(View.GONE);
                gifFrame.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
                voiceText.setVisibility(View.GONE);
                stickerMessage.setVisibility(View.GONE);

                // In the MEDIA layout, only file transfers get the progress block; every other
                // message hides progress and info.
                if (entity instanceof FileTransferChatMessage) {

                    bindFileProgress((FileTransferChatMessage)entity);
                }else {
                    fileProgressLayout.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Called with the position of the row that was long-pressed.
     */
    public interface OnItemLongClickListener{
        void  onItemLongClick(int position);
    }
}
