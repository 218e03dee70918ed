/*
 * Models the reply for role views: Gson fills Result with a roles list and a list of DocRoleNode
 * entries from the "result" key. The response and its Result parcel only the int 1, and their
 * creators rebuild empty defaults from it, so roles and nodes do not survive a parcel.
 * DocRoleNode, in contrast, writes and reads every constructor field in one fixed order. It hands
 * I18nEntity its role names in three languages through the name overrides.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.selnotro.atwork.infrastructure.model.i18n.I18nEntity
import com.google.gson.annotations.SerializedName
import com.prirator.model.RoleId

class RoleViewsResp : BasicResponseJSON() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    @SerializedName("result")
    var result: Result = Result()
        private set

    class Result : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        /**
         * Public and mutable lists filled by Gson; they are not parceled, so a Result rebuilt by
         * RoleViewsResultCreator starts with both lists empty.
         */
        @SerializedName("roles")
        var roles = arrayListOf<RoleId>()

        @SerializedName("nodes")
        var nodes = arrayListOf<DocRoleNode>()

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result?> = RoleViewsResultCreator()
        }

        class RoleViewsResultCreator : Parcelable.Creator<Result?> {
            override fun createFromParcel(parcel: Parcel): Result? {
                // Any nonzero marker gives a new empty Result; 0 gives null.
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * The fullNamePath property getter is renamed to fullNamePathValue on the JVM so it does not
     * clash with the explicit getFullNamePath() below. Every parameter has a default, so a JSON
     * object lacking a key keeps "", 0, false or an empty list.
     */
    class DocRoleNode(
        @SerializedName("id")
        var id: String = "",

        @SerializedName("code")
        var code: String = "",

        @SerializedName("name")
        var name: String = "",

        @SerializedName("user_id")
        var userId: String = "",

        @SerializedName("username")
        var username: String = "",

        @SerializedName("avatar")
        var avatar: String = "",

        @SerializedName("logo")
        var logo: String = "",

        @SerializedName("sort_order")
        var sortOrder: Long = 0,

        @SerializedName("positions")
        var positions: ArrayList<Position> = arrayListOf(),

        @SerializedName("extended")
        var extended: Boolean = false,

        @SerializedName("system")
        var system: Boolean = false,

        @SerializedName("role_id")
        var roleId: String = "",

        @SerializedName("role_name")
        var roleName: String = "",

        @SerializedName("role_en_name")
        var roleEnName: String = "",

        @SerializedName("role_tw_name")
        var roleTwName: String = "",

        @SerializedName("type")
        var type: String = "",

        @SerializedName("role_property")
        var roleProperty: String = "",

        @SerializedName("full_name_path")
        @get:JvmName("fullNamePathValue")
        var fullNamePath: String = "",

        @SerializedName("path")
        var path: String = "",
    ) : I18nEntity(), Parcelable {
        // The node's path and flags as the member rows read them.
        fun getFullNamePath() = fullNamePath

        /**
         * Read-only aliases of extended and system with is-prefixed JVM getters.
         */
        val isExtended get() = extended

        val isSystem get() = system

        /**
         * The three name overrides give I18nEntity roleEnName, roleName and roleTwName, not the
         * node's own name field.
         */
        override fun getStringEnName(): String? {
            return roleEnName
        }

        override fun getStringName(): String? {
            return roleName
        }

        override fun getStringTwName(): String? {
            return roleTwName
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must match DocRoleNodeCreator exactly: seven strings, sortOrder, the
         * positions count and items, two booleans as 1 or 0, then eight strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(code)
            parcel.writeString(name)
            parcel.writeString(userId)
            parcel.writeString(username)
            parcel.writeString(avatar)
            parcel.writeString(logo)
            parcel.writeLong(sortOrder)
            parcel.writeInt(positions.size)
            positions.forEach {
                // Each Position goes with its class name, so the reader resolves it through
                // DocRoleNode's class loader.
                parcel.writeParcelable(it, flags)
            }
            parcel.writeInt(if (extended) 1 else 0)
            parcel.writeInt(if (system) 1 else 0)
            parcel.writeString(roleId)
            parcel.writeString(roleName)
            parcel.writeString(roleEnName)
            parcel.writeString(roleTwName)
            parcel.writeString(type)
            parcel.writeString(roleProperty)
            parcel.writeString(fullNamePath)
            parcel.writeString(path)
        }

        class DocRoleNodeCreator : Parcelable.Creator<DocRoleNode?> {
            override fun createFromParcel(parcel: Parcel): DocRoleNode? {
                // The !! throws if a null string was parceled at this spot.
                val id = parcel.readString()!!
                val code = parcel.readString()!!
                val name = parcel.readString()!!
                val userId = parcel.readString()!!
                val username = parcel.readString()!!
                val avatar = parcel.readString()!!
                val logo = parcel.readString()!!
                val sortOrder = parcel.readLong()
                // Despite its name, positions holds the count written before the list; a count of
                // 2 reads two Position parcelables.
                val positions = parcel.readInt()
                val posList = ArrayList<Position>(positions).also { list ->
                    repeat(positions) {
                        list.add(parcel.readParcelable(DocRoleNode::class.java.classLoader)!!)
                    }
                }
                val extended = parcel.readInt() != 0
                val system = parcel.readInt() != 0
                val roleId = parcel.readString()!!
                val roleName = parcel.readString()!!
                val roleEnName = parcel.readString()!!
                val roleTwName = parcel.readString()!!
                val type = parcel.readString()!!
                val roleProperty = parcel.readString()!!
                val fullNamePath = parcel.readString()!!
                val path = parcel.readString()!!

                // The 19 values are passed by position in constructor order, so a reordered
                // parameter list must be mirrored here and in writeToParcel.
                return DocRoleNode(
                    id, code, name,
                    userId, username, avatar, logo, sortOrder, posList, extended, system, roleId,
                    roleName, roleEnName, roleTwName, type, roleProperty, fullNamePath, path
                )
            }

            override fun newArray(size: Int): Array<DocRoleNode?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * Android finds this static CREATOR by name when a DocRoleNode is read from a parcel,
             * e.g. through readParcelable.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<DocRoleNode?> = DocRoleNodeCreator()
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoleViewsResp?> = RoleViewsRespCreator()
    }

    class RoleViewsRespCreator : Parcelable.Creator<RoleViewsResp?> {
        override fun createFromParcel(parcel: Parcel): RoleViewsResp? {
            // Reads the marker from writeToParcel: nonzero gives a new response with an empty
            // Result, and 0 gives null.
            return if (parcel.readInt() != 0) RoleViewsResp() else null
        }

        override fun newArray(size: Int): Array<RoleViewsResp?> {
            return arrayOfNulls(size)
        }

    }
}
