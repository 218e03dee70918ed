/*
 * Holds one app entry as the query JSON gives it, using Gson field names, and turns it into the
 * bundle the app list uses. It also travels as a Parcelable: writeToParcel puts out the eight
 * constructor strings and then tags, and CREATOR reads them back in that same order, so adding or
 * moving a field means changing both sides together.
 */
package com.selnotro.atwork.infrastructure.model.app.admin

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/**
 * One entry (bundle) of an app as the admin and workbench queries give it.
 */
class QueryAppItemResultEntry(
    @SerializedName("id") val id: String? = null,
    @SerializedName("app_id") val appId: String? = null,
    @SerializedName("org_code") val orgCode: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("en_name") val enName: String? = null,
    @SerializedName("tw_name") val twName: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("url") val url: String? = null
) : Parcelable {

    /** The entry's admin tags; an empty list marks an entry still open to modify. */
    @SerializedName("tags") var tags: List<String>? = null

    /** The entry as the app list shows and launches it. */
    val appBundle: AppBundles
        get() = AppBundles().also {
            // Each name is copied twice, into the raw name field and into the title the list
            // shows. A new AppBundles is built on every read of appBundle, so edits to one result
            // do not carry over to the next.
            it.id = id
            it.appId = appId
            it.orgCode = orgCode
            it.name = name
            it.title = name
            it.enName = enName
            it.titleEn = enName
            it.twName = twName
            it.titleTw = twName
            it.iconUrl = icon
            it.url = url
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here is the constructor's parameter order, which createFromParcel relies on
        // because it passes the reads by position.
        listOf(id, appId, orgCode, name, enName, twName, icon, url).forEach { parcel.writeString(it) }
        parcel.writeStringList(tags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QueryAppItemResultEntry> = object : Parcelable.Creator<QueryAppItemResultEntry> {
            // tags is read last because it is written last; for a null list written by
            // writeStringList, createStringArrayList gives null back.
            override fun createFromParcel(parcel: Parcel) = QueryAppItemResultEntry(parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
                .also { it.tags = parcel.createStringArrayList() }

            override fun newArray(size: Int): Array<QueryAppItemResultEntry?> = arrayOfNulls(size)
        }
    }
}
