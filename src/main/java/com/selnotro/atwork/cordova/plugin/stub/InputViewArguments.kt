/*
 * The page's input dialog arguments: title, preset text, hint and button labels, with the labels
 * read from snake_case keys.
 */
package com.selnotro.atwork.cordova.plugin.stub

import com.google.gson.annotations.SerializedName

class InputViewArguments(
    var title: String? = null,
    var text: String? = null,
    var hint: String? = null,
    @SerializedName("confirm_text") var confirmText: String? = null,
    @SerializedName("cancel_text") var cancelText: String? = null
) : UnusedStub()
