/*
 * One entry of the skin theme "patches" array, deserialized by Gson from snake_case keys.
 * SkinThemeRemoteDataResponse.buildThemeList matches its theme_id against each theme's nested id,
 * then combines that theme's name with this patch's md5, media_id, version and system.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataPatch(@SerializedName("theme_id")
                                    val themeId: String?,
                                    @SerializedName("name")
                                    val name: String?,
                                    @SerializedName("md5")
                                    val md5: String?,
                                    @SerializedName("media_id")
                                    val mediaId: String?,
                                    @SerializedName("version")
                                    val version: Int,
                                    @SerializedName("system")
                                    val system: Boolean)
