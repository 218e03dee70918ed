package com.selnotro.atwork.modules.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.audio.voice.recorder.ChatMenuHelper;
import com.selnotro.atwork.audio.voice.recorder.VoiceMessageHelper;
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener;
import com.w6s.base.BasicApplication;
import com.w6s.w6s_voice_to_text.VoiceToTextManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.selnotro.atwork.audio.voice.recorder.TextMessageContentFormatter;
import com.selnotro.atwork.callback2.PinMessageManager;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.FavoriteManager;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.audio.voice.recorder.MultipartMessageHelper;
import com.selnotro.atwork.chat.listener.ChatViewCallback;
import com.selnotro.atwork.component.PopupItemDialog;
import com.selnotro.atwork.audio.voice.recorder.UndoMessageHelper;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.audio.voice.recorder.MessageViewTypes;
import com.selnotro.atwork.chat.listener.ChatItemClickHost;
import com.selnotro.atwork.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.chat.listener.ChatItemLongClickHost;
import com.selnotro.atwork.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.chat.listener.ReSendHost;
import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.chat.component.ChatItemView;
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerActivity;
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.modules.discussion.adapter.DiscussionFeaturesInChatDetailAdapter;
import kotlin.Unit;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleInviteItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.RightScheduleShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftMicroVideoChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeRollbackNoticeView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightFileChatDetailItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoFileChatDetailItemView;
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedAnnoImageMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedImageMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedLocationMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMicroVideoMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMultipartMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedStickerMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedVoiceMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoFileMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedFileMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedGifMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedImageMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedMicroVideoMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedShareLinkMessageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedVoiceMessageChatItemView;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.kit.chat.listener.ChatDetailInputListener;
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.chat.upload.ChatMicroVideoUploadCallback;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.modules.chat.component.chat.MicroVideoRecordDialog;
import com.selnotro.atwork.modules.chat.model.ChatMoreItem;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import android.app.Activity;
import com.selnotro.atwork.chat.upload.ChatFileUploadCallback;
import com.selnotro.atwork.chat.upload.ChatImageUploadCallback;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.utils.ChatImageHelper;
import com.selnotro.atwork.utils.ImageTypeUtil;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.audio.voice.recorder.PopupWidthHelper;
import com.selnotro.atwork.modules.chat.model.ChatDraft;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.velbevan.cache.ChatMessageCache;

import com.prirator.ForwardDocManager;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageActions;
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity;
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity;
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;

import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.chat.upload.ChatVoiceUploadCallback;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.chat.component.ChatVoiceView;
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.modules.meeting.manager2.MeetingNoticeManager;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.MeetingDataValidator;
import com.selnotro.zoom.api.ZoomMeetingService;
import com.rockerhieu.emojicon.a;
import com.rockerhieu.emojicon.d;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The chat of one session (its id is the "Identifier" argument): its messages, oldest first, from
 * the database and those sent or received since, each with its sender and send state; the input
 * sends a text, and a message that was not sent is sent again from its fail icon; the title bar opens
 * the search of the chat's messages and its pinned messages. The chat opens at the "MessageId"
 * argument's message. The messages are read again when the chat's messages change
 * (ACTION_REFRESH_MESSAGE_LIST, a rejection) and dropped when the chat is cleared; shown messages are read.
 */
public class ChatDetailFragment extends Fragment {

    /** The extra that carries a message event (an undo, a rejected ack) in the chat's local broadcasts. */
    public static final String EXTRA_NEW_MESSAGE = "EXTRA_NEW_MESSAGE";

    /** The extra that carries a pin made or taken back (a PinMessageData) in the chat's local broadcasts. */
    public static final String EXTRA_NEW_PIN_MESSAGE = "EXTRA_NEW_PIN_MESSAGE";

    /** How many of the latest stored messages the chat opens with. */
    private static final int RECENT_MESSAGES = 20;

    /** How the chat shows its messages: as usual, or with boxes to select some (to forward them together). */
    public enum ChatModel {
        COMMON, SELECT
    }

    /** The session the chat is with. */
    public Session session;

    private final List<ChatPostMessage> messages = new ArrayList<>();

    /** The stored messages loaded by pulling the list down, before those the chat holds. */
    private final List<ChatPostMessage> earlierMessages = new ArrayList<>();

    private RecyclerView messageList;

    private ChatMoreView moreView;

    private ChatDetailInputView moreInputView;

    /** The panels under the input: hold the voice panel's button to record; the emoji panel puts an emoji into the text. */
    private ChatVoiceView voiceView;

    private View emojiView;

    /** The members mentioned (@) in the text being written; they go with it when it is sent. */
    private final List<UserHandleInfo> atUsers = new ArrayList<>();

    /** Where the camera puts the photo it takes. */
    private String photoPath;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** The kind of row the message shows in (MessageViewTypes). */
        @Override
        public int getItemViewType(int position) {
            return MessageViewTypes.getViewType(messages.get(position));
        }

