package com.selnotro.atwork.infrastructure.model.i18n;

import com.google.gson.annotations.SerializedName;

/**
 * The names of a thing in the other languages than its default name: English (the primary i18n
 * name) and Traditional Chinese (the secondary one).
 */
public class CommonI18nInfoData {

    @SerializedName("en_name")
    private String enName;

    @SerializedName("tw_name")
    private String twName;

    public CommonI18nInfoData() {
    }

    public CommonI18nInfoData(String enName, String twName) {
        this.enName = enName;
        this.twName = twName;
    }

    public String getEnName() {
        return enName;
    }

    public String getTwName() {
        return twName;
    }

    public String getPrimaryI18nName() {
        return enName;
    }

    public String getSecondaryI18nName() {
        return twName;
    }
}
