/*
 * Tests ChatFileDialogFragment against an in-process AppServer, with AtworkConfig.API_URL pointed
 * at the server and u2 signed in before each test. fileMessage builds a message for a media id by
 * hand. download shows the card in a bare FragmentActivity and presses its positive button. One
 * test stores real bytes on the server, waits for the message to reach DOWNLOADED, checks its path
 * and contents, and then finds the file listed first in MyDownLoadActivity. The other test uses an
 * id the server never stored and expects the failure toast with the message unchanged.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.downLoad.activity.MyDownLoadActivity;
import com.selnotro.atwork.myaccount.ui.MyAccountFragmentTest;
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

/** A file sent in a bing reply, not on this device yet: its card downloads it, keeps it on the message and lists it under Downloads. */
@RunWith(RobolectricTestRunner.class)
public class ChatFileDialogFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // API_URL is static, so it is set before any request is made to point all calls at this
        // server.
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // The access token comes from server.signIn, so the server accepts u2's requests; the user
        // is in the configured domain.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u2"), "refresh", "u2", AtworkConfig.DOMAIN_ID);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The delivery id is derived from the media id, for example "m-no-such-media". The size 5
     * equals the length of "hello".
     */
    private static FileTransferChatMessage fileMessage(String mediaId) {
        FileTransferChatMessage message = new FileTransferChatMessage();
        message.deliveryId = "m-" + mediaId;
        message.name = "notes.txt";
        message.size = 5;
        message.mediaId = mediaId;
        return message;
    }

    private static void download(FileTransferChatMessage message) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ChatFileDialogFragment dialog = new ChatFileDialogFragment();
        dialog.initData("u1", message, null);
        dialog.show(activity.getSupportFragmentManager(), "FILE_DIALOG");
        // Pending transactions run first so that getDialog returns the shown dialog before its
        // button is pressed.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aFileNotOnTheDeviceIsDownloaded() throws Exception {
        byte[] data = "hello".getBytes();
        FileTransferChatMessage message = fileMessage(server.media.put("notes.txt", data, "u1"));

        download(message);
        // The download finishes asynchronously, so the message's status is polled.
        waitFor(() -> FileStatus.DOWNLOADED == message.fileStatus);

        assertEquals(FileStatus.DOWNLOADED, message.fileStatus);
        assertTrue(message.filePath.endsWith("notes.txt"));
        assertArrayEquals(data, FileUtil.readFile(message.filePath));

        // The finished download is listed under Downloads.
        FragmentActivity downloads = Robolectric.buildActivity(MyDownLoadActivity.class, MyDownLoadActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        AdjustHeightViewPager pager = downloads.findViewById(R.id.my_download_viewPager);
        // Pages of the pager are created later, so this waits until the page tagged TAG_BASE + 0
        // exists before reading its list.
        waitFor(() -> null != pager.findViewWithTag(AdjustHeightViewPager.TAG_BASE + 0));
        ListView all = pager.findViewWithTag(AdjustHeightViewPager.TAG_BASE + 0);
        // The list's first item must be the file just downloaded, under its message name.
        assertEquals("notes.txt", ((FileData) all.getAdapter().getItem(0)).title);
    }

    @Test
    public void aMediaTheServerDoesNotHoldStaysUndownloaded() throws Exception {
        FileTransferChatMessage message = fileMessage("no-such-media");
        // The expected failure text is read from the app's string resources, so the check follows
        // the resource's wording.
        String failed = RuntimeEnvironment.getApplication().getString(R.string.file_download_fail);

        download(message);
        // Uses the toast-reading helper of MyAccountFragmentTest and polls until the failure toast
        // appears.
        waitFor(() -> failed.equals(MyAccountFragmentTest.toast()));

        assertEquals(failed, MyAccountFragmentTest.toast());
        assertEquals(FileStatus.NOT_DOWNLOAD, message.fileStatus);
        // On failure the message is left with an empty path as well as the NOT_DOWNLOAD status.
        assertEquals("", message.filePath);
    }
}
