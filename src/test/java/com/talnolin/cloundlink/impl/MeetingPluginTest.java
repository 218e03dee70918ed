/*
 * Drives HwCloudMeetingPlugin on a WebViewActivity page the way a page's script would. Each action
 * goes through execute with a JSON array of arguments, the main looper is run, and the screens the
 * module starts are built from their recorded intents. openPage resets the module's static state
 * before every test so that no sign-in, meeting or engine setting carries over. openLogin is the
 * shared first step, taking authorizeLogin as far as the module's login screen, and each answer is
 * read back from the page's CallbackContext.
 */
package com.talnolin.cloundlink.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.huawei.ecterminalsdk.base.TsdkBookConfInfo;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.selnotro.atwork.cordova.plugin.HwCloudMeetingPlugin;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;
import com.talnolin.cloundlink.modulev2.MainActivityV2;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.ui.activity.JoinMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.service.CloudLinkService;
import com.talnolin.cloundlink.utils.CommonUtils2;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The meeting module as a web page reaches it: HwCloudMeetingPlugin finds the MeetingSdk service
 * (MeetingPluginImpl), which starts the module and opens its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingPluginTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private WebViewActivity screen;
    private HwCloudMeetingPlugin plugin;

    @Before
    public void openPage() {
        // Each test is a new process: the module and its engine start again.
        AtworkConfig.MEETING_SDK_INITIALIZED = false;
        // Clears the engine's login parameters from earlier tests; the certificate test expects
        // them to be null.
        TsdkManager.uninit();
        // With the holder emptied, MeetingState.getInstance builds a fresh state instead of one
        // left by an earlier join.
        ReflectionHelpers.setStaticField(MeetingState.Holder.class, "instance", null);
        forgetTaps();
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebViewControlAction.create().setUrl("https://example.test/meeting"));
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The plug-in is looked up by its registered name on the page fragment held in the content
        // frame.
        plugin = (HwCloudMeetingPlugin) ((WebViewActivity.PageFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).getPlugin("HwCloudMeetingPlugin");
    }

    @Test
    public void authorizeLoginSignsInThroughTheEngineAndAnswersThePage() throws Exception {
        CallbackContext login = new CallbackContext("login");
        LoginActivityV2 loginScreen = openLogin(login, "pw");
        shadowOf(Looper.getMainLooper()).idle();
        // The engine took the page's account (its base64 form) and reported the account and the login.
        assertEquals("YWxpY2U=", TsdkManager.getInstance().getLoginManager().getLoginParam().getUserName());
        // The login state keeps the SMCUserName value the page sent, not the plain account
        // "alice".
        assertEquals("YWxpY2U=", LoginStateManager.getInstance().getNumber());
        assertEquals(PluginResult.Status.OK, login.getResult().getStatus());
        assertTrue(loginScreen.isFinishing());
    }

    @Test
    public void aLoginWithoutItsCertificateIsRefusedBeforeTheEngine() throws Exception {
        CallbackContext login = new CallbackContext("login");
        // The certificate is deleted after the module has put its files in place but before the
        // login screen runs.
        openLogin(login, "pw", "root/root_acmecorp.pem");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TsdkManager.getInstance().getLoginManager().getLoginParam());
        // The page's callback gets no answer at all, neither success nor error.
        assertNull(login.getResult());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cloudLink_certificate),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginWithAnotherPasswordThanTheAccountsIsRefused() throws Exception {
        openLogin(new CallbackContext("login"), "pw");
        shadowOf(Looper.getMainLooper()).idle();
        // The first login's tap is still within the throttle's second, so it is forgotten before
        // the next tap.
        forgetTaps();
        CallbackContext again = new CallbackContext("again");
        LoginActivityV2 loginScreen = openLogin(again, "not-pw");
        shadowOf(Looper.getMainLooper()).idle();
        // The second login uses "not-pw" for the same account and fails back to the page with the
        // password error text.
        assertEquals(PluginResult.Status.ERROR, again.getResult().getStatus());
        assertEquals(loginScreen.getString(R.string.cloudLink_login_loginPassError), again.getResult().getMessage());
        assertTrue(loginScreen.isFinishing());
    }

    /** The module's tap throttle (a second of the machine's time) keeps the last tap from an earlier screen or test. */
    private static void forgetTaps() {
        // This reflects on the field by name, so renaming lastClickTime in CommonUtils2 breaks it
        // at run time, not at compile time.
        ReflectionHelpers.setStaticField(CommonUtils2.class, "lastClickTime", 0L);
    }

    /** The page's authorizeLogin: the module starts and opens its login with the account and password, less the named certificates. */
    private LoginActivityV2 openLogin(CallbackContext login, String password, String... removedCertificates) throws Exception {
        // execute returns true when it accepts the action. The password is spliced into the JSON
        // text unchanged, so it must hold no quote or backslash.
        assertTrue(plugin.execute("authorizeLogin",
                "[{\"account\":\"alice\",\"SMCUserName\":\"YWxpY2U=\",\"password\":\"" + password
                        + "\",\"address\":\"127.0.0.1\",\"port\":\"5061\"}]",
                login));
        // Advances the main looper's clock by two seconds and runs every task that falls due, so
        // delayed work from the module's start has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivityV2.class.getName(), started.getComponent().getClassName());
        // The login screen receives the page's account and address as the "account" and "host"
        // extras.
        assertEquals("alice", started.getStringExtra("account"));
        assertEquals("127.0.0.1", started.getStringExtra("host"));
        for (String name : removedCertificates) {
            // delete must succeed, so the named file has to exist in the app's files folder by
            // this point.
            assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).delete());
        }
        // Building the screen runs create through resume; the login itself goes ahead when the
        // caller idles the main looper.
        return Robolectric.buildActivity(LoginActivityV2.class, started).setup().get();
    }

    @Test
    public void joinMeetingJoinsThroughTheEngineAndKeepsTheCallInTheForeground() throws Exception {
        // Granting these up front keeps the join from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // The join screen lists the signed-in account's meetings: the page signs in first.
        openLogin(new CallbackContext("login"), "pw");
        shadowOf(Looper.getMainLooper()).idle();
        // The meeting server (the engine stand-in) holds meeting 9001.
        TsdkBookConfInfo meeting = new TsdkBookConfInfo();
        meeting.setVmrNumber("9001");
        // The engine must hold meeting 9001 for a join by that number to succeed.
        TsdkManager.getInstance().getConferenceManager().bookConference(meeting);
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets the login's tap so the join's tap is not throttled.
        forgetTaps();
        assertTrue(plugin.execute("joinMeeting", "[{\"confId\":\"9001\",\"password\":\"123\"}]",
                new CallbackContext("join")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JoinMeetingActivityV2.class.getName(), started.getComponent().getClassName());
        // The page's confId reaches the join screen as the MEETINGNO extra.
        assertEquals("9001", started.getStringExtra("MEETINGNO"));
        // Setting up the join screen starts the join; idling then runs the engine's answers.
        JoinMeetingActivityV2 joinScreen = Robolectric.buildActivity(JoinMeetingActivityV2.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The engine called the meeting's number, the call connected and the join succeeded.
        assertEquals("9001", MeetingState.getInstance().getCall().getCallInfo().getPeerNumber());
        assertTrue(MeetingState.getInstance().inMeeting);
        assertTrue(joinScreen.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CloudLinkService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void aLogoutFromThePageWhileTheMeetingsMainScreenIsOpenIsToldThere() throws Exception {
        openLogin(new CallbackContext("login"), "pw");
        shadowOf(Looper.getMainLooper()).idle();
        // The module's main screen, opened from its service's notification.
        CloudLinkService service = Robolectric.buildService(CloudLinkService.class).create().get();
        Intent main = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivityV2.class, main).setup();

        assertTrue(plugin.execute("logout", "[]", new CallbackContext("logout")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.cloudLink_logoutSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAnswersThePageThatSignedIn() throws Exception {
        CallbackContext login = new CallbackContext("login");
        // Only the account is given, and the login screen the module starts is never built, so the
        // page's login callback is answered by the logout alone.
        plugin.execute("authorizeLogin", "[{\"account\":\"alice\"}]", login);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(plugin.execute("logout", "[]", new CallbackContext("logout")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, login.getResult().getStatus());
    }
}
