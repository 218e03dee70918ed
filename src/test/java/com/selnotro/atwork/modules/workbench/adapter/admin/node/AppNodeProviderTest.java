/*
 * Builds the admin's app tree by hand from a Gson-parsed AdminAppItem: one AppExpandNode for the
 * app, with one AppNode child per entry. The tree is shown in a RecyclerView through a
 * BaseNodeAdapter that routes each row by item type to AppEntryParentProvider or AppEntryProvider.
 * The test expands the root, lays out the list and clicks rows. It reads the results from the
 * nodes' state and from the activity the edit link starts. Each entry's tags decide whether it can
 * be selected and whether its edit link shows.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.app.responseJson.AdminAppItem;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.admin.QueryAppItemResultEntry;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The admin's app tree: an app with its entries, as the admin app list answers it
 * (an entry is matched to its answer by its id). */
@RunWith(RobolectricTestRunner.class)
public class AppNodeProviderTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The host the node library expects: one provider per node type. */
    static class TreeAdapter extends BaseNodeAdapter {
        /**
         * Each provider declares an item type. The numbers getItemType returns below must match
         * those types for a row to find its provider.
         */
        TreeAdapter() {
            addNodeProvider(new AppEntryParentProvider());
            addNodeProvider(new AppEntryProvider());
        }

        @Override
        protected int getItemType(List<? extends BaseNode> data, int position) {
            // 0 for the app row, 1 for every entry row.
            return data.get(position) instanceof AppExpandNode ? 0 : 1;
        }
    }

    /**
     * The app "Mail" with two entries: "Inbox", answered with empty tags, and "Sent", with the tag
     * "admin".
     */
    private static final String APP = "{\"app_id\":{\"app_id\":\"a1\",\"domain_id\":\"d1\"},\"name\":\"Mail\",\"app_type\":\"h5\","
            + "\"entries\":[{\"id\":\"e1\",\"app_id\":\"e1\",\"name\":\"Inbox\",\"tags\":[]},"
            + "{\"id\":\"e2\",\"app_id\":\"e2\",\"name\":\"Sent\",\"tags\":[\"admin\"]}]}";

    @Test
    public void listsAnAppsEntriesAndSelectsWithinTheLimit() {
        AdminAppItem item = new Gson().fromJson(APP, AdminAppItem.class);
        List<BaseNode> children = new ArrayList<>();
        // Each entry's bundle becomes a child node at level 1, in the order the answer lists them.
        for (QueryAppItemResultEntry entry : item.getEntries()) {
            children.add(new AppNode(entry.getAppBundle(), item, 1, false));
        }
        AppBundles app = new AppBundles();
        app.name = "Mail";
        app.title = "Mail";
        // The children are passed in at construction, but they join the adapter's flat data only
        // when the root is expanded.
        AppExpandNode root = new AppExpandNode(app, item, children, 1, false, false);

        // A plain activity hosts the list so rows can be clicked and the activity they start can
        // be captured.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TreeAdapter adapter = new TreeAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        List<BaseNode> roots = new ArrayList<>();
        roots.add(root);
        // setList shows only the root. expand(0) inserts its two children after it, which gives
        // the 3 rows counted below.
        adapter.setList(roots);
        adapter.expand(0);
        // Measures and lays out at 480 by 800 pixels so the adapter binds rows that getChildAt can
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, adapter.getData().size());
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Inbox", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        // the entry answered with no tags is the one the admin may still modify
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvDesc).getVisibility());
        // Row 2 is "Sent", whose tags hide the edit link.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tvDesc).getVisibility());

        // the entry with tags is selected; the level (1) then refuses the app's row
        list.getChildAt(2).performClick();
        assertTrue(((AppNode) children.get(1)).getExpanded());
        // The app row's click is refused while an entry is selected.
        list.getChildAt(0).performClick();
        assertFalse(root.getSelected());
        // the entry with empty tags can't be selected at all; its edit link opens the admin's modify page
        list.getChildAt(1).performClick();
        assertFalse(((AppNode) children.get(0)).getExpanded());
        // Runs what the clicks posted to the main looper, then lays out again so the rows reflect
        // it before the edit link is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).findViewById(R.id.tvDesc).performClick();
        // The edit link starts WebViewActivity with a WebViewControlAction under the
        // "DATA_WEBVIEW_CONTROL_ACTION" extra.
        Intent modify = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), modify.getComponent().getClassName());
        WebViewControlAction action = modify.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        // The URL points at the modify page and names the entry by bundle name, here Inbox.
        assertTrue(action.url.contains("pages/apps/modify") && action.url.contains("bundle_name=Inbox"));
    }
}
