/*
 * Tests three news-summary row holders without any screen. Each test inflates a row's layout,
 * binds a ChatRvData built by row, and reads the resulting views. The shared callback stores every
 * ChatRvData it receives in tapped, so a test can check that a tap hands back the exact object
 * that was bound. cacheApp puts app "a1" in AppCache before each test, and the rows show its
 * title.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnotro.atwork.component.summary.data.ChatRvData;
import com.selnotro.atwork.component.summary.data.DataCallback;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.velbevan.cache.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The news summary's rows (no screen hosts the list): a text, a file and a service
 * row show their message under the sending app and hand their taps back.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsSummaryHoldersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Taps are appended here in the order they happen. JUnit 4 creates a new instance of the class
     * for each test method, so each test starts with an empty list.
     */
    private final List<ChatRvData> tapped = new ArrayList<>();

    private final DataCallback<ChatRvData> callback = data -> tapped.add(data);

    @Before
    public void cacheApp() {
        // The app id matches the sender and app id that row sets. That is how the holders can show
        // the title "Daily news".
        App app = new App();
        app.appId = "a1";
        app.title = "Daily news";
        AppCache.getInstance().putApp(app);
    }

    private View inflate(int layout) {
        // The FrameLayout parent supplies layout params, but attach is false, so the inflated view
        // is returned without being added to that parent.
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    /**
     * Marks the message as sent from "a1" at a fixed delivery time, then wraps it in ChatRvData
     * with the same app id. The message itself is changed in place.
     */
    private static ChatRvData row(com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage message) {
        message.from = "a1";
        message.deliveryTime = 1_700_000_000_000L;
        ChatRvData data = new ChatRvData();
        data.setMessage(message);
        data.setAppId("a1");
        return data;
    }

    @Test
    public void aTextRowShowsItsWordsUnderTheAppAndHandsBackAnAvatarTap() {
        TextChatMessage text = new TextChatMessage();
        text.text = "Hello";
        ChatRvData data = row(text);
        View view = inflate(R.layout.holder_new_summary_words);

        new NewsSummaryViewHolder(view).bindData(data, context, callback);

        assertEquals("Hello", ((TextView) view.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Daily news", ((TextView) view.findViewById(R.id.tvTitleName)).getText().toString());
        // The expected date comes from the same formatter and delivery time rather than a literal
        // string, so the check does not depend on the date format in use.
        assertEquals(DateTimeFormatUtil.formatDateOnly(context, text.deliveryTime),
                ((TextView) view.findViewById(R.id.tvTitleNTime)).getText().toString());
        view.findViewById(R.id.chat_item_avatar).performClick();
        // assertSame checks identity, so the avatar tap must pass back the bound object and not a
        // copy.
        assertSame(data, tapped.get(0));
    }

    @Test
    public void aFileRowOpensItsFileForTheAppAndAServiceRowShowsItsTitleOnlyWhenAsked() {
        FileTransferChatMessage file = new FileTransferChatMessage();
        file.name = "notes.txt";
        ChatRvData data = row(file);
        View view = inflate(R.layout.holder_new_summary_file);
        ChatFileViewHolder holder = new ChatFileViewHolder(view);
        List<String> opened = new ArrayList<>();
        // The file row has a listener of its own that receives the message and the app id. Each
        // call is recorded as "name appId", for example "notes.txt a1".
        holder.setClickListener((message, appId) -> opened.add(message.name + " " + appId));

        holder.bindData(data, context, callback);
        // After the bind, a new file message reads NOT_DOWNLOAD.
        assertEquals(FileStatus.NOT_DOWNLOAD, file.fileStatus);
        view.findViewById(R.id.chat_file_line).performClick();
        assertEquals("notes.txt a1", opened.get(0));

        View serviceView = inflate(R.layout.holder_new_summary_search_service);
        SearchServiceHolder service = new SearchServiceHolder(serviceView);
        // The same data is bound twice with the flag flipped. The second bind must hide the title
        // again, so the holder has to set visibility in both directions, not only show it.
        data.setShowServiceTitle(true);
        service.bindData(data, context, callback);
        assertEquals(View.VISIBLE, serviceView.findViewById(R.id.tvServiceTitle).getVisibility());
        data.setShowServiceTitle(false);
        service.bindData(data, context, callback);
        assertEquals(View.GONE, serviceView.findViewById(R.id.tvServiceTitle).getVisibility());
        // The file row's tap went to its own listener, not to callback. This service-row tap is
        // therefore the first entry in tapped.
        serviceView.findViewById(R.id.rlItem).performClick();
        assertSame(data, tapped.get(0));
    }
}
