/*
 * Tests WorkbenchListCard0View against a local JDK HttpServer whose request path sets how many
 * items it answers. The bind helper gives a GridCard a request URL on that server, binds it, and
 * waits until content has arrived or the refresh prompt is showing. That way one helper serves
 * both the success test and the failure test. The tests then read the list's adapter and rows and
 * capture the activity that a row click starts.
 */
package com.selnotro.atwork.modules.workbench.component;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.workbench.GridCard;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.workbench.callback.ChatDataCacheManager;
import com.selnotro.atwork.oct.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A list card fetches its items from the card's own URL and lists them. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchListCard0ViewTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Started fresh for each test; baseUrl holds its address.
     */
    private HttpServer contentServer;
    private String baseUrl;

    @Before
    public void startContentServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        contentServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        contentServer.createContext("/", exchange -> {
            StringBuilder items = new StringBuilder();
            // the path names how many items the source holds: /items/4
            int count = Integer.parseInt(exchange.getRequestURI().getPath().replace("/items/", ""));
            for (int i = 1; i <= count; i++) {
                items.append(i > 1 ? "," : "").append("{\"title\":\"Task ").append(i)
                        .append("\",\"event_type\":\"URL\",\"event_value\":\"http://127.0.0.1/task/").append(i).append("\"}");
            }
            byte[] body = ("{\"items\":[" + items + "]}").getBytes(StandardCharsets.UTF_8);
            // A negative count, as in "/items/-1", skips the loop and answers status 500 with an
            // empty items array.
            exchange.sendResponseHeaders(count < 0 ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        contentServer.start();
        baseUrl = "http://127.0.0.1:" + contentServer.getAddress().getPort();
        // Reset before each test so state left by another test cannot affect the card's load.
        ChatDataCacheManager.Companion.clear();
    }

    @After
    public void stopContentServer() {
        contentServer.stop(0);
    }

    /**
     * Card id 7 and name "Tasks" are fixed; only the path changes between tests.
     */
    private WorkbenchListCard0View bind(Activity activity, String path) throws Exception {
        GridCard card = new GridCard();
        card.setId(7L);
        card.setName("Tasks");
        card.setRequestUrl(baseUrl + path);
        WorkbenchListCard0View view = new WorkbenchListCard0View(activity);
        activity.setContentView(view);
        view.bindCard(card);
        // The load is asynchronous. Content on the card marks success and a visible refresh view
        // marks failure, so either one ends the wait.
        waitFor(() -> card.getContent() != null || isShown(view.findViewById(R.id.tvCardRefresh)));
        return view;
    }

    /**
     * A missing view counts as not shown.
     */
    private static boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheFirstItemsOfTheCardsContentAndOpensOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WorkbenchListCard0View view = bind(activity, "/items/4");

        assertEquals("Tasks", ((TextView) view.findViewById(R.id.vWorkbenchCommonTitleView)).getText().toString());
        RecyclerView list = view.findViewById(R.id.rvList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the card lists at most its list count (3) of the source's 4 items
        assertEquals(3, list.getAdapter().getItemCount());
        // Measured and laid out by hand so the rows are bound and can be read and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        assertEquals("Task 1", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // The items carry URL events, so a row click starts WebViewActivity.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aSourceThatFailsOffersRefresh() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "/items/-1" makes the server answer 500.
        WorkbenchListCard0View view = bind(activity, "/items/-1");

        assertTrue(isShown(view.findViewById(R.id.tvCardRefresh)));
        // On failure the list is hidden and the refresh view takes its place.
        assertEquals(View.GONE, view.findViewById(R.id.rvList).getVisibility());
    }
}
