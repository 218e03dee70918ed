/*
 * Rebuilds AppVersions by reading each value with the same type and in the same order that
 * writeToParcel used.
 */
package com.selnotro.zoom.api.model.beeworks

import android.os.Parcel
import android.os.Parcelable

class AppVersionsCreator : Parcelable.Creator<AppVersions> {
    override fun createFromParcel(source: Parcel): AppVersions {
        // The final two strings are asserted non-null with !!. A parcel written by
        // AppVersions.writeToParcel always has them, but a null in either place throws
        // NullPointerException.
        return AppVersions(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readInt() != 0,
            source.readLong(),
            source.readString()!!,
            source.readString()!!
        )
    }

    override fun newArray(size: Int): Array<AppVersions?> {
        return arrayOfNulls(size)
    }
}
