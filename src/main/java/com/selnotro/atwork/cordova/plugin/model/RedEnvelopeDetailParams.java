package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/** The page's argument to open a red envelope's detail: the envelope's id. */
public class RedEnvelopeDetailParams {

    @SerializedName("id")
    public String id;
}
