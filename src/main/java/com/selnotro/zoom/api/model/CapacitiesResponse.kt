/*
 * Wraps a Gson-mapped list of CapacityData so it can be passed as a Parcelable. The parcel holds
 * the element count followed by each element's own parcel form, and the reader rebuilds exactly
 * that many elements through CapacityData.CREATOR.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CapacitiesResponse(@SerializedName("capacitiesList") val capacitiesList: ArrayList<CapacityData> = ArrayList()) : BaseModel(), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(capacitiesList.size)
        capacitiesList.forEach { it.writeToParcel(this, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CapacitiesResponse> = object : Parcelable.Creator<CapacitiesResponse> {
            // The cast relies on MutableList(n) producing an ArrayList. An empty list is written
            // as a lone 0 count.
            override fun createFromParcel(`in`: Parcel): CapacitiesResponse = CapacitiesResponse(
                    `in`.run { MutableList(readInt()) { CapacityData.CREATOR.createFromParcel(this) } } as ArrayList<CapacityData>
            )
            override fun newArray(size: Int): Array<CapacitiesResponse?> = arrayOfNulls(size)
        }
    }
}
