/*
 * Gson model of the customizations reply, exposing two boolean flags read from upper-case keys. A
 * missing key leaves its flag false, and a missing result makes getResult return null.
 */
package com.selnotro.atwork.api.sdk.users.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public final class GetCustomizationsResponse extends BasicResponseJSON {
    @SerializedName("result")
    private Customizations result;

    public final Customizations getResult() {
        return result;
    }

    public static final class Customizations {
        @SerializedName("FAVORITES_WHITELIST")
        private boolean favoritesWhitelist;

        @SerializedName("CHAT_FILE_WHITELIST")
        private boolean chatFileWhitelist;

        public final boolean getFavoritesWhitelist() {
            return this.favoritesWhitelist;
        }

        public final boolean getChatFileWhitelist() {
            return this.chatFileWhitelist;
        }
    }
}
