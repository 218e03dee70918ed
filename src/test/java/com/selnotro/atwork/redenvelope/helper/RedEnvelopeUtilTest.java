/*
 * Drives RedEnvelopeUtil.openRedEnvelope from a ChatDetailFragment hosted in a plain
 * FragmentActivity, signed in as u2 against a local AppServer. Each test seeds an envelope in the
 * server's wallet and saves a matching RedEnvelopeChatMessage through ChatMessageDao. It then
 * opens the message and polls the stored copy until the outcome is written back: the money
 * grabbed, or the expired flag with a toast.
 */
package com.selnotro.atwork.redenvelope.helper;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.velbevan.db.service.dao.ChatMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Opening a red envelope message in a chat: u1 sent it to u2, who opens it. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeUtilTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    private ChatDetailFragment chat;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u2";
        token.accessToken = server.signIn("u2");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        // commitNow attaches the chat fragment before openRedEnvelope runs, and its child fragment
        // manager is later searched for the grab dialog.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        chat = new ChatDetailFragment();
        activity.getSupportFragmentManager().beginTransaction().add(chat, "chat").commitNow();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Saves a message keyed by deliveryId "m-" plus the envelope id, sent from u1 to user u2, so
     * that stored can find it again.
     */
    private RedEnvelopeChatMessage storedEnvelope(String id) {
        RedEnvelopeChatMessage message = new RedEnvelopeChatMessage();
        message.deliveryId = "m-" + id;
        message.mTransactionId = id;
        message.from = "u1";
        message.to = "u2";
        message.mToType = ParticipantType.User;
        ChatMessageDao.getInstance().saveMessage(context, message);
        return message;
    }

    private RedEnvelopeChatMessage stored(RedEnvelopeChatMessage message) {
        // Re-reads the message from the database by its chat's user id and deliveryId, so asserts
        // see what was saved rather than the in-memory object.
        return (RedEnvelopeChatMessage) ChatMessageDao.getInstance().queryMessage(context,
                ChatEmojiUtil.getChatIdentity(message).userId, message.deliveryId);
    }

    @Test
    public void openingAnEnvelopeGrabsAShareIntoTheStoredMessage() throws Exception {
        // One share of 888, so the single grab takes the whole amount.
        server.wallet.addRedEnvelope("t1", "u1", 888, 1, System.currentTimeMillis() + 60_000);

        RedEnvelopeChatMessage message = storedEnvelope("t1");

        RedEnvelopeUtil.openRedEnvelope(chat, message);
        waitFor(() -> 888L == stored(message).mGrabbedMoney);

        assertEquals(888L, stored(message).mGrabbedMoney);
        // The grab dialog is shown as a child fragment of the chat under the tag grabRedEnvelope.
        assertTrue(chat.getChildFragmentManager().findFragmentByTag("grabRedEnvelope") != null);
    }

    @Test
    public void anEnvelopeFoundExpiredIsMarkedSoAndToasted() throws Exception {
        // Expired 1 ms before opening, so opening must mark the stored message expired instead of
        // grabbing.
        server.wallet.addRedEnvelope("t2", "u1", 500, 2, System.currentTimeMillis() - 1);
        RedEnvelopeChatMessage message = storedEnvelope("t2");

        RedEnvelopeUtil.openRedEnvelope(chat, message);
        waitFor(() -> stored(message).mRedEnvelopeExpired);

        assertTrue(stored(message).mRedEnvelopeExpired);
        // The toast's view carries its message as its tag, which is compared here with the expired
        // string.
        assertEquals(context.getString(com.selnotro.atwork.oct.R.string.red_envelope_expired), ShadowToast.getLatestToast().getView().getTag());
    }
}
