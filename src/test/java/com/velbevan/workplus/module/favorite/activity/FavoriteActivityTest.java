/*
 * Robolectric tests drive the favorites list screen against a local AppServer. Before each test
 * the server starts with a signed-in user "me" who has two kept text favorites, and after each
 * test it stops. Each test builds a new FavoriteActivity, waits for the list adapter to reach the
 * expected row count, and then acts through clicks or the long-press menu. It checks the outcome
 * in views, in the next started intent or in the server's stored favorites. Row counts include a
 * header and a footer, so two favorites give four rows and a third favorite gives five.
 */
package com.velbevan.workplus.module.favorite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnotro.atwork.api.sdk.favorite.FavoriteController;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.AppServer;

/** The favorites screen lists the user's favorites from the server, its header searches them by type, a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * A new server is started in signIn for every test, so each test sees only the favorites it or
     * the setup kept.
     */
    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The context must be set first because the setup signs in and keeps favorites through it.
        server = FavoriteScreens.signInWithTwoFavorites(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theListShowsTheFavoritesAndTheHeaderOpensASearchByType() throws Exception {
        // setup() takes the activity through create, start and resume, which triggers the first
        // load of the list.
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        // the header, the two favorites (the latest first), the footer
        FavoriteScreens.await(() -> 4 == list.getAdapter().getCount());
        // Position 0 is the header, so the favorites sit at 1 and 2; m2 was kept after m1 and
        // comes first.
        assertEquals("lunch on friday", FavoriteScreens.rowText(list, 1, R.id.favorite_text));
        assertEquals("see you at 10", FavoriteScreens.rowText(list, 2, R.id.favorite_text));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_no_favorite).getVisibility());

        // The header's text-record entry launches the by-type search, so the test builds that
        // activity from the captured intent to keep its extras.
        screen.findViewById(R.id.tv_text_record).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteSearchByTypeActivity.class.getName(), opened.getComponent().getClassName());
        FavoriteSearchByTypeActivity byType = Robolectric.buildActivity(FavoriteSearchByTypeActivity.class, opened).setup().get();
        ListView found = byType.findViewById(R.id.searched_list);
        // Both kept favorites are text messages, so the text search finds exactly two rows.
        FavoriteScreens.await(() -> 2 == found.getAdapter().getCount());
        assertEquals(context.getString(R.string.common_text), ((TextView) byType.findViewById(R.id.title_bar_common_title)).getText().toString());
    }

    @Test
    public void aLongPressDeletesTheFavoriteOnTheServerAndFromTheList() throws Exception {
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        // Waiting for the row text as well as the count makes sure the favorites are drawn before
        // the long press.
        FavoriteScreens.await(() -> 4 == list.getAdapter().getCount() && "lunch on friday".equals(FavoriteScreens.rowText(list, 1, R.id.favorite_text)));
        // The list shows the stored favorites, then the server's; a favorite deleted before that sync stores its answer
        // comes back with it. The sync stores the total last.
        FavoriteScreens.await(() -> 2 == SharedPrefUtils.getLong(context, "SP_USER_me", "favorite_total", -1));

        // Row 1 is "lunch on friday", so that is the favorite being deleted.
        FavoriteScreens.chooseFromMenu(screen, list, 1, context.getString(R.string.delete_item));
        // The click goes to the view with id tv_bright_color in the confirm dialog, which carries
        // out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();

        // Header, the remaining favorite and the footer: four rows become three.
        FavoriteScreens.await(() -> 3 == list.getAdapter().getCount());
        assertEquals("see you at 10", FavoriteScreens.rowText(list, 1, R.id.favorite_text));
        // live() counts only entries whose disabled flag is false, so the deleted favorite no
        // longer counts whether the server dropped it or flagged it.
        assertEquals(1, FavoriteScreens.live(server).size());
    }

    @Test
    public void inMultiSelectATapOnTheFooterPicksNothing() throws Exception {
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        FavoriteScreens.await(() -> 4 == list.getAdapter().getCount());
        // a sync that lands after the pick would draw the list again, header and all
        FavoriteScreens.await(() -> 2 == SharedPrefUtils.getLong(context, "SP_USER_me", "favorite_total", -1));
        // Picking multi-select from the menu redraws the list without its header.
        FavoriteScreens.chooseFromMenu(screen, list, 1, context.getString(R.string.multi_select));
        // the header is gone: the two favorites, then the footer
        assertEquals(3, list.getAdapter().getCount());

        // With the header gone, position 2 is the footer.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        // The title shows how many favorites are picked; the footer tap must leave the count at 0.
        assertEquals(String.format(context.getString(R.string.selected_favorite_count), 0),
                ((TextView) screen.findViewById(R.id.title_bar_common_title)).getText().toString());
    }

    @Test
    public void aChatRecordKeptWithItsWatermarkOpensWithTheWatermark() throws Exception {
        MultipartChatMessage record = new MultipartChatMessage();
        record.deliveryId = "m3";
        record.from = "bob";
        record.mFromDomain = AtworkConfig.DOMAIN_ID;
        record.mTitle = "chat with bob";
        record.mFileId = "media-record";
        record.mWatermarkEnable = true;
        // The record becomes the third and latest favorite.
        FavoriteScreens.keep(server, record);
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        // Three favorites plus header and footer give five rows.
        FavoriteScreens.await(() -> 5 == list.getAdapter().getCount());

        // Row 1 is the latest favorite, the chat record.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The watermark flag has to survive the round trip through the server and reach the extra
        // handed to the detail screen.
        assertTrue(((MultipartChatMessage) opened.getSerializableExtra(MultiPartDetailActivity.EXTRA_MESSAGE)).mWatermarkEnable);
    }

    @Test
    public void aFileFavoriteKeptOnAnotherDeviceOpensTheFileKeptInTheFilesFolder() throws Exception {
        // kept on another device: the server has it, this device stores no comment (no path) for it
        FavoriteController.getInstance().getFavorite(context, "{\"source_id\":\"bob\",\"source_type\":\"USER\",\"body_type\":\"FILE\","
                + "\"body\":{\"name\":\"plan.txt\",\"size\":4,\"media_id\":\"media-plan\"},\"delivery_id\":\"m3\"}", null);
        // Two favorites from the setup plus this one make three once the server has stored it.
        FavoriteScreens.await(() -> 3 == FavoriteScreens.kept(server).size());
        // The file is written under the body's name "plan.txt" before the screen opens, because no
        // path is stored for this favorite.
        Files.write(new File(AppStorageConfig.getInstance().getFileDir(context), "plan.txt").toPath(), "plan".getBytes());
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.newIntent(context)).setup().get();
        ListView list = screen.findViewById(R.id.lv_favorite_list);
        // Five rows: header, three favorites, footer; the file favorite is the latest, at row 1.
        FavoriteScreens.await(() -> 5 == list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        // The tap shows its dialog through posted work, so the main looper is drained before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.file_open), card.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
