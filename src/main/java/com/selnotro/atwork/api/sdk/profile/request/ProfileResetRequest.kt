/*
 * Gson request body whose "ops" defaults to "profileReset", carrying an "id" and "device_name".
 */
package com.selnotro.atwork.api.sdk.profile.request

import com.google.gson.annotations.SerializedName

class ProfileResetRequest(@SerializedName("ops") private val ops: String = "profileReset", @SerializedName("id") private val id: String, @SerializedName("device_name") private val deviceName: String)
