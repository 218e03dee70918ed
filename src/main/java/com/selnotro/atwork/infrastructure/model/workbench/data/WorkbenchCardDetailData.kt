/*
 * Holds one workbench card, either read from server JSON through the Gson names or built on the
 * device, and passes it between Android components as a Parcelable. writeToParcel and
 * CardDetailCreator walk the fields in one shared order, with an int flag before each nullable
 * non-string value, so a change to one needs the same change to the other. Cards are identified
 * only by card id, domain id and org code, so copies that differ in names, platforms or
 * definitions still compare equal.
 */
package com.selnotro.atwork.infrastructure.model.workbench.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * As a data class it still gets copy() and componentN() over all eleven constructor fields, but
 * the equals, hashCode and toString below replace the generated ones.
 */
data class WorkbenchCardDetailData(
        @SerializedName("id")
        val cardId: Long,
        @SerializedName("domain_id")
        val domainId: String,
        @SerializedName("org_code")
        var orgCode: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("name")
        var name: String?,
        @SerializedName("en_name")
        var enName: String?,
        @SerializedName("tw_name")
        var twName: String?,
        @SerializedName("platforms")
        val platforms: List<String>,
        @SerializedName("create_time")
        val createTime: Long? = -1,

        @SerializedName("disabled")
        var disabled: Boolean = true,

        @SerializedName("definitions")
        val definitions: WorkbenchCardDisplayDefinitionData?): Parcelable {

    val id: Long get() = cardId

    /** Whether the detail was filled in on this device (from a request) rather than read from the server. */
    var autoFilled: Boolean = false

    /** A card made on this device: its detail is filled in from the request that made it. */
    constructor(
        cardId: Long, domainId: String, orgCode: String, type: String, name: String?, enName: String?, twName: String?,
        platforms: List<String>, autoFilled: Boolean, definition: WorkbenchCardDisplayDefinitionData?
    ) : this(cardId, domainId, orgCode, type, name, enName, twName, platforms, definitions = definition) {
        // createTime and disabled keep their defaults of -1 and true here; autoFilled is set after
        // the primary constructor runs because it is a body property, not a constructor parameter.
        this.autoFilled = autoFilled
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(cardId)
        parcel.writeString(domainId)
        parcel.writeString(orgCode)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(enName)
        parcel.writeString(twName)
        parcel.writeStringList(platforms)
        // A 1 or 0 marker goes before the long so the reader knows whether to read it; null comes
        // back as null, not as the -1 default.
        if (createTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(createTime)
        } else {
            parcel.writeInt(0)
        }
        // compareTo(false) gives 1 for true and 0 for false; autoFilled is not written, so a copy
        // read from a parcel has it false.
        parcel.writeInt(disabled.compareTo(false))
        if (definitions != null) {
            parcel.writeInt(1)
            // The definition writes its fields inline after the 1 marker, so the reader hands the
            // same parcel to its CREATOR at this point.
            definitions.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WorkbenchCardDetailData

        if (cardId != other.cardId) return false
        if (domainId != other.domainId) return false
        if (orgCode != other.orgCode) return false

        return true
    }

    override fun hashCode(): Int {
        // Built from the same three fields equals uses, so cards that compare equal share a hash.
        var result = cardId.hashCode()
        result = 31 * result + domainId.hashCode()
        result = 31 * result + orgCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "WorkbenchCardDetailData(id=$cardId, domainId=$domainId, orgCode=$orgCode, type=$type, name=$name, enName=$enName, twName=$twName, platforms=$platforms, createTime=$createTime, disabled=$disabled, workbenchCardDisplayDefinitions=$definitions)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkbenchCardDetailData> = CardDetailCreator()
    }

    class CardDetailCreator: Parcelable.Creator<WorkbenchCardDetailData> {
        override fun createFromParcel(parcel: Parcel): WorkbenchCardDetailData {
            // Arguments are evaluated left to right, so the reads run in write order and fill the
            // primary constructor positionally, createTime, disabled and definitions included.
            return WorkbenchCardDetailData(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.createStringArrayList(), if (parcel.readInt() != 0) parcel.readLong() else null, parcel.readInt() != 0, if (parcel.readInt() != 0) WorkbenchCardDisplayDefinitionData.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<WorkbenchCardDetailData?> {
            return arrayOfNulls(size)
        }
    }
}
