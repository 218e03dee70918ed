/*
 * Checks MediaApiClient against media held by a local AppServer with u1 signed in. One test stores
 * a small text file and reads its name and size through getMediaInfo. It then creates a link and
 * downloads the bytes through it with a plain HttpClient2 GET. The other test asks about an id the
 * server does not hold and expects HTTP 404.
 */
package com.selnotro.atwork.api.sdk.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.api.sdk.chat.LinkMediaResp;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.upload.model.MediaInfoResponseJson;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import server.AppServer;

/**
 * A media file's facts, and a shareable link that downloads it without the user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaApiClientTest {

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
    public void infoAndLinkOfAHeldMedia() {
        byte[] data = "report".getBytes(StandardCharsets.UTF_8);
        // media.put returns the id the server assigned, and the file is owned by u1, the signed-in
        // user.
        String mediaId = server.media.put("report.txt", data, "u1");

        HttpResult info = MediaApiClient.getInstance().getMediaInfo(context, mediaId, "file");
        assertTrue(info.isSuccess());
        MediaInfoResponseJson.MediaInfo media = ((MediaInfoResponseJson) info.resultResponse).result;
        assertEquals("report.txt", media.name);
        // size equals the byte length, which is 6 for "report" in UTF-8.
        assertEquals(data.length, media.size);

        HttpResult link = MediaApiClient.getInstance().createMediaLink(context, mediaId, 60_000);
        assertTrue(link.isSuccess());
        // HttpClient2.get receives only the link's url and none of the login state set up above,
        // so the link alone is enough to download the media.
        HttpResult viaLink = HttpClient2.getInstance().get(((LinkMediaResp) link.resultResponse).result.url);
        assertTrue(viaLink.isNetSuccess());
        // The body comes back as text, so its UTF-8 bytes are compared with the original. This
        // round trip holds for ASCII content like this file.
        assertArrayEquals(data, viaLink.responseText.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void unknownMediaIsAnHttpError() {
        HttpResult info = MediaApiClient.getInstance().getMediaInfo(context, "missing", "file");

        // isNetSuccess is false and httpStatus is 404, so an unknown media id fails at the HTTP
        // level rather than with an application status.
        assertFalse(info.isNetSuccess());
        assertEquals(404, info.httpStatus);
    }
}
