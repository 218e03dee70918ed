/*
 * Tests SearchResultRecyclerAdapter without any screen, using a mixed list of rows: a title, user
 * hits capped by getThresholdList, a "more" row, and a discussion. Single rows are checked by
 * creating and binding their holders by hand with bind. The keyword highlight is read from the
 * title's spans, and the discussion's info line is read as text. Taps need real holders, so the
 * adapter is then placed in a measured and laid-out RecyclerView, and the click listener records
 * the tapped items in order. A second test checks that SearchContentAdapter leaves out SEARCH_ALL.
 */
package com.selnotro.atwork.modules.search.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.search.component.SearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchShowItemList;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.oct.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results list (no screen hosts it): a kind's title, its first hits with
 * the words searched for marked, and its "more" row; a tap tells which row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultRecyclerAdapterTest {

    /**
     * Creates a holder for the row's view type, with a detached FrameLayout as parent, and binds
     * it. No RecyclerView is involved, so the tap checks later use a real list instead.
     */
    private static RecyclerView.ViewHolder bind(SearchResultRecyclerAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void hitsShowUnderTheirKindWithTheKeywordMarkedAndTellTheirTap() {
        Context context = RuntimeEnvironment.getApplication();
        SearchShowItemList<ShowListItem> users = new SearchShowItemList<>();
        for (String name : new String[]{"Alice", "Malik", "Salina", "Lina"}) {
            User user = new User();
            user.userId = name.toLowerCase();
            user.name = name;
            users.add(user);
        }
        Discussion discussion = new Discussion();
        discussion.name = "Li's team";
        DiscussionMember member = new DiscussionMember();
        member.name = "Bob";
        discussion.members.add(member);

        List<ShowListItem> rows = new ArrayList<>();
        rows.add(new SearchTextTitleItem("Contacts"));
        // The total count is 6: 1 title, the threshold hits, 1 "more" row and 1 discussion. So
        // getThresholdList returns 3 of the 4 users: Alice, Malik and Salina.
        rows.addAll(users.getThresholdList());
        rows.add(new SearchMoreItem("More contacts", SearchContent.SEARCH_USER));
        rows.add(discussion);
        SearchResultRecyclerAdapter adapter = new SearchResultRecyclerAdapter(context, rows, false);
        // The keyword is uppercase while the names are mixed case. Even so, "Alice" gets the "li"
        // at characters 1 to 3 marked, as asserted below.
        adapter.setKeyword("LI");
        List<ShowListItem> tapped = new ArrayList<>();
        adapter.setClickListener((position, item) -> tapped.add(item));

        assertEquals(6, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        // Positions map to view types: title 0, user hit 1, and "more" row 3 at position 4.
        assertEquals(3, adapter.getItemViewType(4));

        SearchListItemView alice = ((SearchResultRecyclerAdapter.ListItemViewHolder) bind(adapter, 1)).listItemView;
        TextView title = alice.findViewById(R.id.contact_list_item_title);
        assertEquals("Alice", title.getText().toString());
        Spanned marked = (Spanned) title.getText();
        ForegroundColorSpan span = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
        assertEquals(1, marked.getSpanStart(span));
        assertEquals(3, marked.getSpanEnd(span));

        SearchListItemView team = ((SearchResultRecyclerAdapter.ListItemViewHolder) bind(adapter, 5)).listItemView;
        // Position 5 is "Li's team". Its info line is the contain string followed by the member
        // name "Bob".
        assertEquals(context.getString(R.string.contain) + "Bob", ((TextView) team.findViewById(R.id.contact_list_item_info)).getText().toString());

        RecyclerView.ViewHolder more = bind(adapter, 4);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        list.setAdapter(adapter);
        // measure(0, 0) is measured with an unspecified size. layout then uses a 1000 by 5000 box,
        // so all 6 rows have holders to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Position 2 is Malik, which is users.get(1). He is tapped after the "more" row, so tapped
        // holds the "more" item first.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, tapped.size());
        assertTrue(tapped.get(0) instanceof SearchMoreItem);
        assertSame(users.get(1), tapped.get(1));
        assertTrue(more instanceof SearchResultRecyclerAdapter.MoreViewHolder);
    }

    @Test
    public void theKindsOfferedLeaveOutThePageOfAll() {
        SearchContentAdapter adapter = new SearchContentAdapter(RuntimeEnvironment.getApplication(),
                new SearchContent[]{SearchContent.SEARCH_ALL, SearchContent.SEARCH_USER, SearchContent.SEARCH_APP});
        // Three kinds are given, but SEARCH_ALL is left out, so 2 rows remain. Position 1 is
        // SEARCH_APP, titled with search_title_app.
        assertEquals(2, adapter.getItemCount());
        SearchContentAdapter.SearchContentViewHolder holder = (SearchContentAdapter.SearchContentViewHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_title_app), holder.titleView.getText().toString());
    }
}
