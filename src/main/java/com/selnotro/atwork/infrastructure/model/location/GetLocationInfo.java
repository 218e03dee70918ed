/*
 * Carries one location fix between Android components as a Parcelable: coordinates, the
 * administrative names from country down to street, an address, a point-of-interest name and the
 * service's result string. The map plugins fill it through the setters, and screens read it back
 * through getPlaceName, getStreetAddress and the getters. writeToParcel and the Parcel constructor
 * must stay in step field by field, because a Parcel keeps no field names and is read back purely
 * by position.
 */
package com.selnotro.atwork.infrastructure.model.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One location fix as the map plugins report it. A fix with coordinates counts as a success.
 */
public class GetLocationInfo implements Parcelable {

    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String area;
    private String street;
    private String address;
    private String poiName;
    /** "OK" or "FAIL", where the locating service says so. */
    private String result;

    public GetLocationInfo() {
    }

    /**
     * Reads two doubles, then eight strings, in the order writeToParcel writes them. A field added
     * in one place but not the other shifts every later value into the wrong field.
     */
    protected GetLocationInfo(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        street = in.readString();
        address = in.readString();
        poiName = in.readString();
        result = in.readString();
    }

    /**
     * Android rebuilds the object through this CREATOR: createFromParcel defers to the constructor
     * above, and newArray only sizes the array.
     */
    public static final Creator<GetLocationInfo> CREATOR = new Creator<GetLocationInfo>() {
        @Override
        public GetLocationInfo createFromParcel(Parcel in) {
            return new GetLocationInfo(in);
        }

        @Override
        public GetLocationInfo[] newArray(int size) {
            return new GetLocationInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor's order; a null string is written as null and read back
        // as null.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(street);
        dest.writeString(address);
        dest.writeString(poiName);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** A fix has coordinates; 0,0 is what a failed request leaves. */
    public boolean isSuccess() {
        // The fix fails only when both coordinates are exactly 0, so a fix at latitude 0,
        // longitude 120.5 still counts.
        return 0 != latitude || 0 != longitude;
    }

    /** The place's short name: the area and street, else the address. */
    public String getPlaceName() {
        String streetAddress = getStreetAddress();
        // When area and street are both null or empty, getStreetAddress yields "", so the address
        // is returned instead, and that may be null.
        return TextUtils.isEmpty(streetAddress) ? address : streetAddress;
    }

    public String getStreetAddress() {
        // Null parts count as "", so the result is never null: area "North" with a null street
        // gives "North".
        return (null == area ? "" : area) + (null == street ? "" : street);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    /** The district is the area. */
    public void setDistrict(String district) {
        // setArea writes the same field, so whichever of the two runs last wins.
        this.area = district;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /** The address as a screen shows it. */
    public String getDisplayAddress() {
        return address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
