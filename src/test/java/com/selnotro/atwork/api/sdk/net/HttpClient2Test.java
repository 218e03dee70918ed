/*
 * Exercises the network layer against a fresh local AppServer per test. HttpClient2 and
 * MediaCenterHttpURLConnectionUtil return an HttpResult that records whether an answer came back,
 * the HTTP status, and, once the caller parses the body and hands it over with setResultResponse,
 * the server's own status. ResponseDispatcher.dispatchResult and toHttpResultException turn a
 * failed result into one error code: the server status, the HTTP status or a network constant,
 * depending on the level that failed. The media tests cover upload with progress, download to a
 * new path, a 404 that leaves no file, and resuming a partial file.
 */
package com.selnotro.atwork.api.sdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.AppServer;

/**
 * The network layer's rules against the stand-in server: what HttpResult says at each level
 * (network, HTTP, server status) and how ResponseDispatcher reports each failure.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs ResponseDispatcher with a callback that keeps the error code it is given. MIN_VALUE
     * stays if no error is reported, so a test can tell no call apart from any real code.
     */
    private static int[] dispatched(HttpResult result) {
        int[] code = {Integer.MIN_VALUE};
        ResponseDispatcher.dispatchResult(result, (BaseCallback) (errorCode, errorMsg) -> code[0] = errorCode);
        return code;
    }

    @Test
    public void answerWithStatusZeroIsSuccessAndServerRefusalIsRequestError() {
        // A film is put straight into the server's store, so enabling needs no upload first.
        server.faceBio.films.put("u1", "face");
        String token = server.signIn("u1");

        HttpResult enabled = HttpClient2.getInstance().post(server.url() + "users/u1/face-bio/enable?access_token=" + token, "{}");
        assertTrue(enabled.isNetSuccess());
        // The test parses the body itself and hands it over before asking isSuccess, because the
        // server status lives in the parsed body.
        enabled.setResultResponse(parse(enabled.responseText));
        assertTrue(enabled.isSuccess());
        // The server state confirms that the call took effect, beyond the answer being good.
        assertTrue(server.faceBio.enabledUsers.contains("u1"));

        // The server refuses this status request in the body of its answer, so the refusal shows
        // only after parsing.
        HttpResult refused = HttpClient2.getInstance().get(server.url() + "face-bio/token?app_key=k&username=u2");
        refused.setResultResponse(parse(refused.responseText));
        assertTrue(refused.isNetSuccess());
        assertFalse(refused.isSuccess());
        assertTrue(refused.isRequestError());
        // The parsed server status ends up in result.status, and the dispatcher reports that same
        // value.
        assertEquals(40301, refused.status);
        assertEquals(40301, dispatched(refused)[0]);
    }

    @Test
    public void httpErrorStatusIsReportedWithItsCode() {
        // The token here was never issued by the server, which answers with HTTP 401.
        HttpResult result = HttpClient2.getInstance().post(server.url() + "users/u1/face-bio/enable?access_token=nobody", "{}");

        assertFalse(result.isNetFail());
        assertTrue(result.isHttpError());
        assertFalse(result.isSuccess());
        assertEquals(401, result.httpStatus);
        // httpStatus and statusCode both hold 401, and the dispatcher reports the same code.
        assertEquals(401, result.statusCode);
        assertEquals(401, dispatched(result)[0]);
    }

    @Test
    public void badJsonLeavesNoParsedBodyAndIsNoSuccess() {
        String token = server.signIn("u1");
        // Stores an HTML page as media, so the download answers with a body that is not JSON.
        String id = server.media.put("page.html", "<html>".getBytes(StandardCharsets.UTF_8), "u1");

        HttpResult result = HttpClient2.getInstance().get(server.url() + "medias/" + id + "?access_token=" + token);
        assertTrue(result.isNetSuccess());
        // parse gives null for this text, so the result holds no parsed response.
        result.setResultResponse(parse(result.responseText));

        assertFalse(result.isSuccess());
        assertTrue(result.isRequestError());
        // With no parsed body the dispatcher reports -3 rather than the HTTP status, which was a
        // success.
        assertEquals(-3, dispatched(result)[0]);
    }

    /**
     * Catches Gson's runtime parse exceptions and returns null, the case the bad JSON test relies
     * on.
     */
    private static BasicResponseJSON parse(String text) {
        try {
            return new Gson().fromJson(text, BasicResponseJSON.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Test
    public void serverDownIsNetFailure() {
        String url = server.url() + "face-bio/status?app_key=k&username=u1";
        // The URL is built while the server runs. Stopping the server then leaves nothing
        // listening at that address.
        server.stop();

        HttpResult result = HttpClient2.getInstance().get(url);

        assertTrue(result.isNetFail());
        assertTrue(result.isNetError());
        assertFalse(result.isSuccess());
        // No answer came back, so there is nothing parsed and resultResponse stays null.
        assertNull(result.resultResponse);
        assertEquals(HttpResult.NET_FAIL, result.status);
        assertEquals(HttpResult.NET_FAIL, dispatched(result)[0]);
        // Both dispatch paths report the same NET_FAIL constant that the result holds in status.
        assertEquals(HttpResult.NET_FAIL, ResponseDispatcher.toHttpResultException(result).getErrorCode());
    }

    @Test
    public void serverThatNeverAnswersIsTimeout() throws Exception {
        // Port 0 picks a free port and the socket never accepts, so a connection can be queued but
        // no reply ever comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpResult result = HttpClient2.getInstance().postHttpWithTimeout(
                    "http://127.0.0.1:" + silent.getLocalPort() + "/v1/bings", "{}", 300);

            assertTrue(result.isNetFail());
            // A timeout counts as a net failure but carries NET_TIMEOUT in status, not NET_FAIL.
            assertEquals(HttpResult.NET_TIMEOUT, result.status);
        }
    }

    @Test
    public void mediaUploadThenDownloadGivesBackTheSameBytes() throws Exception {
        String token = server.signIn("u1");
        File source = folder.newFile("note.txt");
        Files.write(source.toPath(), "media bytes".getBytes(StandardCharsets.UTF_8));
        // One-element array so the progress lambda can record the last percentage reported.
        double[] progress = {0};

        HttpResult uploaded = MediaCenterHttpURLConnectionUtil.getInstance().execute(RequestBuilder2.newRequest()
                .setFilePath(source.getPath())
                .setUrl(server.url() + "medias?access_token=" + token)
                .setProgressListener((percentage, total) -> progress[0] = percentage));
        assertTrue(uploaded.isNetSuccess());
        // The last progress call reports 100, so the listener saw the upload finish.
        assertEquals(100d, progress[0], 0.001);
        // The upload answer is JSON whose result object holds the new media id.
        String mediaId = new Gson().fromJson(uploaded.responseText, com.google.gson.JsonObject.class)
                .getAsJsonObject("result").get("id").getAsString();

        // The down folder does not exist yet, so a successful read of the target below shows the
        // download created it.
        File target = new File(folder.getRoot(), "down/note.txt");
        // Here execute gets a builder with a target path and downloads. Above, it got a request
        // with a file path and uploaded.
        HttpResult downloaded = MediaCenterHttpURLConnectionUtil.getInstance().execute(RequestBuilder2.newBuilder()
                .id(mediaId).url(server.url() + "medias/" + mediaId + "?access_token=" + token).path(target.getPath()));
        assertTrue(downloaded.isSuccess());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(target.toPath()));

        HttpResult missing = MediaCenterHttpURLConnectionUtil.getInstance().download(RequestBuilder2.newBuilder()
                .url(server.url() + "medias/nothing?access_token=" + token).path(new File(folder.getRoot(), "x").getPath()));
        // A media id the server does not hold gives HTTP 404, and no file is left at the target
        // path.
        assertEquals(404, missing.httpStatus);
        assertFalse(new File(folder.getRoot(), "x").exists());
    }

    @Test
    public void interruptedDownloadResumesFromWhatTheFileHolds() throws Exception {
        String token = server.signIn("u1");
        // The server holds ten bytes, and the local file already holds the first four of them.
        byte[] data = "0123456789".getBytes(StandardCharsets.UTF_8);
        String mediaId = server.media.put("digits.txt", data, "u1");
        File target = folder.newFile("digits.txt");
        Files.write(target.toPath(), "0123".getBytes(StandardCharsets.UTF_8));

        // Offset 4 and total length 10 ask only for the rest. The server answers 206 and the six
        // remaining bytes follow the four already in the file.
        HttpResult resumed = MediaCenterHttpURLConnectionUtil.getInstance().downloadFile("t1",
                server.url() + "medias/" + mediaId + "?access_token=" + token, 4, data.length, target.getPath(), null);

        assertEquals(206, resumed.httpStatus);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }
}
