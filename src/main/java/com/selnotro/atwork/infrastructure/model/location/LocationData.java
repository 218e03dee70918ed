/*
 * Holds the last known location as Gson reads and writes it, under the snake_case keys below; once
 * an object is built, nothing in the class changes it.
 */
package com.selnotro.atwork.infrastructure.model.location;

import com.google.gson.annotations.SerializedName;

/** The last known location, kept in the app settings. */
public class LocationData {

    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("address")
    private String address;
    @SerializedName("street_address")
    private String streetAddress;
    @SerializedName("city")
    private String city;
    @SerializedName("province")
    private String province;

    /**
     * The constructor takes no province, so an object built here reports null from getProvince;
     * only an object Gson reads from JSON that carries "province" has it set.
     */
    public LocationData(double latitude, double longitude, String address, String streetAddress, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.streetAddress = streetAddress;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
