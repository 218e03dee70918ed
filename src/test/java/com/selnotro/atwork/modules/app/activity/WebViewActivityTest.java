/*
 * Opens WebViewActivity on a test URL and plays the page's side of the Cordova-style bridge. exec
 * looks up the object registered as the cordovaBridge JavaScript interface and calls its exec with
 * a service, an action, a callback id and a JSON array of arguments. It then idles the main looper
 * and returns the last script the WebView evaluated. Answers reach the page as cordova.callback
 * calls carrying the callback id, a success flag, a payload string and a final false. The tests
 * cover a modal whose answer waits for a button tap, the error answer for unknown names, and a
 * voice plug-in whose start fails.
 */
package com.selnotro.atwork.modules.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A light app's page calls the app's plug-ins by service name, and their answers come back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private WebView page;

    @Before
    public void openPage() {
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebViewControlAction.create().setUrl("https://example.test/app"));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page is the view of the fragment placed in android.R.id.content. The cast fails if
        // that fragment's view is not itself the WebView.
        page = (WebView) screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /** The page's cordova.exec as its script hands it to the app; returns what the page was handed back last. */
    private String exec(String service, String action, String callbackId, String args) {
        ((WebViewActivity.PageFragment) shadowOf(page).getJavascriptInterface("cordovaBridge")).exec(service, action, callbackId, args);
        // Idling runs whatever the plug-in posted to the main looper. An answer sent that way is
        // therefore evaluated before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void aPagesCallReachesThePluginAndItsAnswerReachesThePage() {
        // Null means no script has been evaluated yet: showModal sends its answer only after a
        // dialog button is pressed.
        assertNull(exec("W6sUIPlugin", "showModal", "W6sUIPlugin0", "[{\"title\":\"Leave?\",\"content\":\"Unsaved\",\"show_cancel\":false}]"));
        // Tapping tv_bright_color produces the answer below, with confirm true and cancel false.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cordova.callback(\"W6sUIPlugin0\", true, \"{\\\"confirm\\\":true,\\\"cancel\\\":false}\", false)",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void anUnknownPluginOrActionGetsTheErrorAnswer() {
        // An unknown service and a known service's unknown action get the same kind of answer:
        // false plus a message naming the action and the plug-in.
        assertEquals("cordova.callback(\"Camera0\", false, \"No action open in plug-in Camera\", false)",
                exec("Camera", "open", "Camera0", "[]"));
        assertEquals("cordova.callback(\"W6sUIPlugin1\", false, \"No action vibrate in plug-in W6sUIPlugin\", false)",
                exec("W6sUIPlugin", "vibrate", "W6sUIPlugin1", "[]"));
    }

    @Test
    public void aVoicePluginStartsWithTheMicrophoneAndTellsThePageThatNoSpeechEngineRunsHere() {
        // RECORD_AUDIO is granted first, so the failure answer, code -1 with start failed, arises
        // past the permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("cordova.callback(\"VoiceInputPlugin0\", false, \"{\\\"code\\\":-1,\\\"message\\\":\\\"start failed\\\"}\", false)",
                exec("VoiceInputPlugin", "start", "VoiceInputPlugin0", "[]"));
    }
}
