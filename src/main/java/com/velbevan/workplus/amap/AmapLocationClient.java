package com.velbevan.workplus.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest;
import com.selnotro.atwork.infrastructure.plugin.map.location.LocationInfoReceiver;

import java.util.List;

/**
 * The app's entry to AMap location: set up once at startup (after privacy consent) with the
 * application context; AmapLocationHelper keeps locating, requestLocation asks for one fix.
 */
public class AmapLocationClient {

    private static final AmapLocationClient INSTANCE = new AmapLocationClient();

    private Context appContext;

    public static AmapLocationClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Asks AMap for one fix and hands it to the receiver: the coordinates and address, or an empty
     * info ("FAIL") when AMap reports an error. The urls are the web page's; AMap needs none.
     */
    public void requestLocation(Context context, GetLocationRequest request, List<String> urls, LocationInfoReceiver receiver) {
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            client.onDestroy();
            receiver.onLocationReceived(toLocationInfo(location));
        });
        client.startLocation();
    }

    private static GetLocationInfo toLocationInfo(AMapLocation location) {
        GetLocationInfo info = new GetLocationInfo();
        if (null == location || AMapLocation.LOCATION_SUCCESS != location.getErrorCode()) {
            info.setResult("FAIL");
            return info;
        }
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        info.setCountry(location.getCountry());
        info.setProvince(location.getProvince());
        info.setCity(location.getCity());
        info.setDistrict(location.getDistrict());
        info.setStreet(location.getStreet());
        info.setAddress(location.getAddress());
        info.setResult("OK");
        return info;
    }
}
