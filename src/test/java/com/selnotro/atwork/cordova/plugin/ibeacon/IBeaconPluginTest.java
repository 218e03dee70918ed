/*
 * Opens a web screen and calls the beacon plug-in with Bluetooth state, permissions and scan
 * results faked through Robolectric shadows. The scan test grants permissions, enables the
 * adapter, starts the scan and hands a built advertisement to every registered scan callback. It
 * then advances the main looper five seconds before reading the answer. The other tests check the
 * codes and messages for refused Bluetooth permission, Bluetooth turned off and no connected
 * beacon, and which settings screen each jumpToSetting argument opens.
 */
package com.selnotro.atwork.cordova.plugin.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import org.apache.cordova.CallbackContext;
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

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.UUID;

/** The beacon plug-in as a page calls it: its actions reach the beacon manager and answer the page. */
@RunWith(RobolectricTestRunner.class)
public class IBeaconPluginTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * The UUID written into the advertisement and expected back as device_id.
     */
    private static final String OFFICE = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    private Activity screen;
    private IBeaconPlugin plugin;

    @Before
    public void openPage() {
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), WebViewControlAction.create().setUrl("https://example.test/beacons"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        screen = web;
        // Fetched from the page fragment by service name and shared by the whole test.
        plugin = (IBeaconPlugin) ((WebViewActivity.PageFragment) web.getSupportFragmentManager().findFragmentById(android.R.id.content)).getPlugin("IBeaconPlugin");
    }

    private void grant() {
        // Grants both permissions so scans run without asking.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static JSONObject answer(CallbackContext callback) throws Exception {
        return new JSONObject(callback.getResult().getMessage());
    }

    /**
     * Builds 27 bytes: six fixed leading bytes, the UUID as two longs, major and minor as shorts,
     * and one final byte (6+8+8+2+2+1). The bytes are parsed into a ScanRecord and wrapped in a
     * result with signal -70. The result goes to each callback the shadow scanner holds, so
     * nothing is delivered unless a scan has registered one.
     */
    private static void advertise(String address, int major, int minor) throws Exception {
        UUID id = UUID.fromString(OFFICE);
        ByteBuffer ad = ByteBuffer.allocate(27).put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0x00)
                .put((byte) 0x02).put((byte) 0x15).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59);
        // ScanRecord.parseFromBytes is called by reflection on the raw bytes.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, ad.array());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), record, -70, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Test
    public void scanListsTheBeaconsNearbyToThePage() throws Exception {
        grant();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CallbackContext scan = new CallbackContext("scan");
        assertTrue(plugin.execute("startScanIbeacon", "[{}]", scan));
        advertise("00:11:22:33:44:55", 3, 9);
        // Advancing the main looper five seconds lets the scan's answer, posted there, reach the
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(PluginResult.Status.OK, scan.getResult().getStatus());
        JSONObject beacon = answer(scan).getJSONArray("value").getJSONObject(0);
        assertEquals(OFFICE, beacon.getString("device_id"));
        assertEquals("3", beacon.getString("major"));
        assertEquals("9", beacon.getString("minor"));
        // The signal handed in is -70 and the page receives the text "70". Major and minor also
        // arrive as strings.
        assertEquals("70", beacon.getString("rssi"));
    }

    @Test
    public void refusalsReachThePageWithTheirCodes() throws Exception {
        // Bluetooth refused: only the register action tells -2.
        CallbackContext register = new CallbackContext("register");
        // No permission has been granted yet, so register asks for BLUETOOTH_ADMIN first.
        plugin.execute("registerIbeacon", "[{\"uuids\":[\"" + OFFICE + "\"]}]", register);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_ADMIN, asked.requestedPermissions[0]);
        PermissionManager.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(PluginResult.Status.ERROR, register.getResult().getStatus());
        // Denying it gives ERROR with code -2.
        assertEquals(-2, answer(register).getInt("code"));

        grant();
        // Bluetooth off: the peripherals scan tells code 1.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        CallbackContext peripherals = new CallbackContext("peripherals");
        // With the adapter disabled, the peripherals scan answers code 1.
        plugin.execute("scanPeripherals", "[{\"timeout\":1}]", peripherals);
        assertEquals(1, answer(peripherals).getInt("code"));
        assertEquals("请打开蓝牙权限", answer(peripherals).getString("message"));

        // No beacon connected: nothing to write or read.
        CallbackContext major = new CallbackContext("major");
        plugin.execute("writeMajor", "[{\"major\":\"5\"}]", major);
        // No beacon is connected, so the write answers ERROR with this message.
        assertEquals(PluginResult.Status.ERROR, major.getResult().getStatus());
        assertEquals("未获取到ibeacon设备特征", answer(major).getString("message"));
        CallbackContext serial = new CallbackContext("serial");
        plugin.execute("readSNValue", "[{}]", serial);
        // readSNValue in the same state answers code 0.
        assertEquals(0, answer(serial).getInt("code"));

        // An action the plug-in does not handle returns false.
        assertFalse(plugin.execute("openDoor", "[]", new CallbackContext("other")));
    }

    @Test
    public void jumpToSettingOpensTheAppsOrTheBluetoothSettings() throws Exception {
        // The value "app" opens the app's details settings. Empty arguments open the Bluetooth
        // settings.
        plugin.execute("jumpToSetting", "[{\"value\":\"app\"}]", new CallbackContext("app"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        plugin.execute("jumpToSetting", "[]", new CallbackContext("bluetooth"));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
