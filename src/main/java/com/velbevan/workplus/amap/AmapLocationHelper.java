/*
 * Wraps one AMap location client, shared through a single static instance, and caches the latest
 * fix and error in public fields. initLocation builds the client and its option, and installs a
 * listener. On each successful fix, the listener fills those fields and forwards a GetLocationInfo
 * to the registered callback. startLocation and stopLocation create the client lazily, so either
 * can be called first. Mode changes go through the shared option object and persist across calls.
 * The callback has to be set before fixes arrive, since the listener calls it on every successful
 * fix.
 */
package com.velbevan.workplus.amap;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;
import com.selnotro.atwork.infrastructure.plugin.map.location.LocationInfoCallback;

public class AmapLocationHelper {

    public static final String TAG = "com.velbevan.workplus.amap.c";

    public static final AmapLocationHelper INSTANCE = new AmapLocationHelper();

    public AMapLocationClient locationClient;

    public LocationInfoCallback locationCallback;

    public AMapLocationClientOption clientOption = null;

    /**
     * A value of -1.0 in either coordinate means no fix; hasLocation and resetLocationInfo rely on
     * this sentinel.
     */
    public double longitude = -1.0;
    public double latitude = -1.0;

    public String address = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String aoiName = "";

    /**
     * Holds the last nonzero AMap error code; -1 means none has been recorded since the last
     * reset, and a later successful fix does not clear it.
     */
    public int errorCode = -1;
    public String errorInfo = "";

    /**
     * Restores every cached value to its sentinel, so hasLocation reports false until the next
     * successful fix.
     */
    private void resetLocationInfo() {
        this.latitude = -1.0;
        this.longitude = -1.0;
        this.address = "";
        this.city = "";
        this.district = "";
        this.street = "";
        this.aoiName = "";
        this.errorCode = -1;
        this.errorInfo = "";
    }

    public static AmapLocationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new client and option, replacing the old ones; startLocation and
     * stopLocation call it only when no client exists yet.
     */
    public void initLocation(Context context) {
        //初始化client
        locationClient = new AMapLocationClient(context);
        clientOption = new AMapLocationClientOption();

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                if (aMapLocation != null) {
                    // Error code 0 marks a successful fix, and only then are the cached fields and
                    // the callback updated, so an error leaves the last good fix in place.
                    if (aMapLocation.getErrorCode() == 0) {
                        aMapLocation.getLocationType();
                        latitude = aMapLocation.getLatitude();
                        longitude = aMapLocation.getLongitude();
                        address = aMapLocation.getAddress();
                        city = aMapLocation.getCity();
                        district = aMapLocation.getDistrict();
                        street = aMapLocation.getStreet();
                        aoiName = aMapLocation.getAoiName();
                        aMapLocation.getAccuracy();

                        GetLocationInfo locationInfo = new GetLocationInfo();
                        locationInfo.setLongitude(aMapLocation.getLongitude());
                        locationInfo.setLatitude(aMapLocation.getLatitude());
                        locationInfo.setCountry(aMapLocation.getCountry());
                        locationInfo.setProvince(aMapLocation.getProvince());
                        locationInfo.setCity(aMapLocation.getCity());
                        locationInfo.setAddress(aMapLocation.getAddress());
                        locationInfo.setArea(aMapLocation.getDistrict());
                        locationInfo.setStreet(aMapLocation.getStreet());

                        locationInfo.setLatitude(latitude);
                        locationInfo.setLongitude(longitude);
                        locationCallback.onLocationReceived(locationInfo);


                    } else {
                        errorCode = aMapLocation.getErrorCode();
                        errorInfo = aMapLocation.getErrorInfo();
                        Log.e(TAG, "location Error, ErrCode:" + errorCode + ", errInfo:" + errorInfo);
                    }
                } else {
                    Log.e(TAG, "aMapLocation is null");
                }
            }
        });

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setLocationCacheEnable(true);
        clientOption.setNeedAddress(true); //地址信息
        // Because setOnceLocation is false, the client keeps reporting about every 2000 ms until
        // stopLocation.
        clientOption.setInterval(2000L); //gps定位周期
        clientOption.setOnceLocation(false);

        // The API key is applied only when both the map config and its AMap section are present;
        // otherwise no key is set here.
        if (null != BeeWorks.getInstance().config.mapConfig && null != BeeWorks.getInstance().config.mapConfig.getAmapConfig()) {
            AMapLocationClient.setApiKey(BeeWorks.getInstance().config.mapConfig.getAmapConfig().getApiKey());

        }

        locationClient.setLocationOption(clientOption);
    }

    public boolean hasLocation() {
        // Example: after a fix at latitude 31.2, longitude 121.5 this returns true; after
        // stopLocation both are -1.0 and it returns false.
        return !(latitude == -1.0 || longitude == -1.0);
    }

    public void setLocationCallback(LocationInfoCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public void startLocation(Context context, int mode) {
        if (locationClient == null) {
            initLocation(context);
        }
        // Modes 0, 1 and 2 select battery saving, device sensors or high accuracy; any other value
        // keeps the mode already on the shared option, so mode 5 after mode 0 stays battery
        // saving.
        switch (mode) {
            case 0:
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                break;
            case 1:
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                break;
            case 2:
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
            default:
                break;
        }
        // The option is set again here so that the client picks up the mode change.
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

    /**
     * Creating the client first lets stop be called before any start; afterwards the cached fix
     * and error are cleared.
     */
    public void stopLocation(Context context) {
        if (locationClient == null) {
            initLocation(context);
        }
        locationClient.stopLocation();
        resetLocationInfo();
    }
}
