/*
 * Holds one card header button (type, icon, a name with its en_name and tw_name variants, and a
 * URL) as optional strings from JSON. It crosses a parcel as six writeString calls, which
 * CardHeaderButtonCreator reads back in the same order. equals and hashCode cover all six fields,
 * which lets lists of buttons in WorkbenchCardDisplayDefinitionData compare by value.
 */
package com.selnotro.atwork.infrastructure.model.workbench.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class WorkbenchCardHeaderButtonData(
    @SerializedName("type")
    val type: String?,

    @SerializedName("icon")
    val icon: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("en_name")
    val enName: String?,

    @SerializedName("tw_name")
    val twName: String?,

    @SerializedName("url")
    val url: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No presence flags are needed since writeString stores null itself; any reordering here
        // must be copied to createFromParcel.
        parcel.writeString(type)
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeString(enName)
        parcel.writeString(twName)
        parcel.writeString(url)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if(other is WorkbenchCardHeaderButtonData) {
            return type == other.type && icon == other.icon && name == other.name && enName == other.enName
                    && twName == other.twName && url == other.url
        }
        return false
    }

    override fun hashCode(): Int {
        // Null fields count as 0, so a button with all six fields null hashes to 0.
        var result = type?.hashCode() ?: 0
        result = result * 31 + (icon?.hashCode() ?: 0)
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + (enName?.hashCode() ?: 0)
        result = result * 31 + (twName?.hashCode() ?: 0)
        result = result * 31 + (url?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "WorkbenchCardHeaderButtonData(type=$type, icon=$icon, name=$name, enName=$enName, twName=$twName, url=$url)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkbenchCardHeaderButtonData> = CardHeaderButtonCreator()
    }

    class CardHeaderButtonCreator: Parcelable.Creator<WorkbenchCardHeaderButtonData> {
        override fun createFromParcel(parcel: Parcel): WorkbenchCardHeaderButtonData {
            // Arguments are read left to right in the order writeToParcel wrote them, type first
            // and url last.
            return WorkbenchCardHeaderButtonData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<WorkbenchCardHeaderButtonData?> {
            return arrayOfNulls(size)
        }
    }
}
