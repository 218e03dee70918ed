/*
 * Holds a robot record that Gson maps from snake_case JSON keys, and moves it across Android
 * Parcels. The Parcel constructor reads the twelve fields in exactly the order writeToParcel
 * writes them: the six strings, then the two longs, then the remaining four strings. Adding,
 * removing or reordering a field must be done in both places, or later reads would take bytes that
 * belong to other fields. extraOne and extraTwo carry no @SerializedName.
 */
package com.selnotro.atwork.infrastructure.model.robot

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor gives Gson a no-argument constructor, so the field initializers
 * run and absent keys keep their defaults.
 */
class RobotData() : Parcelable {

    @SerializedName("id")
    var id: String? = null
    @SerializedName("domain_id")
    var domainId: String? = null
    @SerializedName("key")
    var key: String? = null
    @SerializedName("instruction")
    var instruction: String? = null
    @SerializedName("owner_id")
    var ownerId: String? = null
    @SerializedName("owner_name")
    var ownerName: String? = null
    /**
     * When the JSON lacks the key, the time stays 0.
     */
    @SerializedName("create_time")
    var createTime: Long = 0
    @SerializedName("modify_time")
    var modifyTime: Long = 0
    /**
     * The disabled and deleted flags are strings, not booleans, both in JSON and in the parcel.
     */
    @SerializedName("disabled")
    var disabled: String? = null
    @SerializedName("deleted")
    var deleted: String? = null
    var extraOne: String? = null
    var extraTwo: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        domainId = parcel.readString()
        key = parcel.readString()
        instruction = parcel.readString()
        ownerId = parcel.readString()
        ownerName = parcel.readString()
        // The two longs sit between ownerName and disabled in the stream, so they must be read at
        // this exact point.
        createTime = parcel.readLong()
        modifyTime = parcel.readLong()
        disabled = parcel.readString()
        deleted = parcel.readString()
        extraOne = parcel.readString()
        extraTwo = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(domainId)
        dest.writeString(key)
        dest.writeString(instruction)
        dest.writeString(ownerId)
        dest.writeString(ownerName)
        dest.writeLong(createTime)
        dest.writeLong(modifyTime)
        dest.writeString(disabled)
        dest.writeString(deleted)
        dest.writeString(extraOne)
        dest.writeString(extraTwo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RobotData> {
        override fun createFromParcel(parcel: Parcel): RobotData {
            // Delegates to the Parcel constructor, which restores every field in write order.
            return RobotData(parcel)
        }

        override fun newArray(size: Int): Array<RobotData?> {
            return arrayOfNulls(size)
        }
    }

}
