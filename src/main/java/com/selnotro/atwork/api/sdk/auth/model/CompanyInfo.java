/*
 * Carries an organization's details for Gson, which maps each field to the JSON key in its
 * annotation. Serial number and telephone each have several keys (serial_no, serial_number and sn;
 * telephone and tel), kept as separate fields, so any one of them may be the one that is filled.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** An organization to be created: its names, serial numbers and contacts. */
public class CompanyInfo {

    @SerializedName("name")
    public String name;

    @SerializedName("en_name")
    public String englishName;

    @SerializedName("tw_name")
    public String traditionalChineseName;

    @SerializedName("serial_no")
    public String serialNo;

    @SerializedName("serial_number")
    public String serialNumber;

    @SerializedName("sn")
    public String sn;

    @SerializedName("logo")
    public String logo;

    @SerializedName("telephone")
    public String telephone;

    @SerializedName("tel")
    public String tel;

    @SerializedName("address")
    public String address;

    @SerializedName("email")
    public String email;

    @SerializedName("remark")
    public String remark;
}
