/*
 * One entry of the "themes" array. buildThemeList reads only its name and nested theme id, and the
 * version and system in its output come from the patch instead. begin_time is parsed as a Long
 * while end_time stays a string.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataTheme(@SerializedName("theme_id")
                                    val themeId: SkinThemeRemoteDataThemeId?,
                                    @SerializedName("name")
                                    val name: String?,
                                    @SerializedName("begin_time")
                                    val beginTime: Long,
                                    @SerializedName("end_time")
                                    val endTime: String?,
                                    @SerializedName("version")
                                    val version: Int,
                                    @SerializedName("system")
                                    val system: Boolean)
