/*
 * Parcelable holder for a list of choices and the currently selected one, so both can be passed
 * inside a Bundle.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.os.Parcel
import android.os.Parcelable

class CommonPopSelectData(
    val itemList: List<String> = ArrayList(),
    var selectedItem: String?= null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The list is written before the selection, and createFromParcel reads them in the same
        // order.
        parcel.writeStringList(itemList)
        parcel.writeString(selectedItem)
    }

    class ParcelCreator : Parcelable.Creator<CommonPopSelectData> {
        override fun createFromParcel(parcel: Parcel): CommonPopSelectData {
            return CommonPopSelectData(parcel.createStringArrayList(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CommonPopSelectData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android looks up CREATOR as a static field when unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CommonPopSelectData> = ParcelCreator()
    }
}
