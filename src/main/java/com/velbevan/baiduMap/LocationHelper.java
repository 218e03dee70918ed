/*
 * Keeps one location client for the whole process and turns its next fix into a GetLocationInfo
 * result for a registered callback. startLocation creates and configures the client on first use,
 * restarts it if it is already running, and records the start time. The inner listener builds an
 * "OK" result with coordinates, address parts and an optional POI name for the two accepted result
 * codes, or a bare "FAIL" result otherwise. It then stops the client and passes the result to the
 * callback. setCallback must therefore be called before a fix arrives, and each later fix needs a
 * new startLocation call.
 */
package com.velbevan.baiduMap;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.PoiRegion;
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;
import com.selnotro.atwork.infrastructure.plugin.map.location.LocationInfoCallback;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.w6s.AppContextHolder;

public class LocationHelper {

    /**
     * Used only by getInstance to guard creation of the single instance.
     */
    private static final Object INSTANCE_LOCK = new Object();

    private static LocationHelper instance;
    /**
     * Set by startLocation; the listener subtracts it from the receive time to log how many
     * milliseconds the fix took.
     */
    private Long startTime = 0l;

    /**
     * Null until initClient runs; after that the same client is reused for every request.
     */
    public LocationClient locationClient = null;
    /**
     * One listener object, registered on the client once when initClient creates it.
     */
    private BaiduLocationListener listener = new BaiduLocationListener();
    /**
     * Holds a single receiver; setCallback replaces it, and it gets both successful and failed
     * results.
     */
    public LocationInfoCallback callback;

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * second check stops two threads that both saw null from each creating an instance.
     */
    public static LocationHelper getInstance() {
        if (null == instance) {
            synchronized (INSTANCE_LOCK) {
                if (null == instance) {
                    instance = new LocationHelper();
                }
            }
        }

        return instance;
    }

    private LocationHelper() {

    }

    /**
     * Does nothing once a client exists, so these options apply only on the first call; the client
     * is built on AppContextHolder's context, not the argument. It requests address, location
     * description, POI list, GPS and newer reverse geocoding.
     */
    public void initClient(Context context) {
        if (locationClient == null) {
            locationClient = new LocationClient(AppContextHolder.getContext());
            locationClient.registerLocationListener(listener);
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.setOpenGps(true);
            option.setNeedNewVersionRgc(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式 高精度模式
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
        }
    }

    public void setCallback(LocationInfoCallback callback) {
        this.callback = callback;
    }

    /**
     * A running client is stopped before start so every call begins a fresh request and resets the
     * timing baseline.
     */
    public void startLocation() {
        startTime = System.currentTimeMillis();
        if (locationClient == null) {
            initClient(AppContextHolder.getContext());
        }
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
        locationClient.start();//开始
    }

    /**
     * Safe to call before any start: without a client it does nothing, and the context argument is
     * not used.
     */
    public void stopLocation(Context context) {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);

            // Diagnostics are only logged; they never reach the callback.
            LogUtil.log("{location} 百度地图 onLocDiagnosticMessage " + locType + "  " + diagnosticType + "   " + diagnosticMessage);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Taken before any processing so the logged duration covers only the wait for the SDK.
            long endTime = System.currentTimeMillis();
            GetLocationInfo getLocationInfo = new GetLocationInfo();

            // 仅结果码 61 与 161 视为定位成功
            if (61 == bdLocation.getLocType() || 161 == bdLocation.getLocType()) {

                // A reported floor switches the client to indoor mode; the building id and floor
                // are read but not copied into the result.
                if (bdLocation.getFloor() != null) {
                    String buildingId = bdLocation.getBuildingID();
                    String floor = bdLocation.getFloor();
                    // 当前支持高精度室内定位
                    locationClient.startIndoorMode();
                }

                String locationDescribe = bdLocation.getLocationDescribe();//获取位置描述信息
                String buildingName = bdLocation.getBuildingName();
                String addrStr = bdLocation.getAddrStr();//详细地址信息
                String country = bdLocation.getCountry();//国家
                String province = bdLocation.getProvince();//省份
                String city = bdLocation.getCity();//城市
                String district = bdLocation.getDistrict();//区县
                // Joins the parts with no separators, e.g. "P", "C", "D", "S", "5", "near X" give
                // "PCDS5near X"; Java string concatenation writes any null part as "null".
                String detail = province + city + district + bdLocation.getStreet() + bdLocation.getStreetNumber() + bdLocation.getLocationDescribe();
                String street = bdLocation.getStreet();//街道信息
                String streetNumber = bdLocation.getStreetNumber();
                String adCode = bdLocation.getAdCode();//行政区划编码
                String town = bdLocation.getTown();//乡镇信息
                double lat = bdLocation.getLatitude();
                double lon = bdLocation.getLongitude();

                getLocationInfo.setLongitude(bdLocation.getLongitude());
                getLocationInfo.setLatitude(bdLocation.getLatitude());
                getLocationInfo.setCountry(bdLocation.getCountry());
                getLocationInfo.setProvince(bdLocation.getProvince());
                getLocationInfo.setCity(bdLocation.getCity());
                // The address stored is the joined detail string, not getAddrStr().
                getLocationInfo.setAddress(detail);
                getLocationInfo.setDistrict(bdLocation.getDistrict());
                getLocationInfo.setStreet(bdLocation.getStreet());
                getLocationInfo.setLongitude(lon);
                getLocationInfo.setLatitude(lat);

                // The POI name is set only when a region is present; otherwise it stays at the
                // GetLocationInfo default.
                PoiRegion poiRegion = bdLocation.getPoiRegion();//获取启用高精度室内定位时getPoiRegion()所获取的POI信息
                if (poiRegion != null) {
                    getLocationInfo.setPoiName(poiRegion.getName());
                }

                getLocationInfo.setResult("OK");

                // The log line carries the elapsed time, the device IMEI and the SDK's full
                // location dump next to the built result.
                LogUtil.log(
                        "BAIDU_LOCATION",
                        "{location} 百度定位 location info, getLocType:" + bdLocation.getLocType() + ", getLocTypeDescription:" + bdLocation.getLocTypeDescription() + " use time : " + (endTime - startTime) + "\n" +
                                "w6s location info -> " + " " + getLocationInfo.toString()+"\n"+
                                "imei -> "+DeviceUtil.getImei(AppContextHolder.getContext())+"\n"+
                                "aMapLocation detail -> " + bdLocation.toString()+"\n");
            } else {
                // Any other result code produces a result with only "FAIL" set and no coordinates
                // or address.
                getLocationInfo.setResult("FAIL");
            }

            // Stopping after each result keeps the SDK from delivering further fixes until
            // startLocation is called again.
            stopLocation(AppContextHolder.getContext());

            // Called for both outcomes, after the client has been stopped.
            callback.onLocationReceived(getLocationInfo);
        }

    }

}
