/*
 * Checks the media search of a one-to-one chat. The setup stores images, a short video and texts
 * from u2, and only a text from u3, at fixed day offsets from the epoch. open builds the chat
 * screen, launches the media search from it, waits for either rows or the empty view, then checks
 * the adapter type and the row count. The first test reads the month headers and media grids, taps
 * the video and checks what the image viewer receives. The second test checks the empty state for
 * u3.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.SearchChatMediaActivity;
import com.selnotro.atwork.modules.chat.adapter.SearchChatMediasAdapter;
import com.selnotro.atwork.modules.chat.component.SearchMediasItemView;
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.ChatMessageDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The chat's pictures and videos through SearchChatMediasAdapter: each month's header over a grid of its media, the latest first. */
@RunWith(RobolectricTestRunner.class)
public class SearchChatMediaFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * One day in milliseconds. The delivery times below are multiples of it counted from the
     * epoch, so in UTC DAY falls in January 1970 and 40 to 42 days fall in February.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "t1", "r1", "u1", "d1");
        // Both peers get a session, because each test opens the chat of one of them.
        ChatSessionManager.getInstance().putSession(new Session("u2", "d1", SessionType.User));
        ChatSessionManager.getInstance().putSession(new Session("u3", "d1", SessionType.User));
        // For u2: an image in the first month, then a text, a short video and an image in the
        // second; the texts check that non-media messages are left out of the grids.
        store(new ImageChatMessage(), "m1", "u2", DAY);
        store(new TextChatMessage(), "m2", "u2", 40 * DAY);
        store(new MicroVideoChatMessage(), "m3", "u2", 41 * DAY);
        store(new ImageChatMessage(), "m4", "u2", 42 * DAY);
        // u3 has only a text, so its search finds no media at all.
        store(new TextChatMessage(), "m5", "u3", DAY);
    }

    private void store(ChatPostMessage message, String id, String from, long time) {
        // Only id, sender, recipient u1 and time are set, whatever the message type; the text and
        // media content stay unset.
        message.deliveryId = id;
        message.from = from;
        message.to = "u1";
        message.deliveryTime = time;
        ChatMessageDao.getInstance().saveMessage(context, message);
    }

    /** Opens the media search from the chat of the user given, as the chat opens it, and waits until it has loaded. */
    private SearchChatMediaActivity open(String userId, int rows) throws Exception {
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, userId)).setup().get();
        SearchChatMediaActivity.Companion.launch(chat, userId);
        // The intent the chat started is consumed here to build the search screen with the user id
        // it carries.
        SearchChatMediaActivity activity = Robolectric.buildActivity(SearchChatMediaActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_chat_media_list);
        View empty = activity.findViewById(R.id.search_chat_media_empty);
        // Loading does not finish at once, so the test waits until rows appear or the empty view
        // leaves GONE; either one ends the wait, and the row count is checked afterwards.
        waitFor(() -> 0 != list.getChildCount() || View.GONE != empty.getVisibility());
        assertEquals(SearchChatMediasAdapter.class, list.getAdapter().getClass());
        // rows counts header rows and grid rows together, one of each per month.
        assertEquals(rows, list.getChildCount());
        return activity;
    }

    private static String monthHeader(RecyclerView list, int row) {
        // Casts the row at the given index as a month header view and reads its title text.
        return ((SearchResultDateItemView) list.getChildAt(row)).getTvTitle().getText().toString();
    }

    @Test
    public void showsEachMonthsPicturesAndVideosAndATapOpensThemInTheViewer() throws Exception {
        // Four rows are expected: two months, each with a header and a grid.
        SearchChatMediaActivity activity = open("u2", 4);
        RecyclerView list = activity.findViewById(R.id.search_chat_media_list);
        // The latest month comes first; the expected text uses the same formatter and pattern, so
        // it does not depend on the time zone.
        assertEquals(DateTimeUtil.formatDate(42 * DAY, "yyyy-MM"), monthHeader(list, 0));
        assertEquals(DateTimeUtil.formatDate(DAY, "yyyy-MM"), monthHeader(list, 2));
        // Row 1 is the latest month's grid: m4 (an image on day 42) and m3 (a video on day 41);
        // the text m2 from that month is not counted.
        GridView latest = ((SearchMediasItemView) list.getChildAt(1)).findViewById(R.id.gv_medias);
        assertEquals(2, latest.getChildCount());
        // The tag overlay is hidden on the image and shown on the video, and the video's selection
        // box is hidden.
        assertEquals(View.GONE, latest.getChildAt(0).findViewById(R.id.rl_media_tag).getVisibility());
        assertEquals(View.VISIBLE, latest.getChildAt(1).findViewById(R.id.rl_media_tag).getVisibility());
        assertEquals(View.GONE, latest.getChildAt(1).findViewById(R.id.media_select).getVisibility());
        GridView earliest = ((SearchMediasItemView) list.getChildAt(3)).findViewById(R.id.gv_medias);
        // The first month holds only m1.
        assertEquals(1, earliest.getChildCount());

        // Position 1 in this grid is the video m3.
        latest.performItemClick(latest.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSwitchInChatActivity.class.getName(), opened.getComponent().getClassName());
        // The expected image_count of 1 equals the tapped position here.
        assertEquals(1, opened.getIntExtra("image_count", -1));
        // The viewer reads its list from a static field, so the order m4 then m3 is checked there;
        // the size check rules out m1 from the other month.
        assertEquals(Arrays.asList("m4", "m3"), Arrays.asList(ImageSwitchInChatActivity.imageMessageList.get(0).deliveryId,
                ImageSwitchInChatActivity.imageMessageList.get(1).deliveryId));
        assertEquals(2, ImageSwitchInChatActivity.imageMessageList.size());
    }

    @Test
    public void aChatWithoutPicturesOrVideosSaysSo() throws Exception {
        // Zero rows are expected, so open returns once the empty view is no longer GONE.
        SearchChatMediaActivity activity = open("u3", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_chat_media_empty).getVisibility());
    }
}
