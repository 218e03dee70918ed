/*
 * Shows AppGroupCommonAdapter inside a ListView with two items: a title item, then an item holding
 * the Mail and Docs bundles under the same group name. The test checks that tapping an app cell
 * reaches the click listener only after the adapter is made editable. render measures and lays out
 * the list at exactly 1080 by 1920, asserts that row 0 is an AppGroupTitleView titled Office, and
 * returns the GridView inside row 1.
 */
package com.selnotro.atwork.modules.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppGroupCommonAdapterTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Only id and title are set, and the Docs check shows that the cell's tv_app_name displays the
     * title.
     */
    private static AppBundles bundle(String id, String title) {
        AppBundles bundle = new AppBundles();
        bundle.id = id;
        bundle.title = title;
        return bundle;
    }

    private static GridView render(Activity activity, AppGroupCommonAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Office", ((AppGroupTitleView) list.getChildAt(0)).getTitle());
        return list.getChildAt(1).findViewById(R.id.appGridView);
    }

    @Test
    public void choosingAnAppFromTheCommonListHandsItOnOnlyInEditMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppBundles mail = bundle("mail", "Mail");
        List<AppBundles> chosen = new ArrayList<>();
        AppGroupCommonAdapter adapter = new AppGroupCommonAdapter(activity);
        adapter.setOnAppItemClickEventListener(chosen::add);
        // The title item comes first and the bundle item second, which matches the rows render
        // reads.
        adapter.setItems(new ArrayList<>(Arrays.asList(new AppItem("Office", 0),
                new AppItem("Office", Arrays.asList(mail, bundle("docs", "Docs")), 1))));

        GridView grid = render(activity, adapter);
        assertEquals("Docs", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());
        grid.getChildAt(0).performClick();
        // Outside edit mode the tap on Mail's cell hands nothing to the listener.
        assertEquals(0, chosen.size());

        adapter.setEditable(true);
        // render runs again after setEditable, so the cells are rebuilt under the new mode and
        // grid now points at the new GridView.
        grid = render(activity, adapter);
        grid.getChildAt(0).performClick();
        assertEquals(1, chosen.size());
        // assertSame checks that the listener receives the very AppBundles object held by the
        // item.
        assertSame(mail, chosen.get(0));
    }
}
