/*
 * Tests how ThirdPartyAuthListener passes QQ login results back to a Cordova page through the
 * pending callback that WxOrQQPlugin holds. pending installs a new CallbackContext as that
 * callback. Each listener event is then checked by the status and message recorded on it:
 * completion is OK with code 0 and the result map, cancel is OK with code 1, and an error is ERROR
 * with the error text. clear drops the pending callback after each test so it can't catch answers
 * meant for another test.
 */
package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAuthListenerTest {

    @After
    public void clear() {
        // The pending callback is static plugin state, so it has to be cleared or it would outlive
        // the test.
        WxOrQQPlugin.Companion.clearPending();
    }

    /**
     * Each call replaces the plugin's pending callback, so only the most recent one receives the
     * next answer.
     */
    private CallbackContext pending() {
        CallbackContext callback = new CallbackContext("qq-auth");
        WxOrQQPlugin.Companion.setCallback(callback);
        return callback;
    }

    @Test
    public void authorizationAnswerReachesThePageWithCodeZero() throws Exception {
        CallbackContext callback = pending();
        // The map given to onComplete comes back to the page as the "result" object.
        new ThirdPartyAuthListener().onComplete(Collections.singletonMap("openid", "A1"));

        assertEquals(PluginResult.Status.OK, callback.getResult().getStatus());
        JSONObject answer = new JSONObject(callback.getResult().getMessage());
        assertEquals(0, answer.getInt("code"));
        assertEquals("A1", answer.getJSONObject("result").getString("openid"));
    }

    @Test
    public void cancelIsASuccessWithCodeOneAndErrorsGoToTheErrorChannel() throws Exception {
        CallbackContext cancelled = pending();
        new ThirdPartyAuthListener().onCancel();
        assertEquals(PluginResult.Status.OK, cancelled.getResult().getStatus());
        // Cancelling is reported on the success channel, told apart from completion only by code
        // 1.
        assertEquals(1, new JSONObject(cancelled.getResult().getMessage()).getInt("code"));

        CallbackContext failed = pending();
        // The error's text "denied" has to show up in the ERROR message checked below.
        new ThirdPartyAuthListener().onError(new UiError(-6, "denied", null));
        assertEquals(PluginResult.Status.ERROR, failed.getResult().getStatus());
        assertTrue(failed.getResult().getMessage().contains("denied"));

        // With no pending callback the answer is dropped.
        WxOrQQPlugin.Companion.clearPending();
        // There is no assertion here: with nothing pending, the test only checks that onComplete
        // completes without throwing.
        new ThirdPartyAuthListener().onComplete(Collections.singletonMap("openid", "A2"));
    }
}
