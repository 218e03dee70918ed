/*
 * Settings for one media entry, filled by Gson from the serialized names; since every parameter
 * has a default, keys absent from the JSON stay false, empty or 0.
 */
package com.selnotro.atwork.infrastructure.beeworks.media

import com.google.gson.annotations.SerializedName

class MediaConfig(
    // 是否开启
    @SerializedName("enable")
    val enabled: Boolean = false,
    /**
     * 媒体生成方
     **/
    @SerializedName("producer")
    val producer: String = "",
    /**
     * 媒体类型
     **/
    @SerializedName("type")
    val type: String = "",
    /**
     * 媒体的唯一标识
     **/
    @SerializedName("key")
    val key: String = "",
    /**
     * 媒体请求地址
     **/
    @SerializedName("mediaUrl")
    val mediaUrl: String = "",
    /**
     * 过期时间
     **/
    @SerializedName("expireDuration")
    val expireDuration: Long = 0,
)
