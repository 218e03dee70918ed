/*
 * Drives IBeaconManager through the same calls a web plug-in makes, collecting each callback in an
 * Answer. Scans run on the Bluetooth adapter Robolectric fakes. advertise builds a scan record and
 * feeds it to every scan callback the manager has registered, after which the main looper is idled
 * so the manager's timed scan ends and reports. Permissions and the adapter's on state are set
 * first, since the second test shows the manager answers at once with a refusal for requests it
 * can't serve.
 */
package com.selnotro.atwork.modules.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.ibeacon.IbeaconDevice;
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.SnResult;
import com.selnotro.atwork.infrastructure.plugin.ibeacon.BeaconCallback;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** iBeacons as the web page's plug-in asks the manager for them: nearby ones listed, the registered ones found, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class IBeaconManagerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Written in uppercase here; the registered list below uses it lowercased.
     */
    private static final String OFFICE = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

    /** What a call answered: its code, message and data. */
    private static final class Answer<T> extends BeaconCallback<T> {
        /**
         * Holds one entry per onResult call, in order; the tests read entry 0 as code, message and
         * data.
         */
        final List<Object[]> answers = new ArrayList<>();

        @Override
        public void onResult(int code, String message, T result) {
            answers.add(new Object[]{code, message, result});
        }
    }

    /** A beacon advertising as an iBeacon does: Apple's manufacturer data with the uuid, major and minor. */
    private static void advertise(String address, String uuid, int major, int minor) throws Exception {
        UUID id = UUID.fromString(uuid);
        // The 27 bytes break down as six header bytes, sixteen for the uuid's two longs, two
        // shorts for major and minor, and one last byte, so the buffer is filled exactly and
        // array() returns the whole record.
        ByteBuffer ad = ByteBuffer.allocate(27).put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0x00)
                .put((byte) 0x02).put((byte) 0x15).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59);
        // parseFromBytes is hidden from the public API, so it is reached by reflection.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, ad.array());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), record, -67, 0);
        // Only callbacks registered by a scan already under way receive the result, so advertise
        // must come after the manager starts scanning.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Test
    public void beaconsNearbyAreListedAndTheRegisteredOnesFound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Answer<List<IbeaconDevice>> nearby = new Answer<>();
        // This call only starts a scan; the answer arrives once the looper is idled.
        IBeaconManager.INSTANCE.loadBeaconList(activity, nearby);
        advertise("00:11:22:33:44:55", OFFICE, 1, 7);
        // Five seconds of looper time lets the list scan finish and call back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, nearby.answers.get(0)[0]);
        IbeaconDevice found = ((List<IbeaconDevice>) nearby.answers.get(0)[2]).get(0);
        assertEquals("00:11:22:33:44:55", found.address);
        assertEquals(OFFICE, found.uuid);
        // Major and minor come back as strings.
        assertEquals("7", found.minor);
        // The scan result's rssi of -67 is reported as "67".
        assertEquals("67", found.rssi);

        RegisterIbeaconResult office = new RegisterIbeaconResult();
        office.uuids = Arrays.asList(OFFICE.toLowerCase());
        office.timeout = 2;
        Answer<List<IbeaconDevice>> registered = new Answer<>();
        // Only beacons whose uuid is in the registered list are answered, and the match holds even
        // though the list is lowercase and the advertised uuid uppercase.
        IBeaconManager.INSTANCE.scanBeacons(activity, 0, office, registered);
        advertise("00:11:22:33:44:66", OFFICE, 2, 1);
        // A beacon with a random uuid, which is not in the registered list, must be left out.
        advertise("00:11:22:33:44:77", UUID.randomUUID().toString(), 3, 1);
        // Two seconds matches the timeout of 2 set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This scan reports code -1 while the list scan above reported 1, yet both carry devices.
        assertEquals(-1, registered.answers.get(0)[0]);
        List<IbeaconDevice> matching = (List<IbeaconDevice>) registered.answers.get(0)[2];
        assertEquals(1, matching.size());
        assertEquals("2", matching.get(0).major);
    }

    @Test
    public void requestsItCantServeAreRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);

        Answer<List<IbeaconDevice>> noUuids = new Answer<>();
        // A RegisterIbeaconResult with no uuids is refused at once with a message, before any
        // scan.
        IBeaconManager.INSTANCE.scanBeacons(activity, 0, new RegisterIbeaconResult(), noUuids);
        assertEquals("请传入ibeacon uuid值", noUuids.answers.get(0)[1]);

        SearchCharacteristicsResult notAnAddress = new SearchCharacteristicsResult();
        notAnAddress.mac = "beacon-1";
        Answer<Object> bind = new Answer<>();
        // A mac that is not a Bluetooth address is refused with code 0.
        IBeaconManager.INSTANCE.bindBeacon(activity, notAnAddress, (BeaconCallback) bind);
        assertEquals(0, bind.answers.get(0)[0]);

        Answer<SnResult> serial = new Answer<>();
        IBeaconManager.INSTANCE.queryBeacon(activity, new ReadSnResult(), serial);
        assertEquals(0, serial.answers.get(0)[0]);
        // An empty ReadSnResult gets code 0 and no data.
        assertNull(serial.answers.get(0)[2]);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the adapter turned off, listing is refused with a message instead of a scan.
        Answer<List<IbeaconDevice>> off = new Answer<>();
        IBeaconManager.INSTANCE.loadBeaconList(activity, off);
        assertEquals("请打开蓝牙权限", off.answers.get(0)[1]);
    }
}
