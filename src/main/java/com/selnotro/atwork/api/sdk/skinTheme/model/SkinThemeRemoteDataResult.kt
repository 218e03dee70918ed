/*
 * Gson wrapper for the skin theme "result", holding patches and themes lists that buildThemeList
 * joins by theme id.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataResult(@SerializedName("patches")
                                     val patches: List<SkinThemeRemoteDataPatch>?,
                                     @SerializedName("themes")
                                     val themes: List<SkinThemeRemoteDataTheme>?)
