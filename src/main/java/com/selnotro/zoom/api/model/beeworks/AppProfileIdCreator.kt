/*
 * Reads back the two strings domain id first, matching AppProfileId.writeToParcel; null strings
 * stay null.
 */
package com.selnotro.zoom.api.model.beeworks

import android.os.Parcel
import android.os.Parcelable

class AppProfileIdCreator : Parcelable.Creator<AppProfileId> {
    override fun createFromParcel(source: Parcel): AppProfileId {
        return AppProfileId(source.readString(), source.readString())
    }

    override fun newArray(size: Int): Array<AppProfileId?> {
        return arrayOfNulls(size)
    }
}
