/*
 * Builds the favorites list screen, waits for it to load and taps its title-bar right image, then
 * checks that the started intent targets the search screen. The search activity is built from that
 * same intent, so whatever the list screen put in it reaches the search. Typing into the search
 * key field must narrow the results to one row with the expected text. A word with no match must
 * instead reveal the nothing-found layout. The AppServer returned by signInWithTwoFavorites is
 * kept in a field and stopped after each test.
 */
package com.velbevan.workplus.module.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The favorites' search finds the favorites holding the typed words, and says when none does. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSearchDetailActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test gets its own server holding the two seeded favorites; the After method stops
        // it so the next test starts from the same data.
        server = FavoriteScreens.signInWithTwoFavorites(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSearchFindsTheFavoritesHoldingTheWords() throws Exception {
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        // The await blocks until the adapter reports four rows, so the search button is tapped
        // only once the list has finished loading.
        FavoriteScreens.await(() -> 4 == list.getAdapter().getCount());
        screen.findViewById(R.id.title_bar_common_right_img).performClick();
        // getNextStartedActivity only returns the intent the click asked for, and Robolectric does
        // not launch it, so the search screen is built by hand from it below.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteSearchDetailActivity.class.getName(), opened.getComponent().getClassName());

        FavoriteSearchDetailActivity search = Robolectric.buildActivity(FavoriteSearchDetailActivity.class, opened).setup().get();
        ListView results = search.findViewById(R.id.searched_list);
        ((EditText) search.findViewById(R.id.title_bar_chat_search_key)).setText("lunch");
        // Visibility and row count are checked together, so the row text below is read only once
        // the list is shown with exactly one match.
        FavoriteScreens.await(() -> View.VISIBLE == results.getVisibility() && 1 == results.getAdapter().getCount());
        assertEquals("lunch on friday", FavoriteScreens.rowText(results, 0, R.id.favorite_text));

        ((EditText) search.findViewById(R.id.title_bar_chat_search_key)).setText("dinner");
        // Replacing the text starts a new search; the wait ends only when the nothing-found layout
        // becomes visible.
        FavoriteScreens.await(() -> View.VISIBLE == search.findViewById(R.id.layout_search_favorite_nothing).getVisibility());
    }
}
