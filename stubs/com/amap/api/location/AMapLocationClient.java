package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location client: startLocation hands the listener the platform's last
 * known fix (GPS first, then network), or an error when there is none or no permission. As the
 * SDK does, the result comes later, on the main thread.
 */
public class AMapLocationClient {
    private static String apiKey;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The key is only stored; nothing here checks it, unlike the SDK.
     */
    public static void setApiKey(String key) {
        apiKey = key;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Gives one callback per call from the platform's cached fix, even when the once flag is off;
     * the SDK keeps taking fresh fixes and calling back each interval until stopped.
     */
    public void startLocation() {
        started = true;
        AMapLocation result;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            if (manager != null && option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (manager != null && last == null && option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last != null) {
                result = new AMapLocation(last);
            } else {
                result = new AMapLocation("");
                result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
                result.setErrorInfo("no location fix");
            }
        } catch (SecurityException e) {
            result = new AMapLocation("");
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            result.setErrorInfo("no location permission");
        }
        AMapLocation delivered = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLocationChanged(delivered);
            }
        });
        if (option.isOnceLocation()) {
            started = false;
        }
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
