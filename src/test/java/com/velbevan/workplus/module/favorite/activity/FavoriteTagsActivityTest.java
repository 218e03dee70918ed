/*
 * Reaches the tag editor for one favorite through the list screen's item menu, then saves tags
 * with the title-bar right text and reads back what the server keeps. openTags repeats the
 * list-load wait and the menu path for every test. Each test waits for the fragment's input field
 * before typing, since getInputEditText can still be null right after setup. Results come from
 * FavoriteScreens.kept(server) by index. Entry 1 is the favorite picked from row 1's menu, and
 * entry 0 serves as an untouched control. The cases cover plain typed text, a comma-made chip, an
 * empty save and removing a known tag.
 */
package com.velbevan.workplus.module.favorite.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.FavoriteDao;
import com.velbevan.workplus.module.favorite.fragment.FavoriteTagsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.AppServer;

/** Tagging a favorite from its menu keeps the tag on the server; an empty tag field is refused. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTagsActivityTest {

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
     * Shared path to the tag screen: wait for the list, pick the tag entry from row 1's menu,
     * confirm the started intent targets FavoriteTagsActivity, and build that activity from the
     * very same intent.
     */
    private FavoriteTagsActivity openTags() throws Exception {
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        FavoriteScreens.await(() -> 4 == list.getAdapter().getCount());
        // The menu entry is matched against the resource string rather than a literal, so the
        // lookup follows the app's own wording.
        FavoriteScreens.chooseFromMenu(screen, list, 1, context.getString(R.string.tag));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteTagsActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(FavoriteTagsActivity.class, opened).setup().get();
    }

    @Test
    public void aTagTypedAndSavedIsKeptOnTheServer() throws Exception {
        FavoriteTagsActivity tags = openTags();
        // The tag editor is taken as the first fragment the activity holds; the cast fails at once
        // if another fragment comes first.
        FavoriteTagsFragment fragment = (FavoriteTagsFragment) tags.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> null != fragment.getInputEditText());
        fragment.getInputEditText().setText("work");
        tags.findViewById(R.id.title_bar_common_right_text).performClick();

        // Saving is asynchronous, so the await polls the server's stored tags until "work"
        // appears, and only then are the exact values asserted.
        FavoriteScreens.await(() -> FavoriteScreens.kept(server).get(1).get("tags").toString().contains("work"));
        assertEquals("[\"work\"]", FavoriteScreens.kept(server).get(1).get("tags").toString());
        // Entry 0 must still hold an empty array, showing that the save touched only the chosen
        // favorite.
        assertEquals("[]", FavoriteScreens.kept(server).get(0).get("tags").toString());
    }

    @Test
    public void aTagTurnedIntoAChipIsSaved() throws Exception {
        FavoriteTagsActivity tags = openTags();
        FavoriteTagsFragment fragment = (FavoriteTagsFragment) tags.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> null != fragment.getInputEditText());
        // the comma makes the typed tag a chip and empties the field
        fragment.getInputEditText().setText("work,");
        tags.findViewById(R.id.title_bar_common_right_text).performClick();

        // The exact assertion below shows that only the chip was sent, with no extra entry coming
        // from the emptied field.
        FavoriteScreens.await(() -> FavoriteScreens.kept(server).get(1).get("tags").toString().contains("work"));
        assertEquals("[\"work\"]", FavoriteScreens.kept(server).get(1).get("tags").toString());
    }

    @Test
    public void savingWithNothingTypedKeepsNoTag() throws Exception {
        FavoriteTagsActivity tags = openTags();
        tags.findViewById(R.id.title_bar_common_right_text).performClick();
        // With nothing typed there is no server change to poll for, so the test sleeps a fixed 300
        // ms and drains the main looper to let any save attempt finish before checking that the
        // tags stayed empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", FavoriteScreens.kept(server).get(1).get("tags").toString());
    }

    @Test
    public void aKnownTagTakenOffInTheListTakesItsChipOff() throws Exception {
        // the other favorite already carries "b", so "b" is a known tag in the list
        JsonArray known = new JsonArray();
        known.add("b");
        // The known tag is planted in two places before the screen opens: on favorite 0 in the
        // server data and in the local FavoriteDao tag list.
        FavoriteScreens.kept(server).get(0).add("tags", known);
        FavoriteDao.getInstance().saveFavoriteTags(Collections.singletonList("b"));
        FavoriteTagsActivity tags = openTags();
        FavoriteTagsFragment fragment = (FavoriteTagsFragment) tags.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> null != fragment.getInputEditText());
        // typed as "x, b,": the chip is "b" while the kept text is " b"
        fragment.getInputEditText().setText("x,");
        fragment.getInputEditText().setText(" b,");
        ViewGroup knownTags = tags.findViewById(R.id.all_tags_layout);
        // Tapping "b" in the all-tags layout must remove the matching chip even though its typed
        // text carried a leading space.
        FavoriteScreens.find(knownTags, "b").performClick();
        tags.findViewById(R.id.title_bar_common_right_text).performClick();

        FavoriteScreens.await(() -> FavoriteScreens.kept(server).get(1).get("tags").toString().contains("x"));
        // Only "x" may remain on favorite 1 after the known tag was taken off.
        assertEquals("[\"x\"]", FavoriteScreens.kept(server).get(1).get("tags").toString());
    }
}
