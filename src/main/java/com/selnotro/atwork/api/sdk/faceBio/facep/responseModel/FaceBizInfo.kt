package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel

import android.os.Parcel
import android.os.Parcelable

/**
 * What the face agreement screens hand back and on between them; its callers only pass it along.
 */
class FaceBizInfo() : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FaceBizInfo> {
        override fun createFromParcel(parcel: Parcel): FaceBizInfo = FaceBizInfo(parcel)

        override fun newArray(size: Int): Array<FaceBizInfo?> = arrayOfNulls(size)
    }
}
