/*
 * Drives the location calibration screen. Which map services it offers depends on the BeeWorks
 * config loaded before it opens. A click on location_choose reads the device's last known GPS fix
 * and shows it as longitude then latitude, and the title bar's right text saves the chosen service
 * and closes the screen. The config is a shared singleton, so reset loads an empty one after each
 * test.
 */
package com.selnotro.atwork.modules.location.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location calibration screen: the map service is picked, tried on the device's fix, and saved. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Without this, the Baidu key loaded in a test would stay for the next one.
        BeeWorks.getInstance().load("{}");
    }

    private Activity open() {
        return Robolectric.buildActivity(LocationActivity.class, LocationActivity.Companion.createIntent(app)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachMapLocatesTheDeviceAndTheChoiceIsSaved() {
        // A Baidu key in the config makes that map's row visible.
        BeeWorks.getInstance().load("{\"config\":{\"baiduMap\":{\"key\":\"k\"}}}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The screen reads this last known fix; no location updates are sent.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity screen = open();
        // With nothing saved yet, the amap service is the one marked.
        assertEquals(app.getString(R.string.localtion_map_amap), text(screen, R.id.tv_choose_map));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.location_baidu).getVisibility());

        screen.findViewById(R.id.location_choose).performClick();
        // The coordinates are set from a posted task, so the looper is idled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Longitude comes first: 116.4, then 39.9.
        String coordinates = app.getString(R.string.map_tude) + ": 116.4,39.9";
        assertEquals(coordinates, text(screen, R.id.location_coordinates));

        screen.findViewById(R.id.location_baidu).performClick();
        // Tapping the row shows its check mark.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_baidu).getVisibility());
        fix.setLatitude(31.2);
        // The fix is set again so that the next click reads the new latitude.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        screen.findViewById(R.id.location_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.map_tude) + ": 116.4,31.2", text(screen, R.id.location_coordinates));

        screen.findViewById(R.id.title_bar_common_right_text).performClick();
        assertTrue(screen.isFinishing());
        // The choice is saved as BAIDU under the key source in the mSource preferences.
        assertEquals("BAIDU", app.getSharedPreferences("mSource", Context.MODE_PRIVATE).getString("source", ""));
        // Opened again, the saved choice is the one marked; without a Baidu key its row is hidden.
        BeeWorks.getInstance().load("{}");
        Activity again = open();
        assertEquals(app.getString(R.string.localtion_map_baidu), text(again, R.id.tv_choose_map));
        assertEquals(View.GONE, again.findViewById(R.id.location_baidu).getVisibility());
    }

    @Test
    public void withoutThePermissionNothingIsLocated() {
        Activity screen = open();

        screen.findViewById(R.id.location_choose).performClick();

        // Without the permission granted, the click asks for it instead of locating.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, screen.findViewById(R.id.location_coordinates).getVisibility());
    }
}
