/*
 * Gson target for a join QR code lookup reply: an id, issue and expiry times, the sender and a
 * WorkplusQrCodeInfo read from "props".
 */
package com.selnotro.atwork.api.sdk.qrcode.responseModel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class GetQrCodeJoinInfoResponse extends BasicResponseJSON {

    @SerializedName("result")
    public QrCodeJoinInfo result;


    public class QrCodeJoinInfo {
        @SerializedName("id")
        public String infoId;

        /**
         * Primitive longs, so a missing time is read as 0 rather than null.
         */
        @SerializedName("expire_time")
        public long expireTime;

        @SerializedName("issued_time")
        public long issuedTime;

        @SerializedName("addresser")
        public String addresser;

        @SerializedName("props")
        public WorkplusQrCodeInfo qrCodeInfo;
    }
}
