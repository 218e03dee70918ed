/*
 * Covers both ends of a download notice, with "me" signed in. On the downloader's side
 * notifyDownloadSuccess is observed through a local receiver that keeps every
 * UserFileDownloadNotifyMessage broadcast under ChatMessageSender.ACTION_MESSAGE_SENT. On the
 * sender's side saveDownloadNotify is checked through the session's latest line and the
 * notification posted for that session. Vibration is off and the static last-notify time is reset
 * before each test; the receiver is registered before any send and removed afterwards.
 */
package com.selnotro.atwork.feature.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.UserFileDownloadNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.BaseManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.utils.ChatMessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Downloading a file a user sent tells the sender; the sender's app puts the notice into their chat and notifies. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadNotifierTest {

    private Context context;
    /**
     * Only download notices are collected, so other messages sent under the same action do not
     * change the counts.
     */
    private final List<UserFileDownloadNotifyMessage> sent = new ArrayList<>();

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "token", "", "me", AtworkConfig.DOMAIN_ID);
        PersonalShareInfo.getInstance().setPushVibrateEnabled(context, false);
        // lastNotifyTime is static, so a value set by an earlier test would otherwise carry into
        // this one.
        BaseManager.lastNotifyTime = 0;
        // Registered before any send, because LocalBroadcastManager delivers only to receivers
        // registered at the time. It is removed in stopListening so it does not keep collecting in
        // later tests.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ChatMessageSender.ACTION_MESSAGE_SENT));
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Object message = intent.getSerializableExtra(ChatMessageSender.MESSAGE);
            // Payloads of any other type are ignored.
            if (message instanceof UserFileDownloadNotifyMessage) {
                sent.add((UserFileDownloadNotifyMessage) message);
            }
        }
    };

    /**
     * Builds a 42-byte file sent to "me" by a user; the caller picks the sender and whether the
     * chat is a user or a group chat.
     */
    private FileTransferChatMessage file(String from, ParticipantType toType) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.from = from;
        message.to = "me";
        message.mFromType = ParticipantType.User;
        message.mToType = toType;
        message.name = "plan.pdf";
        message.size = 42;
        message.mMyName = "Me";
        message.mOrgId = "org1";
        return message;
    }

    @Test
    public void downloadingAUsersFile_tellsTheSender() {
        FileDownloadNotifier.notifyDownloadSuccess(file("bob", ParticipantType.User));
        // LocalBroadcastManager delivers through a handler on the main looper, so the broadcast
        // reaches the receiver only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        // The notice is addressed to the file's sender and carries the file's name and
        // organization.
        assertEquals("bob", sent.get(0).to);
        assertEquals("plan.pdf", sent.get(0).name);
        assertEquals("org1", sent.get(0).orgId);

        // A file from a group chat and a file the signed-in user sent produce no notice, so the
        // count stays at 1 after idling.
        FileDownloadNotifier.notifyDownloadSuccess(file("bob", ParticipantType.Discussion));
        FileDownloadNotifier.notifyDownloadSuccess(file("me", ParticipantType.User));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
    }

    @Test
    public void aReceivedNotice_isPutIntoTheDownloadersChatAndNotifies() {
        UserFileDownloadNotifyMessage notice = UserFileDownloadNotifyMessage.newBuilder()
                .setName("plan.pdf").setMyName("Bob").setTo("me").setToType(ParticipantType.User).build();
        notice.from = "bob";
        FileDownloadNotifier.saveDownloadNotify(notice, true);

        // The notice opens or updates the session keyed by its sender and writes its text from the
        // downloader's name and the file name.
        assertEquals("Bob downloaded your file plan.pdf",
                ChatSessionManager.getInstance().getSessionById("bob", null).lastMessageText);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the hash of the sender id, which is the session the notice went
        // into.
        assertNotNull(shadowOf(notifications).getNotification("bob".hashCode()));

        // A notice whose sender is the signed-in user creates no session for it.
        notice.from = "me";
        notice.name = "mine.pdf";
        FileDownloadNotifier.saveDownloadNotify(notice, true);
        assertNull(ChatSessionManager.getInstance().getSessionById("me", null));
    }
}
