/*
 * Builds a grid view of three cells in a 2-column, 1-row layout and checks the paging, one cell's
 * layout and what taps do. The helper gives each cell a title, an action type, a direction and a
 * URL built from its title. The test also builds adapters directly for single pages, so it can
 * check the leftover page and the cells' click handling. Started activities are read through the
 * activity's shadow.
 */
package com.selnotro.atwork.component.beeworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksGrid;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksGridInfo;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksLayoutConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The grid splits its cells into pages of columns × rows; a URL cell opens its page, another action opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class BeeWorksGridViewTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Every cell gets a URL, so the action type alone decides whether a tap opens it.
     */
    private static BeeWorksGrid grid(String title, String actionType, BeeWorksGrid.Direction direction) {
        BeeWorksGrid grid = new BeeWorksGrid();
        grid.title = title;
        grid.actionType = actionType;
        grid.url = "https://example.test/" + title;
        grid.direction = direction;
        return grid;
    }

    @Test
    public void pagesCellsAndTapOpensUrl() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<BeeWorksGrid> items = Arrays.asList(grid("a", "URL", BeeWorksGrid.Direction.WEST),
                grid("b", "map", BeeWorksGrid.Direction.NORTH), grid("c", "", BeeWorksGrid.Direction.NORTH));
        BeeWorksLayoutConfig config = new BeeWorksLayoutConfig();
        config.columnCount = 2;
        config.rowCount = 1;
        BeeWorksGridView view = new BeeWorksGridView(activity);
        // Three cells at 2 × 1 per page fill two pages, and the pager adapter's count shows this.
        view.setGridViews(items, 2, config, new BeeWorksGridInfo());
        assertEquals(2, ((ViewPager) view.findViewById(R.id.grid_view_pager)).getAdapter().getCount());

        // Built for the second page: of the three cells, one is left over after the first page's
        // two.
        BeeWorksGridAdapter secondPage = new BeeWorksGridAdapter(activity, items, 1, 2);
        assertEquals(1, secondPage.getCount());

        BeeWorksGridAdapter firstPage = new BeeWorksGridAdapter(activity, items, 0, 2);
        // Cell a has direction WEST, and its west container is visible and holds its name.
        BeeWorksGridAdapter.BeeWorksGridItem west = (BeeWorksGridAdapter.BeeWorksGridItem) firstPage.getView(0, null, null);
        assertEquals(View.VISIBLE, west.weContainer.getVisibility());
        assertEquals("a", west.weName.getText().toString());
        west.performClick();
        // getNextStartedActivity also takes the intent off the shadow's list, so the null check
        // after the next tap sees only what that tap started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        // Cell b has action type map rather than URL, so its tap starts nothing.
        firstPage.getView(1, null, null).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
