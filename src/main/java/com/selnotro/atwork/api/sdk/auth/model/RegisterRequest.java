/*
 * Gson turns the public fields into the registration's JSON body under the snake_case names on
 * their annotations. Nothing here checks or fills a field, so each one a caller leaves unset goes
 * with its Java default. With a Gson that does not serialize nulls, unset strings are left out of
 * the body.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** A new user's registration with the pin code of a prepared registration, and the device it is made on. */
public class RegisterRequest {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("pin_code")
    public String pinCode;

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("client_principal")
    public String clientPrincipal;

    /**
     * Both booleans start false and are primitives, so Gson always writes them; an unset flag goes
     * as false rather than being left out.
     */
    @SerializedName("encrypt")
    public boolean encrypt;

    @SerializedName("device_authenticate")
    public boolean deviceAuthenticate;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("device_platform")
    public String devicePlatform;

    @SerializedName("device_system_info")
    public String deviceSystemInfo;

    @SerializedName("product_version")
    public String productVersion;

    @SerializedName("system_model")
    public String systemModel;

    @SerializedName("system_version")
    public String systemVersion;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("channel_vendor")
    public String channelVendor;
}
