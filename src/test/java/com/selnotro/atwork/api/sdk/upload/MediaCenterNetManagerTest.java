/*
 * Drives MediaCenterNetManager's static download and upload paths against a local AppServer, with
 * files kept under a JUnit TemporaryFolder. The synchronous download writes the media into a
 * folder that does not yet exist and clears its key once done, while a missing id comes back as
 * 404. The upload is started with a builder that names the message id. A listener registered
 * beforehand for that delivery id hears the new media id, and by then the message is no longer
 * marked as uploading.
 */
package com.selnotro.atwork.api.sdk.upload;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.AppServer;

/**
 * Media transfers of the media center: a download as the skin and widget managers make it, and a
 * message's upload whose listener hears the new media id.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCenterNetManagerTest {

    /**
     * The rule makes a fresh folder for each test and deletes it afterwards, so downloaded and
     * source files do not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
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
    public void syncDownloadWritesTheMediaAndReleasesItsKey() throws Exception {
        byte[] theme = "theme zip".getBytes(StandardCharsets.UTF_8);
        String mediaId = server.media.put("theme.zip", theme, "u1");
        // skin/ does not exist under the folder root, so a successful download shows that the
        // parent directory is created on the way.
        File target = new File(folder.getRoot(), "skin/theme.zip");

        // theme-key is the key the download is tracked under. isDownloading with the same key is
        // false once this synchronous call has returned.
        HttpResult result = MediaCenterNetManager.syncDownloadFile(mediaId, "theme-key", target.getPath());

        assertTrue(result.isNetSuccess());
        assertArrayEquals(theme, Files.readAllBytes(target.toPath()));
        assertFalse(MediaCenterNetManager.isDownloading("theme-key"));

        // A missing media id still returns an HttpResult carrying the HTTP status, rather than
        // throwing.
        HttpResult missing = MediaCenterNetManager.syncDownloadFile("gone", "gone", new File(folder.getRoot(), "gone").getPath());
        assertEquals(404, missing.httpStatus);
    }

    @Test
    public void uploadOfAMessageFileReportsItsMediaId() throws Exception {
        File source = folder.newFile("voice.amr");
        Files.write(source.toPath(), "voice".getBytes(StandardCharsets.UTF_8));
        // The listener stores either the media id or a "failed" text, so waitFor stops on either
        // outcome. After a failure, the media lookup below would find nothing under that text.
        String[] outcome = {null};
        // The listener is registered before uploadFile is called. Its delivery id msg-1 matches
        // the msgId given to the builder.
        MediaCenterNetManager.addUploadListener(new MediaCenterNetManager.UploadTask() {
            @Override
            public MediaCenterNetManager.UploadType getType() {
                return MediaCenterNetManager.UploadType.VOICE;
            }

            @Override
            public String getDeliveryId() {
                return "msg-1";
            }

            @Override
            public void onSuccess(String mediaId) {
                outcome[0] = mediaId;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, boolean doRefresh) {
                outcome[0] = "failed " + errorCode;
            }
        });

        // The builder's type is FILE while the listener reports VOICE. The builder's message id
        // and file path say what is sent.
        MediaCenterNetManager.uploadFile(context, HttpRequestBuilder.newBuilder()
                .setType(MediaCenterNetManager.FILE).setMsgId("msg-1").setFilePath(source.getPath()));
        waitFor(() -> outcome[0] != null);

        // The id reported to onSuccess is a key in the server's media map, and the bytes stored
        // under it equal the file's contents.
        assertArrayEquals("voice".getBytes(StandardCharsets.UTF_8), server.media.medias.get(outcome[0]).data);
        assertFalse(MediaCenterNetManager.isUploading("msg-1"));
    }
}
