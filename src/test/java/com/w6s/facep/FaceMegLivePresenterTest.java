/*
 * Runs the launcher's face check through FaceBioLauncher, first initialised on a real Robolectric
 * activity whose user u1 is signed into a local AppServer. The shared callback writes each result
 * as "title|content" or "error:<code>" into results. One test lets the launcher get a biz token
 * from the server and waits for one detection state. The other passes empty tokens to startLive
 * and expects error 1001 at once.
 */
package com.w6s.facep;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selnotro.atwork.infrastructure.plugin.face.FaceDetectCallback;
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceState;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.w6s.face_bio_lib.FaceBioLauncher;
import com.w6s.face_bio_lib.params.FaceBioParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The face liveness check that the launcher runs through this plug-in, with the server's biz token. */
@RunWith(RobolectricTestRunner.class)
public class FaceMegLivePresenterTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    /**
     * Joins title and content with "|" so one string per result can be split apart in the
     * assertion.
     */
    private final FaceDetectCallback callback = new FaceDetectCallback() {
        @Override
        public void onDetectResult(FaceState state) {
            results.add(state.getTitle() + "|" + state.getContent());
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            results.add("error:" + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        AtworkConfig.APP_KEY = "app";
        // A set-up activity is used as the context for sign-in and for the launcher's init and
        // start calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUserInfo.getInstance().setLoginToken(activity, server.signIn("u1"), "", "u1", "d1");
        // Must run before startFaceBioAuth or startLive below.
        FaceBioLauncher.getInstance().init(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSignedInUserIsCheckedWithTheBizTokenTheServerIssued() throws Exception {
        FaceBioLauncher.getInstance().startFaceBioAuth(activity, new FaceBioParams(), callback);
        waitFor(() -> !results.isEmpty());

        assertEquals(1, results.size());
        // split takes a regex, so the bar is escaped; an unescaped "|" would split at every
        // character.
        String[] state = results.get(0).split("\\|");
        assertFalse(state[0].isEmpty());
        // The state's content must include its title.
        assertTrue(state[1].contains(state[0]));
    }

    @Test
    public void anEmptyTokenFailsBeforeTheDetection() {
        // No waitFor follows, so the 1001 error has to reach the callback before startLive
        // returns.
        FaceBioLauncher.getInstance().startLive(activity, "", "", "", callback);

        assertEquals(List.of("error:1001"), results);
    }
}
