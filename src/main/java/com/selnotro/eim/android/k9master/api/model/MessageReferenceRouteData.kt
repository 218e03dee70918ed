/*
 * Carries a message reference (account UUID, folder name, uid and an optional FlagRouteData)
 * between Android components as a Parcelable. writeToParcel writes the three strings, then a
 * presence int, then the flag's name when there is a flag. Creator reads the same sequence back,
 * so both methods must keep the same field order.
 */
package com.selnotro.eim.android.k9master.api.model

import android.os.Parcel
import android.os.Parcelable

data class MessageReferenceRouteData(val accountUuid: String? = null,
                                     val folderName: String? = null,
                                     val uid: String? = null,
                                     val flag: FlagRouteData? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountUuid)
        parcel.writeString(folderName)
        parcel.writeString(uid)
        if (flag != null) {
            parcel.writeInt(1)
            parcel.writeString(flag.name)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<MessageReferenceRouteData> {
        override fun createFromParcel(`in`: Parcel): MessageReferenceRouteData =
                MessageReferenceRouteData(`in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        if (`in`.readInt() != 0) FlagRouteData.valueOf(`in`.readString()!!) else null)

        override fun newArray(size: Int): Array<MessageReferenceRouteData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageReferenceRouteData> = Creator()
    }
}
