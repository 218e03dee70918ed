/*
 * Opens the custom sort screen twice, each time from an intent built by its companion newIntent,
 * and reads the app name shown in a grid cell. The first intent carries two bundles, Mail and
 * Drive. The second carries null, so the bundle shown has to come from the app cached in
 * AppManager for org1. bundle builds a bare AppBundles with only id, name and title set. cellName
 * finds the grid under the content frame, lays it out and reads the tv_app_name text of one
 * laid-out child.
 */
package com.selnotro.atwork.modules.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The custom sort screen shows a group's bundles, or (opened with none) those of the apps in memory. */
@RunWith(RobolectricTestRunner.class)
public class AppListCustomSortActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Name and title get the same text, so the cell shows that text whichever of the two fields
     * the screen reads.
     */
    private static AppBundles bundle(String id, String title) {
        AppBundles bundle = new AppBundles();
        bundle.id = id;
        bundle.name = title;
        bundle.title = title;
        return bundle;
    }

    private static String cellName(AppListCustomSortActivity activity, int position) {
        // The grid is taken as the first child of the content frame, so this cast fails if the
        // screen puts any other view there first. Measuring and laying it out at 480 by 800 makes
        // the RecyclerView create its child views; without that, getChildAt returns null.
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // position indexes laid-out children rather than adapter positions. The two match here
        // because a fresh layout starts at the first row.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void showsTheGroupsBundlesElseThoseInMemory() {
        List<AppBundles> group = new ArrayList<>();
        group.add(bundle("b1", "Mail"));
        group.add(bundle("b2", "Drive"));
        Intent intent = AppListCustomSortActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), group, null);
        AppListCustomSortActivity sorting = Robolectric.buildActivity(AppListCustomSortActivity.class, intent).setup().get();
        assertEquals(2, sorting.getBundles().size());
        // Index 1 is the second bundle added, so the grid keeps the order the intent gave.
        assertEquals("Drive", cellName(sorting, 1));

        App app = new App();
        app.appId = "a9";
        app.bundles.add(bundle("b9", "Calendar"));
        // apps an earlier test kept in memory (another organisation's) go, as at a new sign-in
        AppManager.getInstance().reset();
        AppManager.getInstance().cacheApps(Collections.singletonList(app), "org1");
        // With a null bundle list the screen falls back to the cached app. That app has the single
        // Calendar bundle, which therefore sits at cell 0.
        Intent none = AppListCustomSortActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), null, null);
        AppListCustomSortActivity fromMemory = Robolectric.buildActivity(AppListCustomSortActivity.class, none).setup().get();
        assertEquals("Calendar", cellName(fromMemory, 0));
    }
}
