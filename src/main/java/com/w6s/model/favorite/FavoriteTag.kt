/*
 * Parcelable holder for a single favorite tag name, written and read back as one string.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

class FavoriteTag(val tagName: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagName)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteTag> {
        override fun createFromParcel(parcel: Parcel): FavoriteTag {
            // Throws if the parcel holds a null string, since tagName is non-null.
            return FavoriteTag(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FavoriteTag?> {
            return arrayOfNulls(size)
        }
    }
}
