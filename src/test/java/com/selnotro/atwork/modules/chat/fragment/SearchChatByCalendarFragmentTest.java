/*
 * Checks the calendar search of a one-to-one chat under Robolectric. The setup signs in u1,
 * registers a session with u2 and stores three messages from u2, two of them on the second of
 * March. The test opens the chat screen, launches the calendar search from it and calls the
 * fragment's day-change callback directly. A day with messages must start the chat screen with the
 * id of that day's earliest message; a day without any must show the empty view and start nothing.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.SearchChatByCalendarActivity;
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

import java.util.Calendar;

/** A day picked on the chat's calendar opens the chat at that day's first message; a day without any says so. */
@RunWith(RobolectricTestRunner.class)
public class SearchChatByCalendarFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Context context;

    @Before
    public void signIn() {
        // Every store call below uses this context, so it is set before any message is saved.
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "t1", "r1", "u1", "d1");
        // The u2 session is registered before the chat screen is built from an intent that names
        // u2.
        ChatSessionManager.getInstance().putSession(new Session("u2", "d1", SessionType.User));
        store("m1", at(2026, Calendar.MARCH, 1, 23), "late on the first");
        store("m2", at(2026, Calendar.MARCH, 2, 9), "morning of the second");
        // m3 is stored after m2 but is an hour earlier, so the later check that m3 opens shows the
        // first message is picked by time, not by insertion order; m1 at 23:00 on the first falls
        // outside the second's day.
        store("m3", at(2026, Calendar.MARCH, 2, 8), "early on the second");
    }

    private static long at(int year, int month, int day, int hour) {
        Calendar time = Calendar.getInstance();
        // clear() drops the current seconds and milliseconds, so each timestamp falls exactly on
        // the hour in the default time zone; for example, at(2026, MARCH, 2, 8) is 08:00:00.000 on
        // the second of March.
        time.clear();
        time.set(year, month, day, hour, 0);
        return time.getTimeInMillis();
    }

    private void store(String id, long time, String text) {
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = id;
        message.from = "u2";
        message.to = "u1";
        message.text = text;
        message.deliveryTime = time;
        ChatMessageDao.getInstance().saveMessage(context, message);
    }

    @Test
    public void aPickedDayOpensTheChatAtItsFirstMessageAndAnEmptyDaySaysSo() throws Exception {
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        // The search is launched from the chat as the chat itself would launch it, and the intent
        // it starts is then taken from the chat's shadow, so the user id travels through the real
        // intent.
        SearchChatByCalendarActivity.Companion.launch(chat, "u2");
        Intent launched = shadowOf(chat).getNextStartedActivity();
        SearchChatByCalendarActivity activity = Robolectric.buildActivity(SearchChatByCalendarActivity.class, launched).setup().get();
        // The calendar fragment is expected to be the first fragment the activity holds.
        SearchChatByCalendarFragment fragment = (SearchChatByCalendarFragment) activity.getSupportFragmentManager().getFragments().get(0);
        CalendarView calendar = activity.findViewById(R.id.search_chat_calendar);

        // March 2 holds m2 at 09:00 and m3 at 08:00, so the earlier one, m3, is expected.
        fragment.onSelectedDayChange(calendar, 2026, Calendar.MARCH, 2);
        // The started activity does not appear at once after the callback, so the test polls for
        // it.
        waitFor(() -> null != shadowOf(activity).peekNextStartedActivity());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m3", opened.getStringExtra("MessageId"));

        // No message was stored on March 3, so nothing should open and the empty view should
        // become visible.
        fragment.onSelectedDayChange(calendar, 2026, Calendar.MARCH, 3);
        waitFor(() -> View.VISIBLE == activity.findViewById(R.id.search_chat_calendar_empty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_chat_calendar_empty).getVisibility());
        // The earlier getNextStartedActivity consumed the chat intent, so null here means the
        // empty day started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
