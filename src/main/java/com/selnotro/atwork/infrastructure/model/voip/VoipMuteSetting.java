/*
 * Gson model whose muteVoice is read from the "mute_voice" key.
 */
package com.selnotro.atwork.infrastructure.model.voip;

import com.google.gson.annotations.SerializedName;

public class VoipMuteSetting {

    @SerializedName("mute_voice")
    public String muteVoice;
}
