/*
 * Gson fills the nested PinDataList from the reply's "result" object. Both fields start non-null,
 * so a reply that lacks these keys still gives a count of zero and an empty list.
 */
package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** One page of a chat's pins. */
class PinDataListResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: PinDataList = PinDataList()

    class PinDataList {
        @SerializedName("total_count")
        var totalCount: Int = 0

        @SerializedName("records")
        var records: ArrayList<PinDataRecord> = ArrayList()
    }
}
