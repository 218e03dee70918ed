package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.SerializedName;

/** The user's wallet account: its bound mobile, its balance in cents and its state. */
public class Wallet {

    public static final String STATUS_ACTIVATED = "ACTIVATED";

    @SerializedName("mobile")
    public String mobile;

    /** The balance in cents. */
    @SerializedName("balance")
    public long balance;

    @SerializedName("bonus_point_balance")
    public long bonusPointBalance;

    @SerializedName("status")
    public String status;

    @SerializedName("give_red_envelope_enabled")
    public boolean giveRedEnvelopeEnabled;

    public boolean isActivated() {
        return STATUS_ACTIVATED.equalsIgnoreCase(status);
    }
}
