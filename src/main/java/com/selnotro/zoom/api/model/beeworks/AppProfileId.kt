/*
 * Holds a domain id and a local id, taken from the JSON keys domain_id and id. It parcels them as
 * two strings in that order. AppProfile nests it after a presence marker.
 */
package com.selnotro.zoom.api.model.beeworks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AppProfileId(
    @SerializedName("domain_id") private val domainId: String? = null,
    @SerializedName("id") private val localId: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(domainId)
        dest.writeString(localId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppProfileId> = AppProfileIdCreator()
    }
}
