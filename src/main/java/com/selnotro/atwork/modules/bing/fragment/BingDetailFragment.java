/*
 * Shows the detail screen of one Bing room. The header holds the sender, the text or voice
 * content, the receivers, the attachments and the confirmation count. Below it sits a reply list,
 * loaded once through BingRoomManager and then kept current by local broadcasts, and a chat input
 * that sends text, voice, images, files, stickers, docs and dropbox items as replies. onCreate
 * registers the broadcast receivers. onViewCreated resolves the room from the fragment arguments,
 * builds the views, loads the replies and triggers confirmation. Outgoing messages end in
 * saveAndSendMessage or uploadMessage; both add the message to replyMessages and refresh the list.
 * Picker screens report back through onActivityResult, keyed by request code.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velbevan.cache.PostMessageSetCache;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionCallback;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatContext;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager;
import com.selnotro.atwork.bing.helper.BingMessageHelper;
import com.selnotro.atwork.bing.helper.BingRefreshBroadcaster;
import com.selnotro.atwork.modules.chat.callback.BingActionListener;
import com.selnotro.atwork.modules.chat.callback.ChatMessageCallback;
import com.selnotro.atwork.modules.chat.callback.ChatTask;
import com.selnotro.atwork.modules.chat.callback.upload.FileTransferUploadCallback;
import com.selnotro.atwork.modules.chat.callback.upload.ImageUploadCallback;
import com.selnotro.atwork.modules.chat.callback.upload.VoiceUploadCallback;
import com.selnotro.atwork.biometric.route.BiometricLockManager;
import com.selnotro.atwork.biometric.route.TaggedIntentRoute;
import com.selnotro.atwork.kit.chat.listener.ChatDetailInputListener;
import com.selnotro.atwork.bing.service.BingMessageService;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.audio.voice.recorder.PopupWidthHelper;
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.route.model.ActivityInfo2;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.ChatCacheManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingAttachAdapter;
import com.selnotro.atwork.modules.bing.adapter.BingReplyListAdapter;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatInputType;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.component.ChatVoiceView;
import com.selnotro.atwork.modules.chat.fragment.ChatFileDialogFragment;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatImageHelper;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageTypeUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ShowNameHelper;
import com.selnotro.atwork.utils.ShowNameResolver;
import com.rockerhieu.emojicon.d;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;
import com.prirator.ForwardDocManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Most members read bingRoom without a null check, so they assume initRoom has already resolved a
 * room. replyMessages, atUsers and atAll are shared between the input callbacks and the result
 * handlers.
 */
public class BingDetailFragment extends BaseFragment {

    /**
     * Set as the intent type in openMediaSelect, so the media picker is asked only for images.
     */
    private final static String imageMimeType = "image/*";

    /**
     * Stays -1 until initRoom fills it from AppSettings.getKeyboardHeight. It then sizes the
     * bottom function area, both directly in hideFunctionArea and through getInputHeight.
     */
    private int statusBarHeight = -1;
    private KeyboardRelativeLayout keyboardLayout;
    private View fakeStatusBar;
    private ImageView backView;
    private TextView titleView;
    /**
     * Lets onKeyboardChanged run showMoreView only on the first SHOW event after a HIDE, not on
     * repeated SHOW events.
     */
    private boolean keyboardShown = false; //缓存键盘是否已经弹出
    private boolean replyClickLocked = false; // 点击回复列表后的短暂锁定标记

    private View headerView; // 列表头部
    private View footerView; // 列表尾部
    private TextView bingTextView, bingVoiceView; // 文字和语音
    private TextView receiverLabel; // receiver label

    private RelativeLayout receiverLayout; // receiver 选择区
    private TextView titleLabel, timeView, fromLabel, fromNameView, unreadView; // 标题， 时间， from标签， from名称， 未读确认数
    private ImageView avatarView, starView; // 发送者头像， 头部星形
    private RecyclerView mediaRecyclerView, replyRecyclerView; // 附件列表， 回复列表
    private TextView noReplyView; // 没有回复提示
    private LinearLayout responseLayout; // 回复统计区
    private TextView responseCountView; // 显示回复总数控件

    /**
     * Mentions gathered by insertAtItem and handleMemberResult for the next text reply. onSendText
     * attaches them and clears the list after sending; onAtCleared also empties it.
     */
    private List<UserHandleInfo> atUsers = new ArrayList<>();
    private ChatDetailInputView inputView; // 文字，表情，更多按钮输入框
    private FrameLayout functionArea; // 输入框下面的功能区容器（包含表情，更多，语音区域）
    private ChatMoreView moreView; // 底部更多按钮选择区域（图片，文档等）
    private ChatVoiceView voiceView; // 底部语音区域
    private View emojiconLayout; // 表情区域
    private d emojiconFragment; // 表情fragment
    /**
     * The list handed to replyAdapter. Each change here is followed by refreshReplyList or
     * refreshRejectedStatus, which call notifyDataSetChanged so the adapter shows the new content.
     */
    private List<ChatPostMessage> replyMessages = new ArrayList<>();;
    private View maskLayer; //遮罩层
    /**
     * Shown by undoReply and dismissed only when the UNDO_REPLY_SEND_SUCCESSFULLY broadcast
     * arrives in replyReceiver.
     */
    private LoadingDialog2 loadingDialog;  //撤回正在发送的loading框
    private VoiceRecorder voiceRecorder; // 语音录制
    private BingAttachAdapter attachAdapter; //附件列表的adapter
    /**
     * Set by openCamera from AppLaunchUtil.takePhoto. handleCameraResult reads it, and
     * handleImageResult falls back to it when the preview result carries no path.
     */
    private String photoPath; // 拍照保存路径
    private BingReplyListAdapter replyAdapter; //回复列表的adapter
    private BingRoom bingRoom; // Bing房间实体类

    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    /**
     * Set in onAtClick before the contact picker opens. The next onStart sees it, hides the
     * function area after 500 ms and clears it.
     */
    private boolean returnedFromSelect = false; // 标记， 当由选择界面返回时，需要隐藏功能区
    /**
     * onVoiceClick reads this flag to choose between stopping and starting playback.
     * startVoiceRecord sets it to true.
     */
    boolean recording = false; // 标记，当前是否正在播放Bing语音
    /**
     * Set by buildAtTexts when the number picked equals the room's member count. onSendText then
     * formats the text with KeyboardUtils.formatAtAllText and resets the flag after sending.
     */
    private boolean atAll = false; // 标记是否@所有人
    /**
     * handleMediaResult runs its image tasks on this pool so that several picked images are
     * processed in parallel rather than on AsyncTask's default serial executor. onDestroy shuts
     * the pool down.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(15); //15个线程的图片处理线程池

    @Override
    protected View createFragmentView() {
        // Returns null because the view comes from onCreateView below.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered here and unregistered in onDestroy, not tied to the view. Reply
        // and undo broadcasts still reach the fragment while it is stopped.
        registerReceivers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bing_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses keyboardLayout, so initViewsFromLayout must have bound the views before this point.
        // The same holds for the views registerListener touches.
        applyBackgroundColor();

        // The listeners read bingRoom only when they fire, so they can be attached before initRoom
        // resolves the room.
        registerListener();
        boolean success = initRoom(); // 初始化statusBarHeight并获取Bing数据， 如果拿不到数据， 直接退出
        // Runs only when a room was found. The screen is built, replies are loaded asynchronously,
        // the room is confirmed if needed, the watermark is drawn over maskLayer, its notice is
        // cleared and the chat cache is refreshed.
        if (success) {
            initViews();
            loadMembers();
            checkConfirmStatus();
            BingMessageHelper.showWatermark(getActivity(), maskLayer);
            markRoomRead();
            ChatCacheManager.getInstance().refresh();
        }
    }

    @Override
    protected void initViewsFromLayout(View rootView) {
        // The header and footer must exist before the rest, since registerListener and initViews
        // bind listeners and data to their child views.
        initHeaderAndFooter();

        keyboardLayout = rootView.findViewById(R.id.root_view);
        maskLayer = rootView.findViewById(R.id.v_mask_layer);
        backView = rootView.findViewById(R.id.title_bar_common_back);
        titleView = rootView.findViewById(R.id.title_bar_common_title);
        fakeStatusBar = rootView.findViewById(R.id.v_fake_statusbar);
        replyRecyclerView = rootView.findViewById(R.id.rv_reply);
        inputView = rootView.findViewById(R.id.chat_detail_input_include);
        functionArea = rootView.findViewById(R.id.fl_function_area);
        moreView = rootView.findViewById(R.id.chat_detail_chat_more_view);
        // Looked up through getView() rather than rootView, so it needs the fragment's view to be
        // set already.
        voiceView = getView().findViewById(R.id.chat_detail_chat_voice_view);
        emojiconLayout = rootView.findViewById(R.id.chat_detail_chat_emojicon);
        emojiconLayout.setVisibility(View.GONE);
        emojiconFragment = new d();

        Bundle bundle = new Bundle();
        // Hands SHOW_STICKER set to false to the child fragment through its arguments before it is
        // attached.
        bundle.putBoolean("SHOW_STICKER", false);
        emojiconFragment.setArguments(bundle);
        // Added through the child fragment manager into chat_detail_chat_emojicon, which starts
        // out GONE, so its lifecycle follows this fragment's.
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, emojiconFragment).commit();

        // One dialog instance is created here and reused by every undoReply call.
        loadingDialog = new LoadingDialog2(getActivity());

        // voiceView needs initView before voiceRecorder callbacks call resetRecordView on it.
        voiceView.initView();
    }

    /**
     * 初始化头部， 底部
     */
    private void initHeaderAndFooter() {
        // Both layouts are inflated without a parent because they are added to replyAdapter as its
        // header and footer, not to a container in this layout.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_bing_detail, null);
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.component_footer_bing_detail, null);

        avatarView = headerView.findViewById(R.id.iv_avatar);
        titleLabel = headerView.findViewById(R.id.tv_bing_title_label);
        timeView = headerView.findViewById(R.id.tv_time);
        fromLabel = headerView.findViewById(R.id.tv_from_label);
        fromNameView = headerView.findViewById(R.id.tv_from_name);
        unreadView = headerView.findViewById(R.id.tv_unread);
        bingTextView = headerView.findViewById(R.id.tv_bing_text);
        bingVoiceView = headerView.findViewById(R.id.tv_bing_voice);
        starView = headerView.findViewById(R.id.iv_star);

        receiverLayout = headerView.findViewById(R.id.rl_receiver);
        receiverLabel = headerView.findViewById(R.id.tv_receiver_label);

        responseLayout = headerView.findViewById(R.id.ll_bing_response);
        responseCountView = headerView.findViewById(R.id.tv_bing_response_count);

        // The attachment list lives inside the header, so it scrolls with the reply list.
        mediaRecyclerView = headerView.findViewById(R.id.rv_media);

