/*
 * Describes the person behind an incoming call, read from JSON through @SerializedName and carried
 * between Android components as a Parcelable. Only the five constructor properties go into the
 * parcel: three strings, the modify time and a positions list written as a count followed by each
 * element. createFromParcel reads them back in that order.
 */
package com.w6s.model.incomingCall

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.employee.Position
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IncomingCaller constructor(
    @SerializedName("mobile") @Expose var mobile: String = "",
    @SerializedName("name") @Expose var name: String = "",
    @SerializedName("root_org_name") @Expose var rootOrgName: String = "",
    @SerializedName("modify_time") val modifyTime: Long = -1,
    @SerializedName("positions") val positions: List<Position> = arrayListOf()
) : Parcelable {

    /**
     * department, jobTitle, workplace and company are declared in the body, so the data-class
     * equals, hashCode, copy and toString ignore them. They are not parcelled either, so a copy
     * from createFromParcel has them empty.
     */
    var department: String = ""

    var jobTitle: String = ""

    var workplace: String = ""

    var company: String = ""

    companion object CREATOR : Parcelable.Creator<IncomingCaller> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): IncomingCaller {
            val mobile = parcel.readString()
            val name = parcel.readString()
            val rootOrgName = parcel.readString()
            val modifyTime = parcel.readLong()
            // The count written by writeToParcel tells how many positions follow. For example, 3
            // makes the loop run for x = 3, 2, 1, and 0 skips it.
            val size = parcel.readInt()
            val list = ArrayList<Position?>(size)
            for (x in size downTo 1) {
                // readParcelable can return null, so the list is typed Position? and cast on the
                // return line without a check.
                list.add(parcel.readParcelable(IncomingCaller::class.java.classLoader))
            }
            // The assertions throw if any of the three strings was parcelled as null.
            return IncomingCaller(mobile!!, name!!, rootOrgName!!, modifyTime, list as List<Position>)
        }

        override fun newArray(size: Int): Array<IncomingCaller?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeString(rootOrgName)
        parcel.writeLong(modifyTime)
        // The size has to come before the elements so the reader knows how many readParcelable
        // calls to make.
        parcel.writeInt(positions.size)
        positions.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

}
