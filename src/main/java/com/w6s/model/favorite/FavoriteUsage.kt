/*
 * Usage figures for a favorites owner, made of the tag list, an int cost and the owner id, read
 * from JSON via @SerializedName and sent across Android components as a Parcelable. writeToParcel
 * and createFromParcel have to keep the same field order.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FavoriteUsage(
    @SerializedName("tags") val tags: List<String>,
    @SerializedName("cost")val cost: Int,
    @SerializedName("owner_id")private val ownerId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(tags)
        parcel.writeInt(cost)
        parcel.writeString(ownerId)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteUsage> {
        override fun createFromParcel(parcel: Parcel): FavoriteUsage {
            return FavoriteUsage(
                parcel.createStringArrayList()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FavoriteUsage?> {
            return arrayOfNulls(size)
        }
    }
}