        // The footer's hint is shown by refreshReplyList only while replyMessages is empty.
        noReplyView = footerView.findViewById(R.id.tv_no_reply_yet);

    }

    /**
     * 初始化标题，发送者，接收者， 时间等信息
     */
    private void initViews() {
        //Toolbar
        titleView.setText(R.string.detail);

        // Prepares the more-actions panel; its listener is attached separately in
        // registerListener.
        moreView.initView();

        // 头部
        refreshHeader();

        // 回复列表
        initReplyList();
    }

    /**
     * 初始化回复列表(header， 列表内容， footer)
     */
    private void initReplyList() {
        // Attachment List
        List<BingItem> list = new ArrayList<>();
        // Hyperlinks come first and attachments follow, all in one BingItem list for a single
        // adapter.
        list.addAll(bingRoom.mHyperlinks);
        list.addAll(bingRoom.mAttachments);
        // The adapter is told whether the current user created the Bing.
        attachAdapter = new BingAttachAdapter(getActivity(), list, bingRoom.isSelfCreated(getActivity()));
        // An attachment click opens the image gallery for images and the file dialog for
        // everything else. Removal does nothing on this screen.
        attachAdapter.setAttachListener(new BingActionListener() {
            @Override
            public void onAttachmentClick(BingAttachment attachment) {
                if (attachment.isImage()) {
                    onImageClick(attachment);
                } else {
                    onFileClick(attachment);
                }
            }

            @Override
            public void onAttachmentRemove(BingAttachment attachment) {
            }

            private void onFileClick(BingAttachment attachment) {
                showFileDialog(bingRoom.mDiscussionId, attachment);
            }

            private void onImageClick(BingAttachment attachment) {
                openAttachmentPreview(attachment);
            }

            // Copies the hyperlink's url, cover, title and summary into an ArticleItem and opens
            // it in WebViewActivity with the url and title.
            @Override
            public void onHyperlinkSelected(BingHyperlink hyperlink) {
                ArticleItem item = new ArticleItem();
                item.url = hyperlink.url;
                item.mCoverUrl = hyperlink.coverUrl;
                item.title = hyperlink.title;
                item.summary = hyperlink.summary;
                WebViewControlAction webViewControlAction = WebViewControlAction
                        .create()
                        .setUrl(hyperlink.url)
                        .setDescription(hyperlink.title)
                        .setArticle(item);
                Intent intent = WebViewActivity.getIntent(getActivity(), webViewControlAction);
                getActivity().startActivity(intent);
            }
        });
        // Vertical scrolling is disabled because this list sits in the reply list's header; the
        // outer reply list does all the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.setAdapter(attachAdapter);

        // Reply List
        replyRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 收键盘
                KeyboardUtils.hideActivityKeyboard(mActivity);
                return false;
            }
        });
        // The position the adapter reports is used directly as an index into replyMessages, so it
        // must not count the header row. Resend taps go to prepareAndSend.
        replyAdapter = new BingReplyListAdapter(getActivity(), replyMessages, bingRoom.mDiscussionId, position -> onReplyClicked(position));
        replyAdapter.addHeaderView(headerView);
        replyAdapter.setReSendListener(message -> prepareAndSend(message));
        replyAdapter.addFooterView(footerView);

        // Image replies open the gallery. File transfers that are GIFs or static images are
        // previewed the same way; other files get the file dialog.
        replyAdapter.setFileClickListener(new ChatMessageCallback() {
            @Override
            public void onImageMessage(ImageChatMessage imageChatMessage) {
                openImagePreview(imageChatMessage);
            }

            @Override
            public void onFileMessage(FileTransferChatMessage fileTransferChatMessage) {
                if (!fileTransferChatMessage.isGifType() && !fileTransferChatMessage.isStaticImgType()) {
                    showFileTransferDialog(fileTransferChatMessage);
                }
                else {
                    openImagePreview(fileTransferChatMessage);
                }
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        replyRecyclerView.setLayoutManager(layoutManager2);
        replyRecyclerView.setAdapter(replyAdapter);
    }

    /**
     * 查看回复中的图片
     * @param message
     */
    private void openImagePreview(ChatPostMessage message) {
        // Rebuilds the shared static image list from the replies first, so the index is looked up
        // in the list the gallery will show.
        collectImageMessages();
        // indexOf yields -1 when the message was not collected, for example a file transfer that
        // is not an image. That value is passed on unchanged as image_count.
        int index = ImageSwitchInChatActivity.imageMessageList.indexOf(message);

        Intent intent = new Intent();
        intent.putExtra("image_count", index);
        intent.setClass(AppContextHolder.getContext(), ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingMessageHelper.createSession(bingRoom));
        startActivityWithAnim(intent, false);
        // 关闭键盘
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    private void collectImageMessages() {
        // The list is static and shared, so each call first clears what the previous screen put
        // there.
        ImageSwitchInChatActivity.imageMessageList.clear();

        for (ChatPostMessage msg : replyMessages) {
            // Keeps every ImageChatMessage, and a FileTransferChatMessage only if it reports a GIF
            // or static image type.
            if (msg instanceof ImageChatMessage || msg instanceof FileTransferChatMessage) {
                if (msg instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileMsg = (FileTransferChatMessage) msg;
                    if (fileMsg.isGifType() || fileMsg.isStaticImgType()) {
                        ImageSwitchInChatActivity.imageMessageList.add(msg);
                    }
                } else {
                    ImageSwitchInChatActivity.imageMessageList.add(msg);
                }
            }
        }

        // sort messages by time
        Collections.sort(ImageSwitchInChatActivity.imageMessageList, (chatPostMessage, t1) -> DateTimeUtil.compareTime(t1.deliveryTime, chatPostMessage.deliveryTime));
    }

    /**
     * 回复点击响应
     * @param position
     */
    private void onReplyClicked(int position) {
        // For your own reply, confirmation messages are ignored and only a reply in Sended status
        // offers deletion. For someone else's reply, their name is resolved and inserted as a
        // mention.
        ChatPostMessage chatMessage = replyMessages.get(position);

        if (ChatMessageHelper.isSelfMessage(chatMessage)) {
            if (chatMessage instanceof BingConfirmChatMessage) {
                return;
            }

            if (ChatStatus.Sended == chatMessage.chatStatus) {
                confirmDeleteReply(chatMessage);
            }
        } else {
            replyClickLocked = true;
            // The flag is cleared 2000 ms later on the main thread's Handler; keyboard hide in
            // onKeyboardChanged also clears it.
            new Handler().postDelayed(this::clearAtFlag, 2000);
            // The name is resolved asynchronously. onItemSelected drops a null result, so nothing
            // is inserted if the lookup fails.
            ShowNameResolver.queryShowListItem(getActivity(), bingRoom.mOrgId, chatMessage.mFromDomain, chatMessage.from, showListItem -> onItemSelected(showListItem));
        }
    }

    /**
     * 解除回复点击锁定
     */
    private void clearAtFlag() {
        replyClickLocked = false;
    }

    /**
     * 选中联系人后插入@
     *
     * @param event
     */
    private void onItemSelected(ShowListItem event) {
        if (event != null) {
            insertAtItem(event);
        }
    }

    /**
     * @联系人插入到输入栏
     *
     * @param showListItem
     */
    private void insertAtItem(@NonNull ShowListItem showListItem) {
        // A voice-mode input is switched to text first, so the mention lands in the edit text.
        if (inputView.getChatInputType() == ChatInputType.Voice) {
            inputView.switchToTextInput(true);
        }
        // mSingleAtInserting stays true only around the insertion, which lets the input view tell
        // this programmatic text from typing.
        inputView.mSingleAtInserting = true;
        int cursorPos = inputView.getEmojiIconEditText().getSelectionStart();
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append(showListItem.getTitle());
        // The mention ends in a non-breaking space, which sets its end apart from a normal space.
        // Example: cursor at 3 and title "Ann" give "@Ann" plus the space, length 5, so the cursor
        // is then placed at 8.
        sb.append("\u00A0");
        cursorPos += sb.length();
        SpannableString spanStr = new SpannableString(sb.toString());
        inputView.insertText(spanStr);
        atUsers.add(MemberUtil.toUserHandleInfo(showListItem));
        hideFunctionArea();
        inputView.mSingleAtInserting = false;
        inputView.getEmojiIconEditText().setSelection(cursorPos);
    }

    /**
     * 确认是否删除回复
     *
     * @param chatMessage
     */
    private void confirmDeleteReply(ChatPostMessage chatMessage) {
        // Only the positive button starts the undo; dismissing the dialog leaves the reply in
        // place.
        AtworkAlertDialog alertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
        alertDialog.setContentText(R.string.delete_my_reply)
                .setPositiveText(R.string.delete)
                .setPositiveListener(atworkAlertDialog -> undoReply(chatMessage, atworkAlertDialog)
                ).show();
    }

    /**
     * 撤回消息
     *
     * @param chatMessage
     * @param atworkAlertDialog
     */
    private void undoReply(ChatPostMessage chatMessage, AlertDialogActions atworkAlertDialog) {
        // The loading dialog stays up until the undo send is confirmed by broadcast. The reply
        // leaves the list only when an ACTION_UNDO_REPLY broadcast carries its deliveryId.
        loadingDialog.show();
        //添加撤回消息
        BingUndoEventMessage message = BingUndoEventMessage.newUndoEventMessage(AppContextHolder.getContext(), bingRoom.mBingId, bingRoom.mDomainId, chatMessage.deliveryId);
        BingRoomManager.getInstance().sendAndPersist(message);
    }

    /**
     * 设置背景色
     */
    private void applyBackgroundColor() {
        // The colour is read from the current skin, so applySkin calls this again when the skin
        // changes.
        keyboardLayout.setBackgroundColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_main_background));
    }

    /**
     * 点击星标事件
     *
     * @param view
     */
    private void onFavorClick(View view) {
        // The requested state is the opposite of the current one. The local flag and icon change
        // only in onSuccess; a network failure leaves both as they were.
        boolean targetStatus = !bingRoom.mFavor;
        BingRoomManager.getInstance().stickBingRoom(bingRoom.mBingId, bingRoom.mDomainId, targetStatus, new BingRoomManager.BingRequestCallback() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess() {
                // Toggles the local flag rather than assigning targetStatus, which gives the same
                // value as long as nothing else changed mFavor meanwhile.
                bingRoom.mFavor = !bingRoom.mFavor;
                refreshFavorIcon();

                // Tells other Bing list screens to redraw so the star state matches.
                BingRefreshBroadcaster.sendRefreshUiAdapter();
            }
        });
    }

    /**
     * 星标状态设置
     */
    private void refreshFavorIcon() {
        if (bingRoom.mFavor) {
            starView.setImageResource(R.mipmap.icon_bing_favor);
        } else {
            starView.setImageResource(R.mipmap.icon_bing_un_favor);
        }
    }

    /**
     * 准备并发送
     *
     * @param message
     */
    private void prepareAndSend(ChatPostMessage message) {
        // Resends and already-uploaded files both come through here. The delivery time is reset to
        // now, the status goes to Sending and the sender's avatar and name are refreshed before
        // dispatch.
        message.deliveryTime = DateTimeUtil.currentTimeMillis();

        message.chatStatus = ChatStatus.Sending;
        message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(AppContextHolder.getContext());
        message.mMyName = LoginUserInfo.getInstance().getLoginUserName(AppContextHolder.getContext());

        dispatchMessage(message);
    }

    /**
     * 加载回复列表
     */
    private void loadMembers() {
        // Queries the room's replies asynchronously; the result goes to onRepliesLoaded.
        BingRoomManager.getInstance().queryReplies(getActivity(), bingRoom.mBingId, messages -> onRepliesLoaded(messages));
    }

    /**
     * 回复加载完成
     *
     * @param messages
     */
    private void onRepliesLoaded(List messages) {
        // The loaded replies are appended without a contains check. After that the list is sorted
        // and shown, the confirmation text updates, unread state is cleared and read acks go out
        // for the loaded replies.
        replyMessages.addAll(messages);
        refreshReplyList(true);
        refreshConfirmText();
        saveRoomState();

        // Lets Bing list screens redraw with the now-cleared unread state.
        BingRefreshBroadcaster.sendRefreshUiAdapter();
    }

    /**
     * 检查确认状态
     */
    private void checkConfirmStatus() {
        // Opening the detail is what confirms a room still in NOT_CONFIRMED; completeBing is
        // called and only failures are reported.
        BingRoom.ConfirmStatus status = bingRoom.getConfirmStatus(getActivity());

        if (BingRoom.ConfirmStatus.NOT_CONFIRMED == status) {
            BingRoomManager.getInstance().completeBing(bingRoom, new ApiCallback() {
                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess() {

                }
            });
        } else if (BingRoom.ConfirmStatus.CONFIRMED == status) {
            ReadStatus oldReadStatus = ReadStatus.AbsolutelyRead;
            ReadStatus newReadStatus = bingRoom.mReadStatus;
        }

        // Runs for every status, so the header text matches the room even when no request was
        // made.
        refreshConfirmText();
    }

    /**
     * 刷新确认状态文字
     */
    private void refreshConfirmText() {
        if (bingRoom.isAllConfirmed()) {
            unreadView.setText(R.string.bing_all_confirm);
        } else {
            // Shows the unconfirmed count through the bing_not_confirm_sum format string.
            unreadView.setText(getStrings(R.string.bing_not_confirm_sum, bingRoom.getUnconfirmedCount()));
        }
    }

    private void markRoomRead() {
        // Clears the room's notice as soon as the detail is shown.
        BingRoomManager.getInstance().clearNoticeForBing(bingRoom.mBingId);
    }

    /**
     * 清除未读并发送已读回执
     */
    private void saveRoomState() {
        // onStop can run after initRoom failed and left bingRoom null, hence this guard.
        if (bingRoom == null) return;
        BingRoomManager.getInstance().clearUnread(bingRoom.mBingId);
        BingMessageService.getInstance().clearNotification(bingRoom.mBingId);
        // Sends read acks for every message currently held in replyMessages.
        BingRoomManager.getInstance().sendReadAcks(AppContextHolder.getContext(), bingRoom, replyMessages);
    }

    /**
     * 刷新消息列表
     *
     * @param needSort
     */
    private void refreshReplyList(boolean needSort) {
        // With no replies the footer hint shows, the count area hides and the list's ABOVE anchor
        // is set to NO_ID. With replies they are optionally sorted, the count is shown and the
        // list is anchored above the input area.
        if (ListUtils.isEmpty(replyMessages)) {
            // Also notifies the adapter, so the header and footer are redrawn even when the list
            // is empty.
            refreshRejectedStatus();

            noReplyView.setVisibility(View.VISIBLE);
            replyRecyclerView.setVisibility(View.VISIBLE);
            responseLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyRecyclerView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, RelativeLayout.NO_ID);
            replyRecyclerView.setLayoutParams(layoutParams);
        } else {
            // Removals pass false because they keep the order; additions pass true.
            if (needSort) {
                sortReplies();
            }

            refreshRejectedStatus();
            replyRecyclerView.setVisibility(View.VISIBLE);
            noReplyView.setVisibility(View.GONE);
            responseLayout.setVisibility(View.VISIBLE);

            // Prefixing an empty string makes a String, so setText takes a CharSequence and does
            // not treat the int as a resource id.
            responseCountView.setText("" + replyMessages.size());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyRecyclerView.getLayoutParams();
            // Anchoring the list above the input area keeps the newest rows from sitting under the
            // input bar.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_detail_input_area);
            replyRecyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 发送停止播放语音广播
     */
    public static void sendStopVoiceBroadcast(VoiceChatMessage voiceChatMessage) {
        // Static so other code can stop playback of a voice reply. The message goes into the
        // extras as a Serializable, and voiceReceiver sets play to false on the one it receives.
        Intent intent = new Intent("ACTION_STOP_VOICE_REPLY");
        intent.putExtra("DATA_MESSAGES", voiceChatMessage);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    /**
     * 回复相关的广播处理
     */
    private BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Reply send results and failures both just drop rejected replies and redraw the list.
            if ("ACTION_REFRESH_BING_REPLY_LIGHTLY".equals(action)) {
                refreshRejectedStatus();
            } else if ("ACTION_SEND_REPLY_FAILED".equals(action)) {
                refreshRejectedStatus();
            } else if ("ACTION_REFRESH_UI".equals(action)) {
                // Refreshes the confirmation count, the sender and the receivers, but not the
                // reply list.
                refreshConfirmText();
                refreshSenderInfo();
                refreshReceiver();
            } else if ("ACTION_NEW_REPLY".equals(action)) {
                // 新消息
                List<ChatPostMessage> messages = (List<ChatPostMessage>) intent.getSerializableExtra("DATA_MESSAGES");
                for (ChatPostMessage message : messages) {
                    if (message.to.equals(bingRoom.mBingId)) {
                        // add message to reply list
                        if (!replyMessages.contains(message)) {
                            replyMessages.add(message);
                        }
                    }
                }

                refreshReplyList(true);

                // Read acks are sent for the message list carried by the broadcast.
                BingRoomManager.getInstance().sendReadAcks(AppContextHolder.getContext(), bingRoom, messages);
            } else if ("ACTION_UNDO_REPLY".equals(action)) {
                // 撤回消息
                List<String> deliveryIds = intent.getStringArrayListExtra("DATA_MSG_ID_LIST");
                if (!ListUtils.isEmpty(deliveryIds)) {
                    List<ChatPostMessage> needRemoveMessages = new ArrayList<>();
                    for (ChatPostMessage msg : replyMessages) {
                        if (deliveryIds.contains(msg.deliveryId)) {
                            needRemoveMessages.add(msg);
                        }
                    }

                    replyMessages.removeAll(needRemoveMessages);
                    refreshReplyList(false);
                }
            } else if ("UNDO_REPLY_SEND_SUCCESSFULLY".equals(action)) {
                //隐藏掉撤回正在发送的loading框
                loadingDialog.dismiss();
            } else if ("ACTION_REFRESH_BING_ATTACH_LIGHTLY".equals(action)) {
                // Redraws the attachment rows without changing the list they came from.
                attachAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 排序回复内容
     */
    private void sortReplies() {
        // The lambda hands compareTime the second message's deliveryTime first.
        // collectImageMessages uses the same argument order, so both lists come out in the same
        // order.
        Collections.sort(replyMessages, (chatPostMessage, t1) -> DateTimeUtil.compareTime(t1.deliveryTime, chatPostMessage.deliveryTime));
    }

    /**
     * 移除被拒绝的回复并刷新列表
     */
    private void refreshRejectedStatus() {
        // Kotlin's removeAll with a predicate drops every reply in Reject status from the list in
        // place. Many callers also use this just to force an adapter redraw.
        kotlin.collections.CollectionsKt.removeAll(replyMessages, chatPostMessage -> ChatStatus.Reject == chatPostMessage.chatStatus);
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * 停止语音播放的广播处理
     */
    private BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("ACTION_STOP_VOICE_REPLY".equals(action)) {
                // The message comes back through the extras written by sendStopVoiceBroadcast; its
                // play flag is cleared before the list is redrawn.
                VoiceChatMessage msg = (VoiceChatMessage) intent.getSerializableExtra("DATA_MESSAGES");

                msg.play = false;
                refreshRejectedStatus();
            }
        }
    };

    /**
     * 注销广播
     */
    private void unregisterReceivers() {
        // Both receivers are registered in onCreate, so they must be removed here to avoid
        // deliveries after destruction.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(replyReceiver);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(voiceReceiver);
    }

    /**
     * 注册回复相关和语音相关的广播
     */
    private void registerReceivers() {
        // Each action here is matched in replyReceiver; the static send helpers further down emit
        // several of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_BING_REPLY_LIGHTLY");
        intentFilter.addAction("ACTION_REFRESH_BING_ATTACH_LIGHTLY");
        intentFilter.addAction("ACTION_SEND_REPLY_FAILED");
        intentFilter.addAction("ACTION_REFRESH_UI");
        intentFilter.addAction("ACTION_NEW_REPLY");
        intentFilter.addAction("ACTION_UNDO_REPLY");
        intentFilter.addAction("UNDO_REPLY_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(replyReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        // The stop-voice action has its own receiver and filter, separate from the reply actions.
        intentFilter2.addAction("ACTION_STOP_VOICE_REPLY");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(voiceReceiver, intentFilter2);
    }

    /**
     * Handles request code 6. Only FileTransferChatMessage items are sent. Each is readdressed to
     * this Bing, and its media id is checked with the server; a non-empty id replaces mediaId, and
     * the message is sent in either case.
     */
    private void handleDropboxResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<ChatPostMessage> saves = (ArrayList<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
            if (ListUtils.isEmpty(saves)) {
                return;
            }

            for (ChatPostMessage message : saves) {
                message.to = bingRoom.mBingId;
                message.mToType = ParticipantType.Bing;
                message.mToDomain = bingRoom.mDomainId;
                message.mOrgId = bingRoom.mOrgId;

                if (message instanceof FileTransferChatMessage) {
                    final FileTransferChatMessage msg = (FileTransferChatMessage) message;
                    MediaCenterNetManager.checkMediaId(AppContextHolder.getContext(), msg.mediaId,
                            new MediaCenterNetManager.UploadCallback() {
                                @Override
                                public void onResult(String resourceId) {
                                    if (!TextUtils.isEmpty(resourceId)) {
                                        msg.mediaId = resourceId;
                                        saveAndSendMessage(msg);
                                    } else {
                                        saveAndSendMessage(message);
                                    }
                                }
                            });
                }
            }
            // The static dropbox selection is cleared right after the loop, before the
            // asynchronous checkMediaId callbacks run.
            DropboxBaseActivity.sSelectedItems.clear();
        }
    }

    /**
     * The message is shown first, then cached in PostMessageSetCache for this Bing, then sent and
     * persisted, and finally the keyboard and input area are reset.
     */
    private void saveAndSendMessage(ChatPostMessage message) {
        addMessageToReplies(message);
        PostMessageSetCache.getInstance().addMessage(bingRoom.mBingId, message);
        onSendComplete();
        BingRoomManager.getInstance().sendAndPersist(message);

        hideKeyboard();
        resetInputArea();
    }

    /**
     * Request codes match the startActivityForResult calls in this class: 1 camera, 5 camera
     * preview, 2 media picker, 3 file picker, 4 contact picker for mentions, 6 dropbox and 12 doc
     * center.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照或者相册添加完后，需要返回显示
        if (requestCode == 1) {
            handleCameraResult(resultCode, data);
        } else if (requestCode == 5) { //from camera preview
            handleImageResult(resultCode, data);
        } else if (requestCode == 2) { //from media storage folder
            handleMediaResult(resultCode, data);
        } else if (requestCode == 3) {
            //from file page
            handleFileResult(resultCode, data);
        } else if (requestCode == 4) {
            handleMemberResult(resultCode, data);
        } else if (requestCode == 6) {
            handleDropboxResult(resultCode, data);
        } else if (requestCode == 12) {
            handleDocsResult(resultCode, data);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void handleImageResult(final int resultCode, @Nullable final Intent data) {
        // Only RESULT_CANCELED is skipped; any other result reads data without a null check.
        if (resultCode != Activity.RESULT_CANCELED) {
            String path = data.getStringExtra("data_img_path");
            // Falls back to the camera path saved by openCamera when the preview gives no path; a
            // missing file ends the handling.
            if (StringUtils.isEmpty(path)) {
                path = photoPath;
            }
            if (FileUtil.notExist(path)) {
                return;
            }
            final String imagePath = path;
            // The background step builds the thumbnail-backed message first and publishes it so
            // the row shows at once. It then compresses and saves the full image under the
            // message's deliveryId. onPostExecute starts the upload.
            new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {

                @Override
                protected ImageChatMessage doInBackground(Void... params) {
                    String compressPath = FileDownloadManager.getInstance().getCompatiblePath(imagePath, false);

                    Bitmap bitmap = FileCacheUtil.createBitmap(compressPath, true);

                    // The decoded bitmap is compressed to at most AtworkConfig.CHAT_THUMB_SIZE and
                    // becomes the message's inline thumbnail bytes.
                    final byte[] bitmapBytes = BitmapUtil.compressToBytes(bitmap, AtworkConfig.CHAT_THUMB_SIZE);

                    ImageChatMessage msg = createImageMessage(bitmapBytes, false);
                    // Width and height come from the first decode, which uses the true flag.
                    msg.info.height = bitmap.getHeight();
                    msg.info.width = bitmap.getWidth();
                    // onProgressUpdate runs on the UI thread and adds the message to the list
                    // before the full image is saved.
                    publishProgress(msg);

                    Bitmap thumbBitmap = FileCacheUtil.createBitmap(compressPath, false);

                    byte[] bytes = BitmapUtil.toByteArray(thumbBitmap);
                    bytes = FileCacheUtil.compressBytes(bytes);

                    // fillImageInfo reads the image saved under the deliveryId, and the thumbnail
                    // is stored under the same id.
                    ChatImageHelper.fillImageInfo(msg, FileCacheUtil.saveImage(mActivity, msg.deliveryId, bytes));
                    FileCacheUtil.saveThumbnail(mActivity, msg.deliveryId, bitmapBytes);
                    return msg;
                }

                @Override
                protected void onProgressUpdate(ImageChatMessage... values) {
                    super.onProgressUpdate(values);
                    addMessageToReplies(values[0]);
                }

                @Override
                protected void onPostExecute(ImageChatMessage bitmap) {
                    // Uploads the saved copy as THUMB_IMAGE with isOriginal false.
                    uploadMessage(MediaCenterNetManager.THUMB_IMAGE, FileCacheUtil.getImagePath(mActivity, bitmap.deliveryId), bitmap, false);
                }

            }.execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void handleMediaResult(int resultCode, Intent data) {
        // Runs before the cancel check, so the input area is reset even when the picker was
        // cancelled.
        resetInputArea();
        if (resultCode != Activity.RESULT_CANCELED) {
            if (data == null) {
                return;
            }
            // fullMode is the picker's original-quality choice; it decides the upload type in
            // onPostExecute.
            List<MediaItem> mediaItems = (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
            boolean fullMode = data.getBooleanExtra("DATA_SELECT_FULL_MODE", false);
            if (mediaItems.isEmpty()) {
                return;
            }
            // One task per existing file. Tasks run on executorService, so several pictures are
            // processed at the same time and their rows may appear in any order before sorting.
            for (MediaItem mediaItem : mediaItems) {
                if (mediaItem != null && !FileUtil.notExist(mediaItem.filePath)) {
                    new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {

                        // 直接读取原图数据
                        @NonNull
                        private ImageChatMessage buildImageMessage(String fullImgPath, boolean isFullMode) {
                            // Reads the bytes as they are, without decoding and recompressing. In
                            // full mode fillImageInfo uses the original path and it is kept as
                            // fullImgPath; otherwise the cached copy is used.
                            byte[] thumbBytes = FileCacheUtil.getThumbnailBytes(fullImgPath);
                            byte[] imageBytes = FileCacheUtil.getImageBytes(fullImgPath);
                            ImageChatMessage msg = createImageMessage(thumbBytes, false);
                            publishProgress(msg);
                            FileCacheUtil.saveThumbnail(mActivity, msg.deliveryId, thumbBytes);
                            String imagePath = FileCacheUtil.saveImage(mActivity, msg.deliveryId, imageBytes);
                            if (isFullMode) {
                                ChatImageHelper.fillImageInfo(msg, fullImgPath);
                                msg.fullImgPath = fullImgPath;
                            } else {
                                ChatImageHelper.fillImageInfo(msg, imagePath);
                            }
                            return msg;
                        }

                        // 解码并压缩图片
                        @NonNull
                        private ImageChatMessage buildCompressedImageMessage(String fullImgPath, boolean isFullMode) {
                            // Used when FileUtil.needCompress says so. The image is decoded twice,
                            // once with each flag; the first result becomes the thumbnail and the
                            // second the compressed image, and both bitmaps are recycled once
                            // their bytes are saved.
                            Bitmap bitmap = FileCacheUtil.createBitmap(fullImgPath, true);
                            byte[] thumbBytes = BitmapUtil.compressToBytes(bitmap, AtworkConfig.CHAT_THUMB_SIZE);
                            ImageChatMessage msg = createImageMessage(thumbBytes, false);
                            publishProgress(msg);
                            Bitmap imageBitmap = FileCacheUtil.createBitmap(fullImgPath, false);
                            byte[] imageBytes = FileCacheUtil.compressBytes(BitmapUtil.toByteArray(imageBitmap));
                            String imagePath = FileCacheUtil.saveImage(mActivity, msg.deliveryId, imageBytes);
                            FileCacheUtil.saveThumbnail(mActivity, msg.deliveryId, thumbBytes);
                            if (isFullMode) {
                                ChatImageHelper.fillImageInfo(msg, fullImgPath);
                                msg.fullImgPath = fullImgPath;
                            } else {
                                ChatImageHelper.fillImageInfo(msg, imagePath);
                            }
                            imageBitmap.recycle();
                            bitmap.recycle();
                            return msg;
                        }

                        // gif取首帧作为缩略图
                        @NonNull
                        private ImageChatMessage buildGifMessage(String gifPath) {
                            // thumbBytes stays null if Glide fails to load the GIF; the message is
                            // still created and published without a thumbnail.
                            byte[] thumbBytes = null;
                            try {
                                // submit().get() blocks until the GIF decodes, which is allowed
                                // here only because this runs on a worker thread.
                                GifDrawable drawable = Glide.with(getContext()).asGif().load(gifPath)
                                        .submit().get();
                                Bitmap firstFrame = drawable.getFirstFrame();
                                thumbBytes = BitmapUtil.compressToBytes(firstFrame, AtworkConfig.CHAT_THUMB_SIZE);
                                drawable.recycle();
                                firstFrame.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ImageChatMessage msg = createImageMessage(thumbBytes, true);
                            publishProgress(msg);
                            // The GIF file is saved byte for byte so its animation is kept; full
                            // mode does not apply to GIFs.
                            byte[] gifBytes = FileUtil.readFileBytes(gifPath);
                            String imagePath = FileCacheUtil.saveImage(mActivity, msg.deliveryId, gifBytes);
                            FileCacheUtil.saveThumbnail(mActivity, msg.deliveryId, thumbBytes);
                            ChatImageHelper.fillImageInfo(msg, imagePath);
                            return msg;
                        }

                        @Override
                        protected ImageChatMessage doInBackground(Void... params) {
                            String filePath = mediaItem.filePath;
                            String compatiblePath = FileDownloadManager.getInstance().getCompatiblePath(filePath, false);
                            // The GIF check comes before the compress check, so a GIF is never
                            // recompressed as a still image.
                            if (ImageTypeUtil.isGif(compatiblePath)) {
                                return buildGifMessage(compatiblePath);
                            }
                            if (FileUtil.needCompress(compatiblePath)) {
                                return buildCompressedImageMessage(compatiblePath, fullMode);
                            }
                            return buildImageMessage(compatiblePath, fullMode);
                        }

                        @Override
                        protected void onPostExecute(ImageChatMessage msg) {
                            if (msg != null) {
                                String type;
                                String filePath;
                                // Full mode uploads the original file as FULL_IMAGE; otherwise the
                                // cached copy under the deliveryId goes up as THUMB_IMAGE.
                                if (msg.isFullMode()) {
                                    type = MediaCenterNetManager.FULL_IMAGE;
                                    filePath = msg.fullImgPath;
                                } else {
                                    type = MediaCenterNetManager.THUMB_IMAGE;
                                    filePath = FileCacheUtil.getImagePath(mActivity, msg.deliveryId);
                                }
                                uploadMessage(type, filePath, msg, true);
                            }
                        }

                        @Override
                        protected void onProgressUpdate(ImageChatMessage... values) {
                            super.onProgressUpdate(values);
                            addMessageToReplies(values[0]);
                        }
                    }.executeOnExecutor(executorService);
                }
            }
        }
    }

    /**
     * Dedupes with contains, since the same message arrives from onProgressUpdate and again from
     * uploadMessage. The list is always re-sorted.
     */
    private void addMessageToReplies(ChatPostMessage message) {
        if (!replyMessages.contains(message)) {
            replyMessages.add(message);
        }
        refreshReplyList(true);
    }

    private void handleCameraResult(int resultCode, Intent data) {
        // isAdded keeps it from starting an activity once the fragment is detached.
        if (resultCode != Activity.RESULT_CANCELED && isAdded()) {
            ArrayList<MediaItem> imagePathList = new ArrayList<>();
            ImageItem imageItem = new ImageItem();
            imageItem.filePath = photoPath;
            imagePathList.add(imageItem);

            // The captured photo is wrapped as a one-item list and sent to the preview screen,
            // whose result comes back as request code 5.
            Intent intent = MediaPreviewActivity.newIntent(getActivity(), MediaPreviewActivity.FromAction.CAMERA);
            intent.putExtra("image_select_list", imagePathList);
            startActivityForResult(intent, 5);
        }
    }

    private void handleDocsResult(int resultCode, Intent data) {
        // resultCode is not checked; the messages come from ForwardDocManager, not from the
        // intent.
        if (data != null) {
            List<ChatPostMessage> messages = ForwardDocManager.getInstance().getMessages();
            if (ListUtils.isEmpty(messages)) {
                return;
            }
            for (ChatPostMessage message : messages) {
                // Each doc message gets a fresh UUID deliveryId, the current time and this user as
                // sender before it is addressed to this Bing.
                message.deliveryId = UUID.randomUUID().toString();
                message.deliveryTime = DateTimeUtil.currentTimeMillis();
                message.buildSenderInfo(getContext());
                message.to = bingRoom.mBingId;
                message.mToType = ParticipantType.Bing;
                message.mToDomain = bingRoom.mDomainId;
                message.mOrgId = bingRoom.mOrgId;
                saveAndSendMessage(message);
            }
        }
        // Runs even when data is null, so the manager is always left empty for the next pick.
        ForwardDocManager.getInstance().clear();
    }

    /**
     * The first argument holds the result code passed by onActivityResult; non-zero means not
     * RESULT_CANCELED. The picked members are read from UserListCache, not from the intent.
     */
    private void handleMemberResult(int requestCode, Intent data) {
        if (requestCode != 0 && data != null) {
            List<ShowListItem> showListItemList = UserListCache.getShowListItems();
            List<UserHandleInfo> userHandleInfoList = MemberUtil.toUserHandleInfoList(showListItemList);
            if (!ListUtils.isEmpty(userHandleInfoList)) {
                atUsers.addAll(userHandleInfoList);
            }

            // More than one pick sets mMultiAtSelected on the input view.
            if (showListItemList.size() > 1) {
                inputView.mMultiAtSelected = true;
            }

            List<String> atText = buildAtTexts(userHandleInfoList);

            //插入at标识
            inputView.mBatchAtInserting = true;
            int cursorPos = inputView.getEmojiIconEditText().getSelectionStart();
            for (String item : atText) {
                cursorPos += item.length();
                SpannableString spanStr = new SpannableString(item);
                inputView.insertText(spanStr);
            }
            inputView.onBatchAtInserted();
            // Sets the cursor one before the summed end. Example: cursor 0 and texts "@Ann " and
            // "@Bo " give 9, so the selection becomes 8.
            inputView.getEmojiIconEditText().setSelection(cursorPos - 1);
        }
    }

    private List<String> buildAtTexts(List<UserHandleInfo> userHandleInfoList) {
        //生成标识文字，存于列表中
        List<String> atText = new ArrayList<>(userHandleInfoList.size());
        StringBuilder stringBuilder = new StringBuilder();
        // Only the counts are compared. Example: 3 members and 3 picks give the single
        // at_all_group text followed by a non-breaking space, and atAll becomes true.
        if (bingRoom.mMembers.size() == userHandleInfoList.size()) {
            //@全部，end
            stringBuilder.append("@" + BasicApplication.getResourceString(R.string.at_all_group));
            stringBuilder.append("\u00A0");
            atAll = true;
            atText.add(stringBuilder.toString());
            return atText;
        }
        //非全员@，均添加空格以作区分
        for (int i = 0; i < userHandleInfoList.size(); i++) {
            // Each member gets "@" plus nickname plus a normal space as its own entry; the builder
            // is reset after each one.
            stringBuilder.append("@");
            stringBuilder.append(userHandleInfoList.get(i).nickname);
            stringBuilder.append(" ");
            atText.add(i, stringBuilder.toString());
            stringBuilder.setLength(0);
        }

        return atText;
    }

    private void handleFileResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_CANCELED) {

            // The picked files come in under GET_FILE_LIST_FLAG and are sent one task per file.
            ArrayList<FileData> fileDatas = (ArrayList<FileData>) intent.getSerializableExtra("GET_FILE_LIST_FLAG");
            sendFiles(fileDatas);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void sendFiles(List<FileData> fileList) {
        for (final FileData file : fileList) {
            new AsyncTask<Void, Void, FileTransferChatMessage>() {

                @Override
                protected FileTransferChatMessage doInBackground(Void... params) {
                    // -1 unless the domain enables message validity, in which case the configured
                    // period is turned into an expiry time.
                    long validAge = -1;
                    if (DomainSettingsManager.getInstance().isMessageValidEnabled()) {
                        validAge = DateTimeUtil.toExpireTime(DomainSettingsManager.getInstance().getMessageValidPeriod());
                    }
                    User me = LoginUserLoader.getLoginUser();
                    // Builds the file message from the logged-in user to this Bing, with the
                    // creator id as the last argument.
                    FileTransferChatMessage msg = FileTransferChatMessage.
                            newFileTransferChatMessage(AppContextHolder.getContext(), file, me, bingRoom.mBingId, ParticipantType.User,
                                    ParticipantType.Bing, bingRoom.mDomainId, BodyType.File, null, null, validAge,
                                    bingRoom.mCreatorId);
                    return msg;
                }

                @Override
                protected void onPostExecute(final FileTransferChatMessage msg) {
                    if (msg != null) {
                        // A message that already has a media id is checked with the server. A
                        // returned id replaces it, and prepareAndSend then sends without uploading
                        // because mediaId is non-empty.
                        if (!TextUtils.isEmpty(msg.mediaId)) {
                            MediaCenterNetManager.checkMediaId(AppContextHolder.getContext(), msg.mediaId,
                                    new MediaCenterNetManager.UploadCallback() {
                                        @Override
                                        public void onResult(String resourceId) {
                                            if (!TextUtils.isEmpty(resourceId)) {
                                                msg.mediaId = resourceId;
                                            }
                                            prepareAndSend(msg);
                                        }
                                    });
                        } else {
                            // A message with no media id has its file uploaded as FILE with
                            // isOriginal true.
                            uploadMessage(MediaCenterNetManager.FILE, file.filePath, msg, true);
                        }
                    }
                }

            }.execute();
        }
    }

    /**
     * Opens the attachment dialog for this discussion. Choosing an option re-saves the Bing post
     * through BingMessageService.
     */
    private void showFileDialog(String groupId, FileStatusInfo item) {
        FileDialogFragment fileDialogFragment = new FileDialogFragment();
        fileDialogFragment.initData(groupId, item);
        fileDialogFragment.setOnFileOptionListener(fileStatusInfo -> onFileStatusSelected(fileStatusInfo));
        fileDialogFragment.show(getChildFragmentManager(), "FILE_DIALOG");

        // resetRequestId is called as the dialog opens, as showFileTransferDialog and onStop also
        // do.
        VoiceRecorder.resetRequestId();
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    /**
     * 文件操作完成后更新Bing消息
     */
    private void onFileStatusSelected(FileStatusInfo fileStatusInfo) {
        BingMessageService.getInstance().saveBingPost(AppContextHolder.getContext(), bingRoom.mBingPostMessage);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null room means initRoom already finished the screen.
        if (bingRoom == null) {
            return;
        }

        // A room that has become invalid is reported as expired and the screen closes each time it
        // starts.
        if (!bingRoom.isValid()) {
            toast(R.string.message_expired);
            finish();
            return;
        }

        if (returnedFromSelect) {
            // Delayed 500 ms, posted on inputView, after returning from the contact picker.
            inputView.postDelayed(this::hideFunctionArea, 500);
        }
        returnedFromSelect = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        VoiceRecorder.resetRequestId();

        // Clears unread state and sends read acks each time the screen stops, including acks for
        // replies that arrived while it was open.
        saveRoomState();

        // Asks Bing list screens for a full redraw after leaving this one.
        BingRefreshBroadcaster.sendRefreshUiTotally();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceivers();
        // shutdown lets image tasks already submitted finish but rejects new ones.
        executorService.shutdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the voice panel together with the view, before onDestroy.
        voiceView.release();
    }

    private boolean initRoom() {
        // Takes the stored keyboard height; later changes saved by onKeyboardHeightChanged are not
        // picked up until the next initRoom.
        statusBarHeight = getStatusBarHeight();

        Bundle extras = getArguments();
        if (extras != null) {
            String roomId = extras.getString("DATA_BING_ROOM_ID");
            // The room id comes from the DATA_BING_ROOM_ID argument. An unknown id shows the
            // expired toast, finishes the screen and returns false so onViewCreated skips setup.
            bingRoom = BingRoomManager.getInstance().getBingRoom(getActivity(), roomId);

            if (bingRoom == null) {
                toast(R.string.message_expired);
                finish();
                return false;
            }
        }

        // Gives the input view a reference to this fragment.
        inputView.setFragment(this);

        return true;
    }

    /**
     * 刷新头信息
     */
    private void refreshHeader() {
        if (bingRoom == null) {
            return;
        }

        refreshSenderInfo();

        // TEXT shows the content and VOICE shows the duration with a trailing double quote, for
        // example 12 becomes 12".
        if (BingType.TEXT == bingRoom.mBingType) {
            bingTextView.setVisibility(View.VISIBLE);
            bingVoiceView.setVisibility(View.GONE);
            bingTextView.setText(bingRoom.mContent);
        } else if (BingType.VOICE == bingRoom.mBingType) {
            bingTextView.setVisibility(View.GONE);
            bingVoiceView.setVisibility(View.VISIBLE);
            bingVoiceView.setText(bingRoom.mVoiceDuration + "\"");
        }

        // For discussion-sourced Bings the discussion name is fetched asynchronously; the from
        // label stays hidden unless it succeeds.
        if (SourceType.DISCUSSION == bingRoom.mSourceType) {
            DiscussionManager.getInstance().queryDiscussion(getActivity(), bingRoom.mDiscussionId, new DiscussionCallback() {
                @Override
                public void onDiscussionSuccess(@NonNull Discussion discussion) {
                    fromLabel.setVisibility(View.VISIBLE);
                    fromNameView.setVisibility(View.VISIBLE);
                    fromNameView.setText(discussion.name);
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                }
            });
        }

        // The creation time is formatted by DateTimeFormatUtil.formatDateOrTime.
        timeView.setText(DateTimeFormatUtil.formatDateOrTime(getActivity(), bingRoom.mCreateTime));

        refreshFavorIcon();

        refreshReceiver();
    }

    /**
     * 刷新接收者
     */
    public void refreshReceiver() {
        // An empty member list blanks the label. Otherwise the first receiver's name is shown, and
        // with more than one the count suffix is added, so 3 receivers show the first name
        // followed by the suffix formatted with 3.
        List<BingMember> receivers = bingRoom.mMembers;
        if (ListUtils.isEmpty(receivers)) {
            receiverLabel.setText("");
            return;
        }

        MessageBuilder messageBuilder = MessageBuilder.newBuilder().setTextView(receiverLabel)
                .setUserId(receivers.get(0).getId())
                .setDomainId(receivers.get(0).getDomainId())
                .setDiscussionId(bingRoom.mDiscussionId);
        if (1 != receivers.size()) {
            messageBuilder.setFormat("%s" + LoginUserLoader.getFormatString(R.string.bing_select_contact_suffix, receivers.size()));
        }
        ShowNameHelper.setShowName(messageBuilder);
    }

    /**
     * 刷新发送者信息
     */
    private void refreshSenderInfo() {
        // The creator's avatar and name fill the header title through the bing_msg_receive_title
        // format, bound by BingRoomManager.
        AvatarHelper.displayUserAvatar(avatarView, bingRoom.mCreatorId, bingRoom.mCreatorDomainId, true, true);
        MessageBuilder messageBuilder = MessageBuilder.newBuilder().setTextView(titleLabel)
                .setUserId(bingRoom.mCreatorId)
                .setDomainId(bingRoom.mCreatorDomainId)
                .setDiscussionId(bingRoom.mDiscussionId)
                .setFormat(getActivity().getString(R.string.bing_msg_receive_title));

        BingRoomManager.getInstance().bindSenderView(messageBuilder);
    }

    /**
     * 发送刷新信息UI
     */
    public static void sendRefreshUiBroadcast() {
        // Triggers replyReceiver's ACTION_REFRESH_UI branch.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("ACTION_REFRESH_UI"));
    }

    /**
     * 发送刷新信息附件
     */
    public static void sendRefreshAttachBroadcast() {
        // Triggers a redraw of the attachment rows only.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(new Intent("ACTION_REFRESH_BING_ATTACH_LIGHTLY"));
    }

    /**
     * 发送新回复消息
     *
     * @param messages
     */
    public static void sendReplyBroadcast(List<ChatPostMessage> messages) {
        Intent intent = new Intent("ACTION_NEW_REPLY");
        // The cast requires the caller's list to be Serializable, such as an ArrayList; the
        // receiver keeps only messages addressed to this Bing.
        intent.putExtra("DATA_MESSAGES", (Serializable) messages);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    /**
     * 发送撤回信息
     *
     * @param ids
     */
    public static void sendUndoBroadcast(List<String> ids) {
        Intent intent = new Intent("ACTION_UNDO_REPLY");
        // The cast throws ClassCastException unless the caller passes an ArrayList.
        intent.putStringArrayListExtra("DATA_MSG_ID_LIST", (ArrayList<String>) ids);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    /**
     * 撤回成功信息
     */
    public static void sendUndoSuccessBroadcast() {
        // Signals replyReceiver to dismiss the undo loading dialog.
        Intent intent = new Intent("UNDO_REPLY_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    private int getStatusBarHeight() {
        // Returns the keyboard height stored by AppSettings, which onKeyboardHeightChanged keeps
        // updated.
        return AppSettings.getKeyboardHeight(getActivity());
    }


    /**
     * 信息分发（包含文本，图片，文件，语音）
     * @param message
     */
    private void dispatchMessage(ChatPostMessage message) {
        // Counts every dispatch, the first send included.
        message.mRetries++;

        // Text goes straight out. Voice uploads the audio stored under its deliveryId. Images and
        // files upload only when they lack a media id; otherwise they are marked SENDED and sent.
        // Any other type is not sent here, and the list is only redrawn.
        if (message instanceof TextChatMessage) {
            saveAndSendMessage(message);
        } else if (message instanceof VoiceChatMessage) {
            final VoiceChatMessage msg = (VoiceChatMessage) message;
            msg.fileStatus = FileStatus.SENDING;
            String voiceFilePath = VoiceChatMessage.getAudioPath(mActivity, msg.deliveryId);
            uploadMessage(MediaCenterNetManager.FILE, voiceFilePath, msg, false);
        } else if (message instanceof ImageChatMessage) {
            final ImageChatMessage msg = (ImageChatMessage) message;
            if (StringUtils.isEmpty(msg.mediaId)) {
                msg.fileStatus = FileStatus.SENDING;
                msg.progress = 0;
                // The variable holds the upload type, FULL_IMAGE or THUMB_IMAGE, not a path.
                String filePath = msg.isFullMode() ? MediaCenterNetManager.FULL_IMAGE : MediaCenterNetManager.THUMB_IMAGE;
                uploadMessage(filePath, FileCacheUtil.getSendImagePath(mActivity, msg), msg, false);
            } else {
                msg.fileStatus = FileStatus.SENDED;
                saveAndSendMessage(msg);
            }

        } else if (message instanceof FileTransferChatMessage) {
            final FileTransferChatMessage msg = (FileTransferChatMessage) message;
            if (StringUtils.isEmpty(msg.mediaId)) {
                msg.fileStatus = FileStatus.SENDING;
                msg.progress = 0;
                uploadMessage(MediaCenterNetManager.FILE, msg.filePath, msg, false);
            } else {
                msg.fileStatus = FileStatus.SENDED;
                saveAndSendMessage(msg);
            }

        } else {
            refreshRejectedStatus();
        }
    }

    /**
     * A missing path or file marks the message not sent and returns before it is added to the
     * list.
     */
    private void uploadMessage(String type, String filePath, ChatPostMessage message, boolean isOriginal) {
        if (TextUtils.isEmpty(filePath)) {
            showFileNotExists(message);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            showFileNotExists(message);
            return;
        }

        // The message is shown, cached for the Bing and saved locally before the upload starts, so
        // the row exists while the transfer runs.
        addMessageToReplies(message);
        onSendComplete();
        PostMessageSetCache.getInstance().addMessage(bingRoom.mBingId, message);
        BingMessageService.getInstance().saveChatMessage(AppContextHolder.getContext(), message);
        // Full images use uploadFullImage; every other type goes through uploadFile with the type,
        // deliveryId, path and original flag.
        if (MediaCenterNetManager.FULL_IMAGE.equals(type)) {
            MediaCenterNetManager.uploadFullImage(getActivity(), message.deliveryId, filePath);
        } else {
            HttpRequestBuilder builder = HttpRequestBuilder.newBuilder()
                    .setType(type)
                    .setMsgId(message.deliveryId)
                    .setFilePath(filePath)
                    .setOriginal(isOriginal);

            MediaCenterNetManager.uploadFile(getActivity(), builder);
        }

        // After the upload starts, a progress callback matching the message type is registered.
        if (message instanceof VoiceChatMessage) {
            uploadVoiceIfNeeded((VoiceChatMessage) message);
        } else if (message instanceof ImageChatMessage) {
            uploadImageIfNeeded((ImageChatMessage) message);
        } else if (message instanceof FileTransferChatMessage) {
            uploadFileIfNeeded((FileTransferChatMessage) message);
        }

        hideKeyboard();
        resetInputArea();
    }

    public void uploadFileIfNeeded(FileTransferChatMessage message) {
        // A listener is added only while the file is SENDING and none is registered yet for this
        // deliveryId, so a resend does not stack callbacks.
        if (FileStatus.SENDING.equals(message.fileStatus)
                && null == MediaCenterNetManager.getUploadListener(message.deliveryId, MediaCenterNetManager.UploadType.CHAT_FILE)) {
            MediaCenterNetManager.addUploadListener(new FileTransferUploadCallback(message));
        }
    }

    private void uploadImageIfNeeded(ImageChatMessage message) {
        // Same rule as uploadFileIfNeeded, keyed by deliveryId and the CHAT_IMAGE upload type.
        if (FileStatus.SENDING.equals(message.fileStatus)
                && null == MediaCenterNetManager.getUploadListener(message.deliveryId, MediaCenterNetManager.UploadType.CHAT_IMAGE)) {
            MediaCenterNetManager.addUploadListener(new ImageUploadCallback(message));
        }
    }

    public void uploadVoiceIfNeeded(VoiceChatMessage message) {
        // Same rule, keyed by deliveryId and the VOICE upload type.
        if (FileStatus.SENDING.equals(message.fileStatus)
                && null == MediaCenterNetManager.getUploadListener(message.deliveryId, MediaCenterNetManager.UploadType.VOICE)) {
            MediaCenterNetManager.addUploadListener(new VoiceUploadCallback(message));
        }
    }

    /**
     * Marks the message Not_Send, and file-bearing messages NOT_SENT, after a toast. The list is
     * not redrawn here.
     */
    private void showFileNotExists(ChatPostMessage message) {
        ToastUtil.showToastMessage(getResources().getString(R.string.file_not_exists));
        message.chatStatus = ChatStatus.Not_Send;
        if (message instanceof FileStatusChatMessage) {
            ((FileStatusChatMessage) message).setFileStatus(FileStatus.NOT_SENT);
        }
    }

    private ImageChatMessage createImageMessage(final byte[] bitmapBytes, final boolean gif) {
        User me = LoginUserLoader.getLoginUser();
        // The given bytes become the message's thumbnail; the message is addressed to this Bing
        // with the creator id last.
        ImageChatMessage msg = ImageChatMessage.newSendImageMessage(AppContextHolder.getContext(), bitmapBytes, me, bingRoom.mBingId,
                ParticipantType.Bing, bingRoom.mDomainId, gif, BodyType.Image, null, null, false, -1L, -1L, bingRoom.mCreatorId);
        return msg;
    }

    /**
     * 播放Bing语音
     */
    private void startVoiceRecord() {
        // Playback is refused while a VoIP call is being handled.
        if (VoipMeetingManager.isHandlingVoip()) {
            ToastUtil.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        // The context keys playback by the Bing post's original message id and uses the room's
        // voice media id.
        ChatContext chatContext = new ChatContext() {
            @Override
            public String getKeyId() {
                return bingRoom.mBingPostMessage.mOriginalMessageId;
            }

            @Override
            public String getMediaId() {
                return bingRoom.mVoiceMediaId;
            }
        };

        // A click while the voice file is still downloading is ignored.
        if (MediaCenterNetManager.isDownloading(chatContext.getMediaId())) {
            return;
        }

        recording = true;
        // Despite its name this method plays the Bing's voice content through
        // VoiceRecorder.playVoice.
        VoiceRecorder.playVoice(getActivity(), chatContext, new ChatTask() {
            @Override
            public void start() {
                // Posted to bingVoiceView so the icon change runs on the UI thread; isAdded stops
                // it after detach.
                bingVoiceView.post(() -> showStopIcon());
            }

            @Override
            public void onMessageReady(ChatContext chatContext) {
                bingVoiceView.post(() -> showPlayIcon());
            }

            private void showPlayIcon() {
                if (isAdded()) {
                    bingVoiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(),
                            R.mipmap.icon_bing_voice_play), null, null, null);
                }
            }

            private void showStopIcon() {
                if (isAdded()) {
                    bingVoiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(),
                            R.mipmap.icon_bing_voice_stop), null, null, null);
                }
            }
        });
    }

    /**
     * 把底部view部展开至跟键盘一样高
     */
    private void showFunctionArea() {
        // 在底部功能区弹出时不调整窗口，避免输入框会被表情等挤到键盘上面去
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The function area, more panel and voice panel all take the same height from
        // getInputHeight.
        setFunctionAreaHeight(getInputHeight());
        functionArea.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    /**
     * 设置底部view的高度
     * @param height
     */
    private void setFunctionAreaHeight(int height) {
        // The emoji layout is sized separately in showEmojiView.
        functionArea.getLayoutParams().height = height;
        moreView.getLayoutParams().height = height;
        voiceView.getLayoutParams().height = height;
    }

    private int getInputHeight() {
        // Passes the stored keyboard height through PopupWidthHelper.atLeastMinWidth.
        return PopupWidthHelper.atLeastMinWidth(statusBarHeight);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    /**
     * 隐藏底部所有
     */
    private void hideAllFunctionViews() {
        // Hides the container and every panel inside it.
        functionArea.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        emojiconLayout.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
    }

    /**
     * 重置输入栏
     */
    private void resetInputArea() {
        // Resets the input view's state, then hides the keyboard and all panels; used after each
        // send.
        inputView.resetInputState();
        hideKeyboard();
        hideAllFunctionViews();
    }

    private void onSendComplete() {
    }

    @Override
    public void applySkin() {
        super.applySkin();
        applyBackgroundColor();
    }

    /**
     * 隐藏底部区域view
     */
    private void hideFunctionArea() {
        // 先弹出键盘，稍后再隐藏功能区

        if (functionArea.isShown()) {
            moreView.setVisibility(View.GONE);
            emojiconLayout.setVisibility(View.GONE);
            setFunctionAreaHeight(statusBarHeight);

            functionArea.requestLayout();
        }

        KeyboardUtils.showKeyboard(getActivity(), inputView.getEmojiIconEditText());
        new Handler().postDelayed(() -> hideFunctionAreaNow(), 300);
    }

    private void hideFunctionAreaNow() {
        // The delayed call may run after the fragment is detached, when getActivity() would return
        // null.
        if (!isAdded()) {
            return;
        }
        // Puts the window back to resizing, undoing the ADJUST_NOTHING set in showFunctionArea.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        functionArea.setVisibility(View.GONE);
    }

    public int getScreenHeight() {
        return keyboardLayout.getScreenHeight();
    }

    private void onBackClick(View view) {
        onBackPressedHandled();
    }

    @Override
    protected boolean onBackPressedHandled() {

        hideKeyboard();
        finish();
        // Hides the keyboard and finishes the screen.
        return false;
    }

    private void registerListener() {
        backView.setOnClickListener(this::onBackClick);
        starView.setOnClickListener(this::onFavorClick);
        keyboardLayout.setOnKeyboardChangeListener(this::onKeyboardChanged);
        keyboardLayout.setOnKeyBoardHeightListener(this::onKeyboardHeightChanged);
        // Loads the creator's profile. The isAdded check drops a result that arrives after the
        // fragment is detached.
        avatarView.setOnClickListener(view -> UserManager.getInstance().loadUserById(getActivity(),
                bingRoom.mCreatorId, bingRoom.mCreatorDomainId, new UserInfoCallback() {
                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        ErrorHandleUtil.handleError(errorCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(@NonNull User user) {
                        if (!isAdded()) return;
                        Activity activity = getActivity();
                        Intent intent = PersonalInfoActivity.newIntent(activity, user);
                        activity.startActivity(intent);
                    }
                }));

        bingVoiceView.setOnClickListener(this::onVoiceClick);

        unreadView.setOnClickListener(this::onReadUnreadClick);

        emojiconFragment.A3(new com.rockerhieu.emojicon.a() {
            @Override
            public void a(Emojicon emojicon) {
                d.y3(inputView.getEmojiIconEditText(), emojicon);
            }

            // Builds a 120 by 120 sticker message addressed to this Bing and sends it directly
            // with saveAndSendMessage, with no upload step.
            @Override
            public void b(String stickerKey, StickerData sticker) {
                LoginUserLoader.getLoginUser();
                ChatPostMessage sticker_message = StickerChatMessage.Companion.newSendStickerMessage(getActivity(), stickerKey, sticker.originName,
                        sticker.getLocalizedName(mActivity), 120, 120,
                        bingRoom.mBingId, bingRoom.mDomainId, ParticipantType.Bing, null, null, false, -1L, -1L, bingRoom.mCreatorId);
                saveAndSendMessage(sticker_message);
            }
        });


        // One listener instance serves both the input view and the voice panel.
        ChatDetailInputListener inputListener = new ChatDetailInputListener() {

            @Override
            public void onVoiceInputClick() {
                showVoiceView();
            }

            @Override
            public void onMoreClick() {
                Handler handler = new Handler();
                // The more panel toggles 100 ms after the click.
                handler.postDelayed(() -> toggleMore(), 100);
            }


            @Override
            public void onRecordStart() { // record voice
                Log.e("Audio", "record");
                // A new recorder is made for each recording, and a static request id is reset
                // first.
                voiceRecorder = new VoiceRecorder();
                VoiceRecorder.resetRequestId();
                voiceRecorder.setListener(new VoiceRecorder.RecordListener() {
                    @Override
                    public void onFinished(String file, int recordTime) {
                        // The callback may run off the UI thread, so sending is moved to it with
                        // runOnUiThread.
                        getActivity().runOnUiThread(() -> sendVoiceMessage(file, recordTime));
                    }

                    private void sendVoiceMessage(String file, int recordTime) {
                        User me = LoginUserLoader.getLoginUser();

                        VoiceChatMessage msg = VoiceChatMessage
                                .newSendVoiceMessage(mActivity, file, recordTime, me, bingRoom.mBingId, ParticipantType.User,
                                        ParticipantType.Bing, bingRoom.mDomainId, BodyType.Voice, null, null, false, -1L, -1L, bingRoom.mCreatorId);
                        // The upload path is derived from the new message's deliveryId, not from
                        // the file argument; if nothing is stored there, uploadMessage reports the
                        // file as missing.
                        String voiceFilePath = VoiceChatMessage.getAudioPath(mActivity, msg.deliveryId);
                        uploadMessage(MediaCenterNetManager.FILE, voiceFilePath, msg, false);
                    }

                    @Override
                    public void onSilence() {
                        LogUtil.d("Audio", "record failed");
                        // A silent recording is treated as a failure: the recording is cancelled
                        // and a no-permission dialog naming the app is shown.
                        voiceRecorder.cancelRecording();
                        getActivity().runOnUiThread(() -> showNoAuthDialog());
                    }

                    private void showNoAuthDialog() {
                        String appName = getString(com.umeng.umzid.R.string.app_name);
                        voiceView.resetRecordView();
                        voiceRecorder.cancelRecording();
                        AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
                        atworkAlertDialog.setContentText(getString(R.string.tip_record_fail_no_auth, appName)).hideNegativeButton().setPositiveText(R.string.i_known).show();
                    }

                    @Override
                    public void timeout() {
                        Log.e("Audio", "record time out");
                        // Posted to the UI thread because the toast and view reset need it.
                        mActivity.runOnUiThread(() -> showTimeout());
                    }

                    private void showTimeout() {
                        voiceView.resetRecordView();
                        ToastUtil.showToastMessage(getResources().getString(R.string.recored_timeout));
                    }

                    @Override
                    public void onTooShort() {
                        LogUtil.d("Audio", "record too short");
                        toast(R.string.recording_voice_too_short);
                    }
                });
                voiceRecorder.startRecording();
            }

            @Override
            public void onVoiceStop() {
                mActivity.runOnUiThread(() -> stopAndHideVoice());
            }

            // Cancels the current recording and clears the record view on the UI thread.
            private void stopAndHideVoice() {
                voiceRecorder.cancelRecording();
                voiceView.resetRecordView();
            }

            @Override
            public void onInputAreaClick() {

            }

            @Override
            public void onRecordCancel() {
                LogUtil.d("Audio", "record cancel");
                // A cancel can arrive with no recording started, when voiceRecorder is still null.
                if (voiceRecorder == null) {
                    LogUtil.d("Audio", "mAudioRecord null");
                    return;
                }
                voiceRecorder.cancelRecording();
                voiceRecorder.cancelRecording();

                Handler handler = new Handler();

                // The record view is reset 200 ms after the cancel.
                handler.postDelayed(() -> hideVoiceAfterCancel(), 200);
            }

            private void hideVoiceAfterCancel() {
                voiceView.resetRecordView();
            }

            @Override
            public void onSystemCancel() {
                LogUtil.d("Audio", "system cancel");
                Handler handler = new Handler();
                // The view reset is posted before the null check, so it runs even when no recorder
                // exists.
                handler.post(() -> hideVoiceNow());
                if (voiceRecorder == null) {
                    return;
                }

                voiceRecorder.cancelRecording();
                voiceRecorder.cancelRecording();
            }

            private void hideVoiceNow() {
                voiceView.resetRecordView();
            }

            @Override
            public void onStartTextInput() {

            }

            @Override
            public void onExitTextInput() {

            }

            @Override
            public void onSendText(String text) {
                String message;

                // With atAll set the text is formatted by KeyboardUtils.formatAtAllText before the
                // message is built.
                if (atAll) {
                    message = KeyboardUtils.formatAtAllText(text);
                } else {
                    message = text;
                }

                TextChatMessage chatMessage = TextChatMessage.newSendTextMessage(AppContextHolder.getContext(),
                        message, bingRoom.mBingId, bingRoom.mDomainId, ParticipantType.Bing, null, null, false, -1L, -1L, bingRoom.mCreatorId);

                // textType becomes 1, and the mention list and at-all flag are attached, only when
                // at least one mention was collected.
                if (atUsers.size() > 0) {
                    chatMessage.textType = 1;
                    chatMessage.setAtUsers(atUsers);
                    chatMessage.setAtAll(atAll);
                }
                saveAndSendMessage(chatMessage);
                // Mention state is cleared after each send so it does not carry over to the next
                // message.
                atUsers.clear();
                inputView.clearAtStatus();
                atAll = false;
            }

            @Override
            public boolean canSendMessage() {
                return true;
            }

            @Override
            public void onEditTextFocused() {

            }

            @Override
            public void onTextInputClick() { // click text input, hide the function area
                hideFunctionArea();
            }

            @Override
            public void onVoiceNotComplete() {

            }

            @Override
            public void onRecordEnd() {
                Handler handler = new Handler();

                // Stops 200 ms after the press ends and resets the record view if a recorder
                // exists.
                handler.postDelayed(() -> stopRecordingIfNeeded(), 200);
            }

            private void stopRecordingIfNeeded() {
                if (voiceRecorder != null) {
                    voiceRecorder.stopRecording();
                    voiceView.resetRecordView();
                }
            }

            @Override
            public void onAtCleared() {
                atUsers.clear();
            }

            @Override
            public void onAtClick() {
                // Marks the return so onStart hides the function area after the picker closes; the
                // picker result comes back as request code 4.
                returnedFromSelect = true;
                Intent intent = ContactCommonListActivity.newIntent(getActivity(), ContactCommonListViewMode.SELECT, ParticipantType.Bing, bingRoom.mBingId, bingRoom.mOrgId);
                // jump to contact select list
                startActivityForResult(intent, 4);
            }

            @Override
            public boolean isReadOnly() {
                return false;
            }

            @Override
            public void onEmojiClick() {
                showEmojiView();
            }

            private void toggleMore() {
                // The toggle runs 100 ms after the click, when the fragment may no longer have an
                // activity.
                if (getActivity() == null) {
                    return;
                }
                toggleMoreView();
            }

        };
        voiceView.setChatDetailInputListener(inputListener);
        // The voice panel also gets the input view itself.
        voiceView.setChatDetailInputView(inputView);
        inputView.setChatDetailInputListener(inputListener);

        // The receiver area and its label both open the same receiver list in SHOW mode.
        receiverLayout.setOnClickListener(this::onAddMemberClick);
        receiverLabel.setOnClickListener(this::onMemberClick);
        moreView.setChatMoreViewListener(new ChatMoreView.ChatMoreActionListener() {
            @Override
            public void onDropboxClick() {
                // The dropbox screen is tagged with the DROPBOX protection type and opened through
                // BiometricLockManager; the route's execute2 calls openDropboxSave.
                ActivityInfo2 bind = new ActivityInfo2(null, SaveToDropboxActivity.class.getName(), ListUtils.makeList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag()));
                BiometricLockManager.INSTANCE.onShow(mActivity, new TaggedIntentRoute(bind, null) {
                    @Override
                    public void execute2(Context context) {
                        openDropboxSave();
                    }
                });
            }

            @Override
            public void onDocClick() {
                // 12 is the request code handled by handleDocsResult.
                DocOpsActivity.Companion.startForDocSend(BingDetailFragment.this, 12, 4);
            }

            @Override
            public void onFileClick() {
                //打开文件选择页面
                com.yanzhenjie.permission.AndPermission.with(mActivity).runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> openFileSelect(permissions))
                        .onDenied(permissions -> onStorageDeniedForSelect(permissions))
                        .start();
            }

            private void onStorageDeniedForSelect(List<String> permissions) {
                KeyboardUtils.showPermissionDeniedAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            }

            private void openFileSelect(List<String> permissions) {
                Intent intent = FileSelectActivity.newIntent(AppContextHolder.getContext(), FileSelectActivity.SelectMode.SEND, false, false);
                startActivityForResult(intent, 3);
            }

            @Override
            public void onCameraClick() {

                //会议检查
                if (VoipMeetingManager.isInMeeting()) {
                    ToastUtil.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                    return;
                }

                // Storage and camera permissions are asked in sequence; the camera is requested
                // only after storage is granted.
                com.yanzhenjie.permission.AndPermission.with(mActivity).runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> requestCameraPermission(permissions))
                        .onDenied(permissions -> onStorageDeniedForFile(permissions))
                        .start();
            }

            private void onStorageDeniedForFile(List<String> permissions) {
                KeyboardUtils.showPermissionDeniedAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            }

            private void requestCameraPermission(List<String> permissions) {

                com.yanzhenjie.permission.AndPermission.with(mActivity)
                        .runtime().permission("android.permission.CAMERA")
                        .onGranted(cameraPermissions -> openCamera(cameraPermissions))
                        .onDenied(cameraPermissions -> onCameraDenied(cameraPermissions))
                        .start();

            }

            private void onCameraDenied(List<String> permissions) {
                KeyboardUtils.showPermissionDeniedAlert(mActivity, "android.permission.CAMERA");
            }

            private void openCamera(List<String> permissions) {
                // Devices without a camera only get a toast.
                if (!AppContextHolder.getContext().getPackageManager().hasSystemFeature("android.hardware.camera")) {
                    ToastUtil.showToastMessage(getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                } else {
                    BiometricLockManager.INSTANCE.recordVerifyTime();
                    // Stores the path takePhoto returns so the camera result for request code 1
                    // can find the photo.
                    photoPath = AppLaunchUtil.takePhoto(BingDetailFragment.this, 1);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }

            @Override
            public void onPhotoClick() {
                com.yanzhenjie.permission.AndPermission.with(mActivity).runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> openMediaSelect(permissions))
                        .onDenied(permissions -> onStorageDeniedForMedia(permissions))
                        .start();
            }

            private void onStorageDeniedForMedia(List<String> permissions) {
                KeyboardUtils.showPermissionDeniedAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            }

            private void openMediaSelect(List<String> permissions) {
                Intent intent = MediaSelectActivity.newIntent(AppContextHolder.getContext());
                // Opens the media picker with the full-mode option enabled, so fullMode can come
                // back true in handleMediaResult.
                intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", true);
                intent.setType(imageMimeType);
                startActivityForResult(intent, 2);
            }

            // This panel offers no VoIP, video, favourite, Bing, card, sticker, meeting or
            // location actions, so these handlers do nothing.
            @Override
            public void onVoipClick() {

            }

            @Override
            public void onMicroVideoClick() {

            }

            @Override
            public void onFavoriteClick() {

            }

            @Override
            public void onBingClick() {

            }

            @Override
            public void onCardClick() {

            }

            @Override
            public void onStickerClick() {

            }

            @Override
            public void onVideoClick() {

            }

            @Override
            public void onMeetingClick() {

            }

            @Override
            public void onLocationClick() {

            }
        });
    }

    private void openDropboxSave() {
        Dropbox dropbox = new Dropbox();
        // The dropbox source is the logged-in user in the configured domain, opened in Send mode
        // for request code 6.
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
        dropbox.mSourceType = Dropbox.SourceType.User;
        startActivityForResult(SaveToDropboxActivity.newIntent(mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, false), 6);
    }

    /**
     * 键盘弹出和收起
     * 
     * @param type
     */
    private void onKeyboardChanged(int type) {
        // On the first SHOW after a HIDE, showMoreView hides every panel and resets the input.
        // HIDE clears both flags.
        if (KeyboardRelativeLayout.KEYBOARD_STATE_SHOW == type) {
            // 键盘弹出
            if (!keyboardShown) {
                showMoreView();
                keyboardShown = true;
            }
        } else if (KeyboardRelativeLayout.KEYBOARD_STATE_HIDE == type) {
            // 键盘收起
            keyboardShown = false;
            replyClickLocked = false;
        }
    }

    private void onKeyboardHeightChanged(int height) {
        // Stores the measured height; initRoom reads it back on the next screen start.
        AppSettings.setKeyboardHeight(getActivity(), height);
    }

    private void onReadUnreadClick(View view) {
        // Opens the read list when everyone has confirmed and the unread list otherwise.
        BingReadUnreadFragment.ReadOrUnread readOrUnread = bingRoom.isAllConfirmed() ? BingReadUnreadFragment.ReadOrUnread.Read : BingReadUnreadFragment.ReadOrUnread.Unread;
        startActivity(BingReadUnreadActivity.newIntent(getActivity(), bingRoom.mBingId, readOrUnread));
    }

    public void showView(View view) {
        // Only the other two panels are checked. If none is visible the target is shown directly;
        // otherwise the first visible one slides down by its own height over 100 ms, is hidden,
        // and then the target is shown.
        List<View> list = new ArrayList<>();
        list.add(moreView);
        list.add(emojiconLayout);
        list.add(voiceView);
        list.remove(view);

        List<View> visibleViewList = kotlin.collections.CollectionsKt.filter(list, View::isShown);

        if (ListUtils.isEmpty(visibleViewList)) {
            scrollToView(view);
        } else {
            final View oldView = visibleViewList.get(0);
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            hideAnimation.setDuration(100);

            hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    oldView.setVisibility(View.GONE);
                    scrollToView(view);
                }
            });
            oldView.startAnimation(hideAnimation);
        }
    }

    public void scrollToView(final View view) {
        // The target is shown 100 ms later, posted on its own view.
        view.postDelayed(() -> animateShowView(view), 100);
    }

    private void animateShowView(final View view) {
        functionArea.setVisibility(View.VISIBLE);

        view.setVisibility(View.VISIBLE);
        // Slides the view up from one full height below its place to its place over 100 ms, after
        // making the container and view visible.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(100);
        view.setAnimation(showAnimation);
    }

    private void toggleMoreView() {
        // If the more panel is showing, a tap restores the keyboard. Otherwise the more button is
        // activated, the panel is shown and the keyboard is hidden.
        if (moreView.isShown()) {
            // 显示键盘
            inputView.resetMoreButton();
            hideFunctionArea();
        } else {
            // 隐藏键盘
            inputView.activateMoreButton();
            showView(moreView);
            showFunctionArea();
        }
    }

    /**
     * 显示表情区域
     */
    private void showEmojiView() {
        // The height is set even when the panel is already shown; only then does the early return
        // skip re-showing it.
        emojiconLayout.getLayoutParams().height = getInputHeight();
        if (emojiconLayout.isShown()) {
            return;
        }
        showFunctionArea();
        showView(emojiconLayout);
    }

    /**
     * 显示语音区域
     */
    private void showVoiceView() {
        // Same pattern as showEmojiView, for the voice panel.
        voiceView.getLayoutParams().height = getInputHeight();
        if (voiceView.isShown()) {
            return;
        }
        showFunctionArea();
        showView(voiceView);
    }

    private void showMoreView() {
        // Hides all panels and resets the input state. The window mode is changed only when the
        // more panel is not visible.
        moreView.getLayoutParams().height = getInputHeight();
        if (!moreView.isShown()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        hideAllFunctionViews();
        inputView.resetInputState();
    }

    // 点击接收者区域
    private void onAddMemberClick(View view) {
        startContactSelect();
    }

    /**
     * 查看接收者列表
     */
    private void startContactSelect() {
        // Opens the receiver list in SHOW mode without waiting for a result.
        Intent data = ContactCommonListActivity.newIntent(getActivity(), ContactCommonListViewMode.SHOW, ParticipantType.Bing, bingRoom.mBingId, bingRoom.mOrgId);
        startActivity(data);
    }

    // 点击接收者标签
    private void onMemberClick(View view) {
        startContactSelect();
    }

    private void showFileTransferDialog(FileTransferChatMessage message) {
        ChatFileDialogFragment fileDialogFragment = new ChatFileDialogFragment();
        // Shows the reply file's dialog for this discussion; the third argument is null.
        fileDialogFragment.initData(bingRoom.mDiscussionId, message, null);
        fileDialogFragment.show(getChildFragmentManager(), "FILE_DIALOG");

        VoiceRecorder.resetRequestId();
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    private void openAttachmentPreview(BingAttachment attachment) {

        // Rebuilds the shared gallery list from the Bing's image attachments before searching it.
        collectImageAttachments();

        // Counts until a message's deliveryId equals the attachment's key id. With no match, or a
        // null key id, the index ends equal to the list size, so 3 images give 3.
        int index = 0;
        for (ChatPostMessage msg : ImageSwitchInChatActivity.imageMessageList) {
            if (attachment.getKeyId() != null && attachment.getKeyId().equals(msg.deliveryId)) {
                break;
            }
            index++;
        }

        Intent intent = new Intent();
        intent.putExtra("image_count", index);
        intent.setClass(AppContextHolder.getContext(), ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingMessageHelper.createSession(bingRoom));
        // Along with the session, the gallery also gets this Bing's id.
        intent.putExtra("DATA_BING_ID", bingRoom.mBingId);
        startActivityWithAnim(intent, false);
        // 关闭键盘
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    private void collectImageAttachments() {
        ImageSwitchInChatActivity.imageMessageList.clear();

        for (BingAttachment attachment : bingRoom.mAttachments) {
            if (attachment.isImage()) {
                // Each image attachment becomes a minimal ImageChatMessage whose deliveryId is the
                // key id, which openAttachmentPreview matches against.
                ImageChatMessage msg = new ImageChatMessage();
                msg.mBodyType = BodyType.Image;
                msg.deliveryId = attachment.getKeyId();
                msg.mediaId = attachment.mediaId;
                msg.isGif = attachment.isGif();
                ImageSwitchInChatActivity.imageMessageList.add(msg);
            }
        }
    }

    private void onVoiceClick(View view) {
        // Clicks within 500 ms of the last are ignored.
        if (ClickUtils.isFastClick(500)) {
            return;
        }

        // A click during playback clears the flag and resets the static request id. Otherwise
        // storage permission is requested before playback starts.
        if (recording) {
            recording = false;
            VoiceRecorder.resetRequestId();
        } else {
            com.yanzhenjie.permission.AndPermission.with(mActivity).runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(permissions -> onVoicePermissionGranted(permissions))
                    .onDenied(permissions -> onVoicePermissionDenied(permissions))
                    .start();
        }

    }

    private void onVoicePermissionGranted(List<String> permissions) {
        startVoiceRecord();
    }

    private void onVoicePermissionDenied(List<String> permissions) {
        KeyboardUtils.showPermissionDeniedAlert(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

}
