/*
 * Drives the robot's voice search. signIn seeds the server with two robot instructions for user
 * "me" and an org holding a light app, and sets the speech provider to baidu. It also grants
 * RECORD_AUDIO and swaps VoiceToTextManager's backend for an Ear that answers every recognition
 * with heard. openRobot goes from the main screen's title menu to RobotActivity and waits for the
 * list and the listening animation. say sets heard, taps the microphone and advances the main
 * looper two seconds. stopServer puts the saved engine back and clears the speech config.
 */
package com.selnotro.atwork.robot.voicesearch;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.speechconfig.SpeechProviderConfig;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.robot.activity.RobotActivity;
import com.selnotro.atwork.modules.setting.activity.SettingsActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.AppDao;
import com.w6s.w6s_voice_to_text.VoiceToTextEngine;
import com.w6s.w6s_voice_to_text.VoiceToTextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import server.AppServer;

/** The main screen's robot entry opens the robot; a spoken instruction is carried out, other words are asked again. */
@RunWith(RobolectricTestRunner.class)
public class RobotVoiceSearchFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Object engine;
    /**
     * The words the next recognition returns; say sets them just before tapping the microphone.
     */
    private String heard;
    /** Whether the engine hands the words as they are (HUAWEI) rather than in the JSON payload (BAIDU). */
    private boolean plainText;

    /** The speech engine of a device (none runs here): it hears what the test says. */
    private class Ear implements VoiceToTextEngine {
        public void init2(Context context) {}
        /**
         * Answers at once, inside the call, with a final result: the bare words for HUAWEI, or
         * wrapped in the payload JSON for BAIDU. The words are pasted in unescaped, so they must
         * hold no quote or backslash.
         */
        public int startRecognize(Context context, Map<String, String> properties, V2TListener listener) {
            try {
                listener.onSpeechResult(plainText ? heard : "{\"payload\":{\"result\":\"" + heard + "\"}}", true);
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            return 0;
        }
        public void setListener(String requestId, V2TListener listener) {}
        public void stop() {}
        public void release() {}
    }

    private Field backend() throws Exception {
        // getDeclaredField finds the field whatever its access, and setAccessible lets get and set
        // reach it.
        Field field = VoiceToTextManager.class.getDeclaredField("backend");
        field.setAccessible(true);
        return field;
    }

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // The user "me" in domain d1, matching the org added below, so the org's apps are offered
        // to them.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("me"), null, "me", "d1");
        JsonObject instruction = new JsonObject();
        instruction.addProperty("id", "s");
        instruction.addProperty("key", "open settings");
        instruction.addProperty("instruction", "workplus://setting");
        server.robot.add("me", instruction);
        JsonObject openApp = new JsonObject();
        openApp.addProperty("id", "a");
        openApp.addProperty("key", "open notes");
        // "open notes" names the app web in org1, so the robot has to find that app among the
        // stored apps.
        openApp.addProperty("instruction", "workplus://openApp?id=web&orgCode=org1");
        server.robot.add("me", openApp);
        server.orgs.add("org1", "Org One", "d1");
        // Joining the org makes its apps part of the user's app list.
        server.orgs.join("org1", "me");
        server.apps.add("org1", JsonParser.parseString("{\"appId\":\"web\",\"title\":\"Web\",\"category\":\"Tools\",\"appKind\":\"LIGHT_APP\","
                + "\"appType\":\"Access\",\"appBundles\":[{\"id\":\"web-main\",\"title\":\"Notes\",\"bundleType\":\"LIGHT\","
                + "\"platformUrls\":{\"MOBILE\":\"https://web.test/\"},\"settings\":{\"mobileSettings\":{}}}]}").getAsJsonObject());
        // baidu means plainText stays false, so Ear wraps the words in the payload JSON.
        BeeWorks.getInstance().config.speechProviderConfig = new SpeechProviderConfig(true, "baidu", null, null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The real engine is saved before the swap so stopServer can restore it.
        engine = backend().get(VoiceToTextManager.getInstance());
        backend().set(VoiceToTextManager.getInstance(), new Ear());
        Taps.forget();
    }

    @After
    public void stopServer() throws Exception {
        backend().set(VoiceToTextManager.getInstance(), engine);
        BeeWorks.getInstance().config.speechProviderConfig = null;
        server.stop();
    }

    /** Opens the robot from the main screen's title bar + and waits for its instructions. */
    private RobotActivity openRobot() throws Exception {
        // Tapping the title bar's + shows a popup; each row's last child is its label, and the row
        // labelled "Robot" is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_title_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if ("Robot".contentEquals(((TextView) row.getChildAt(row.getChildCount() - 1)).getText())) {
                row.performClick();
            }
        }
        // The click must have started RobotActivity; that intent is then used to build it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RobotActivity.class.getName(), opened.getComponent().getClassName());
        RobotActivity robot = Robolectric.buildActivity(RobotActivity.class, opened).setup().get();
        RecyclerView instructions = robot.findViewById(R.id.lvRobotOrder);
        // The list shows a prompt above the instructions.
        waitFor(() -> 3 == instructions.getAdapter().getItemCount());
        assertEquals(3, instructions.getAdapter().getItemCount());
        // The listening animation is decoded in the background; the microphone shows it.
        Field gif = RobotVoiceSearchFragment.class.getDeclaredField("gifDrawable");
        gif.setAccessible(true);
        // Assumes the robot activity's only or first fragment is the voice search fragment whose
        // field is read.
        Object fragment = robot.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> {
            try {
                return null != gif.get(fragment);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return robot;
    }

    private void say(RobotActivity robot, String words) throws Exception {
        heard = words;
        robot.findViewById(R.id.ivRobotAudio).performClick();
        // Advances the main looper by two seconds, running any tasks posted with delays inside
        // that window, so the reply to the tap can act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void spokenInstructionsOpenTheSettingsAndAnApp() throws Exception {
        RobotActivity robot = openRobot();
        say(robot, "open settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(robot).getNextStartedActivity().getComponent().getClassName());

        // The app is looked up among those the main screen stored from the server, then opened.
        waitFor(() -> null != AppDao.getInstance().queryAppById("web"));
        say(robot, "open notes");
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor(() -> null != shadowOf(robot).peekNextStartedActivity());
        WebViewControlAction page = shadowOf(robot).getNextStartedActivity().getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        assertEquals("https://web.test/", page.getUrl());
    }

    @Test
    public void withHuaweiSpeechASpokenInstructionOpensTheSettings() throws Exception {
        // Overrides the baidu config from signIn before the robot opens, and plainText makes Ear
        // hand over the bare words.
        BeeWorks.getInstance().config.speechProviderConfig = new SpeechProviderConfig(true, "huawei", null, null, null);
        plainText = true;
        RobotActivity robot = openRobot();
        say(robot, "open settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(robot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wordsNoInstructionMatchesAreAskedAgain() throws Exception {
        RobotActivity robot = openRobot();
        say(robot, "sing a song");
        // Unmatched words start nothing and the tip changes to robot_say_again.
        assertNull(shadowOf(robot).getNextStartedActivity());
        assertEquals(robot.getString(R.string.robot_say_again), ((TextView) robot.findViewById(R.id.tvRobotTip)).getText().toString());
    }
}
