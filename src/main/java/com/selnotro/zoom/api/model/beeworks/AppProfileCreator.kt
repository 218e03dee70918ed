/*
 * Rebuilds AppProfile from a parcel. Kotlin evaluates the arguments left to right, so each read
 * consumes the parcel in the order writeToParcel wrote it.
 */
package com.selnotro.zoom.api.model.beeworks

import android.os.Parcel
import android.os.Parcelable

class AppProfileCreator : Parcelable.Creator<AppProfile> {
    override fun createFromParcel(source: Parcel): AppProfile {

        return AppProfile(
            if (source.readInt() != 0) {
                AppProfileId.CREATOR.createFromParcel(source)
            } else {
                null
            },
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt() != 0,
            source.readInt() != 0
        )
    }

    override fun newArray(size: Int): Array<AppProfile?> {
        return arrayOfNulls(size)
    }
}