        /** The message view of the kind where there is one; a plain row for the others. */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = createItemView(parent.getContext(), viewType);
            if (null == itemView) {
                return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
            }
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (itemView instanceof ChatItemClickHost) {
                ((ChatItemClickHost) itemView).setChatItemClickListener(itemActions);
                ((ChatItemLongClickHost) itemView).setChatItemLongClickListener(itemActions);
            }
            if (itemView instanceof ReSendHost) {
                ((ReSendHost) itemView).setReSendListener(ChatDetailFragment.this::resend);
            }
            return new RecyclerView.ViewHolder(itemView) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MessageHolder) {
                ((MessageHolder) holder).bind(messages.get(position));
            } else {
                ((ChatItemView) holder.itemView).bindMessage(messages.get(position));
            }
            showSelectState(holder, position);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    };

    /** What the chat does with taps and long presses on its message views. */
    private final ItemActions itemActions = new ItemActions();

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ChatDetailController.ACTION_CLEAR_CHAT_DATA.equals(intent.getAction())) {
                if (session.identifier.equals(intent.getStringExtra(ChatDetailController.DATA_SESSION_ID))) {
                    ChatMessageCache.getInstance().putMessages(session.identifier, new ArrayList<>());
                    earlierMessages.clear();
                }
            }
            showMessages();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String identifier = null == getArguments() ? null : getArguments().getString("Identifier");
        session = ChatSessionManager.getInstance().getSessionById(identifier, null);
        if (null == session) {
            requireActivity().finish();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_detail, container, false);
        if (null == session) {
            return view;
        }
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(
                TextUtils.isEmpty(session.name) ? TextUtils.isEmpty(session.title) ? session.identifier : session.title : session.name);
        if (SessionType.Discussion == session.type) {
            // A group made from a template opens its management (DiscussionManagerActivity.start) from its title.
            view.findViewById(R.id.title_bar_common_title).setOnClickListener(v -> openDiscussionManager());
            showDiscussionFeatures(view.findViewById(R.id.chat_detail_features));
        }
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> requireActivity().finish());
        TextView searchView = view.findViewById(R.id.title_bar_common_right_text);
        searchView.setText(R.string.chat_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(v -> SearchChatContentActivity.Companion.launch(requireContext(), session.identifier));
        View pinsView = view.findViewById(R.id.title_bar_common_pins);
        pinsView.setVisibility(View.VISIBLE);
        pinsView.setOnClickListener(v -> PinMessagesActivity.Launcher.start(requireContext(), session));
        messageList = view.findViewById(R.id.chat_detail_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        setupLoadEarlier(view);
        ChatDetailInputView inputView = view.findViewById(R.id.chat_detail_input);
        inputView.setFragment(this);
        TextInputListener inputListener = new TextInputListener();
        inputView.setChatDetailInputListener(inputListener);
        initMoreView(view, inputView);
        initVoiceAndEmojiViews(view, inputListener);
        // Holding the voice button hands its touches, with what is typed, to the record dialog; a tap,
        // with no dialog shown, goes on to the button, which opens the voice panel.
        ChatRecordToTranslateVoiceDialogFragment recordDialog = new ChatRecordToTranslateVoiceDialogFragment();
        inputView.getVoiceButton().setOnTouchListener((v, event) -> {
            EditText input = inputView.getEmojiIconEditText();
            recordDialog.handleTouchEvent(requireActivity(), v, event,
                    new ChatDraft(input.getText().toString(), input.getSelectionStart(), input.getSelectionEnd()));
            return recordDialog.isAdded();
        });

        IntentFilter filter = new IntentFilter(ChatMessageHelper.ACTION_REFRESH_MESSAGE_LIST);
        filter.addAction("CHAT_MESSAGE_REJECTED");
        filter.addAction(ChatDetailController.ACTION_CLEAR_CHAT_DATA);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, filter);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(undoReceiver, new IntentFilter("UNDO_MESSAGE_SEND_SUCCESSFULLY"));
        loadMessages();
        initSelectMode(view);
        return view;
    }

    private void openDiscussionManager() {
        DiscussionManager.getInstance().queryDiscussion(requireContext(), session.identifier, new DiscussionSettingsHelper.DiscussionCallback() {
            @Override
            public void onDiscussion(@NonNull Discussion discussion) {
                if (null != discussion.template && isAdded()) {
                    DiscussionManagerActivity.start(requireContext(), discussion);
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * A group's quick entries (its template's features placed in the chat's bar, layout 1, whose app
     * is held) show above the input; a tap opens one (handleDiscussionFeature).
     */
    private void showDiscussionFeatures(RecyclerView featureBar) {
        DiscussionFeaturesInChatDetailAdapter featuresAdapter = new DiscussionFeaturesInChatDetailAdapter(new ArrayList<>());
        featuresAdapter.setListener(feature -> new DiscussionFeatureAction(this, feature).invoke());
        featureBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        featureBar.setAdapter(featuresAdapter);
        DiscussionManager.getInstance().getDiscussion(requireContext(), session.identifier, new DiscussionSettingsHelper.DiscussionCallback() {
            @Override
            public void onDiscussion(@NonNull Discussion discussion) {
                if (!isAdded()) {
                    return;
                }
                DiscussionTemplateRepository.INSTANCE.loadVisibleFeatures(requireContext(), discussion, 1, features -> {
                    featuresAdapter.setList(features);
                    featureBar.setVisibility(null == features || features.isEmpty() ? View.GONE : View.VISIBLE);
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // the group is not to be had: the bar stays hidden
            }
        });
    }

    /** Opens what a quick entry names: its app's entry, or its page. */
    void handleDiscussionFeature(DiscussionFeature feature) {
        DiscussionTemplateRepository.INSTANCE.openFeature(requireActivity(), feature);
    }

    /** The latest stored messages join those the chat holds already (sent or received since), and show. */
    private void loadMessages() {
        String chatId = session.identifier;
        ChatMessageManager.getInstance().loadRecentMessages(requireContext(), chatId, RECENT_MESSAGES, (allMessages, stored) -> {
            List<ChatPostMessage> held = ChatMessageCache.getInstance().getMessages(chatId);
            List<ChatPostMessage> all = new ArrayList<>(stored);
            if (null != held) {
                for (ChatPostMessage message : held) {
                    if (!all.contains(message)) {
                        all.add(message);
                    }
                }
            }
            ChatMessageCache.getInstance().putMessages(chatId, all);
            showMessages();
        });
    }

    /** Pulling the list down at its top loads the stored messages before the oldest shown. */
    private void setupLoadEarlier(View view) {
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.chat_detail_refresh);
        refreshLayout.setOnRefreshListener(layout -> loadEarlierMessages(refreshLayout));
    }

    /** The chat's held messages (ChatMessageCache keeps only the latest) after those loaded before them. */
    private List<ChatPostMessage> withEarlier(@Nullable List<ChatPostMessage> held) {
        List<ChatPostMessage> all = new ArrayList<>(earlierMessages);
        for (ChatPostMessage message : null == held ? new ArrayList<ChatPostMessage>() : held) {
            if (!all.contains(message)) {
                all.add(message);
            }
        }
        return all;
    }

    /** The page before the oldest message shown joins the chat's messages; the list stays at that message. */
    private void loadEarlierMessages(SmartRefreshLayout refreshLayout) {
        if (messages.isEmpty()) {
            refreshLayout.finishRefresh();
            return;
        }
        String chatId = session.identifier;
        ChatMessageManager.getInstance().loadOlderMessages(requireContext(), chatId, messages.get(0).deliveryId, (allMessages, older) -> {
            earlierMessages.addAll(0, older);
            int shown = messages.size();
            showMessages();
            if (null != messageList) {
                messageList.scrollToPosition(messages.size() - shown);
            }
            refreshLayout.finishRefresh();
        });
    }

    private void showMessages() {
        if (null == messageList) {
            return;
        }
        List<ChatPostMessage> held = ChatMessageCache.getInstance().getMessages(session.identifier);
        messages.clear();
        messages.addAll(ChatMessageSender.processMessages(withEarlier(held), true));
        adapter.notifyDataSetChanged();
        // The chat opens at the message it was opened for (the "MessageId" argument), else at the latest.
        int shown = messages.size() - 1;
        String messageId = getArguments().getString("MessageId");
        for (int i = 0; i < messages.size() && null != messageId; i++) {
            if (messageId.equals(messages.get(i).deliveryId)) {
                shown = i;
                getArguments().remove("MessageId");
            }
        }
        if (0 <= shown) {
            messageList.scrollToPosition(shown);
        }
        if (0 < session.getUnreadCount()) {
            ChatSessionManager.getInstance().clearUnread(requireContext(), session);
        }
    }

    /** Whom the chat's messages go to. */
    private ParticipantType getParticipantType() {
        if (SessionType.Discussion == session.type) {
            return ParticipantType.Discussion;
        }
        return session.isAppSession() ? ParticipantType.App : ParticipantType.User;
    }

    /** The text goes to the chat, mentioning the members picked for it (@), as the bing's replies do. */
    private void sendText(String text) {
        TextChatMessage message = TextChatMessage.newSendTextMessage(requireContext(), text, session.identifier, session.domainId,
                getParticipantType(), session.orgCode, null, false, -1L, -1L, null);
        if (!atUsers.isEmpty()) {
            message.textType = 1;
            message.setAtUsers(new ArrayList<>(atUsers));
        }
        atUsers.clear();
        moreInputView.clearAtStatus();
        MessageDispatcher.dispatchMessage(session, message);
        showMessages();
    }

    /** A group's members to mention (@) are picked from its members (DiscussionMemberSelectActivity); a one-to-one chat has none to pick. */
    private void pickAtMembers() {
        if (SessionType.Discussion != session.type) {
            return;
        }
        DiscussionMemberSelectControlAction controlAction = new DiscussionMemberSelectControlAction();
        controlAction.setName(session.identifier);
        controlAction.setMultiple(true);
        UserListCache.clearAll();
        startActivityForResult(DiscussionMemberSelectActivity.newIntent(requireContext(), controlAction), 4);
    }

    /** The members picked for @ take the place of the "@" typed: "@name " each, at the caret; they are mentioned when the text goes. */
    private void insertAtMembers(List<ShowListItem> picked) {
        EditText edit = moreInputView.getEmojiIconEditText();
        int caret = edit.getSelectionStart();
        if (0 < caret && '@' == edit.getText().charAt(caret - 1)) {
            edit.getText().delete(caret - 1, caret);
        }
        atUsers.addAll(MemberUtil.toUserHandleInfoList(picked));
        moreInputView.mMultiAtSelected = 1 < picked.size();
        moreInputView.mBatchAtInserting = true;
        for (ShowListItem member : picked) {
            moreInputView.insertText("@" + member.getTitle() + " ");
        }
        moreInputView.onBatchAtInserted();
    }

    /**
     * The voice panel (hold its button to record) and the emoji panel (an emoji goes into the text at
     * the caret; a sticker, which the emoji keyboard offers when asked, goes to the chat).
     */
    private void initVoiceAndEmojiViews(View view, TextInputListener inputListener) {
        voiceView = view.findViewById(R.id.chat_detail_chat_voice_view);
        voiceView.initView();
        voiceView.setChatDetailInputListener(inputListener);
        voiceView.setChatDetailInputView(moreInputView);
        emojiView = view.findViewById(R.id.chat_detail_chat_emojicon);
        d emojiFragment = new d();
        Bundle arguments = new Bundle();
        arguments.putBoolean("SHOW_STICKER", false);
        emojiFragment.setArguments(arguments);
        emojiFragment.A3(new a() {
            @Override
            public void a(Emojicon emojicon) {
                d.y3(moreInputView.getEmojiIconEditText(), emojicon);
            }

            @Override
            public void b(String stickerKey, StickerData sticker) {
                MessageDispatcher.dispatchMessage(session, StickerChatMessage.Companion.newSendStickerMessage(requireContext(), stickerKey,
                        sticker.originName, sticker.getLocalizedName(requireContext()), 120, 120, session.identifier, session.domainId,
                        getParticipantType(), session.orgCode, null, false, -1L, -1L, null));
                showMessages();
            }
        });
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, emojiFragment).commit();
    }

    /**
     * The more panel under the input: photos, a file, a micro video, a red envelope, dropbox and docs items to the chat, a call,
     * a bing, a card, the favorites and a Zoom meeting (now or booked); the more button shows and hides it.
     */
    private void initMoreView(View view, ChatDetailInputView inputView) {
        moreInputView = inputView;
        moreView = view.findViewById(R.id.chat_detail_chat_more_view);
        moreView.setChatMoreViewListener(new MoreActions());
        moreView.initView(ChatMoreItem.ChatMoreAction.PHOTO, ChatMoreItem.ChatMoreAction.FILE, ChatMoreItem.ChatMoreAction.MICRO_VIDEO,
                ChatMoreItem.ChatMoreAction.RED_ENVELOPE, ChatMoreItem.ChatMoreAction.CAMERA, ChatMoreItem.ChatMoreAction.DROPBOX,
                ChatMoreItem.ChatMoreAction.DOC_CENTER, ChatMoreItem.ChatMoreAction.VOIP, ChatMoreItem.ChatMoreAction.BING,
                ChatMoreItem.ChatMoreAction.CARD, ChatMoreItem.ChatMoreAction.FAVORITE, ChatMoreItem.ChatMoreAction.Zoom_Meeting_Immediately,
                ChatMoreItem.ChatMoreAction.Zoom_Meeting_Reservation);
    }

    /**
     * The chat's members, the signed-in user among them: a group's as its discussion has them, a one-to-one chat's the other
     * user and the signed-in one.
     */
    private void loadMembers(Consumer<ArrayList<ShowListItem>> then) {
        if (SessionType.Discussion == session.type) {
            DiscussionManager.getInstance().queryDiscussion(requireContext(), session.identifier, new DiscussionSettingsHelper.DiscussionCallback() {
                @Override
                public void onDiscussion(@NonNull Discussion discussion) {
                    if (isAdded()) {
                        then.accept(new ArrayList<>(discussion.members));
                    }
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });
            return;
        }
        UserManager.getInstance().loadUserById(requireContext(), session.identifier, session.domainId, (UserInfoCallback) other ->
                LoginUserLoader.load((UserInfoCallback) me -> {
                    if (isAdded()) {
                        then.accept(new ArrayList<>(Arrays.asList(other, me)));
                    }
                }));
    }

    private void toggleMoreView() {
        showPanel(moreView.isShown() ? null : moreView);
    }

    /** Shows one panel under the input (the more, voice or emoji panel) in place of the others; null hides them all. */
    private void showPanel(@Nullable View panel) {
        for (View each : new View[]{moreView, voiceView, emojiView}) {
            each.setVisibility(each == panel ? View.VISIBLE : View.GONE);
        }
        if (moreView == panel) {
            moreInputView.activateMoreButton();
        } else {
            moreInputView.resetMoreButton();
        }
        if (null != panel) {
            panel.getLayoutParams().height = PopupWidthHelper.atLeastMinWidth(AppSettings.getDisplayMetrics(requireContext()));
        }
    }

    /**
     * The more panel's actions the chat takes: the photo and file pickers, the micro video recorder (and its history), a red
     * envelope, a call or a bing with the chat's members, a card, the favorites (forwarded from there) and Zoom meetings. The
     * panel offers no sticker, video, meeting, location or vote action: no screen of the app carries them out.
     */
    private class MoreActions implements ChatMoreView.ChatMoreActionListener {
        @Override
        public void onMicroVideoClick() {
            MicroVideoRecordDialog recorder = new MicroVideoRecordDialog();
            recorder.setRecordCallback((isSuccess, path) -> sendMicroVideo(path));
            recorder.show(getParentFragmentManager(), "MICRO_VIDEO_RECORD");
        }

        @Override
        public void onRedEnvelopeClick() {
            startActivity(GiveRedEnvelopeActivity.newIntent(requireContext(), SourceInfo.fromSession(session)));
        }

        @Override
        public void onDropboxClick() {
            Dropbox dropbox = new Dropbox();
            dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
            dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(requireContext());
            dropbox.mSourceType = Dropbox.SourceType.User;
            startActivityForResult(SaveToDropboxActivity.newIntent(requireContext(), dropbox, DropboxBaseActivity.DisplayMode.Send, false), 6);
        }

        @Override
        public void onDocClick() {
            DocOpsActivity.Companion.startForDocSend(ChatDetailFragment.this, 12, 4);
        }

        @Override
        public void onFileClick() {
            startActivityForResult(FileSelectActivity.newIntent(requireContext(), FileSelectActivity.SelectMode.SEND, false, false), 3);
        }

        @Override
        public void onPhotoClick() {
            startActivityForResult(MediaSelectActivity.newIntent(requireContext()), 2);
        }

        @Override
        public void onCameraClick() {
            photoPath = AppLaunchUtil.takePhoto(ChatDetailFragment.this, 1);
        }

        /** A voice or video call with the chat's members (VoipSelectModeActivity), refused during a call or meeting, as a search hit's call is. */
        @Override
        public void onVoipClick() {
            if (KeyboardUtils.isHandlingSystemCall()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_system_call);
                return;
            }
            if (VoipMeetingManager.isHandlingVoipMeeting()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }
            loadMembers(members -> startActivity(VoipSelectModeActivity.newIntent(requireContext(), members)));
        }

        /** The favorites: one forwarded from there (to this chat, or any) goes with the favorites' own forward. */
        @Override
        public void onFavoriteClick() {
            startActivity(FavoriteActivity.newIntent(requireContext()));
        }

        /** A new bing to the chat's members: a group's bing is the group's (its source). */
        @Override
        public void onBingClick() {
            BingSourceInfo source = new BingSourceInfo(SessionType.Discussion == session.type ? SourceType.DISCUSSION : SourceType.USER);
            if (SessionType.Discussion == session.type) {
                source.sourceId = session.identifier;
                source.domainId = session.domainId;
            }
            loadMembers(members -> startActivity(NewBingActivity.getStartIntent(requireContext(), source, members)));
        }

        /** A contact picked (UserSelectActivity) goes to the chat as a card (onActivityResult, 7). */
        @Override
        public void onCardClick() {
            UserListCache.clearAll();
            startActivityForResult(UserSelectActivity.newIntent(requireContext(), new UserSelectControlAction()), 7);
        }

        /** An instant Zoom meeting for the chat (the meeting service takes the chat's id), hosted by the user, as the instant meeting screen starts one. */
        @Override
        public void onZoomMeetingImmediatelyClick() {
            ZoomMeetingService service = ServiceManager.get(ZoomMeetingService.class);
            if (null != service) {
                MeetingDataValidator.queryMeetingUser(requireContext(), PersonalShareInfo.getInstance().getCurrentOrg(requireContext()),
                        user -> service.startInstantMeeting(requireActivity(), session.identifier, user));
            }
        }

        /** A Zoom meeting booked for the chat: its invitation goes to the chat's members, as the meeting page's invite does. */
        @Override
        public void onZoomMeetingReservationClick() {
            ZoomMeetingService service = ServiceManager.get(ZoomMeetingService.class);
            if (null != service) {
                service.reserveMeeting(requireContext(), session.identifier, KeyboardUtils.getSessionTitle(session), info -> {
                    if (isAdded()) {
                        sendPicked(ListUtils.makeSingleList(MeetingNoticeManager.INSTANCE.createInviteMessage(requireContext(), info.getMeetingId(), "",
                                session, getParticipantType(), info)));
                    }
                });
            }
        }

        @Override public void onStickerClick() { }
        @Override public void onVideoClick() { }
        @Override public void onMeetingClick() { }
        @Override public void onLocationClick() { }
    }

    /**
     * A micro video recorded or taken from the history shows as sending, goes to the media center, and
     * then to the chat as a video message (ChatMicroVideoUploadCallback).
     */
    private void sendMicroVideo(String path) {
        MicroVideoChatMessage message = new MicroVideoChatMessage();
        message.initSendMessage(requireContext(), session.identifier, session.domainId, getParticipantType(), BodyType.Video,
                session.orgCode, null, false);
        message.filePath = path;
        message.size = new File(path).length();
        message.fileStatus = FileStatus.SENDING;
        MediaCenterNetManager.addMediaUploadListener(new ChatMicroVideoUploadCallback(session, message));
        upload(message, MediaCenterNetManager.UPLOAD_TYPE_FILE, path);
    }

    /**
     * The photo picker (2), the file picker (3), the dropbox (6) and the docs center (12) hand back what the user picked: each goes
     * to the chat; so does a card of each contact picked (7). The members picked for @ (4) go into the text. A camera photo (1)
     * goes through the preview (5), then to the chat as an image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_CANCELED != resultCode && 1 == requestCode) {
            ArrayList<MediaItem> photos = new ArrayList<>();
            photos.add(new ImageItem());
            photos.get(0).filePath = photoPath;
            startActivityForResult(MediaPreviewActivity.newIntent(requireContext(), MediaPreviewActivity.FromAction.CAMERA)
                    .putExtra("image_select_list", photos), 5);
        }
        if (Activity.RESULT_CANCELED == resultCode || null == data) {
            return;
        }
        if (4 == requestCode) {
            insertAtMembers(UserListCache.getShowListItems());
        } else if (7 == requestCode) {
            for (ShowListItem person : UserListCache.getShowListItems()) {
                sendCard(person);
            }
        } else if (5 == requestCode) {
            sendImage(data.getStringExtra("data_img_path"));
        } else if (6 == requestCode) {
            sendPicked((List<ChatPostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND"));
            DropboxBaseActivity.sSelectedItems.clear();
        } else if (12 == requestCode) {
            sendPicked(ForwardDocManager.getInstance().getMessages());
            ForwardDocManager.getInstance().clear();
        } else if (2 == requestCode) {
            for (MediaItem item : (List<MediaItem>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG")) {
                sendImage(item.filePath);
            }
        } else if (3 == requestCode) {
            for (FileData file : (List<FileData>) data.getSerializableExtra("GET_FILE_LIST_FLAG")) {
                sendFile(file);
            }
        }
    }

    /** A picked image shows with its thumbnail, its kept copy goes to the media center, then to the chat (ChatImageUploadCallback). */
    private void sendImage(String path) {
        byte[] thumbnail = FileCacheUtil.getThumbnailBytes(path);
        ImageChatMessage message = ImageChatMessage.newSendImageMessage(requireContext(), thumbnail, null, session.identifier, getParticipantType(),
                session.domainId, ImageTypeUtil.isGif(path), BodyType.Image, session.orgCode, null, false, -1L, -1L, null);
        FileCacheUtil.saveThumbnail(requireContext(), message.deliveryId, thumbnail);
        ChatImageHelper.fillImageInfo(message, FileCacheUtil.saveImage(requireContext(), message.deliveryId, FileCacheUtil.getImageBytes(path)));
        MediaCenterNetManager.addMediaUploadListener(new ChatImageUploadCallback(session, message));
        upload(message, MediaCenterNetManager.THUMB_IMAGE, FileCacheUtil.getImagePath(requireContext(), message.deliveryId));
    }

    /** A picked file goes to the media center, then to the chat as a file message (ChatFileUploadCallback). */
    private void sendFile(FileData file) {
        FileTransferChatMessage message = FileTransferChatMessage.newFileTransferChatMessage(requireContext(), file, null, session.identifier,
                ParticipantType.User, getParticipantType(), session.domainId, BodyType.File, session.orgCode, null, -1L, null);
        MediaCenterNetManager.addMediaUploadListener(new ChatFileUploadCallback(session, message));
        upload(message, MediaCenterNetManager.FILE, file.filePath);
    }

    /** The person's card (their user, with the job of the employee picked) goes to the chat as a share message, as "send my card" makes it. */
    private void sendCard(ShowListItem person) {
        UserManager.getInstance().loadUserById(requireContext(), person.getId(), person.getDomainId(), (UserInfoCallback) user -> {
            if (!isAdded()) {
                return;
            }
            ArticleItem card = new ArticleItem();
            card.setBusinessCardData(user, person instanceof Employee ? (Employee) person : null);
            LoginUserInfo me = LoginUserInfo.getInstance();
            sendPicked(ListUtils.makeSingleList(ShareChatMessage.newSendShareMessage(requireContext(), card, me.getLoginUserId(requireContext()),
                    me.getLoginUserDomainId(requireContext()), me.getLoginUserName(requireContext()), me.getLoginUserAvatar(requireContext()),
                    ParticipantType.User, BodyType.Share, ShareChatMessage.ShareType.BusinessCard)));
        });
    }

    /** Dropbox and docs picks are file messages already on the media center: each goes to the chat as sent now. */
    private void sendPicked(List<ChatPostMessage> messages) {
        for (ChatPostMessage message : messages) {
            message.initSendMessage(requireContext(), session.identifier, session.domainId, getParticipantType(), message.mBodyType,
                    session.orgCode, null, false);
            MessageDispatcher.dispatchMessage(session, message);
        }
        showMessages();
    }

    /** The message shows as sending while its file uploads. */
    private void upload(ChatPostMessage message, String type, String path) {
        message.chatStatus = ChatStatus.Sending;
        ChatMessageCache.getInstance().addMessage(message);
        MediaCenterNetManager.uploadFile(requireContext(), HttpRequestBuilder.create().setType(type).setMsgId(message.deliveryId).setFilePath(path));
        showMessages();
    }

    /** A message that was not sent goes again, as sent now by the signed-in user. */
    private void resend(ChatPostMessage message) {
        message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
        message.chatStatus = ChatStatus.Sending;
        message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(requireContext());
        message.mMyName = LoginUserInfo.getInstance().getLoginUserName(requireContext());
        MessageDispatcher.dispatchMessage(session, message);
        showMessages();
    }

    /** The message view of a kind of row (MessageViewTypes); null for a kind that has none. */
    private View createItemView(Context context, int viewType) {
        if (MessageViewTypes.TEXT_SEND == viewType) {
            return new RightTextChatItemView(context, session);
        } else if (MessageViewTypes.IMAGE_RECEIVE == viewType || MessageViewTypes.GIF_RECEIVE == viewType || MessageViewTypes.STICKER_RECEIVE == viewType) {
            return new LeftImageChatItemView(context, session);
        } else if (MessageViewTypes.FILE_SEND == viewType) {
            return new RightFileChatDetailItemView(context, session);
        } else if (MessageViewTypes.MICRO_VIDEO_RECEIVE == viewType) {
            return new LeftMicroVideoChatItemView(context, session);
        } else if (MessageViewTypes.RED_ENVELOP_SEND == viewType) {
            return new RightRedEnvelopeChatItemView(context);
        } else if (MessageViewTypes.RED_ENVELOP_RECEIVE == viewType) {
            return new LeftRedEnvelopeChatItemView(context);
        } else if (MessageViewTypes.RED_ENVELOP_GRABBED == viewType) {
            return new RedEnvelopeNoticeChatItemView(context);
        } else if (MessageViewTypes.RED_ENVELOP_ROLLBACK == viewType) {
            return new RedEnvelopeRollbackNoticeView(context);
        } else if (MessageViewTypes.BING_TEXT_SEND == viewType) {
            return new RightBingTextChatItemView(context);
        } else if (MessageViewTypes.BING_TEXT_RECEIVE == viewType) {
            return new LeftBingTextChatItemView(context);
        } else if (MessageViewTypes.BING_VOICE_SEND == viewType) {
            return new RightBingVoiceChatItemView(context);
        } else if (MessageViewTypes.BING_VOICE_RECEIVE == viewType) {
            return new LeftBingVoiceChatItemView(context);
        } else if (MessageViewTypes.ANNO_FILE_SEND == viewType) {
            return new RightAnnoFileChatDetailItemView(context, session);
        } else if (MessageViewTypes.ANNO_IMAGE_SEND == viewType) {
            return new RightAnnoImageChatItemView(context, session);
        } else if (MessageViewTypes.ANNO_IMAGE_RECEIVE == viewType) {
            return new LeftAnnoImageChatItemView(context, session);
        } else if (MessageViewTypes.CALENDAR_TEXT_NOTICE == viewType || MessageViewTypes.SCHEDULE_TEXT_NOTICE == viewType) {
            return new LeftCalendarTextItemView(context);
        } else if (MessageViewTypes.DOC_SEND == viewType) {
            return new RightDocChatItemView(requireActivity(), session);
        } else if (MessageViewTypes.DOC_RECEIVE == viewType) {
            return new LeftDocChatItemView(requireActivity(), session);
        } else if (MessageViewTypes.SCHEDULE_INVITE_SEND == viewType) {
            return new RightScheduleShareChatItemView(context, session);
        } else if (MessageViewTypes.SCHEDULE_INVITE_RECEIVE == viewType) {
            return new LeftScheduleShareChatItemView(context, session);
        } else if (MessageViewTypes.SCHEDULE_INVITE_NOTICE == viewType) {
            return new LeftScheduleInviteItemView(context);
        }
        return createReferenceItemView(context, viewType);
    }

    /** The view of a message that quotes another, by the kind of the quoted one; null for a kind that has none. */
    private View createReferenceItemView(Context context, int viewType) {
        if (MessageViewTypes.QUOTE_IMAGE_SEND == viewType) {
            return new RightReferencedImageMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_IMAGE_RECEIVE == viewType) {
            return new LeftReferencedImageMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_GIF_SEND == viewType) {
            return new RightReferencedGifMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_VOICE_SEND == viewType) {
            return new RightReferencedVoiceMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_VOICE_RECEIVE == viewType) {
            return new LeftReferencedVoiceMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_FILE_SEND == viewType) {
            return new RightReferencedFileMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_ANNO_FILE_SEND == viewType) {
            return new RightReferencedAnnoFileMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_LINK_SEND == viewType) {
            return new RightReferencedShareLinkMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_MICRO_VIDEO_SEND == viewType) {
            return new RightReferencedMicroVideoMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_MICRO_VIDEO_RECEIVE == viewType) {
            return new LeftReferencedMicroVideoMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_MULTIPART_RECEIVE == viewType) {
            return new LeftReferencedMultipartMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_STICKER_RECEIVE == viewType) {
            return new LeftReferencedStickerMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_LOC_RECEIVE == viewType) {
            return new LeftReferencedLocationMessageChatItemView(context, session);
        } else if (MessageViewTypes.QUOTE_ANNO_IMAGE_RECEIVE == viewType) {
            return new LeftReferencedAnnoImageMessageChatItemView(context, session);
        } else if (MessageViewTypes.TEMPLATE_MEETING_SEND == viewType) {
            return new com.selnotro.atwork.modules.chat.component.chat.template.RightMeetingTemplateItemView(context, session);
        } else if (MessageViewTypes.TEMPLATE_MEETING_RECEIVE == viewType) {
            return new com.selnotro.atwork.modules.chat.component.chat.template.LeftMeetingTemplateItemView(context, session);
        }
        return null;
    }

    /** Hides the soft keyboard and pops the panel (a child fragment) open over the chat. */
    public void hideKeyboardAndPop() {
        View view = getView();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (isAdded()) {
            getChildFragmentManager().popBackStack();
        }
    }

    // Taking a message back: once the server took the undo, the chat's messages it names show as taken back.

    private final BroadcastReceiver undoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UndoEventMessage event = (UndoEventMessage) intent.getSerializableExtra(EXTRA_NEW_MESSAGE);
            if (null == event || !session.identifier.equals(ChatEmojiUtil.getChatIdentity(event).userId)) {
                return;
            }
            UndoMessageCallback callback = new UndoMessageCallback(ChatDetailFragment.this, event);
            for (ChatPostMessage message : ChatMessageCache.getInstance().getUndoneMessages(event)) {
                callback.invoke(message);
            }
        }
    };

    /** The message that the event took back shows so in its row. */
    public void handleUndoEvent(UndoEventMessage event, ChatPostMessage message) {
        message.chatStatus = ChatStatus.UnDo;
        message.undoSuccessTime = event.deliveryTime;
        int shown = messages.indexOf(message);
        if (0 <= shown) {
            adapter.notifyItemChanged(shown);
        }
    }

    // Select mode (ChatModel.SELECT): "More" in a message's menu shows a box on each message; the
    // messages picked are kept together as one favorite, a multipart message.

    private ChatModel chatModel = ChatModel.COMMON;

    private void initSelectMode(View view) {
        view.findViewById(R.id.chat_detail_select_cancel).setOnClickListener(v -> toggleSelectMode());
        view.findViewById(R.id.chat_detail_select_favorite).setOnClickListener(v -> favoriteSelectedMessages());
    }

    /**
     * A long press offers the message's menu (ChatMenuHelper): a group's
     * (getMessageMenuItems) is built with the group, a one-to-one chat's (getBurnAwareMenuItems) with the chat's id.
     */
    private boolean showMessageMenu(ChatPostMessage message) {
        if (ChatModel.SELECT == chatModel || !isAdded()) {
            return false;
        }
        if (SessionType.Discussion != session.type) {
            showMessageMenu(message, ChatMenuHelper.getBurnAwareMenuItems(requireContext(), message, session.identifier, null, chatModel));
            return true;
        }
        DiscussionManager.getInstance().getDiscussion(requireContext(), session.identifier, new DiscussionSettingsHelper.DiscussionCallback() {
            @Override
            public void onDiscussion(@NonNull Discussion discussion) {
                if (isAdded()) {
                    showMessageMenu(message, ChatMenuHelper.getMessageMenuItems(requireContext(), discussion, message, chatModel));
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
        return true;
    }

    private void showMessageMenu(ChatPostMessage message, String[] items) {
        PopupItemDialog menu = new PopupItemDialog();
        menu.setItems(items);
        menu.setListener(item -> {
            menu.dismiss();
            handleMessageMenuItem(message, item);
        });
        menu.show(getChildFragmentManager(), "chatMessageMenu");
    }

    /**
     * Carries out the item picked; saving to the doc center opens it to save the file (mode 1). Items
     * whose screens or services are in no file (share, saving to dropbox, read state, quote, a text's
     * translation, speaker mode, the group's link, the test-mode items) do nothing.
     */
    private void handleMessageMenuItem(ChatPostMessage message, String item) {
        Context context = requireContext();
        if (ChatMenuHelper.copyItem.equals(item)) {
            String text = message instanceof TextChatMessage ? TextMessageContentFormatter.toPlainText((TextChatMessage) message) : message.getSearchAbleString();
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("newPlainTextLabel", text));
            ToastUtil.showToastMessage(context.getString(R.string.copied));
        } else if (ChatMenuHelper.forwardingItem.equals(item)) {
            TransferMessageControlAction action = new TransferMessageControlAction();
            action.setSendMessageList(ListUtils.makeSingleList(message));
            startActivity(TransferMessageActivity.IntentFactory.createIntent(context, action));
        } else if (ChatMenuHelper.pin.equals(item)) {
            PinMessageManager.INSTANCE.pin(context, session, message);
        } else if (ChatMenuHelper.unPin.equals(item)) {
            PinMessageManager.INSTANCE.unpin(context, session, message, true);
        } else if (ChatMenuHelper.favoriteItem.equals(item)) {
            FavoriteManager.getInstance().addFavorite(requireActivity(), session, message, null);
        } else if (ChatMenuHelper.undo.equals(item)) {
            MessageDispatcher.dispatchMessage(session, UndoEventMessage.newUndoEventMessage(context, message));
        } else if (ChatMenuHelper.deleteItem.equals(item)) {
            ChatMessageDao.getInstance().deleteMessage(message);
            ChatMessageCache.getInstance().removeMessagesByIds(session.identifier, ListUtils.makeSingleList(message.deliveryId));
            earlierMessages.remove(message);
            showMessages();
        } else if (ChatMenuHelper.resend.equals(item)) {
            resend(message);
        } else if (ChatMenuHelper.moreItem.equals(item)) {
            toggleSelectMode();
        } else if (ChatMenuHelper.voiceTranslate.equals(item)) {
            translateVoice((VoiceChatMessage) message);
        } else if (ChatMenuHelper.saveToDocCenterInChat.equals(item)) {
            DocOpsActivity.Companion.start(context, message, 1);
        }
    }

    /**
     * The speech engine (VoiceToTextManager) hears the voice from its file, fetched first when it is not
     * on this device; the row shows "Translating…", then the words heard. A failure is told as the voice
     * input tells it (the network is not available, and the code).
     */
    private void translateVoice(VoiceChatMessage voice) {
        voice.translateStatusVisible = true;
        voice.translating = true;
        showMessages();
        VoiceMessageHelper.readAudioAsync(requireContext(), voice, path -> VoiceToTextManager.getInstance().startRecognition(path, new V2TListener() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSpeechResult(String text, boolean isFinal) {
                BasicApplication.runOnMainThread(() -> {
                    voice.translatedResult = text;
                    voice.translating = false;
                    showMessages();
                });
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onError(Integer errorCode, String errorMessage) {
                BasicApplication.runOnMainThread(() -> {
                    voice.translateStatusVisible = false;
                    voice.translating = false;
                    ToastUtil.showToastMessage(BasicApplication.getResourceString(R.string.network_not_avaluable) + " code: " + errorCode);
                    showMessages();
                });
            }
        }));
    }

    /** Enters or leaves select mode; leaving it drops what was picked. */
    public void toggleSelectMode() {
        chatModel = ChatModel.SELECT == chatModel ? ChatModel.COMMON : ChatModel.SELECT;
        boolean select = ChatModel.SELECT == chatModel;
        if (!select) {
            for (ChatPostMessage message : messages) {
                message.select = false;
            }
        }
        View view = getView();
        if (null != view) {
            view.findViewById(R.id.chat_detail_select_bar).setVisibility(select ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.chat_detail_input).setVisibility(select ? View.GONE : View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /** In select mode each message shows its box: a message view its own, a plain row its check box. */
    private void showSelectState(RecyclerView.ViewHolder holder, int position) {
        boolean select = ChatModel.SELECT == chatModel;
        if (holder instanceof MessageHolder) {
            ChatPostMessage message = messages.get(position);
            android.widget.CheckBox box = holder.itemView.findViewById(R.id.chat_message_select);
            box.setOnCheckedChangeListener(null);
            box.setChecked(message.select);
            box.setVisibility(select ? View.VISIBLE : View.GONE);
            box.setOnCheckedChangeListener((v, checked) -> message.select = checked);
        } else if (holder.itemView instanceof ChatViewCallback) {
            if (select) {
                ((ChatViewCallback) holder.itemView).onRefresh();
            } else {
                ((ChatViewCallback) holder.itemView).onLoadComplete();
            }
        }
    }

    /** The picked messages that can be kept go up as one multipart message, which is then kept as a favorite. */
    private void favoriteSelectedMessages() {
        List<ChatPostMessage> selected = new ArrayList<>();
        for (ChatPostMessage message : messages) {
            if (message.select && ChatMenuHelper.canFavorite(message, ChatModel.SELECT)) {
                selected.add(message);
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        MultipartChatMessage multipart = new MultipartChatMessage.Builder()
                .setFrom(LoginUserInfo.getInstance().getLoginUserId(requireContext()))
                .setFromDomain(LoginUserInfo.getInstance().getLoginUserDomainId(requireContext()))
                .setFromType(ParticipantType.User)
                .build();
        multipart.mMsgList = selected;
        MultipartMessageHelper.uploadMultipart(requireContext(), multipart, session, new FavoriteCallback(this, false));
    }

    /** A recording still under way goes unsent with the chat. */
    @Override
    public void onDestroyView() {
        if (null != voiceView) {
            voiceView.release();
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(undoReceiver);
        super.onDestroyView();
    }

    private class MessageHolder extends RecyclerView.ViewHolder {

        private final TextView senderView;
        private final TextView contentView;
        private final ChatSendStatusView statusView;

        MessageHolder(View itemView) {
            super(itemView);
            senderView = itemView.findViewById(R.id.chat_message_sender);
            contentView = itemView.findViewById(R.id.chat_message_content);
            statusView = itemView.findViewById(R.id.chat_message_status);
            statusView.setReSendListener(ChatDetailFragment.this::resend);
            itemView.setOnLongClickListener(v -> showMessageMenu(messages.get(getAdapterPosition())));
            itemView.setOnClickListener(v -> {
                if (ChatModel.SELECT != chatModel) {
                    openMessage(messages.get(getAdapterPosition()));
                }
            });
        }

        /**
         * Own messages sit on the right with their send state; another's show who sent them. A voice, a file or a
         * message with no text (an image) says what it is (a voice with its length); a tap plays the voice or opens
         * the file.
         */
        void bind(ChatPostMessage message) {
            boolean own = com.selnotro.atwork.utils.ChatMessageHelper.isSelfMessage(message);
            // A system line (a group's change) stands in the middle, with no sender.
            boolean system = message instanceof com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
            ((LinearLayout) itemView).setGravity(system ? Gravity.CENTER_HORIZONTAL : own ? Gravity.END : Gravity.START);
            senderView.setVisibility(system ? View.GONE : View.VISIBLE);
            senderView.setText(TextUtils.isEmpty(message.mMyName) ? message.from : message.mMyName);
            String text = message.isUndo() ? UndoMessageHelper.getUndoContent(itemView.getContext(), message)
                    : message instanceof VoiceChatMessage ? message.getSessionShowTitle() + " " + ((VoiceChatMessage) message).duration + "\""
                    : message instanceof FileTransferChatMessage ? message.getSessionShowTitle() : message.getSearchAbleString();
            if (message.isTranslateStatusVisible()) {
                text = message.isTranslating() ? itemView.getContext().getString(R.string.text_translating) : message.getTranslatedResult();
            }
            contentView.setText(TextUtils.isEmpty(text) ? message.getSessionShowTitle() : text);
            statusView.setVisibility(own ? View.VISIBLE : View.GONE);
            statusView.setChatPostMessage(message);
        }
    }

    /**
     * Taps and long presses on the message views, as the other hosts of the same messages
     * (the bing detail, the pins) handle them: a tap opens the message (openMessage), a red envelope is
     * grabbed or its detail shows, a bing opens its detail, an avatar the sender's profile, a schedule
     * invite its schedule; a long press gives the message's menu; a message that was not sent goes again
     * from its fail icon.
     */
    private class ItemActions implements ChatItemClickListener, ChatItemLongClickListener {
        @Override public void onPostClick(ChatPostMessage chatPostMessage) { }
        @Override public void onAnnoImageClick(AnnoImageChatMessage chatPostMessage, ImageContentInfo imageContentInfo) {
            ImageSwitchInChatActivity.showPictureListInConversation(requireContext(), imageContentInfo.transformImageChatMessage(chatPostMessage),
                    chatPostMessage.getImageContentInfoMessages(), null);
        }
        @Override public void onTextClick(TextChatMessage textChatMessage, String matchUrl) { }
        @Override public void onUrlLinkClick(String url, String signature) { }
        @Override public void onLinkClick(String url, String hint) { openProfile(url, hint); }
        @Override public void onShareClick(ShareChatMessage shareChatMessage) { openMessage(shareChatMessage); }
        @Override public void onVoipClick(VoipChatMessage voipChatMessage) { }
        @Override public void onRedEnvelopeClick(RedEnvelopeChatMessage redEnvelopePostMessage) {
            RedEnvelopeUtil.openRedEnvelope(ChatDetailFragment.this, redEnvelopePostMessage);
        }
        @Override public void onBingPostClick(BingPostMessage bingPostMessage) {
            startActivity(BingDetailActivity.getStartIntent(requireContext(), bingPostMessage.mBingId));
        }
        @Override public void onMeetingNoticeClick(MeetingNoticeChatMessage meetingNoticePostMessage) { }
        @Override public void onReferenceClick(ReferenceMessage image) { openMessage(image.referencingMessage); }
        @Override public void onMicroVideoClick(MicroVideoChatMessage microVideoChatMessage) { openMessage(microVideoChatMessage); }
        @Override public void onMultipartClick(MultipartChatMessage multipartChatMessage) { openMessage(multipartChatMessage); }
        @Override public void onBlankAreaClick() { }
        @Override public void onPostAvatarClick(ChatPostMessage chatPostMessage) { }
        @Override public void onFileTransferClick(FileTransferChatMessage fileTransferChatMessage) { openMessage(fileTransferChatMessage); }
        @Override public void onScheduleInviteClick(SchedulesInviteMessage schedulesInviteMessage) {
            startActivity(SchedulesDetailActivity.newIntent(requireContext())
                    .putExtra("SCHEDULES_DATA", SchedulesInviteMessage.ToSchedulesListData(schedulesInviteMessage))
                    .putExtra("SCHEDULES_DATA_TYPE", "SCHEDULES_TYPE_NOTIFY")
                    .putExtra("SERVICE_TYPE_ID_DATA", "schedule_id"));
        }
        @Override public void onPostResendClick(ChatPostMessage chatPostMessage) { resend(chatPostMessage); }
        @Override public void onPostReplyClick(ChatPostMessage chatPostMessage) { }
        @Override public void onPostContentClick(ChatPostMessage chatPostMessage) { openMessage(chatPostMessage); }
        @Override public void onPostLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter) { showMessageMenu(chatPostMessage); }
        @Override public void onVoiceLongClick(VoiceChatMessage voiceChatMessage, ChatCounter chatCounter) { showMessageMenu(voiceChatMessage); }
        @Override public void onStickerLongClick(StickerChatMessage chatPostMessage, ChatCounter chatCounter) { showMessageMenu(chatPostMessage); }
        @Override public void onShareLongClick(ShareChatMessage chatPostMessage, ChatCounter chatCounter) { showMessageMenu(chatPostMessage); }
        @Override public void onVoipLongClick(VoipChatMessage voipChatMessage, ChatCounter chatCounter) { showMessageMenu(voipChatMessage); }
        @Override public void onDocLongClick(DocChatMessage docChatMessage, ChatCounter chatCounter) { showMessageMenu(docChatMessage); }
        @Override public void onRedEnvelopeLongClick(RedEnvelopeChatMessage redEnvelopePostMessage, ChatCounter chatCounter) { showMessageMenu(redEnvelopePostMessage); }
        @Override public void onBingPostLongClick(BingPostMessage bingPostMessage, ChatCounter chatCounter) { showMessageMenu(bingPostMessage); }
        @Override public void onMeetingNoticeLongClick(MeetingNoticeChatMessage meetingNoticePostMessage, ChatCounter chatCounter) { showMessageMenu(meetingNoticePostMessage); }
        @Override public void onMeetingTemplateLongClick(MeetingTemplateMessage meetingNoticePostMessage, ChatCounter chatCounter) { showMessageMenu(meetingNoticePostMessage); }
        @Override public void onReferenceLongClick(ReferenceMessage image, ChatCounter chatCounter) { showMessageMenu(image); }
        @Override public void onMicroVideoLongClick(MicroVideoChatMessage microVideoChatMessage, ChatCounter chatCounter) { showMessageMenu(microVideoChatMessage); }
        @Override public void onMultipartLongClick(MultipartChatMessage multipartChatMessage, ChatCounter chatCounter) { showMessageMenu(multipartChatMessage); }
        @Override public void onFileTransferLongClick(FileTransferChatMessage fileTransferChatMessage, ChatCounter chatCounter) { showMessageMenu(fileTransferChatMessage); }
        @Override public void onPostAvatarLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter) { showMessageMenu(chatPostMessage); }
        @Override public void onPostResendLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter) { showMessageMenu(chatPostMessage); }
        @Override public void onPostReplyLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter) { showMessageMenu(chatPostMessage); }
        @Override public void onPostContentLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter) { showMessageMenu(chatPostMessage); }
    }

    /**
     * Opens a message by its kind, as the pins' views open theirs: an image (or an image file) among the
     * chat's images, a micro video in the same viewer, another file in its card (ChatFileDialogFragment),
     * a voice plays, a merged history shows its messages, a share by its type (a person's card their
     * profile, a place its map, a link or schedule as ChatMessageActions opens it), a sticker in its
     * viewer, an annotated image's images; other kinds open nothing.
     */
    private void openMessage(ChatPostMessage message) {
        Context context = requireContext();
        if (isImage(message)) {
            List<ChatPostMessage> images = new ArrayList<>();
            for (ChatPostMessage shown : messages) {
                if (isImage(shown)) {
                    images.add(shown);
                }
            }
            ImageSwitchInChatActivity.showPictureListInConversation(context, message, images.contains(message) ? images : ListUtils.makeSingleList(message), null);
        } else if (message instanceof FileTransferChatMessage) {
            ChatFileDialogFragment fileDialog = new ChatFileDialogFragment();
            fileDialog.initData(session.identifier, (FileTransferChatMessage) message, null);
            fileDialog.show(getChildFragmentManager(), "FILE_DIALOG");
        } else if (message instanceof MicroVideoChatMessage) {
            ImageSwitchInChatActivity.showImage(context, message, null);
        } else if (message instanceof VoiceChatMessage) {
            playVoice((VoiceChatMessage) message);
        } else if (message instanceof MultipartChatMessage) {
            startActivity(MultiPartDetailActivity.getIntent(context, (MultipartChatMessage) message, "", session));
        } else if (message instanceof ShareChatMessage) {
            ShareChatMessage share = (ShareChatMessage) message;
            if (ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(share.getShareType())) {
                openProfile(share.getContent().mShareUserId, share.getContent().mShareDomainId);
            } else if (ShareChatMessage.ShareType.Loc.toString().equalsIgnoreCase(share.getShareType())) {
                ShowLocationActivity.show(context, session.identifier, share, share.mLocationBody);
            } else {
                ChatMessageActions.handleShareClick(context, share);
            }
        } else if (message instanceof StickerChatMessage) {
            startActivity(StickerViewActivity.createIntent(context, (StickerChatMessage) message));
        } else if (message instanceof AnnoImageChatMessage) {
            ImageSwitchInChatActivity.showPictureListInConversation(context, null, ((AnnoImageChatMessage) message).getImageContentInfoMessages(), 0);
        }
    }

    /** An image message, or a file that is a gif or a still image. */
    private static boolean isImage(ChatPostMessage message) {
        return message instanceof ImageChatMessage || message instanceof FileTransferChatMessage
                && (((FileTransferChatMessage) message).isGifType() || ((FileTransferChatMessage) message).isStaticImgType());
    }

    /** The user is loaded (from the server when not held), then their profile opens. */
    private void openProfile(String userId, String domainId) {
        UserManager.getInstance().loadUserById(requireContext(), userId, domainId, new UserInfoCallback() {
            @Override
            public void onSuccess(@NonNull User user) {
                if (isAdded()) {
                    startActivity(PersonalInfoActivity.createIntent(requireContext(), user));
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    /** A voice plays (fetched first when it is not on this device); a tap while it plays stops it. */
    private void playVoice(VoiceChatMessage voice) {
        if (!new File(VoiceChatMessage.getAudioPath(requireContext(), voice.deliveryId)).exists()) {
            voice.playing = false;
        }
        if (voice.playing) {
            VoiceRecorder.resetRequestId();
            voice.playing = false;
            return;
        }
        VoicePlayRequest request = new VoicePlayRequest();
        request.setContext(requireContext());
        request.setVoiceMessage(voice);
        request.setAutoPlayNext(false);
        VoiceRecorder.playVoiceMessage(request);
        voice.playing = true;
    }

    /**
     * The input sends texts (with the members mentioned), shows the more, voice and emoji panels, and
     * records a voice while the voice panel's button is held, as the bing's input does: the finished
     * recording goes to the chat; one too short, or silent (no microphone allowed), is told.
     */
    private class TextInputListener implements ChatDetailInputListener {

        /** The recording under way, from a press of the voice panel's button to its release. */
        private VoiceRecorder voiceRecorder;

        @Override public void onVoiceInputClick() { showPanel(voiceView); }
        @Override public void onMoreClick() { toggleMoreView(); }

        @Override
        public void onRecordStart() {
            VoiceRecorder recorder = new VoiceRecorder();
            voiceRecorder = recorder;
            VoiceRecorder.resetRequestId();
            recorder.setListener(new VoiceRecorder.RecordListener() {
                @Override
                public void onFinished(String recordId, int duration) {
                    BasicApplication.runOnMainThread(() -> {
                        if (isAdded()) {
                            sendVoice(recordId, duration);
                        }
                    });
                }

                @Override
                public void onSilence() {
                    recorder.cancelRecording();
                    BasicApplication.runOnMainThread(() -> {
                        if (isAdded()) {
                            voiceView.resetRecordView();
                            new AtworkAlertDialog(requireActivity(), AtworkAlertDialog.Type.SIMPLE)
                                    .setContentText(getString(R.string.tip_record_fail_no_auth, getString(R.string.app_name)))
                                    .hideNegativeButton().setPositiveText(R.string.i_known).show();
                        }
                    });
                }

                @Override
                public void timeout() {
                    BasicApplication.runOnMainThread(() -> {
                        voiceView.resetRecordView();
                        ToastUtil.showToastMessage(BasicApplication.getResourceString(R.string.recored_timeout));
                    });
                }

                @Override
                public void onTooShort() {
                    BasicApplication.runOnMainThread(() -> ToastUtil.showToastMessage(BasicApplication.getResourceString(R.string.recording_voice_too_short)));
                }
            });
            recorder.startRecording();
        }

        /** The recording stops 200 ms after the release, and goes (onFinished). */
        @Override
        public void onRecordEnd() {
            new Handler().postDelayed(() -> {
                if (null != voiceRecorder) {
                    voiceRecorder.stopRecording();
                    voiceView.resetRecordView();
                }
            }, 200);
        }

        /** A recording slid off the button, broken off by the system or stopped with the screen is dropped. */
        @Override
        public void onRecordCancel() {
            if (null != voiceRecorder) {
                voiceRecorder.cancelRecording();
            }
            voiceView.resetRecordView();
        }

        @Override public void onSystemCancel() { onRecordCancel(); }
        @Override public void onVoiceStop() { onRecordCancel(); }
        @Override public void onInputAreaClick() { }
        @Override public void onStartTextInput() { showPanel(null); }
        @Override public void onExitTextInput() { }
        @Override public void onSendText(String text) { sendText(text); }
        @Override public boolean canSendMessage() { return true; }
        @Override public void onEditTextFocused() { }
        @Override public void onTextInputClick() { showPanel(null); }
        @Override public void onVoiceNotComplete() { }
        @Override public void onAtCleared() { atUsers.clear(); }
        @Override public void onAtClick() { pickAtMembers(); }
        @Override public boolean isReadOnly() { return false; }
        @Override public void onEmojiClick() { showPanel(emojiView); }
    }

    /** A finished recording (kept under its id) shows as sending, goes to the media center, then to the chat as a voice message (ChatVoiceUploadCallback). */
    private void sendVoice(String recordId, int duration) {
        VoiceChatMessage message = VoiceChatMessage.newSendVoiceMessage(requireContext(), recordId, duration, null, session.identifier,
                ParticipantType.User, getParticipantType(), session.domainId, BodyType.Voice, session.orgCode, null, false, -1L, -1L, null);
        MediaCenterNetManager.addMediaUploadListener(new ChatVoiceUploadCallback(session, message));
        upload(message, MediaCenterNetManager.FILE, VoiceChatMessage.getAudioPath(requireContext(), recordId));
    }
}
