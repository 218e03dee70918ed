/*
 * Robolectric test of SaveToDropboxActivity in Send mode. A folder and a file owned by u2 are
 * saved in the local DropboxDao, the one listed row is picked, and the confirm view is clicked.
 * The result intent must carry a list of chat messages whose file message is built from the picked
 * record and the login user. Teardown clears DropboxBaseActivity's static selection so a pick does
 * not carry into the next test.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.velbevan.db.service.dao.DropboxDao;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Sending files from the user's cloud disk (the bing detail's "dropbox" action). */
@RunWith(RobolectricTestRunner.class)
public class SaveToDropboxActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @After
    public void clearSelection() {
        // sSelectedItems is static and outlives the activity, so a leftover pick would change
        // another test's result.
        DropboxBaseActivity.sSelectedItems.clear();
    }

    /**
     * Builds a root-level record (empty parentId) owned by user u2, expiring one day after now:
     * 24*60*60*1000 = 86,400,000 ms later.
     */
    private static Dropbox file(String id, String name, boolean dir) {
        Dropbox dropbox = new Dropbox();
        dropbox.mDropboxId = id;
        dropbox.mSourceId = "u2";
        dropbox.mSourceType = Dropbox.SourceType.User;
        dropbox.fileName = name;
        dropbox.isDir = dir;
        dropbox.parentId = "";
        dropbox.modifyTime = System.currentTimeMillis();
        dropbox.expiredTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        return dropbox;
    }

    @Test
    public void aPickedFileGoesBackAsAFileMessageOfTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        // The login user u2 in domain1 matches the source id of the saved records and of the owner
        // below.
        LoginUserInfo.getInstance().setLoginToken(context, "token", "refresh", "u2", "domain1");
        DropboxDao.getInstance().saveFile(file("d1", "Photos", true));
        DropboxDao.getInstance().saveFile(file("f1", "plan.docx", false));
        Dropbox owner = new Dropbox();
        owner.mSourceId = "u2";
        owner.mDomainId = "domain1";

        Activity activity = Robolectric.buildActivity(SaveToDropboxActivity.class,
                SaveToDropboxActivity.newIntent(context, owner, DropboxBaseActivity.DisplayMode.Send, false)).setup().get();
        // The views have no ids here, so they are reached by position: the screen's root layout
        // holds the list first and the confirm view second.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        // Two records were saved, but only one row is expected, and picking it yields plan.docx,
        // so Send mode lists the file without the folder.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked files come back as an ArrayList of ChatPostMessage under
        // KEY_INTENT_SELECT_DROPBOX_SEND.
        ArrayList<ChatPostMessage> messages = (ArrayList<ChatPostMessage>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
        FileTransferChatMessage message = (FileTransferChatMessage) messages.get(0);
        assertEquals("plan.docx", message.name);
        // The message's media id is the record's dropbox id, f1.
        assertEquals("f1", message.mediaId);
        assertEquals("u2", message.from);
        // domain1 is both the login domain and the owner's domain, so either may be its source.
        assertEquals("domain1", message.mToDomain);
    }
}
