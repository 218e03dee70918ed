/*
 * Describes a member tag in a discussion, read from JSON by Gson and passed between Android
 * components as a Parcelable. The tag's identity comes from id alone, its ordering from sort, and
 * its three name variants are supplied to the I18nEntity base through the getString overrides. The
 * parcel writer and the CREATOR must read and write the five fields in the same order.
 */
package com.selnotro.atwork.infrastructure.model.discussion.template

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.i18n.I18nEntity
import com.google.gson.annotations.SerializedName

/**
 * discuss 中的成员标签
 */
class DiscussionMemberTag(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("name")
        var name: String = "",
        @SerializedName("en_name")
        private val enName: String? = "",
        @SerializedName("tw_name")
        private val twName: String? = "",
        @SerializedName("sort")
        var sort: Int = -1): I18nEntity(), Parcelable, Comparable<DiscussionMemberTag>{




    /**
     * Orders only by sort, so sort 2 before sort 5. Two tags with different ids but equal sort
     * compare as 0.
     */
    override fun compareTo(other: DiscussionMemberTag): Int {
        return this.sort.compareTo(other.sort)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // The exact class must match, so subclass instances never equal a DiscussionMemberTag.
        // After that, only id is compared; names and sort are ignored.
        if (DiscussionMemberTag::class.java != other?.javaClass) {
            return false
        }

        val otherTag: DiscussionMemberTag = other as DiscussionMemberTag
        return this.id == otherTag.id
    }

    /**
     * enName can be null when the JSON gives null; it is returned as "".
     */
    override fun getStringEnName(): String? {
        return enName ?: ""
    }

    override fun getStringName(): String? {
        return name ?: ""
    }

    override fun getStringTwName(): String? {
        return twName ?: ""
    }

    /**
     * Built from id alone, matching equals, so tags work as HashMap/HashSet keys by id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Order id, name, enName, twName, sort must match the reads in createFromParcel.
        parcel.writeString(this.id)
        parcel.writeString(this.name)
        parcel.writeString(this.enName)
        parcel.writeString(this.twName)
        parcel.writeInt(this.sort)
    }

    class DiscussionMemberTagCreator : Parcelable.Creator<DiscussionMemberTag> {

        override fun createFromParcel(parcel: Parcel): DiscussionMemberTag {
            // The !! throws if the parcel holds null here. writeToParcel always writes non-null
            // values because id and name are non-null properties.
            val tagId: String = parcel.readString()!!
            val name: String = parcel.readString()!!
            val enName: String? = parcel.readString()
            val twName: String? = parcel.readString()
            val sort: Int = parcel.readInt()

            return DiscussionMemberTag(tagId, name, enName, twName, sort)
        }

        override fun newArray(size: Int): Array<DiscussionMemberTag?> {
            return arrayOfNulls(size)
        }

    }

    companion object{
        /**
         * Exposed as a static field so the Android framework can find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionMemberTag> = DiscussionMemberTagCreator()
    }
}
