package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.annotations.SerializedName;

/** The first message on the socket: who connects, from which device, with which access token. */
public class ConnectTypeMessage extends HasBodyMessage {

    public static final int MSG_TYPE = 1;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("access_token")
    public String accessToken;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
