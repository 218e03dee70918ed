/*
 * Rebuilds RouterParticipantsData by reading three strings in the order writeToParcel wrote them;
 * null strings come back as null.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable

class RouterParticipantsDataCreator : Parcelable.Creator<RouterParticipantsData> {
    override fun createFromParcel(source: Parcel): RouterParticipantsData {
        return RouterParticipantsData(source.readString(), source.readString(), source.readString())
    }

    override fun newArray(size: Int): Array<RouterParticipantsData?> {
        return arrayOfNulls(size)
    }
}
