/*
 * Sets a last-known network fix on the shadow LocationManager and checks two paths.
 * LocationUtils.requestAndSaveLocation is expected to save the fix in AppSettings, and
 * LocationRouterKt.locate routes a request by its source. After each call the main looper is idled
 * so posted work and callbacks have run before asserting.
 */
package com.selnotro.atwork.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest;
import com.selnotro.atwork.infrastructure.model.location.LocationData;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.location.request.LocationRouterKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The device's location as the startup saves it and as a request routes it to a map service. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the network provider gets the fix. The tests read it back with exact equality (delta
     * 0).
     */
    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @Test
    public void theLastLocationIsSavedOnlyWithBothPermissions() {
        fixAt(30.5, 114.3);
        // With only fine location granted, a request saves nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUtils.requestAndSaveLocation(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppSettings.getLastLocation(app));

        // Coarse location is added while fine stays granted. With both permissions, the saved
        // location matches the fix exactly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationUtils.requestAndSaveLocation(app);
        shadowOf(Looper.getMainLooper()).idle();
        LocationData saved = AppSettings.getLastLocation(app);
        assertEquals(30.5, saved.getLatitude(), 0);
        assertEquals(114.3, saved.getLongitude(), 0);
    }

    @Test
    public void aRequestGoesToTheMapServiceItNames() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<GetLocationInfo> received = new ArrayList<>();

        // No fix is set yet, so the AMAP answer is still delivered but reports failure. It lands
        // at index 0.
        LocationRouterKt.locate(GetLocationRequest.newInstance().setSource("AMAP"), received::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(received.get(0).isSuccess());

        fixAt(22.5, 114.1);
        // Once a fix exists, AMAP answers with its latitude (index 1) and GOOGLE with its
        // longitude (index 2).
        LocationRouterKt.locate(GetLocationRequest.newInstance().setSource("AMAP"), received::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.5, received.get(1).getLatitude(), 0);
        LocationRouterKt.locate(GetLocationRequest.newInstance().setSource("GOOGLE"), received::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(114.1, received.get(2).getLongitude(), 0);
        // Other sources are not routed: nothing answers.
        LocationRouterKt.locate(GetLocationRequest.newInstance().setSource("BAIDU"), received::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The BAIDU request adds no answer, so the list still holds the three earlier ones.
        assertEquals(3, received.size());
    }
}
