/*
 * Tests SearchPagerAdapter and SearchPlainPagerAdapter without any screen. Given two kinds to
 * search, the main adapter adds a page for all kinds in front of them. That page shows a title,
 * the first user hits, and a "more" row. Tapping "more" sends the user page's index to the page
 * request listener. A kind with no results shows its empty view instead of its list. The plain
 * adapter, given the same two kinds, adds no extra page.
 */
package com.selnotro.atwork.modules.search.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result pages (no screen hosts them): an "all" page before the kinds
 * searched, whose "more" row turns to its kind's page, and an empty page that says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagerAdapterTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void theAllPageSumsUpEachKindAndItsMoreRowTurnsToThatKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchPagerAdapter pager = new SearchPagerAdapter(activity);
        // Two kinds added, yet getCount is 3 below: the extra page at index 0 holds all kinds. The
        // user page is index 1 and the discussion page is index 2.
        pager.addSearchContents(new SearchContent[]{SearchContent.SEARCH_USER, SearchContent.SEARCH_DISCUSSION});
        List<User> users = new ArrayList<>();
        for (String name : new String[]{"Ann", "Anna", "Annie", "Anton"}) {
            User user = new User();
            user.userId = name;
            user.name = name;
            users.add(user);
        }
        // Four users match "An", but the all page holds 5 items. Item 0 is the title, item 4 is
        // the "more" row, and that leaves three hits between them.
        pager.setResults(SearchContent.SEARCH_USER, users);
        pager.setKeyword("An");
        List<Integer> requested = new ArrayList<>();
        // The listener records each page index that is requested.
        pager.setPageRequestListener(requested::add);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        assertEquals(3, pager.getCount());
        View all = (View) pager.instantiateItem(container, 0);
        RecyclerView list = all.findViewById(R.id.rv_item_pager_search_result);
        assertEquals(5, list.getAdapter().getItemCount());
        List<?> items = pager.getItemsForPage(0);
        assertTrue(items.get(0) instanceof SearchTextTitleItem);
        assertTrue(items.get(4) instanceof SearchMoreItem);
        // Runs pending main-looper work so the holder at position 4 exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The "more" row sits under the user kind, so it asks for page 1.
        assertEquals(List.of(1), requested);

        // No discussions were set, so page 2 shows no_data_view and hides its list.
        View groups = (View) pager.instantiateItem(container, 2);
        assertEquals(View.VISIBLE, groups.findViewById(R.id.no_data_view).getVisibility());
        assertEquals(View.GONE, groups.findViewById(R.id.rv_item_pager_search_result).getVisibility());

        SearchPlainPagerAdapter plain = new SearchPlainPagerAdapter(activity);
        plain.addSearchContents(new SearchContent[]{SearchContent.SEARCH_USER, SearchContent.SEARCH_DISCUSSION});
        // The plain adapter keeps one page per kind with no page for all, so two kinds give a
        // count of 2.
        assertEquals(2, plain.getCount());
    }
}
