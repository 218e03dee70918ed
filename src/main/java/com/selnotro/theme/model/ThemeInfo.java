/*
 * Describes a theme by name, type, timestamp, base colors and version, mapped to JSON by Gson.
 * Equality and hashing rest only on type, timestamp and name, so two infos that differ just in
 * baseColor or version compare equal.
 */
package com.selnotro.theme.model;

import com.google.gson.annotations.SerializedName;

/**
 * @module themes
 * <p/>
 * ____________________________________________________________________________
 * ThemeInfo 主题的info描述
 * ----------------------------------------------------------------------------
 */
public class ThemeInfo {

    /**
     * 主题名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 主题类型
     */
    @SerializedName("type")
    public ThemeType type;

    /**
     * 更新时间
     */
    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("base_color")
    public ThemeColors baseColor;

    /**
     * 版本号
     */
    @SerializedName("version")
    public int version;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ThemeInfo.class != o.getClass()) {
            return false;
        }
        ThemeInfo themeInfo = (ThemeInfo) o;
        if (timestamp != themeInfo.timestamp) {
            return false;
        }
        if (type != themeInfo.type) {
            return false;
        }

        return name != null ? name.equals(themeInfo.name) : themeInfo.name == null;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, as
        // Long.hashCode does, so both halves affect the hash.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
