/*
 * Gson model of Aliyun speech credentials; each field defaults to an empty string when its key is
 * missing.
 */
package com.selnotro.atwork.infrastructure.beeworks.speechconfig

import com.google.gson.annotations.SerializedName

class AliyunCredentials(
    @SerializedName("keyId")
    val keyId: String = "",
    @SerializedName("keySecret")
    val keySecret: String = "",
    @SerializedName("appKey")
    val appKey: String = ""
)
