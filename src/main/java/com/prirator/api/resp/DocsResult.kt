/*
 * Carries a document listing: Gson fills Result from the "result" key with the records plus volume
 * limits, share settings, role data and an acl value. Unlike the marker-only responses, this one
 * parcels its content. DocsResult writes the Result body directly, and Result writes its
 * constructor fields in a fixed order with counts before lists. DocsResultResultCreator reads them
 * back in that same order into the constructor. Properties declared outside the constructor are
 * not written, so after unparceling they hold their initial values.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.prirator.model.DocRole
import com.prirator.model.RoleId

class DocsResult(
    @SerializedName("result")
    val result: Result = Result()
) : BasicResponseJSON() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No presence marker is written here, so DocsResultCreator reads the Result body straight
        // away; adding a marker would need a matching read there.
        result.writeToParcel(parcel, 0)
    }

    /**
     * Each parameter has a default, so Kotlin also emits a no-argument constructor. A JSON object
     * lacking a key then keeps the value shown, e.g. shareable stays true.
     */
    class Result(
        @SerializedName("volume_type")
        var volumeType: String = "",

        /** 正常文档列表 **/
        @SerializedName("records")
        var records: List<Doc> = arrayListOf(),

        @SerializedName("share_item_expire_after_mills")
        var shareItemExpireAfterMills: Long = 0L,

        /** 分享时文件最大大小 **/
        @SerializedName("max_share_item_size")
        var maxShareItemSize: Long = 0L,

        @SerializedName("readonly")
        var readOnly: Boolean = false,

        @SerializedName("total_count")
        var totalCount: Int = 0,

        @SerializedName("watermark")
        var watermark: String = "",

        @SerializedName("max_share_items")
        var maxShareItems: Int = 0,

        @SerializedName("max_file_size")
        var maxFileSize: Long = 0L,

        @SerializedName("total_size")
        var totalSize: Long = 0L,

        @SerializedName("role")
        var role: DocRole = DocRole(),

        @SerializedName("roles")
        var roles: List<RoleId> = arrayListOf(),

        @SerializedName("share_item_default_mills")
        var shareItemDefaultMills: Long = 0L,

        @SerializedName("expire_after_mills")
        var expireAfterMills: Long = 0L,

        @SerializedName("max_size")
        var maxSize: Long = 0L,

        @SerializedName("shareable")
        var shareable: Boolean = true,

        @SerializedName("acl")
        var acl: Int = 0,

        ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Not written by writeToParcel, so a parceled copy gets "" here, as with hint.
         */
        var extra: String = ""

        var hint: String = ""

        /** Where the acl holds (the role check's scope); not parceled either. */
        @SerializedName("scope")
        var scope: String = ""

        private var timestamp = -1L
        /**
         * Field order here must match DocsResultResultCreator read for read, since the parcel
         * holds no keys. Booleans go as 1 or 0, and each list is its size followed by its items,
         * e.g. two records write 2 then two Doc parcelables.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(volumeType)
            parcel.writeInt(records.size)
            records.forEach {
                // writeParcelable also records the Doc class name, which readParcelable needs to
                // rebuild it with the class loader passed in.
                parcel.writeParcelable(it, flags)
            }
            parcel.writeLong(shareItemExpireAfterMills)
            parcel.writeLong(maxShareItemSize)
            parcel.writeInt(if (readOnly) 1 else 0)
            parcel.writeInt(totalCount)
            parcel.writeString(watermark)
            parcel.writeInt(maxShareItems)
            parcel.writeLong(maxFileSize)
            parcel.writeLong(totalSize)
            // DocRole and each RoleId are written inline without a class name, so the reader must
            // call their CREATORs directly at the same position.
            role.writeToParcel(parcel, 0)
            parcel.writeInt(roles.size)
            roles.forEach {
                it.writeToParcel(parcel, 0)
            }
            parcel.writeLong(shareItemDefaultMills)
            parcel.writeLong(expireAfterMills)
            parcel.writeLong(maxSize)
            parcel.writeInt(if (shareable) 1 else 0)
            parcel.writeInt(acl)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result?> = DocsResultResultCreator()
        }

        class DocsResultResultCreator : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {

                // The !! throws if the parcel held a null string at this spot.
                val volumeType = parcel.readString()!!
                val recordsSize = parcel.readInt()
                val records = ArrayList<Doc>(recordsSize).also { list ->
                    repeat(recordsSize) {
                        // Reads exactly recordsSize Docs; a size of 3 consumes three parcelables
                        // before the longs that follow.
                        list.add(parcel.readParcelable(Result::class.java.classLoader)!!)
                    }
                }
                val shareItemExpireAfterMills = parcel.readLong()
                val maxShareItemSize = parcel.readLong()
                val readOnly = parcel.readInt() != 0
                val totalCount = parcel.readInt()
                val watermark = parcel.readString()!!
                val maxShareItems = parcel.readInt()
                val maxFileSize = parcel.readLong()
                val totalSize = parcel.readLong()
                val docRole = DocRole.CREATOR.createFromParcel(parcel)
                val rolesSize = parcel.readInt()
                val roles = ArrayList<RoleId>(rolesSize).also { list ->
                    repeat(rolesSize) {
                        list.add(RoleId.CREATOR.createFromParcel(parcel))
                    }
                }
                val shareItemDefaultMills = parcel.readLong()
                val expireAfterMills = parcel.readLong()
                val maxSize = parcel.readLong()
                val shareable = parcel.readInt() != 0
                val acl = parcel.readInt()

                // Arguments are positional and must follow the 17 constructor parameters in order;
                // swapping two same-typed values such as the Long limits would compile but mix
                // them up.
                return Result(
                    volumeType, records, shareItemExpireAfterMills, maxShareItemSize,
                    readOnly, totalCount, watermark, maxShareItems, maxFileSize, totalSize,
                    docRole, roles, shareItemDefaultMills, expireAfterMills, maxSize, shareable, acl
                )
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocsResult?> = DocsResultCreator()
    }

    class DocsResultCreator : Parcelable.Creator<DocsResult?> {
        override fun createFromParcel(parcel: Parcel): DocsResult? {
            // The !! holds because the Result creator above returns a Result in every case or
            // throws.
            return DocsResult(Result.CREATOR.createFromParcel(parcel)!!)
        }

        override fun newArray(size: Int): Array<DocsResult?> {
            return arrayOfNulls(size)
        }

    }
}
