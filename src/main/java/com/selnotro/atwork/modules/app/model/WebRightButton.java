/*
 * Describes a button for the right side of a web page title bar, read through Gson. Its Action
 * enum maps string values to a kind of action, with Unknown as the fallback.
 */
package com.selnotro.atwork.modules.app.model;

import com.google.gson.annotations.SerializedName;

public class WebRightButton {
    /**
     * Label, description and tintColor start as empty strings rather than null, so they stay empty
     * when the JSON has no such key.
     */
    public String label = "";
    public String description = "";

    @SerializedName("disable")
    public boolean disable;
    public String url;
    @SerializedName("tintColor")
    public String tintColor = "";
    public String text;
    public Action action;

    @SerializedName("fontColor")
    public String fontColor;

    /**
     * Each constant carries the string that toString returns and that fromString matches against.
     */
    public enum Action {
        List("list"),
        JS("js"),
        Url("URL"),
        System("System"),
        Unknown("unknown");

        String value;


        Action(String value) {
            this.value = value;
        }

        /**
         * Compares v, ignoring case, with each constant's value in turn; for example "url" and
         * "URL" both give Url, and "foo" gives Unknown. The argument must not be null, because a
         * null throws NullPointerException at the first equalsIgnoreCase call.
         */
        public static Action fromString(String v) {
            if (v.equalsIgnoreCase(List.toString())) {
                return List;
            } else if (v.equalsIgnoreCase(JS.toString())) {
                return JS;
            } else if (v.equalsIgnoreCase(Url.toString())) {
                return Url;
            } else if (v.equalsIgnoreCase(System.toString())) {
                return System;
            }
            return Unknown;
        }

        /**
         * Returns the carried value, not the constant name, so Url prints as "URL".
         */
        public String toString() {
            return value;
        }
    }
}
