/*
 * Checks chat content search end to end: signIn logs in as u1, registers the chat with u2 and
 * stores three text messages, and the test then opens search from that chat's title bar. It types
 * a query, waits for the result list, and checks which messages match and in what order. It then
 * checks that tapping a result opens the chat positioned at that message, and that a query with no
 * match shows the empty view.
 */
package com.selnotro.atwork.modules.chat.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.ChatMessageDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The chat's Search finds the stored messages holding the typed words, the latest first; a result opens the chat at it. */
@RunWith(RobolectricTestRunner.class)
public class SearchChatContentActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "t1", "r1", "u1", "d1");
        ChatSessionManager.getInstance().putSession(new Session("u2", "d1", SessionType.User));
        store("m1", "u2", "lunch at noon?", 100);
        store("m2", "u1", "yes, lunch it is", 200);
        store("m3", "u2", "see you", 300);
    }

    /**
     * The delivery times 100, 200 and 300 are what the search orders by, so m2 (200) must be
     * listed above m1 (100).
     */
    private void store(String id, String from, String text, long time) {
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = id;
        message.from = from;
        // The recipient is always the other party (u2 sends to u1, anyone else sends to u2), so
        // all three messages belong to the single u1–u2 chat.
        message.to = "u2".equals(from) ? "u1" : "u2";
        message.text = text;
        message.deliveryTime = time;
        ChatMessageDao.getInstance().saveMessage(context, message);
    }

    @Test
    public void searchFindsTheMessagesHoldingTheWordsAndOpensTheChatAtOne() throws Exception {
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        // Tapping the right title text should start the search screen; Robolectric only records
        // the started intent, so the test reads it instead of seeing a new screen.
        chat.findViewById(R.id.title_bar_common_right_text).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(SearchChatContentActivity.class.getName(), opened.getComponent().getClassName());

        // The search screen is built from the captured intent, so it receives whatever chat
        // identifier the chat screen attached.
        SearchChatContentActivity search = Robolectric.buildActivity(SearchChatContentActivity.class, opened).setup().get();
        RecyclerView results = search.findViewById(R.id.search_chat_content_results);
        ((EditText) search.findViewById(R.id.search_chat_content_key)).setText("lunch");
        // The test waits on a condition because the result count after typing is checked by
        // polling rather than assumed at once; "lunch" matches m1 and m2 but not m3 "see you".
        waitFor(() -> 2 == results.getChildCount());
        assertEquals("yes, lunch it is", ((TextView) results.getChildAt(0).findViewById(R.id.chat_session_last_message)).getText().toString());
        assertEquals("lunch at noon?", ((TextView) results.getChildAt(1).findViewById(R.id.chat_session_last_message)).getText().toString());

        // Child 1 is m1, so the started intent must name chat u2 and message m1.
        results.getChildAt(1).performClick();
        Intent at = shadowOf(search).getNextStartedActivity();
        assertEquals("u2", at.getStringExtra("Identifier"));
        assertEquals("m1", at.getStringExtra("MessageId"));

        ((EditText) search.findViewById(R.id.search_chat_content_key)).setText("dinner");
        // "dinner" matches nothing, so the empty view turns visible and the list holds no rows.
        waitFor(() -> View.VISIBLE == search.findViewById(R.id.search_chat_content_empty).getVisibility());
        assertEquals(0, results.getChildCount());
    }
}
