package com.selnotro.atwork.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.activity.SplashActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screen WeChat opens: the SDK hands it WeChat's answer to the page's request, or a message the
 * app shared (its link opens in the app). An intent that is not from WeChat closes it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryBasicActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open() {
        return Robolectric.buildActivity(WXEntryBasicActivity.class, new Intent(app, WXEntryBasicActivity.class)).setup().get();
    }

    @Test
    public void anIntentNotFromWeChatClosesTheScreen() {
        assertTrue(open().isFinishing());
    }

    @Test
    public void weChatsAnswerGoesToThePageThatAsked() throws Exception {
        CallbackContext page = new CallbackContext("wx");
        WxOrQQPlugin.Companion.setCallback(page);
        WXEntryBasicActivity screen = (WXEntryBasicActivity) open();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = -2;
        answer.errStr = "cancelled";
        screen.onResp(answer);

        JSONObject result = new JSONObject(page.getResult().getMessage());
        assertEquals(-2, result.getInt("errCode"));
        assertEquals("cancelled", result.getString("errStr"));
    }

    @Test
    public void aSharedLinkOpensInTheAppBehindTheSplash() {
        // The main screen is not running (an earlier test may have left its flag set).
        ReflectionHelpers.setStaticField(MainActivity.class, "sLaunched", false);
        WXEntryBasicActivity screen = (WXEntryBasicActivity) open();
        ShowMessageFromWX.Req shown = new ShowMessageFromWX.Req();
        shown.message = new WXMediaMessage();
        shown.message.messageExt = "w6s://openlink?url=https://example.test/news?id=7";

        screen.onReq(shown);

        // Robolectric hands the started screens back latest first: the splash, then the page.
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewControlAction action = web.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        assertEquals("https://example.test/news?id=7", action.getUrl());
        assertTrue(screen.isFinishing());
    }
}
