/*
 * Runs the pin screen of discussion disc1 against a local AppServer, with u1 signed in. The tests
 * fill the list in three ways: pins made through PinMessageManager, a full page the server
 * returns, and a pin saved only in PinRepository. Each test opens PinMessagesActivity with the
 * session as the "INTENT_SESSION" extra, then uses waitFor until the list reaches the expected
 * count, because loading finishes asynchronously. Unpinning calls the adapter's
 * UnpinDialogListener.onConfirm directly with an empty AlertDialogActions, without showing a
 * dialog. The result is then checked both in the adapter and in PinRepository.
 */
package com.selnotro.atwork.modules.pin.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.callback2.PinMessageManager;
import com.selnotro.atwork.chat.post.PinMessageAdapter;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.pin.PinRepository;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.AppServer;

/**
 * The pin screen of a discussion lists the discussion's pinned messages; unpinning one (the row's
 * confirm) takes it back on the server and off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PinMessagesActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // A new server starts for each test, and API_URL is pointed at it. stopServer stops it
        // after the test.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        // The access token comes from the server's own sign-in for u1. The basic user info also
        // puts u1 in domain d1, the same sender and domain that text() uses.
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "d1", null, "u1", "User One", "", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a text message from u1 in domain d1 to the discussion disc1, with the given delivery
     * id, time and content.
     */
    private static TextChatMessage text(String id, String content, long time) {
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = id;
        message.deliveryTime = time;
        message.from = "u1";
        message.mFromDomain = "d1";
        message.to = "disc1";
        message.mToType = ParticipantType.Discussion;
        message.text = content;
        return message;
    }

    /** The app's toasts show their text in a view of their own, tagged with the text. */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null until a toast has been shown. A waitFor that compares against this value
        // stays false until a toast appears.
        return null == toast ? null : (String) toast.getView().getTag();
    }

    @Test
    public void pinsOfTheChatAreListedAndUnpinningRemovesOne() throws Exception {
        Session session = new Session("disc1", "d1", SessionType.Discussion);
        for (TextChatMessage message : new TextChatMessage[]{text("m1", "lunch at noon", 1000L), text("m2", "report due", 2000L)}) {
            // runBlocking calls the suspending doPin from plain Java by passing its continuation
            // through. Both pins must succeed before the screen opens, so the list starts with
            // exactly two entries.
            HttpResult pinned = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> PinMessageManager.INSTANCE.doPin(context, session, message, continuation));
            assertTrue(pinned.isSuccess());
        }

        Intent intent = new Intent(context, PinMessagesActivity.class).putExtra("INTENT_SESSION", session);
        PinMessagesActivity activity = Robolectric.buildActivity(PinMessagesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_pin_message_list);
        // The adapter may still be null before loading sets it, so the condition checks for null
        // before counting.
        waitFor(() -> null != list.getAdapter() && 2 == list.getAdapter().getItemCount());
        PinMessageAdapter adapter = (PinMessageAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());

        // Confirming the unpin of the first row must remove it in two places. The adapter drops
        // from 2 to 1, and the repository query for disc1 returns 1.
        adapter.new UnpinDialogListener(adapter.getItems().get(0)).onConfirm(new AlertDialogActions() {
        });
        waitFor(() -> 1 == adapter.getItemCount());

        assertEquals(1, adapter.getItemCount());
        assertEquals(1, PinRepository.getInstance().queryAllPinListByChatId("disc1").size());
    }

    /** A full first page (100) of pins another member made: the empty page after it ends the paging. */
    @Test
    public void aFullPageOfPinsFromTheServerIsListed() throws Exception {
        // Builds 100 pins, p0 to p99, for messages m0 to m99. They are in the JSON form the server
        // returns, with operator u2 and times 1000 to 1099. None of them was pinned locally, so
        // every row must come from the server.
        for (int i = 0; i < 100; i++) {
            JsonObject pin = new JsonObject();
            pin.addProperty("id", "p" + i);
            pin.addProperty("source_id", "disc1");
            pin.addProperty("source_type", "DISCUSSION");
            pin.addProperty("delivery_id", "m" + i);
            pin.addProperty("operator_id", "u2");
            pin.addProperty("create_time", 1000L + i);
            pin.addProperty("update_time", 1000L + i);
            pin.addProperty("disabled", false);
            server.pins.pins.add(pin);
        }

        Intent intent = new Intent(context, PinMessagesActivity.class)
                .putExtra("INTENT_SESSION", new Session("disc1", "d1", SessionType.Discussion));
        PinMessagesActivity activity = Robolectric.buildActivity(PinMessagesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_pin_message_list);
        // pulled down, the list asks the server
        assertTrue(((SmartRefreshLayout) activity.findViewById(R.id.swipeLayout)).autoRefresh());
        waitFor(() -> 100 == list.getAdapter().getItemCount());

        assertEquals(100, list.getAdapter().getItemCount());
    }

    @Test
    public void aPinTheServerDoesNotKnowStaysListedWhenUnpinningFails() throws Exception {
        Session session = new Session("disc1", "d1", SessionType.Discussion);
        PinMessageData local = new PinMessageData();
        local.chatId = "disc1";
        local.msgId = "m9";
        // The server has no pin with this id, so the unpin request sent below fails.
        local.pinId = "no-such-pin";
        local.pinTime = 1000L;
        PinRepository.getInstance().save(local);

        Intent intent = new Intent(context, PinMessagesActivity.class).putExtra("INTENT_SESSION", session);
        PinMessagesActivity activity = Robolectric.buildActivity(PinMessagesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_pin_message_list);
        waitFor(() -> null != list.getAdapter() && 1 == list.getAdapter().getItemCount());
        PinMessageAdapter adapter = (PinMessageAdapter) list.getAdapter();
        PinMessageData shown = adapter.getItems().get(0);
        // The shown row is given its message m9 before the confirm is called.
        shown.postMessage = text("m9", "kept", 900L);

        adapter.new UnpinDialogListener(shown).onConfirm(new AlertDialogActions() {
        });
        // The expected text is read from the string resource, so the comparison holds for whatever
        // text that resource has.
        String failed = context.getString(R.string.unpin_unsuccessfully);
        waitFor(() -> failed.equals(latestToastText()));

        assertEquals(failed, latestToastText());
        // A failed unpin must keep the row both on screen and in PinRepository.
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, PinRepository.getInstance().queryAllPinListByChatId("disc1").size());
    }
}
