/*
 * Gson wrapper that maps the JSON "data" array to a list of join-history items, starting empty.
 */
package com.selnotro.atwork.infrastructure.model.zoom

import com.google.gson.annotations.SerializedName

class ZoomJoinMeetingHistoryData(
        @SerializedName("data")
        val dataList: ArrayList<ZoomJoinMeetingHistoryDataItem> = arrayListOf()
) {
    override fun toString(): String {
        return "ZoomJoinMeetingHistoryData(dataList=$dataList)"
    }

}
