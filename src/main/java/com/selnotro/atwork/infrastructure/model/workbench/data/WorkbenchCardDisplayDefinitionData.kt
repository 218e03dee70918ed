/*
 * Describes how a workbench card is shown (header flag and buttons, sub-modules, counts, sizes,
 * URLs, refresh interval, app entries and top apps), with every field optional so absent JSON keys
 * stay null. Its parcel form is a fixed sequence: strings and the string list go straight through
 * writeString and writeStringList, other nullable values get a 1/0 presence int first, and each
 * list of parcelables is written as flag, size, then each item's own writeToParcel.
 * CardDisplayDefinitionCreator reads that exact sequence back, and equals and hashCode cover all
 * fourteen fields, so adding a field means changing all four places.
 */
package com.selnotro.atwork.infrastructure.model.workbench.data

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.app.admin.QueryAppItemResultEntry
import com.google.gson.annotations.SerializedName

/**
 * A plain class rather than a data class, so value equality, hashing and text form are all written
 * by hand below.
 */
class WorkbenchCardDisplayDefinitionData(
    @SerializedName("header_show")
    val headerShow: Boolean? = null,

    @SerializedName("header_button")
    var headerButtons: List<WorkbenchCardHeaderButtonData>? = null,

    @SerializedName("sub_module")
    var subModules: List<WorkbenchCardSubModuleData>? = null,

    @SerializedName("sub_module_count")
    var subModuleCount: Int? = null,

    @SerializedName("entry_count")
    var entryCount: Int? = null,

    @SerializedName("entry_size")
    var entrySize: String? = null,

    @SerializedName("list_count")
    var listCount: Int? = null,

    @SerializedName("callback_url")
    var callbackUrl: String? = null,

    @SerializedName("link_url")
    var linkUrl: String? = null,

    @SerializedName("banner_height")
    var bannerHeight: String? = null,

    @SerializedName("single_icon")
    var singleIcon: String? = null,

    @SerializedName("interval_seconds")
    var intervalSeconds: Long? = null,

    @SerializedName("app_container")
    var appContainer: List<QueryAppItemResultEntry>? = null,

    @SerializedName("top_apps")
    var topApps: List<String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // headerShow is written as a flag and then 1 or 0, so true, false and null are three
        // distinct parcel states.
        if (headerShow != null) {
            parcel.writeInt(1)
            parcel.writeInt(headerShow.compareTo(false))
        } else {
            parcel.writeInt(0)
        }
        if (headerButtons != null) {
            parcel.writeInt(1)
            // The !! is needed because Kotlin will not smart-cast a var property; the count
            // written here tells the reader how many items follow.
            parcel.writeInt(headerButtons!!.size)
            for (workbenchCardHeaderButtonData in headerButtons!!) {
                workbenchCardHeaderButtonData.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (subModules != null) {
            parcel.writeInt(1)
            parcel.writeInt(subModules!!.size)
            for (workbenchCardSubModuleData in subModules!!) {
                workbenchCardSubModuleData.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (subModuleCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(subModuleCount!!)
        } else {
            parcel.writeInt(0)
        }
        if (entryCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(entryCount!!)
        } else {
            parcel.writeInt(0)
        }
        // writeString records null itself, so strings need no presence flag and read back as null.
        parcel.writeString(entrySize)
        if (listCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(listCount!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(callbackUrl)
        parcel.writeString(linkUrl)
        parcel.writeString(bannerHeight)
        parcel.writeString(singleIcon)
        if (intervalSeconds != null) {
            parcel.writeInt(1)
            // A presence flag goes before the long, since writeLong has no null form.
            parcel.writeLong(intervalSeconds!!)
        } else {
            parcel.writeInt(0)
        }
        // Each app entry writes itself through its own writeToParcel and is rebuilt with
        // QueryAppItemResultEntry.CREATOR, so both sides must agree on that layout.
        if (appContainer != null) {
            parcel.writeInt(1)
            parcel.writeInt(appContainer!!.size)
            for (queryAppItemResultEntry in appContainer!!) {
                queryAppItemResultEntry.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeStringList handles a null list, which createStringArrayList turns back into null as
        // the last read.
        parcel.writeStringList(topApps)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is WorkbenchCardDisplayDefinitionData) {
            // List fields compare element by element through each element's equals, so two
            // definitions with equal buttons in the same order are equal.
            return headerShow == other.headerShow && headerButtons == other.headerButtons && subModules == other.subModules && subModuleCount == other.subModuleCount && entryCount == other.entryCount
                    && entrySize == other.entrySize && listCount == other.listCount && callbackUrl == other.callbackUrl && linkUrl == other.linkUrl && bannerHeight == other.bannerHeight
                    && singleIcon == other.singleIcon && intervalSeconds == other.intervalSeconds && appContainer == other.appContainer && topApps == other.topApps
        }

        return false
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so a definition with every field null hashes to 0, in step with
        // equals treating two all-null definitions as equal.
        var result = headerShow?.hashCode() ?: 0
        result = result * 31 + (headerButtons?.hashCode() ?: 0)
        result = result * 31 + (subModules?.hashCode() ?: 0)
        result = result * 31 + (subModuleCount?.hashCode() ?: 0)
        result = result * 31 + (entryCount?.hashCode() ?: 0)
        result = result * 31 + (entrySize?.hashCode() ?: 0)
        result = result * 31 + (listCount?.hashCode() ?: 0)
        result = result * 31 + (callbackUrl?.hashCode() ?: 0)
        result = result * 31 + (linkUrl?.hashCode() ?: 0)
        result = result * 31 + (bannerHeight?.hashCode() ?: 0)
        result = result * 31 + (singleIcon?.hashCode() ?: 0)
        result = result * 31 + (intervalSeconds?.hashCode() ?: 0)
        result = result * 31 + (appContainer?.hashCode() ?: 0)
        result = result * 31 + (topApps?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "WorkbenchCardDisplayDefinitionData(headerShow=$headerShow, headerButton=$headerButtons, subModule=$subModules, subModuleCount=$subModuleCount, entryCount=$entryCount, entrySize=$entrySize, listCount=$listCount, callbackUrl=$callbackUrl, linkUrl=$linkUrl, bannerHeight=$bannerHeight, singleIcon=$singleIcon, intervalSeconds=$intervalSeconds, appContainer=$appContainer, topApps=$topApps)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkbenchCardDisplayDefinitionData> = CardDisplayDefinitionCreator()
    }

    class CardDisplayDefinitionCreator: Parcelable.Creator<WorkbenchCardDisplayDefinitionData> {
        override fun createFromParcel(parcel: Parcel): WorkbenchCardDisplayDefinitionData {
            // Example: a definition with only headerShow = true arrives as 1, 1, then 0 for each
            // absent list or number and null markers for the strings and topApps, giving true here
            // and null for everything else.
            val headerShow: Boolean?
            val headerButtons: ArrayList<WorkbenchCardHeaderButtonData>?
            val subModules: ArrayList<WorkbenchCardSubModuleData>?
            val intervalSeconds: Long?
            headerShow = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            if (parcel.readInt() != 0) {
                val headerButtonCount = parcel.readInt()
                // Sized to the written count, so the list does not grow while the loop reads that
                // many buttons.
                headerButtons = java.util.ArrayList(headerButtonCount)
                for (i in 0 until headerButtonCount) {
                    headerButtons.add(WorkbenchCardHeaderButtonData.CREATOR.createFromParcel(parcel))
                }
            } else {
                headerButtons = null
            }
            if (parcel.readInt() != 0) {
                val subModuleSize = parcel.readInt()
                subModules = java.util.ArrayList(subModuleSize)
                for (i in 0 until subModuleSize) {
                    subModules.add(WorkbenchCardSubModuleData.CREATOR.createFromParcel(parcel))
                }
            } else {
                subModules = null
            }
            // Each optional int is a flag and then its value; one missing or extra readInt would
            // shift every later field.
            val subModuleCount = if (parcel.readInt() != 0) parcel.readInt() else null
            val entryCount = if (parcel.readInt() != 0) parcel.readInt() else null
            val entrySize = parcel.readString()
            val listCount = if (parcel.readInt() != 0) parcel.readInt() else null
            val callbackUrl = parcel.readString()
            val linkUrl = parcel.readString()
            val bannerHeight = parcel.readString()
            val singleIcon = parcel.readString()
            intervalSeconds = if (parcel.readInt() != 0) parcel.readLong() else null
            val appContainer: ArrayList<QueryAppItemResultEntry>?
            appContainer = if (parcel.readInt() != 0) {
                val appCount = parcel.readInt()
                val list = java.util.ArrayList<QueryAppItemResultEntry>(appCount)
                for (i in 0 until appCount) {
                    list.add(QueryAppItemResultEntry.CREATOR.createFromParcel(parcel))
                }
                list
            } else {
                null
            }
            // parcel.createStringArrayList() is evaluated last among the arguments, after
            // appContainer is read, which matches topApps being written last.
            return WorkbenchCardDisplayDefinitionData(headerShow, headerButtons, subModules, subModuleCount, entryCount, entrySize, listCount, callbackUrl, linkUrl, bannerHeight, singleIcon, intervalSeconds, appContainer, parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<WorkbenchCardDisplayDefinitionData?> {
            return arrayOfNulls(size)
        }
    }
}
