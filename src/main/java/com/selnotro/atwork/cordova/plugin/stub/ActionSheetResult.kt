package com.selnotro.atwork.cordova.plugin.stub

import com.google.gson.annotations.SerializedName

/** The page's answer from an action sheet: the index of the item picked. */
class ActionSheetResult(@SerializedName("tap_index") val index: Int)
