package com.selnotro.atwork.cordova.plugin.zebra.payload

import com.google.gson.annotations.SerializedName

/** The page's request to print a pairing barcode: the content the barcode carries. */
data class ScannerRequest(
    @SerializedName("content")
    var content: String = ""
)
