/*
 * Reply payload for the barcode actions, with Gson names result and result_image.
 */
package com.selnotro.atwork.cordova.plugin.zebra.payload

import com.google.gson.annotations.SerializedName

class ScanResult(
    @SerializedName("result")
    var result: String? = null,
    @SerializedName("result_image")
    var resultImage: String? = null,
)
