/*
 * Builds an AppCategoryItem over three categories with a listener that collects the names handed
 * back. It inflates a view from item.k(), passes that view to item.y and the resulting holder to
 * item.n with an empty payload list, and attaches the view. The holder's AppCategoryRecyclerview
 * is then measured at exactly 480 wide and at most 800 high and laid out. The test checks that all
 * three categories reach the adapter and that tapping child 1 hands back Mail, the second name
 * given.
 */
package com.selnotro.atwork.modules.app.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app side bar's category item lists the categories in two columns and tells which one is tapped. */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryItemTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void listsCategoriesAndTellsTheOneTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        AppCategoryItem item = new AppCategoryItem(activity, new ArrayList<>(Arrays.asList("All", "Mail", "Office")), chosen::add);

        View view = LayoutInflater.from(activity).inflate(item.k(), null);
        AppCategoryItem.CategoryViewHolder holder = item.y(view);
        item.n(holder, Collections.emptyList());
        activity.setContentView(view);
        AppCategoryRecyclerview grid = holder.getRecyclerView();
        // The height spec is AT_MOST, so the grid may take only the height its rows need, up to
        // 800.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 800);

        assertEquals(3, grid.getAdapter().getItemCount());
        // Child 1 is the second category. The listener's list therefore shows which name the click
        // handed on.
        grid.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("Mail"), chosen);
    }
}
