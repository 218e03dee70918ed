package com.velbevan.workplus.googleMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;
import com.selnotro.atwork.infrastructure.plugin.map.location.IGoogleMapLocationServicePlugin;
import com.selnotro.atwork.infrastructure.plugin.map.location.LocationInfoReceiver;

import java.util.List;

/**
 * Stand-in for the Google map module and its Play services location (not served here), loaded by
 * GoogleMapLocationManager by this name: a request is answered later, on the main thread, with
 * the platform's last known fix (satellite first, then network), or an empty "FAIL" info when
 * there is none or no permission. Play services would wait up to waitTime ms; a last fix needs no
 * wait.
 */
public class GooglePlayServiceMapService implements IGoogleMapLocationServicePlugin {

    @Override
    public void requestLocation(Context context, long waitTime, List<String> urls, LocationInfoReceiver receiver) {
        GetLocationInfo info = new GetLocationInfo();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = null == manager ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (null == fix && null != manager) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (null != fix) {
                info.setLatitude(fix.getLatitude());
                info.setLongitude(fix.getLongitude());
            }
            info.setResult(null == fix ? "FAIL" : "OK");
        } catch (SecurityException e) {
            info.setResult("FAIL");
        }
        new Handler(Looper.getMainLooper()).post(() -> receiver.onLocationReceived(info));
    }
}
