package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to a pin request: the pin made. */
class PinDataNewResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: PinDataRecord? = null
}
