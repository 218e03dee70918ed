/*
 * Gson response model for a face-biometric auth status query: the JSON "result" object is parsed
 * into FaceBioAuthInfo, which exposes the two enable flags and the ticket id.
 */
package com.selnotro.atwork.api.sdk.faceBio.responseModel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public final class IsFaceBioAuthResult extends BasicResponseJSON {
    @SerializedName("result")
    public FaceBioAuthInfo result;

    /**
     * Gson fills these private fields by reflection, so each SerializedName key must match the
     * server payload exactly or that field stays at its default (false or null).
     */
    public final class FaceBioAuthInfo {
        @SerializedName("enabled")//是否开启中台
        private boolean enabled;

        @SerializedName("biological_auth_enabled")//组织是否开启
        private boolean biologicalAuthEnabled;

        @SerializedName("ticket_id")//人脸识别的ticketId
        private String ticketId;
        @SerializedName("provider")//当前使用的中台
        private String provider;

        public boolean isBiologicalAuthEnabled() {
            return biologicalAuthEnabled;
        }
        public boolean isEnabled() {
            return enabled;
        }
        public String getTicketId() {
            return ticketId;
        }

    }
}
