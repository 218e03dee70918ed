/*
 * Describes an app profile read from JSON by Gson's SerializedName keys, and moves it between
 * Android components as a Parcelable. writeToParcel lays out an optional nested AppProfileId, five
 * strings and two booleans. AppProfileCreator reads them back in exactly this order, so adding or
 * reordering a field means changing both classes.
 */
package com.selnotro.zoom.api.model.beeworks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AppProfile(
    @SerializedName("profile_id") private val profileId: AppProfileId? = null,
    @SerializedName("profile") private val profile: String? = null,
    @SerializedName("name") private val name: String? = null,
    @SerializedName("icon") private val icon: String? = null,
    @SerializedName("android_url") private val androidUrl: String? = null,
    @SerializedName("download_url") private val downloadUrl: String? = null,
    @SerializedName("primary") private val primary: Boolean = false,
    @SerializedName("disabled") private val disabled: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1 or 0 marker comes before the nested id so the reader knows whether to parse it; a
        // null id writes only the 0.
        if (profileId != null) {
            dest.writeInt(1)
            profileId.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(profile)
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeString(androidUrl)
        dest.writeString(downloadUrl)
        // Booleans are stored as ints, 1 for true and 0 for false.
        dest.writeInt(if (primary) 1 else 0)
        dest.writeInt(if (disabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppProfile> = AppProfileCreator()
    }
}
