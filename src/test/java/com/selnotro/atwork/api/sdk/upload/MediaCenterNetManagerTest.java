package com.selnotro.atwork.api.sdk.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.api.sdk.net.HttpResult;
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
 * Downloading a media file the server holds, as the skin and widget managers do.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCenterNetManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
    public void syncDownloadWritesTheMediaAndReleasesItsKey() throws Exception {
        byte[] theme = "theme zip".getBytes(StandardCharsets.UTF_8);
        String mediaId = server.media.put("theme.zip", theme, "u1");
        File target = new File(folder.getRoot(), "skin/theme.zip");

        HttpResult result = MediaCenterNetManager.syncDownloadFile(mediaId, "theme-key", target.getPath());

        assertTrue(result.isNetSuccess());
        assertArrayEquals(theme, Files.readAllBytes(target.toPath()));
        assertFalse(MediaCenterNetManager.isDownloading("theme-key"));

        HttpResult missing = MediaCenterNetManager.syncDownloadFile("gone", "gone", new File(folder.getRoot(), "gone").getPath());
        assertEquals(404, missing.httpStatus);
    }
}
