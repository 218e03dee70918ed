/*
 * Holds twenty-one optional color strings of a theme, read from and written to JSON by Gson under
 * the short keys c1 to c21, and gives value equality over them. equals and hashCode cover exactly
 * the same twenty-one fields, so two instances that compare equal always hash alike and can serve
 * as keys in hash maps and sets.
 */
package com.selnotro.theme.model;

import com.google.gson.annotations.SerializedName;

/**
 * @module themes
 * <p/>
 * ____________________________________________________________________________
 * ThemeColors 配置自定义的颜色值
 * ----------------------------------------------------------------------------
 */
public class ThemeColors {
    /**
     * The Java field names differ from the JSON keys. Renaming a field does not affect Gson, but
     * changing a SerializedName value stops stored or received theme JSON from being read into
     * that field.
     */
    @SerializedName("c1")
    public String color1;
    @SerializedName("c2")
    public String color2;
    @SerializedName("c3")
    public String color3;
    @SerializedName("c4")
    public String color4;
    @SerializedName("c5")
    public String color5;
    @SerializedName("c6")
    public String color6;
    @SerializedName("c7")
    public String color7;
    @SerializedName("c8")
    public String color8;
    @SerializedName("c9")
    public String color9;
    @SerializedName("c10")
    public String color10;
    @SerializedName("c11")
    public String color11;
    @SerializedName("c12")
    public String color12;
    @SerializedName("c13")
    public String color13;
    @SerializedName("c14")
    public String color14;
    @SerializedName("c15")
    public String color15;
    @SerializedName("c16")
    public String color16;
    @SerializedName("c17")
    public String color17;
    @SerializedName("c18")
    public String color18;
    @SerializedName("c19")
    public String color19;
    @SerializedName("c20")
    public String color20;
    @SerializedName("c21")
    public String color21;

    /**
     * Compares all twenty-one colors field by field in order and returns false at the first
     * mismatch. Any field added later must be added here and to hashCode too, or equal objects
     * could hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof means an instance of a subclass is
        // never equal to a plain ThemeColors, even with the same colors.
        if (o == null || ThemeColors.class != o.getClass()) {
            return false;
        }
        ThemeColors that = (ThemeColors) o;
        // This is a null-safe test: two nulls count as equal, while null against any string, even
        // an empty one, counts as different.
        if (color1 != null ? !color1.equals(that.color1) : that.color1 != null) {
            return false;
        }
        if (color2 != null ? !color2.equals(that.color2) : that.color2 != null) {
            return false;
        }
        if (color3 != null ? !color3.equals(that.color3) : that.color3 != null) {
            return false;
        }
        if (color4 != null ? !color4.equals(that.color4) : that.color4 != null) {
            return false;
        }
        if (color5 != null ? !color5.equals(that.color5) : that.color5 != null) {
            return false;
        }
        if (color6 != null ? !color6.equals(that.color6) : that.color6 != null) {
            return false;
        }
        if (color7 != null ? !color7.equals(that.color7) : that.color7 != null) {
            return false;
        }
        if (color8 != null ? !color8.equals(that.color8) : that.color8 != null) {
            return false;
        }
        if (color9 != null ? !color9.equals(that.color9) : that.color9 != null) {
            return false;
        }
        if (color10 != null ? !color10.equals(that.color10) : that.color10 != null) {
            return false;
        }
        if (color11 != null ? !color11.equals(that.color11) : that.color11 != null) {
            return false;
        }
        if (color12 != null ? !color12.equals(that.color12) : that.color12 != null) {
            return false;
        }
        if (color13 != null ? !color13.equals(that.color13) : that.color13 != null) {
            return false;
        }
        if (color14 != null ? !color14.equals(that.color14) : that.color14 != null) {
            return false;
        }
        if (color15 != null ? !color15.equals(that.color15) : that.color15 != null) {
            return false;
        }
        if (color16 != null ? !color16.equals(that.color16) : that.color16 != null) {
            return false;
        }
        if (color17 != null ? !color17.equals(that.color17) : that.color17 != null) {
            return false;
        }
        if (color18 != null ? !color18.equals(that.color18) : that.color18 != null) {
            return false;
        }
        if (color19 != null ? !color19.equals(that.color19) : that.color19 != null) {
            return false;
        }
        if (color20 != null ? !color20.equals(that.color20) : that.color20 != null) {
            return false;
        }
        // The last field decides the result directly instead of through another early return.
        return color21 != null ? color21.equals(that.color21) : that.color21 == null;

    }

    /**
     * Folds the twenty-one colors with the usual multiply-by-31 scheme, and a null color
     * contributes 0. The int arithmetic overflows and wraps silently, which is harmless for a
     * hash. For example, if only color21 is "a", every step before it leaves 0 and the last step
     * gives 31 * 0 + 97 = 97.
     */
    @Override
    public int hashCode() {
        // Starting from the first color's hash rather than a fixed seed keeps an all-null object
        // at hash 0.
        int result = color1 != null ? color1.hashCode() : 0;
        // Multiplying the running total by 31 before each addition makes field order count, so
        // swapping two colors between fields usually changes the hash.
        result = 31 * result + (color2 != null ? color2.hashCode() : 0);
        result = 31 * result + (color3 != null ? color3.hashCode() : 0);
        result = 31 * result + (color4 != null ? color4.hashCode() : 0);
        result = 31 * result + (color5 != null ? color5.hashCode() : 0);
        result = 31 * result + (color6 != null ? color6.hashCode() : 0);
        result = 31 * result + (color7 != null ? color7.hashCode() : 0);
        result = 31 * result + (color8 != null ? color8.hashCode() : 0);
        result = 31 * result + (color9 != null ? color9.hashCode() : 0);
        result = 31 * result + (color10 != null ? color10.hashCode() : 0);
        result = 31 * result + (color11 != null ? color11.hashCode() : 0);
        result = 31 * result + (color12 != null ? color12.hashCode() : 0);
        result = 31 * result + (color13 != null ? color13.hashCode() : 0);
        result = 31 * result + (color14 != null ? color14.hashCode() : 0);
        result = 31 * result + (color15 != null ? color15.hashCode() : 0);
        result = 31 * result + (color16 != null ? color16.hashCode() : 0);
        result = 31 * result + (color17 != null ? color17.hashCode() : 0);
        result = 31 * result + (color18 != null ? color18.hashCode() : 0);
        result = 31 * result + (color19 != null ? color19.hashCode() : 0);
        result = 31 * result + (color20 != null ? color20.hashCode() : 0);
        result = 31 * result + (color21 != null ? color21.hashCode() : 0);
        return result;
    }
}
