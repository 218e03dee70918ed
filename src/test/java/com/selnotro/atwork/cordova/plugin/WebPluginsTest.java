/*
 * Opens the web screen on a page and calls several plug-ins through execute, checking their
 * answers, toasts, dialogs and permission requests. Each test fetches its plug-in by service name
 * from the page fragment, then reads the callback's status and JSON message. An execute that
 * returns false marks an action the plug-in does not handle, while unreadable arguments still
 * return true and answer with an error. Permission cases grant or deny through Robolectric's
 * application shadow and answer the request by calling PermissionManager directly. Door-lock
 * requests are read back from the static DelingManager.sent list, which each door test clears
 * first.
 */
package com.selnotro.atwork.cordova.plugin;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.selnotro.atwork.cordova.plugin.dev.DevCordovaPlugin;
import com.selnotro.atwork.cordova.plugin.email.EmailCordovaPlugin;
import com.selnotro.atwork.cordova.plugin.zebra.ZebraCordovaPlugin;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.deling.OpenDoorModel;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.deling.DelingManager;
import com.selnotro.atwork.oct.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The web plug-ins as a page in the app's web screen calls them: the page's fragment hosts the
 * plug-in, the call arrives at execute with its arguments as JSON text, and the answer comes back
 * through the call's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPluginsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private WebViewActivity.PageFragment page;

    @Before
    public void openPage() {
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebViewControlAction.create().setUrl("https://example.test/app"));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page fragment sits in the activity's content container, and every test loads its
        // plug-ins from it.
        page = (WebViewActivity.PageFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    private <T extends CordovaPlugin> T load(String service) {
        // Unchecked cast: the declared type at the call site must match the plug-in registered
        // under the service name.
        return (T) page.getPlugin(service);
    }

    private static JSONObject answer(CallbackContext callback) throws Exception {
        return new JSONObject(callback.getResult().getMessage());
    }

    @Test
    public void uiPluginShowsToastAndModalAndAnswersTheModalsButton() throws Exception {
        W6sUIPlugin plugin = load("W6sUIPlugin");
        assertTrue(plugin.execute("showToast", "[{\"text\":\"saved\",\"duration\":0}]", new CallbackContext("toast")));
        // The toast is posted to the main looper, so the looper is idled before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals("saved", toast.getText().toString());

        CallbackContext modal = new CallbackContext("modal");
        plugin.execute("showModal", "[{\"title\":\"Leave?\",\"content\":\"Unsaved\",\"show_cancel\":false}]", modal);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking tv_bright_color in the modal confirms it. After the looper runs, the answer is
        // OK with confirm true and cancel false.
        dialog.findViewById(R.id.tv_bright_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, modal.getResult().getStatus());
        assertTrue(answer(modal).getBoolean("confirm"));
        assertFalse(answer(modal).getBoolean("cancel"));
    }

    @Test
    public void uiPluginRefusesArgumentsItCannotReadAndUnknownActions() throws Exception {
        W6sUIPlugin plugin = load("W6sUIPlugin");
        CallbackContext toast = new CallbackContext("toast");
        // Empty arguments still make execute return true, but the answer is ERROR with code -10.
        // The unknown action "vibrate" returns false instead.
        assertTrue(plugin.execute("showToast", "[]", toast));
        assertEquals(PluginResult.Status.ERROR, toast.getResult().getStatus());
        assertEquals(-10, answer(toast).getInt("code"));
        assertFalse(plugin.execute("vibrate", "[]", new CallbackContext("other")));
    }

    @Test
    public void handwritingPanelIsRefusedOnADeviceWithoutIt() throws Exception {
        ThirdPartyPlugin plugin = load("ThirdPartyPlugin");
        CallbackContext panel = new CallbackContext("panel");
        // On a device without the panel the plug-in shows a toast and leaves the callback
        // unanswered, and hidePanel is not handled at all.
        assertTrue(plugin.execute("showPanel", "[]", panel));
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals("设备不支持手写功能", toast.getText().toString());
        assertFalse(panel.isFinished());
        assertFalse(plugin.execute("hidePanel", "[]", panel));
    }

    @Test
    public void certificateChecksNameTheFirstMissingField() throws Exception {
        CAPlugin plugin = load("CAPlugin");
        CallbackContext check = new CallbackContext("cert");
        // Each check names the first field it lacks. With only user_pin given the message is about
        // the store name. With store_name and user_pin given, the message moves on to the admin
        // pin.
        plugin.execute("checkCertificateExist", "[{\"cert_info\":{\"user_pin\":\"1234\"}}]", check);
        assertEquals(PluginResult.Status.ERROR, check.getResult().getStatus());
        assertEquals("请输入证书库名称", answer(check).getString("message"));

        CallbackContext sign = new CallbackContext("sign");
        plugin.execute("getSignatureInfo", "[{\"cert_info\":{\"store_name\":\"s\",\"user_pin\":\"1234\"}}]", sign);
        assertEquals("请输入证书库管理员pin", answer(sign).getString("message"));

        CallbackContext apply = new CallbackContext("apply");
        plugin.execute("applyCertificate", "[]", apply);
        // applyCertificate with no arguments answers code 0.
        assertEquals(0, answer(apply).getInt("code"));
    }

    @Test
    public void scannerPluginAnswersResetBarcodeAndRefusesUnreadableArguments() throws Exception {
        // Granting these permissions in advance means the actions run without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        ZebraCordovaPlugin plugin = load("ZebraCordovaPlugin");
        CallbackContext reset = new CallbackContext("reset");
        assertTrue(plugin.execute("generateResetBarcode", "[]", reset));
        assertEquals(PluginResult.Status.OK, reset.getResult().getStatus());
        // The module has no barcode image to give, so the page gets none rather than the text "null".
        assertFalse(answer(reset).has("result_image"));
        CallbackContext disconnect = new CallbackContext("disconnect");
        plugin.execute("disconnect", "[]", disconnect);
        // disconnect with empty arguments answers with an ERROR status.
        assertEquals(PluginResult.Status.ERROR, disconnect.getResult().getStatus());
    }

    @Test
    public void mailPluginRefusesWhenTheDomainGivesTheUserNoMail() throws Exception {
        EmailCordovaPlugin plugin = load("EmailCordovaPlugin");
        CallbackContext open = new CallbackContext("mail");
        // openEmail answers code -1 here, and writeEmail answers with an ERROR status.
        assertTrue(plugin.execute("openEmail", "[]", open));
        assertEquals(-1, answer(open).getInt("code"));
        CallbackContext write = new CallbackContext("write");
        plugin.execute("writeEmail", "[]", write);
        assertEquals(PluginResult.Status.ERROR, write.getResult().getStatus());
    }

    @Test
    public void domainAuthRefusesArgumentsItCannotRead() throws Exception {
        DevCordovaPlugin plugin = load("DevCordovaPlugin");
        CallbackContext config = new CallbackContext("config");
        // Arguments without keys return true and answer code -1 at once.
        assertTrue(plugin.execute("config", "[]", config));
        assertEquals(-1, answer(config).getInt("code"));
    }

    @Test
    public void domainAuthAnswersWithAnErrorWhenTheServerCannotBeReached() throws Exception {
        DevCordovaPlugin plugin = load("DevCordovaPlugin");
        CallbackContext config = new CallbackContext("config");
        // With both keys present the plug-in starts a request. No server is set up in this class,
        // so after waitFor the answer is ERROR.
        assertTrue(plugin.execute("config", "[{\"access_key\":\"page-key\",\"access_secret\":\"page-secret\"}]", config));
        waitFor(config::isFinished);
        assertEquals(PluginResult.Status.ERROR, config.getResult().getStatus());
    }

    @Test
    public void doorPluginSendsThePagesRequestToTheLockOnceLocationIsGranted() throws Exception {
        // Both location permissions are granted, so no permission request comes between the calls
        // and DelingManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CedarPlugin plugin = load("CedarPlugin");
        DelingManager.sent.clear();
        CallbackContext open = new CallbackContext("open");
        assertTrue(plugin.execute("openDoor", "[{\"deviceId\":\"gate\"}]", open));
        // Requests reach DelingManager.sent in call order: an OpenDoorModel first, then the string
        // getDeviceIds. The open callback stays unanswered after the send.
        assertTrue(plugin.execute("getDeviceIds", "[]", new CallbackContext("ids")));
        assertTrue(DelingManager.sent.get(0) instanceof OpenDoorModel);
        assertEquals("getDeviceIds", DelingManager.sent.get(1));
        assertFalse(open.isFinished());
    }

    @Test
    public void doorPluginRefusesUnreadableRequestsAndStopsWhenLocationIsDenied() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CedarPlugin plugin = load("CedarPlugin");
        DelingManager.sent.clear();
        CallbackContext records = new CallbackContext("records");
        assertTrue(plugin.execute("getLockRecord", "[]", records));
        assertEquals(PluginResult.Status.ERROR, records.getResult().getStatus());
        assertFalse(plugin.execute("lock", "[]", new CallbackContext("lock")));

        // Denying only coarse location makes deleteLockRecord ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        CallbackContext delete = new CallbackContext("delete");
        plugin.execute("deleteLockRecord", "[{}]", delete);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.requireActivity()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // A denied answer shows an alert, sends nothing to DelingManager and leaves the callback
        // open.
        PermissionManager.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(DelingManager.sent.isEmpty());
        assertFalse(delete.isFinished());
    }

    @Test
    public void doorPluginStopsWhenTheLocationRequestIsCancelled() throws Exception {
        // Fine location is granted but coarse location is denied, so the delete asks for a
        // permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        CedarPlugin plugin = load("CedarPlugin");
        DelingManager.sent.clear();
        CallbackContext delete = new CallbackContext("delete");
        plugin.execute("deleteLockRecord", "[{}]", delete);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.requireActivity()).getLastRequestedPermission();
        // the system's dialog closed without an answer: empty results
        PermissionManager.getInstance().onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        // The empty result counts as not granted: nothing is sent and the same alert shows.
        assertTrue(DelingManager.sent.isEmpty());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
