package com.selnotro.atwork.modules.chat.data;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.w6s.AppContextHolder;
import common.task.executor.BackgroundExecutors;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.velbevan.db.service.dao.SessionDb;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.route.model.RouteParams;
import com.selnotro.atwork.modules.chat.model.ChatSession;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat sessions known on this device, by id.
 */
public class ChatSessionManager {

    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public void putSession(Session session) {
        sessions.put(session.identifier, session);
    }

    /** The session with this id, or null; listener is not used for a session already held. */
    public Session getSessionById(String id, Object listener) {
        return id == null ? null : sessions.get(id);
    }

    /** Drops the session with this id. */
    public void removeSessionInBackground(String id) {
        if (id != null) {
            sessions.remove(id);
        }
    }

    /** Drops the session with this id; notify is for the session list, which reads the map. */
    public void removeSessionAsync(String id, boolean notify) {
        removeSessionInBackground(id);
    }

    /** A system line made here (a discussion's change): kept with its chat and shown as its latest. */
    public void handleMessage(com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage message) {
        com.velbevan.db.service.dao.ChatMessageDao.getInstance().saveMessage(com.w6s.AppContextHolder.getAppContext(), message);
        com.velbevan.cache.ChatMessageCache.getInstance().addMessage(message);
        handleReceivedMessage(message, true);
    }

    /** The discussion's session takes its (new) name. */
    public void updateDiscussionName(com.selnotro.atwork.infrastructure.model.discussion.Discussion discussion) {
        if (null != discussion) {
            updateSessionName(discussion.getId(), discussion.name);
        }
    }

    public void updateSessionName(String id, String name) {
        Session session = getSessionById(id, null);
        if (null != session) {
            session.name = name;
            session.title = name;
            saveSessionAndRebuild(session);
        }
    }

    /** Drops the session with this id here and in the database. */
    public void removeSessionsByIdSync(String id, boolean notify) {
        com.velbevan.db.service.dao.SessionDb.getInstance().deleteSessions(java.util.Collections.singletonList(id), true);
        removeSession(id, notify);
    }

    /** Drops the session with this id and, when notify is set, has the session list rebuilt. */
    public void removeSession(String id, boolean notify) {
        removeSessionInBackground(id);
        if (notify) {
            ChatMessageHelper.refreshSessionList();
        }
    }

    /** The ids of the attachments each session is still sending. */
    private final Map<String, java.util.Set<String>> attachmentIds = new ConcurrentHashMap<>();

    public boolean containsAttachmentId(String sessionId, String attachmentId) {
        java.util.Set<String> ids = attachmentIds.get(sessionId);
        return null != ids && ids.contains(attachmentId);
    }

    public void removeAttachmentId(String sessionId, String attachmentId) {
        java.util.Set<String> ids = attachmentIds.get(sessionId);
        if (null != ids) {
            ids.remove(attachmentId);
        }
    }

    /** Marks every message of the session read and has the session list rebuilt. */
    public void clearUnread(android.content.Context context, Session session) {
        session.markRead(null, true);
        ChatMessageHelper.refreshSessionList();
    }

    public Session getSessionByIdSync(String id, Object listener) {
        return getSessionById(id, listener);
    }

    public List<Session> getAllSessions() {
        return new ArrayList<>(sessions.values());
    }

    /** The session that chatSession names (its from is the id); opened with its fields when none is held. */
    public synchronized Session getOrCreateSessionSync(ChatSession chatSession) {
        Session session = sessions.get(chatSession.from);
        if (session == null) {
            session = new Session(chatSession.from, chatSession.domainId, chatSession.type);
            session.name = chatSession.title;
            session.title = chatSession.title;
            session.orgCode = chatSession.orgCode;
            session.avatar = chatSession.avatar;
            putSession(session);
        }
        return session;
    }

    public Session getOrCreateSession(ChatSession chatSession) {
        return getOrCreateSessionSync(chatSession);
    }

    /** Holds and stores the session and has the session list rebuilt. */
    public void saveSessionAndRebuild(Session session) {
        putSession(session);
        SessionDb.getInstance().updateSession(session);
        ChatMessageHelper.refreshSessionList();
    }

    /** A notice (organization or friend) arrived in the session: it becomes the session's latest entry, unread. */
    public void handleNotifyMessage(Session session, NotifyPostMessage notice, boolean realTime) {
        session.lastTime = Math.max(session.lastTime, notice.deliveryTime);
        session.setUnreadIds(java.util.Collections.singletonList(notice.deliveryId), false);
        applyNoticeEntry(session, notice);
        saveSessionAndRebuild(session);
    }

