/*
 * Tests the doc edit history screen against an in-process AppServer. The test gives a doc two
 * versions on the server by copying its first history entry through version, then opens
 * DocEditHistoryActivity with the doc as an intent extra. It waits for both rows, opens the older
 * row's menu, picks the entry whose text matches the "set as latest" string, and confirms the
 * dialog. It then expects a third version in the list and the server item's name to return to the
 * first version's name.
 */
package com.prirator.share;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prirator.model.Doc;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocEditHistoryActivity;
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment;
import com.velbevan.workplus.ui.component.item.PopupDialogItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import server.AppServer;

/** A doc's versions: listed newest first, and an older one made the newest again. */
@RunWith(RobolectricTestRunner.class)
public class DocEditHistoryFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anOlderVersionIsMadeTheNewestAgain() throws Exception {
        // u1 is passed as the last argument, so no separate addMember call is made for this
        // volume.
        String volumeId = server.docs.addVolume("org1", "custom", "Design", "u1");
        JsonObject item = server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1");
        String itemId = item.get("id").getAsString();
        // Renames the server's item in place, as an edit would, so the current name is the second
        // version's.
        item.addProperty("name", "plan v2.pdf");
        item.addProperty("display_name", "plan v2.pdf");
        // The server keeps a list of versions per item id; the copied entry becomes version "2"
        // with the new name.
        server.docs.histories.get(itemId).add(version(server.docs.histories.get(itemId).get(0), "plan v2.pdf", "2"));
        Doc doc = new Doc();
        doc.id = itemId;
        doc.name = "plan v2.pdf";
        doc.volumeId = volumeId;

        FragmentActivity history = Robolectric.buildActivity(DocEditHistoryActivity.class,
                new Intent().putExtra("INTENT_DOC_PARAMS", doc)).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_doc_edit_history);
        // Two laid-out rows means both versions have arrived and are bound.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // the older version's more button, then "set as latest", then the confirmation
        list.getChildAt(1).findViewById(R.id.iv_doc_edit_history_more).performClick();
        // The menu is a dialog fragment added under this tag, so its presence shows the click went
        // through.
        waitFor(() -> history.getSupportFragmentManager().findFragmentByTag("Show_more_item") != null);
        PopupListDialogFragment menu = (PopupListDialogFragment) history.getSupportFragmentManager().findFragmentByTag("Show_more_item");
        // Idling the main looper lets the menu's view be built before its items are read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout items = menu.requireView().findViewById(R.id.pop_dialog_content_layout);
        // The entry is found by its text instead of its position, so a change in the menu's order
        // does not break the test.
        for (int i = 0; i < items.getChildCount(); i++) {
            PopupDialogItemView entry = (PopupDialogItemView) items.getChildAt(i);
            if (history.getString(R.string.doc_set_as_latest_edit_version).equals(entry.getItemContent())) {
                entry.performClick();
            }
        }
        // Lets the confirmation dialog opened by the menu entry be shown, so getLatestDialog
        // returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicks the confirm button of that dialog.
        confirm.findViewById(R.id.tv_bright_color).performClick();
        // Restoring an old version adds a newer one, so the count goes from 2 to 3 instead of
        // staying at 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        assertEquals(3, list.getAdapter().getItemCount());
        // item is the object addItem returned, so this assertion expects the server to have
        // changed that same object back to the old name.
        assertEquals("plan.pdf", item.get("name").getAsString());
    }

    private static JsonObject version(JsonObject first, String name, String number) {
        // A deep copy, so the properties set below leave the first version unchanged.
        JsonObject next = first.deepCopy();
        // The id is "v" followed by the number, for example "v2".
        next.addProperty("id", "v" + number);
        next.addProperty("name", name);
        next.addProperty("display_name", name);
        next.addProperty("version", number);
        return next;
    }
}
