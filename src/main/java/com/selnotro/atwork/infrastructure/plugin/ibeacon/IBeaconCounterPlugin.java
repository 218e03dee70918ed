package com.selnotro.atwork.infrastructure.plugin.ibeacon;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.beacon.BaseDocFragment;
import com.selnotro.atwork.infrastructure.model.beacon.BeaconBindInfo;
import com.selnotro.atwork.infrastructure.model.beacon.BeaconBindResult;
import com.selnotro.atwork.infrastructure.model.beacon.BeaconQueryInfo;
import com.selnotro.atwork.infrastructure.model.beacon.BeaconReportRequest;
import com.selnotro.atwork.infrastructure.model.beacon.BeaconRequest;
import com.selnotro.atwork.infrastructure.model.beacon.BeaconResponse;
import com.selnotro.atwork.infrastructure.model.beacon.BeaconScanType;
import com.selnotro.atwork.infrastructure.model.beacon.UserLocationInfo;
import com.selnotro.atwork.infrastructure.model.beacon.UserLocationResult;
import com.selnotro.atwork.infrastructure.plugin.Plugin;

import java.util.List;

/**
 * Operations return nothing; outcomes arrive as status, error text and result through the
 * BeaconCallback.
 */
public interface IBeaconCounterPlugin extends Plugin {
    void loadBeaconList(Context context, BeaconCallback<List<BaseDocFragment>> callback);

    void queryBeaconsByFilter(Context mContext, BeaconQueryInfo beaconQueryInfo, BeaconCallback<List<BaseDocFragment>> callback);

    void queryBeacon(Context context, UserLocationInfo senUserLocationCallbackList, BeaconCallback<UserLocationResult> callback);

    void updateBeacon(Context context, UserLocationInfo senUserLocationCallback, BeaconCallback<BeaconResponse> callback);

    void sendBeaconRecord(Context context, BeaconRequest beaconRequest, BeaconCallback<BeaconResponse> callback);

    void bindBeacon(Context context, BeaconBindInfo beaconBindInfo, BeaconCallback<BeaconBindResult> callback);

    /**
     * Needs an Activity, not just a Context; scanMode is a raw int whose accepted values the
     * implementation decides.
     */
    void scanBeacons(Activity context, int scanMode, BeaconScanType type, BeaconCallback<List<BaseDocFragment>> callback);

    void reportBeaconData(Context context, BeaconReportRequest beaconRequests, BeaconCallback<BeaconResponse> callback);

    /**
     * Unlike the other operations, stopScan and release take no callback and report no outcome.
     */
    void stopScan();

    void release();
}
