/*
 * Drives AppsRvAdapter through a RecyclerView holding two groups, each a title item followed by an
 * item of its bundles, in edit mode with a remove listener. The AppListView stub records each
 * removal under its group's title in a map that getBundleMap also returns, and it ignores refresh
 * state. layout measures and lays out the list at exactly 1080 by 1920. names reads tv_app_name
 * from each laid-out cell of a GridView, in order. The test checks the rows and removal through a
 * cell's remove badge. It also checks that tapping the Tools title hides the Tools grid while the
 * Office grid stays shown.
 */
package com.selnotro.atwork.modules.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.app.listview.AppListView;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.component.AppGroupTitleView;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsRvAdapterTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static AppBundles bundle(String id, String title) {
        AppBundles bundle = new AppBundles();
        bundle.id = id;
        bundle.title = title;
        return bundle;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Only cells the GridView has laid out as children are read. A grid too short to hold every
     * bundle would therefore report fewer names.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void appListShowsGroupsWithTheirAppsAndFoldsAGroupOnItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppBundles mail = bundle("mail", "Mail");
        AppItem office = new AppItem("Office", Arrays.asList(mail, bundle("docs", "Docs")), 1);
        AppItem tools = new AppItem("Tools", Arrays.asList(bundle("calc", "Calculator")), 1);
        AppsRvAdapter adapter = new AppsRvAdapter(activity, new ArrayList<>());
        // Rows follow list order: 0 is the Office title, 1 the Office grid, 2 the Tools title and
        // 3 the Tools grid. Every index used below relies on this order.
        adapter.setAppItems(new ArrayList<>(Arrays.asList(new AppItem("Office", 0), office, new AppItem("Tools", 0), tools)));

        Map<String, AppBundles> removed = new HashMap<>();
        // removed is written by updateBundleGroup and returned by getBundleMap. Any lookup the
        // adapter makes through getBundleMap therefore reads the entries its removals wrote.
        adapter.setRemoveListener(new AppListView() {
            @Override
            public void updateBundleGroup(AppItem appItem, AppBundles appBundle) {
                removed.put(appItem.title, appBundle);
            }

            @Override
            public Map<String, AppBundles> getBundleMap() {
                return removed;
            }

            @Override
            public void setRefreshState(boolean isNetwork, boolean isRefresh) {
            }
        });
        // Edit mode is set before the list is attached, so the first bind already runs in edit
        // mode.
        adapter.setEditable(true);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);

        assertEquals("Office", ((AppGroupTitleView) list.getChildAt(0)).getTitle());
        GridView officeGrid = list.getChildAt(1).findViewById(R.id.appGridView);
        assertEquals(Arrays.asList("Mail", "Docs"), names(officeGrid));
        GridView toolsGrid = list.getChildAt(3).findViewById(R.id.appGridView);
        // The Tools grid starts out visible, which is the baseline for the GONE check after the
        // title tap.
        assertEquals(View.VISIBLE, toolsGrid.getVisibility());

        // In edit mode each app has a remove badge that hands the app to the list.
        officeGrid.getChildAt(0).findViewById(R.id.iv_app_remove).performClick();
        // The key is the title of the AppItem passed to updateBundleGroup. The entry therefore
        // shows that the removal came from the Office group and carried the same Mail object.
        assertSame(mail, removed.get("Office"));

        // Tapping a group's title folds its apps away.
        list.getChildAt(2).performClick();
        // The list is laid out again so that row 3 reflects the tap before its grid's visibility
        // is read.
        layout(list);
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.appGridView).getVisibility());
        // officeGrid was fetched before the tap. isShown still being true means it stays attached
        // and visible, so the fold reached only Tools.
        assertTrue(officeGrid.isShown());
    }
}
