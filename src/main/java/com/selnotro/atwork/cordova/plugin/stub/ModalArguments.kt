/*
 * The page's modal arguments: title, content and button labels; show_cancel defaults to true, so
 * cancel shows unless turned off.
 */
package com.selnotro.atwork.cordova.plugin.stub

import com.google.gson.annotations.SerializedName

class ModalArguments(
    var title: String? = null,
    var content: String? = null,
    @SerializedName("confirm_text") var confirmText: String? = null,
    @SerializedName("cancel_text") var cancelText: String? = null,
    @SerializedName("show_cancel") var showCancel: Boolean = true
) : UnusedStub()
