/*
 * Checks that a ConversationSummary, parsed with Gson from conversation JSON, turns its last
 * message into a typed chat message once convertLastMessage is called. The send direction comes
 * from comparing the sender with the stored login user.
 */
package com.selnotro.atwork.api.sdk.message.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A conversation's last message is read as a typed message and marked by who sent it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationSummaryTest {

    private static ConversationSummary summary(String from, String body) {
        // Builds the JSON around a sender id and a raw body object. The body's body_type decides
        // which message class getLastPostMessage returns.
        ConversationSummary summary = new Gson().fromJson("{\"conversation_id\":\"c1\",\"last_delivery_time\":5,\"last_message\":"
                + "{\"delivery_id\":\"m1\",\"delivery_time\":5,\"from\":\"" + from + "\",\"body\":" + body + "}}", ConversationSummary.class);
        // The typed message is produced by this call, so the helper makes it before returning the
        // summary.
        summary.convertLastMessage();
        return summary;
    }

    @Test
    public void ownFileCountsAsSentAndOthersVoiceAsPlayed() {
        // u1 is stored as the login user, so a message from u1 counts as sent by the user and a
        // message from any other sender counts as received.
        LoginUserInfo.getInstance().setLoginUserBasic(RuntimeEnvironment.getApplication(), "u1", "d1", null, "u1", "User One", "", "u1");

        FileTransferChatMessage file = (FileTransferChatMessage) summary("u1", "{\"body_type\":\"FILE\",\"name\":\"a.txt\"}").getLastPostMessage();
        assertEquals(ChatSendType.SENDER, file.chatSendType);
        // The user's own file comes back marked SENDED even though the body holds no status.
        assertEquals(FileStatus.SENDED, file.fileStatus);

        VoiceChatMessage voice = (VoiceChatMessage) summary("u2", "{\"body_type\":\"VOICE\",\"duration\":3}").getLastPostMessage();
        assertEquals(ChatSendType.RECEIVER, voice.chatSendType);
        // A received voice message is marked as played. Its body carries only a duration.
        assertTrue(voice.play);
    }
}
