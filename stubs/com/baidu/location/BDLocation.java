package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's result: a platform fix and its type (61 satellite, 161
 * network, 62 none, 167 no permission). The address parts stay empty, as no geocoding service
 * can be reached.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String description;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, String description, Location fix) {
        this.locType = locType;
        this.description = description;
        this.latitude = null == fix ? 0 : fix.getLatitude();
        this.longitude = null == fix ? 0 : fix.getLongitude();
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFloor() {
        return null;
    }

    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public PoiRegion getPoiRegion() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    /**
     * Null for every fix, even when the option asked for an address, since setIsNeedAddress is
     * ignored here; the SDK then fills this and the other address parts.
     */
    public String getAddrStr() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public String getTown() {
        return null;
    }

    @Override
    public String toString() {
        return "BDLocation{" + locType + ", " + latitude + "," + longitude + "}";
    }
}
