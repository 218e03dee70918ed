package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.feature.chat.service.MessageDispatcher;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.CloneUtil;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.modules.group.adaptar.RecentContactAdapter;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.velbevan.workplus.ui.component.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen that forwards (or sends) chat messages: it opens with a TransferMessageControlAction
 * holding the messages, the mode and the most receivers that may be picked (-1: no limit), and shows
 * how many messages go out. The recent chats with people and groups are listed to be picked; "Choose
 * contacts" opens the contact picker (UserSelectActivity) with those picked so far. Send, or the
 * picker's OK, sends each message to each receiver picked, as sent now by the signed-in user, and
 * the screen closes.
 */
public class TransferMessageActivity extends AtworkBaseActivity {

    public static final String DATA_TRANSFER_MESSAGE_CONTROL_ACTION = "DATA_TRANSFER_MESSAGE_CONTROL_ACTION";

    private static final int REQUEST_SELECT_CONTACTS = 1;

    private TransferMessageControlAction controlAction;

    private final List<ShowListItem> picked = new ArrayList<>();

    private RecentContactAdapter recentAdapter;

    private TextView sendView;

    public static Intent createIntent(Context context, TransferMessageControlAction controlAction) {
        Intent intent = new Intent(context, TransferMessageActivity.class);
        intent.putExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION, controlAction);
        // Callers may hand in the application context, which can start an activity only as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The intent that opens this screen for a control action; its names are the callers' ones. */
    public static class TransferMessageIntentFactory {

        public static Intent createIntent(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }

        public static Intent getIntent(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }

        public static Intent create(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }
    }

    public static class IntentFactory {

        public static Intent createIntent(Context context, TransferMessageControlAction controlAction) {
            return TransferMessageActivity.createIntent(context, controlAction);
        }
    }

    public TransferMessageControlAction getControlAction() {
        return controlAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_message);
        controlAction = getIntent().getParcelableExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION);
        if (null == controlAction) {
            controlAction = new TransferMessageControlAction();
        }
        int count = controlAction.getSendMessageList() == null ? 0 : controlAction.getSendMessageList().size();
        TextView title = findViewById(R.id.title_bar_common_title);
        title.setText(getString(R.string.transfer_message_title, count));
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        sendView = findViewById(R.id.title_bar_common_right_text);
        sendView.setVisibility(View.VISIBLE);
        sendView.setOnClickListener(v -> send(picked));
        findViewById(R.id.transfer_message_select_contacts).setOnClickListener(v -> selectContacts());

        recentAdapter = new RecentContactAdapter(loadRecent());
        recentAdapter.setNormalMode(false);
        recentAdapter.setOnItemClickListener((adapter, view, position) -> toggle(recentAdapter.getItem(position)));
        RecyclerView recentView = findViewById(R.id.transfer_message_recent);
        recentView.setLayoutManager(new LinearLayoutManager(this));
        recentView.setAdapter(recentAdapter);
        refreshSend();
    }

    /** The recent chats with people and groups, the latest first, each as the contact it is with. */
    private List<ShowListItem> loadRecent() {
        List<Session> sessions = new ArrayList<>(ChatSessionManager.getInstance().getSessionsForDisplay());
        ChatSessionManager.getInstance().sortSessions(sessions);
        List<ShowListItem> recent = new ArrayList<>();
        for (Session session : sessions) {
            if (SessionType.Discussion == session.type) {
                Discussion discussion = new Discussion();
                discussion.discussionId = session.identifier;
                discussion.name = session.name;
                discussion.avatar = session.avatar;
                recent.add(discussion);
            } else if (SessionType.User == session.type) {
                User user = new User();
                user.userId = session.identifier;
                user.domainId = session.domainId;
                user.name = session.name;
                user.avatar = session.avatar;
                recent.add(user);
            }
        }
        return recent;
    }

    /** Whether one more receiver may be picked. */
    private boolean canPickMore() {
        return -1 == controlAction.getMax() || picked.size() < controlAction.getMax();
    }

    /** A recent chat is picked, or dropped when it was; past the most, the user is told so. */
    private void toggle(ShowListItem item) {
        if (!item.isSelect() && !canPickMore()) {
            ToastUtil.showToastMessage(getString(R.string.select_contact_max_tip, controlAction.getMax()));
            return;
        }
        item.select(!item.isSelect());
        if (item.isSelect()) {
            picked.add(item);
        } else {
            picked.remove(item);
        }
        recentAdapter.notifyDataSetChanged();
        refreshSend();
    }

    private void refreshSend() {
        sendView.setText(getString(R.string.send_ok) + "(" + picked.size() + ")");
    }

    /** The contact picker, with the receivers picked here counted against the most. */
    private void selectContacts() {
        UserListCache.setShowListItems(picked);
        UserSelectControlAction action = new UserSelectControlAction();
        action.setMaxCount(controlAction.getMax());
        startActivityForResult(UserSelectActivity.newIntent(this, action), REQUEST_SELECT_CONTACTS);
    }

    /** The picker hands back those picked here and there (UserListCache): the messages go to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SELECT_CONTACTS == requestCode && RESULT_OK == resultCode) {
            send(new ArrayList<>(UserListCache.getShowListItems()));
        }
    }

    /** Each message goes to each receiver (a person or a group) as a new message, then the screen closes. */
    private void send(List<ShowListItem> receivers) {
        if (receivers.isEmpty() || null == controlAction.getSendMessageList()) {
            return;
        }
        for (ShowListItem receiver : receivers) {
            boolean group = receiver instanceof Discussion;
            Session session = ChatSessionManager.getInstance().getOrCreateSession(
                    ChatSession.create(group ? SessionType.Discussion : SessionType.User, receiver));
            for (ChatPostMessage message : controlAction.getSendMessageList()) {
                ChatPostMessage copy = CloneUtil.cloneFrom(message);
                copy.initSendMessage(this, session.identifier, session.domainId, group ? ParticipantType.Discussion : ParticipantType.User,
                        copy.mBodyType, session.orgCode, null, false);
                MessageDispatcher.dispatchMessage(session, copy);
            }
        }
        finish();
    }
}
