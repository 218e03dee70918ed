/*
 * Declares the beacon plugin contract. Each load, query, update, send, bind, scan and report
 * method returns void and takes a context, a request model and a BeaconCallback typed to its
 * result, so results come back through that callback. Loading, filtered queries and scans yield
 * lists of IbeaconDevice. A single-device query yields SnResult, binding yields
 * CharacteristicUuids, and update, send and report calls yield WriteResult. stopScan and release
 * take no arguments.
 */
package com.selnotro.atwork.infrastructure.plugin.ibeacon;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ibeacon.CharacteristicUuids;
import com.selnotro.atwork.infrastructure.model.ibeacon.IbeaconDevice;
import com.selnotro.atwork.infrastructure.model.ibeacon.ReadSnResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.SnResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMajorResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteMinorResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.WriteResult;
import com.selnotro.atwork.infrastructure.plugin.Plugin;

import java.util.List;

public interface IBeaconCounterPlugin extends Plugin {
    void loadBeaconList(Context context, BeaconCallback<List<IbeaconDevice>> callback);

    void queryBeaconsByFilter(Context mContext, ScanPeripheralsResult beaconQueryInfo, BeaconCallback<List<IbeaconDevice>> callback);

    void queryBeacon(Context context, ReadSnResult senUserLocationCallbackList, BeaconCallback<SnResult> callback);

    void updateBeacon(Context context, ReadSnResult senUserLocationCallback, BeaconCallback<WriteResult> callback);

    void sendBeaconRecord(Context context, WriteMinorResult beaconRequest, BeaconCallback<WriteResult> callback);

    void bindBeacon(Context context, SearchCharacteristicsResult beaconBindInfo, BeaconCallback<CharacteristicUuids> callback);

    /**
     * Unlike the other methods here, this one takes an Activity rather than a plain Context, and
     * it also takes an int scan mode.
     */
    void scanBeacons(Activity context, int scanMode, RegisterIbeaconResult type, BeaconCallback<List<IbeaconDevice>> callback);

    void reportBeaconData(Context context, WriteMajorResult beaconRequests, BeaconCallback<WriteResult> callback);

    void stopScan();

    void release();
}
