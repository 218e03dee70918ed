/*
 * Argument payload holding scanner_id, which defaults to -1 when absent.
 */
package com.selnotro.atwork.cordova.plugin.zebra.payload

import com.google.gson.annotations.SerializedName

class ScannerInfo(
    @SerializedName("scanner_id")
    var scannerId: Int = -1
)
