package com.selnotro.atwork.modules.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.component.PopupItemDialog;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.ChatMessageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * In u2's chat, "More" in a message's menu shows boxes on the messages; the two picked go up as one
 * merged history and are kept as one favorite, after which the chat leaves select mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailSelectModeTest {

    private AppServer server;
    private Application context;
    private String toast;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "", "u1", "d1");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                toast = intent.getStringExtra(ErrorCodes.EXTRA_TOAST_TEXT);
            }
        }, new IntentFilter(ErrorCodes.ACTION_SHOW_TOAST));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static TextChatMessage text(String id, String from, String text, long time) {
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = id;
        message.deliveryTime = time;
        message.from = from;
        message.mFromDomain = "d1";
        message.to = "u1".equals(from) ? "u2" : "u1";
        message.mToDomain = "d1";
        message.mBodyType = BodyType.Text;
        message.chatSendType = "u1".equals(from) ? ChatSendType.SENDER : ChatSendType.RECEIVER;
        message.text = text;
        return message;
    }

    /** u2's chat with u2's question and one's own answer, in select mode with both picked. */
    private ChatDetailActivity pickBothMessages() throws InterruptedException {
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session("u2", "d1", SessionType.User));
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(text("m1", "u2", "lunch at noon?", 1000));
        held.add(text("m2", "u1", "yes, see you", 2000));
        ChatMessageCache.getInstance().putMessages("u2", held);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        await(() -> 2 == messages.getChildCount());

        messages.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChatDetailFragment fragment = (ChatDetailFragment) chat.getSupportFragmentManager().getFragments().get(0);
        PopupItemDialog menu = (PopupItemDialog) fragment.getChildFragmentManager().findFragmentByTag("chatMessageMenu");
        ViewGroup items = menu.getView().findViewById(R.id.pop_dialog_content_layout);
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_select_bar).getVisibility());

        messages.getChildAt(0).findViewById(R.id.chat_message_select).performClick();
        messages.getChildAt(1).findViewById(R.id.ll_chat_right_content).performClick();
        assertTrue(held.get(0).select && held.get(1).select);
        return chat;
    }

    @Test
    public void thePickedMessagesAreKeptAsOneFavoriteAndSelectModeEnds() throws Exception {
        ChatDetailActivity chat = pickBothMessages();

        chat.findViewById(R.id.chat_detail_select_favorite).performClick();
        await(() -> null != toast);

        assertEquals(context.getString(R.string.favorite_success), toast);
        List<JsonObject> kept = server.favorites.favorites.get("u1");
        assertEquals(1, kept.size());
        assertEquals("MULTIPART", kept.get(0).get("body_type").getAsString());
        String fileId = kept.get(0).getAsJsonObject("body").get("file_id").getAsString();
        String history = new String(server.media.medias.get(fileId).data, StandardCharsets.UTF_8);
        assertTrue(history.contains("lunch at noon?") && history.contains("yes, see you"));
        await(() -> View.GONE == chat.findViewById(R.id.chat_detail_select_bar).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_input).getVisibility());
        assertFalse(ChatMessageCache.getInstance().getMessages("u2").get(0).select);
    }

    @Test
    public void anUploadThatFailsTellsTheUserAndKeepsThePick() throws Exception {
        ChatDetailActivity chat = pickBothMessages();
        server.stop();

        chat.findViewById(R.id.chat_detail_select_favorite).performClick();
        await(() -> null != toast);

        assertEquals(context.getString(R.string.favorite_fail), toast);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_select_bar).getVisibility());
    }
}
