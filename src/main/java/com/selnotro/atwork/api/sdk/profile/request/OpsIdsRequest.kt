/*
 * Gson request body pairing an "ops" operation name with "ids".
 */
package com.selnotro.atwork.api.sdk.profile.request

import com.google.gson.annotations.SerializedName

class OpsIdsRequest(@SerializedName("ops") private val ops: String, @SerializedName("ids") private val ids: List<String>)
