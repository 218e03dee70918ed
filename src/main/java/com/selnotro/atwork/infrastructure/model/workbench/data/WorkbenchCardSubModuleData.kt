/*
 * Gson builds this entry from the server's json, and as a Parcelable it can also travel in a
 * Bundle or Intent. writeToParcel and CREATOR must keep the same field order: cardId, then name,
 * enName and twName.
 */
package com.selnotro.atwork.infrastructure.model.workbench.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One entry of a category card's definitions: the card it shows and its names.
 */
class WorkbenchCardSubModuleData(
    @SerializedName("widget_id") val cardId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("en_name") val enName: String? = null,
    @SerializedName("tw_name") val twName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records a null cardId as null, so readValue in createFromParcel gives back
        // null rather than 0.
        parcel.writeValue(cardId)
        parcel.writeString(name)
        parcel.writeString(enName)
        parcel.writeString(twName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkbenchCardSubModuleData> = object : Parcelable.Creator<WorkbenchCardSubModuleData> {
            // Reads in the order writeToParcel wrote; a changed order would shift one name into
            // another.
            override fun createFromParcel(parcel: Parcel) = WorkbenchCardSubModuleData(
                parcel.readValue(Long::class.java.classLoader) as Long?, parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<WorkbenchCardSubModuleData?> = arrayOfNulls(size)
        }
    }
}
