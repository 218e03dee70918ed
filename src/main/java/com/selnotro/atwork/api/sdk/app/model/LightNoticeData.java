/*
 * Holds the badge reply of a light app on top of the basic response fields, and also builds badges
 * locally through the private create, which sets only type and num. Every is-check goes through
 * isType, which first requires isValid, so a missing tip or type answers false to all four checks.
 * The comparison ignores case, so "NUM" counts as a number badge. Tip equality and hashing use
 * type, num and icon together, so two tips with the same three values are equal.
 */
package com.selnotro.atwork.api.sdk.app.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.Objects;

/**
 * The badge a light app shows on its entry: {"status":0,"tip":{"type":"num","num":"3"}}; type is
 * num (a count), dot, icon or nothing.
 */
public class LightNoticeData extends BasicResponseJSON {

    public static final String TYPE_NUM = "num";
    public static final String TYPE_DOT = "dot";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_NOTHING = "nothing";

    @SerializedName("tip")
    public Tip tip;

    public static class Tip {
        @SerializedName("type")
        public String type;

        @SerializedName("num")
        public String num;

        @SerializedName("icon")
        public String icon;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Tip)) {
                return false;
            }
            Tip other = (Tip) o;
            return Objects.equals(type, other.type) && Objects.equals(num, other.num) && Objects.equals(icon, other.icon);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, num, icon);
        }
    }

    public boolean isValid() {
        return tip != null && tip.type != null;
    }

    private boolean isType(String type) {
        // The constant is the receiver, so equalsIgnoreCase never runs on null, and isValid has
        // already made sure tip.type is set.
        return isValid() && type.equalsIgnoreCase(tip.type);
    }

    public boolean isNum() {
        return isType(TYPE_NUM);
    }

    public boolean isDot() {
        return isType(TYPE_DOT);
    }

    public boolean isIcon() {
        return isType(TYPE_ICON);
    }

    public boolean isNothing() {
        return isType(TYPE_NOTHING);
    }

    private static LightNoticeData create(String type, String num) {
        LightNoticeData data = new LightNoticeData();
        data.tip = new Tip();
        data.tip.type = type;
        data.tip.num = num;
        return data;
    }

    public static LightNoticeData createNum(int num) {
        // For example, createNum(3) gives a tip of type "num" with num "3", and icon stays null.
        return create(TYPE_NUM, String.valueOf(num));
    }

    public static LightNoticeData createDot() {
        return create(TYPE_DOT, null);
    }

    public static LightNoticeData createNothing() {
        return create(TYPE_NOTHING, null);
    }
}