    /** Where opening the notice's session leads, by the route rules for a notice (RouteParams). */
    private static void applyNoticeEntry(Session session, NotifyPostMessage notice) {
        String operation = null;
        if (notice instanceof OrgNotifyMessage) {
            operation = ((OrgNotifyMessage) notice).mOperation;
        } else if (notice instanceof FriendNotifyMessage && null != ((FriendNotifyMessage) notice).operation) {
            operation = ((FriendNotifyMessage) notice).operation.name();
        }
        RouteParams.Builder builder = RouteParams.newBuilder();
        builder.setFrom(notice.from);
        builder.setType(SessionType.Notice.name());
        builder.setOperation(operation);
        RouteParams params = builder.build();
        if (null != params.getEntryType()) {
            session.entryType = params.getEntryType();
            session.entryValue = params.getEntryValue();
        }
    }

    /**
     * A message arrived (or was made here): its chat's session (an app's own session, in the message's
     * organization, when an app sent it; a notice session when the calendar helper or neither a user
     * nor an app did), opened if new under the sender's name and then renamed as the app knows the
     * chat (nameSession), shows it as the latest; another's message that counts is unread.
     */
    public void handleReceivedMessage(ChatPostMessage message, boolean realTime) {
        Session chat = ChatEmojiUtil.getSessionInfo(message);
        boolean received = ChatEmojiUtil.isReceiveMessage(message);
        boolean app = ParticipantType.App == message.mFromType;
        boolean notice = SchedulesNotifyMessage.FROM.equals(message.from);
        String name = received && SessionType.User == chat.type && null != message.mMyName ? message.mMyName : chat.identifier;
        boolean made = !sessions.containsKey(chat.identifier);
        Session session = getOrCreateSessionSync(ChatSession.builder()
                .setType(notice ? SessionType.Notice : ParticipantType.User == message.mFromType ? chat.type : app ? SessionType.Service : SessionType.Notice)
                .setFrom(chat.identifier)
                .setDomainId(chat.domainId)
                .setOrgCode(app ? message.mOrgId : null)
                .setTitle(name));
        if (made) {
            nameSession(session);
        }
        if (received && message.needCount()) {
            session.setUnreadIds(java.util.Collections.singletonList(message.deliveryId), false);
        }
        if (message.deliveryTime >= session.lastTime) {
            session.lastTime = message.deliveryTime;
            session.lastMessageText = message.getSessionShowTitle();
            session.lastMessageId = message.deliveryId;
            session.lastMessageMeetingNotice = message instanceof com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
        }
        saveSessionAndRebuild(session);
    }

    /**
     * A group's session takes its discussion's name, a person's the user's, an app's the app's (each
     * stored, else loaded from the server), looked up on the calling thread unless that is the main
     * one (so a received message's notification shows the name); a notice session keeps its name.
     */
    private void nameSession(Session session) {
        Context context = AppContextHolder.getAppContext();
        Runnable lookup = () -> {
            String name = null;
            if (SessionType.Discussion == session.type) {
                Discussion discussion = DiscussionManager.getInstance().findDiscussion(context, session.identifier);
                name = null == discussion ? null : discussion.name;
            } else if (SessionType.User == session.type) {
                User user = UserManager.getInstance().findUserById(context, session.identifier, session.domainId);
                name = null == user ? null : user.getShowName();
            } else if (SessionType.Service == session.type) {
                App app = AppManager.getInstance().queryAppSync(context, session.identifier, session.orgCode);
                name = null == app ? null : app.getTitle();
            }
            if (!TextUtils.isEmpty(name)) {
                // the session itself too: a session list load may have replaced the held ones meanwhile
                session.name = name;
                session.title = name;
                updateSessionName(session.identifier, name);
            }
        };
        if (Looper.getMainLooper().isCurrentThread()) {
            BackgroundExecutors.getExecutor().execute(lookup);
        } else {
            lookup.run();
        }
    }

    /**
     * Messages of the session were removed (taken back when undo is true): they no longer count as
     * unread, and the session list is rebuilt.
     */
    public void refreshSessionAfterDelete(String sessionId, List<String> deletedIds, boolean undo) {
        Session session = getSessionById(sessionId, null);
        if (session == null) {
            return;
        }
        session.markRead(deletedIds, false);
        saveSessionAndRebuild(session);
    }

    /** The sessions the session list shows: each held session that is valid. */
    public List<Session> getSessionsForDisplay() {
        List<Session> display = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.isSessionValid()) {
                display.add(session);
            }
        }
        return display;
    }

    /** Sorts the sessions in place, the latest message first. */
    public void sortSessions(List<Session> list) {
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.lastTime, a.lastTime));
    }

    /** The sessions held, in no order; empty until a load fills them (SessionLoader). */
    public List<Session> getSessions() {
        return getAllSessions();
    }

    /** The sessions held become these. */
    public void replaceSessions(List<Session> list) {
        sessions.clear();
        for (Session session : list) {
            putSession(session);
        }
    }

    /** Messages of the session were taken back: as refreshSessionAfterDelete for the undo's messages. */
    public void handleUndoEvent(Session session, com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage undo) {
        refreshSessionAfterDelete(session.identifier, undo.mEnvIds, true);
    }

    /** A message failed to go out (its state is stored already): the session list is rebuilt to show it. */
    public void markNotSend(String deliveryId) {
        ChatMessageHelper.refreshSessionList();
    }
}
