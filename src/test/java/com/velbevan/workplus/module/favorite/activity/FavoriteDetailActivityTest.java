/*
 * Tests for opening a favorite's detail screen, using the same two-favorite server setup as the
 * list tests. open() taps a row of the favorites list, checks that the started intent targets
 * FavoriteDetailActivity, and builds that activity from the intent. Each test then reads the text
 * views of the detail screen.
 */
package com.velbevan.workplus.module.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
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

/** A tap on a favorite opens its detail; a favorite quoting a message shows the quote and the reply. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDetailActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = FavoriteScreens.signInWithTwoFavorites(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * position is the adapter row to tap, counting the header as 0; rows is the total, header and
     * footer included, to wait for before tapping.
     */
    private FavoriteDetailActivity open(int position, int rows) throws Exception {
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        FavoriteScreens.await(() -> rows == list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteDetailActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(FavoriteDetailActivity.class, opened).setup().get();
    }

    @Test
    public void aTappedFavoriteShowsItsText() throws Exception {
        // Row 2 is m1, the older of the two favorites.
        FavoriteDetailActivity detail = open(2, 4);

        assertEquals("see you at 10", ((TextView) detail.findViewById(R.id.favorite_detail_text)).getText().toString());
    }

    @Test
    public void aQuotingFavoriteShowsTheQuoteAndTheReply() throws Exception {
        // The quote is text m3 "where do we meet?" with the reply "at the gate", kept as a third
        // favorite.
        FavoriteScreens.keep(server, ReferenceMessage.newReferenceMessage(FavoriteScreens.text("m3", "where do we meet?"), "at the gate"));

        // As the latest of three favorites it is at row 1, and the list has five rows.
        FavoriteDetailActivity detail = open(1, 5);

        assertEquals("where do we meet?", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("at the gate", ((TextView) detail.findViewById(R.id.tvReply)).getText().toString());
    }
}
