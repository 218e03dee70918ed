package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location client: start() hands each registered listener the platform's
 * last known fix (satellite first unless battery saving, then network unless sensors only), or a
 * failure type when there is none or no permission. As the SDK does, the result comes later, on
 * the main thread.
 */
public class LocationClient {
    private final Context context;
    private final java.util.List<BDAbstractLocationListener> listeners = new java.util.ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        BDLocation result;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = null;
            int type = BDLocation.TypeGpsLocation;
            if (null != manager && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (null != manager && null == fix && option.mode != LocationClientOption.LocationMode.Device_Sensors) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
            result = null == fix ? new BDLocation(BDLocation.TypeCriteriaException, "no location fix", null)
                    : new BDLocation(type, "success", fix);
        } catch (SecurityException e) {
            result = new BDLocation(BDLocation.TypeServerError, "no location permission", null);
        }
        BDLocation delivered = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDAbstractLocationListener listener : new java.util.ArrayList<>(listeners)) {
                listener.onReceiveLocation(delivered);
            }
        });
    }

    public void stop() {
        started = false;
    }

    /** Indoor positioning needs the SDK's indoor maps; the stand-in's fixes stay as they are. */
    public void startIndoorMode() {
    }
}
