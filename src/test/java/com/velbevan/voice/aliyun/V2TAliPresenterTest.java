/*
 * Before each test, signs u1 in against a local AppServer, and stops the server afterwards. The
 * shared listener turns speech results and errors into strings in heard, so each test asserts the
 * exact sequence that arrived. The file test waits for the mp3 to appear in the app's audio
 * directory and for the first error. It then clears heard before feeding a result event to a
 * presenter obtained from PluginLoader. The error test feeds error events the same way, and the
 * last test checks that live recognition returns NO_ENGINE without calling the listener.
 */
package com.velbevan.voice.aliyun;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.selnotro.atwork.infrastructure.plugin.PluginLoader;
import com.selnotro.atwork.infrastructure.plugin.v2t.V2TAliPlugin;
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.w6s.w6s_voice_to_text.VoiceToTextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServer;

/**
 * Voice to text of a file: the file goes to the media center, its mp3 copy comes back for the
 * speech engine, and the engine's words reach the listener. The engine is a stand-in that
 * recognizes nothing and fails each task, so the test hands in its result event.
 */
@RunWith(RobolectricTestRunner.class)
public class V2TAliPresenterTest {

    private AppServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets callbacks add entries while waitFor's checks read it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final V2TListener listener = new V2TListener() {
        @Override
        public void onBegin() {
        }

        @Override
        public void onSpeechResult(String text, boolean isFinal) {
            // A final result gets a trailing dot. For example, "hello world." shows both the
            // joined words and that the result was final.
            heard.add(text + (isFinal ? "." : ""));
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onError(Integer errorCode, String errorMessage) {
            // Errors are recorded by code alone, so assertions compare values such as -1 and -2
            // without their messages.
            heard.add("error " + errorCode);
        }
    };

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // The app's API is pointed at the local server before sign-in, so the token and every
        // later request go there.
        AtworkConfig.API_URL = server.url();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "atwork");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static AsrResult result(String json) {
        AsrResult result = new AsrResult();
        result.asrResult = json;
        return result;
    }

    @Test
    public void aVoiceFileIsFetchedAsMp3AndItsWordsAreHeard() throws Exception {
        File voice = new File(context.getCacheDir(), "voice.amr");
        Files.write(voice.toPath(), "spoken words".getBytes(StandardCharsets.UTF_8));
        File audioDir = new File(AppStorageConfig.getInstance().getAudioDir(context));

        VoiceToTextManager.getInstance().startRecognition(voice.getPath(), listener);
        // Waits until at least one mp3 exists. listFiles returns null while the directory does not
        // exist, hence the null check before reading the length.
        waitFor(() -> null != audioDir.listFiles((dir, name) -> name.endsWith(".mp3")) && audioDir.listFiles((dir, name) -> name.endsWith(".mp3")).length > 0);
        File[] mp3 = audioDir.listFiles((dir, name) -> name.endsWith(".mp3"));
        assertEquals(1, mp3.length);
        // The mp3 holds exactly the bytes of the uploaded file.
        assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(mp3[0].toPath()));
        // the engine's stand-in does not run the file's task: it fails through its callback
        waitFor(() -> 1 == heard.size());
        assertEquals(List.of("error -1"), heard);
        heard.clear();

        // The result event goes straight to the plugin instance, and it still reaches the listener
        // passed to startRecognition.
        V2TAliPresenter engine = (V2TAliPresenter) PluginLoader.createInstance(V2TAliPlugin.IV2TAli.class);
        // The words of the items are joined in order: "hello " plus "world" gives "hello world",
        // reported as final.
        engine.onFileTransEventCallback(Constants.NuiEvent.EVENT_FILE_TRANS_RESULT, 0, 1,
                result("{\"itemSource\":{\"items\":[{\"word\":\"hello \"},{\"word\":\"world\"}]}}"), "t1");
        assertEquals(List.of("hello world."), heard);
    }

    @Test
    public void aFileTheMediaCenterCannotTakeIsAnError() throws Exception {
        VoiceToTextManager.getInstance().startRecognition(new File(context.getCacheDir(), "missing.amr").getPath(), listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("error -2"), heard);

        V2TAliPresenter engine = (V2TAliPresenter) PluginLoader.createInstance(V2TAliPlugin.IV2TAli.class);
        // An error event passes its code to onError whether the result's JSON is null or an empty
        // object.
        engine.onFileTransEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, 41, 1, result(null), "t1");
        engine.onFileTransEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, 42, 1, result("{}"), "t1");
        assertEquals(List.of("error -2", "error 41", "error 42"), heard);
    }

    @Test
    public void liveRecognitionWithoutAnEngineDoesNotStart() {
        VoiceToTextManager.getInstance().init(context);
        assertEquals(Constants.NO_ENGINE, VoiceToTextManager.getInstance().recognize(context, new java.util.HashMap<>(), listener));
        assertTrue(heard.isEmpty());
    }
}
