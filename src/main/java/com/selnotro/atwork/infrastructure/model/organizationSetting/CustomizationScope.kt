/*
 * Holds a type string and a list of scope strings that Gson fills from "type" and "scopes", and
 * carries both across Android Parcels. writeToParcel writes the type and then the list, and the
 * creator reads them back in that same order.
 */
package com.selnotro.atwork.infrastructure.model.organizationSetting

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CustomizationScope(
    @SerializedName("type")
    var type: String? = null,

    @SerializedName("scopes")
    var scopes: MutableList<String>? = null
):Parcelable{

    companion object {
        @JvmField val CREATOR = CustomizationScopeCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeStringList(scopes)
    }

    class CustomizationScopeCreator: Parcelable.Creator<CustomizationScope> {
        override fun createFromParcel(parcel: Parcel): CustomizationScope {
            // The read order must match writeToParcel. A null list written by writeStringList
            // comes back as null rather than as an empty list.
            return CustomizationScope(parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<CustomizationScope?> {
            return arrayOfNulls(size)
        }

    }
}
