package com.selnotro.atwork.modules.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.bing.service.ChatMessageManager;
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
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.velbevan.cache.ChatMessageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of one session (its id is the "Identifier" argument): its messages, oldest first, from
 * the database and those sent or received since, each with its sender and send state; the input
 * sends a text, and a message that was not sent is sent again from its fail icon; the title bar opens
 * the search of the chat's messages. The chat opens at the "MessageId" argument's message. The messages are
 * read again when the chat's messages change (ACTION_REFRESH_MESSAGE_LIST, a rejection) and dropped
 * when the chat is cleared; shown messages are read.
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

    private RecyclerView messageList;

    private final RecyclerView.Adapter<MessageHolder> adapter = new RecyclerView.Adapter<MessageHolder>() {
        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            holder.bind(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    };

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ChatDetailController.ACTION_CLEAR_CHAT_DATA.equals(intent.getAction())) {
                if (session.identifier.equals(intent.getStringExtra(ChatDetailController.DATA_SESSION_ID))) {
                    ChatMessageCache.getInstance().putMessages(session.identifier, new ArrayList<>());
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
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> requireActivity().finish());
        TextView searchView = view.findViewById(R.id.title_bar_common_right_text);
        searchView.setText(R.string.chat_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(v -> SearchChatContentActivity.Companion.launch(requireContext(), session.identifier));
        messageList = view.findViewById(R.id.chat_detail_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        ChatDetailInputView inputView = view.findViewById(R.id.chat_detail_input);
        inputView.setFragment(this);
        inputView.setChatDetailInputListener(new TextInputListener());

        IntentFilter filter = new IntentFilter(ChatMessageHelper.ACTION_REFRESH_MESSAGE_LIST);
        filter.addAction("CHAT_MESSAGE_REJECTED");
        filter.addAction(ChatDetailController.ACTION_CLEAR_CHAT_DATA);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(refreshReceiver, filter);
        loadMessages();
        return view;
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

    private void showMessages() {
        if (null == messageList) {
            return;
        }
        List<ChatPostMessage> held = ChatMessageCache.getInstance().getMessages(session.identifier);
        messages.clear();
        if (null != held) {
            messages.addAll(ChatMessageSender.processMessages(held, true));
        }
        adapter.notifyDataSetChanged();
        // The chat opens at the message it was opened for (the "MessageId" argument), else at the latest.
        int shown = messages.size() - 1;
        String messageId = getArguments().getString("MessageId");
        for (int i = 0; i < messages.size() && null != messageId; i++) {
            if (messageId.equals(messages.get(i).deliveryId)) {
                shown = i;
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

    private void sendText(String text) {
        TextChatMessage message = TextChatMessage.newSendTextMessage(requireContext(), text, session.identifier, session.domainId,
                getParticipantType(), session.orgCode, null, false, -1L, -1L, null);
        MessageDispatcher.dispatchMessage(session, message);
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

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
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
        }

        /** Own messages sit on the right with their send state; another's show who sent them. */
        void bind(ChatPostMessage message) {
            boolean own = com.selnotro.atwork.utils.ChatMessageHelper.isSelfMessage(message);
            ((LinearLayout) itemView).setGravity(own ? Gravity.END : Gravity.START);
            senderView.setText(TextUtils.isEmpty(message.mMyName) ? message.from : message.mMyName);
            String text = message.getSearchAbleString();
            contentView.setText(null == text ? message.getSessionShowTitle() : text);
            statusView.setVisibility(own ? View.VISIBLE : View.GONE);
            statusView.setChatPostMessage(message);
        }
    }

    /** The input sends texts; voice, emoji, mentions and the more panel are not offered here. */
    private class TextInputListener implements ChatDetailInputListener {
        @Override public void onVoiceInputClick() { }
        @Override public void onMoreClick() { }
        @Override public void onRecordStart() { }
        @Override public void onVoiceStop() { }
        @Override public void onInputAreaClick() { }
        @Override public void onRecordCancel() { }
        @Override public void onSystemCancel() { }
        @Override public void onStartTextInput() { }
        @Override public void onExitTextInput() { }
        @Override public void onSendText(String text) { sendText(text); }
        @Override public boolean canSendMessage() { return true; }
        @Override public void onEditTextFocused() { }
        @Override public void onTextInputClick() { }
        @Override public void onVoiceNotComplete() { }
        @Override public void onRecordEnd() { }
        @Override public void onAtCleared() { }
        @Override public void onAtClick() { }
        @Override public boolean isReadOnly() { return false; }
        @Override public void onEmojiClick() { }
    }
}
