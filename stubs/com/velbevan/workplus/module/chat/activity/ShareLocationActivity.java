/* Stand-in for the map screen that picks a place to share (a map renderer can't be had here): it returns the device's last known position. */
package com.velbevan.workplus.module.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;

/** Finishes at once with the last known position as CURRENT_LOCATION; cancelled when there is none. */
public class ShareLocationActivity extends Activity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ShareLocationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location location = null;
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (null != last && (null == location || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (null == location) {
            setResult(RESULT_CANCELED);
        } else {
            GetLocationInfo info = new GetLocationInfo();
            info.setLatitude(location.getLatitude());
            info.setLongitude(location.getLongitude());
            info.setAddress(location.getLatitude() + "," + location.getLongitude());
            setResult(RESULT_OK, new Intent().putExtra("CURRENT_LOCATION", info));
        }
        finish();
    }
}
