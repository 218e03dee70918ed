/*
 * Describes one app release record read from JSON by Gson's SerializedName keys, and parcels it
 * for passing between Android components. writeToParcel writes eleven values, and
 * AppVersionsCreator mirrors their order and types one for one: five strings, an int build number,
 * a string, a boolean stored as an int, a long release time and two more strings.
 */
package com.selnotro.zoom.api.model.beeworks

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AppVersions(
    @SerializedName("domain_id") private val domainId: String? = null,
    @SerializedName("platform") private val platform: String? = null,
    @SerializedName("pkg_name") private val pkgName: String? = null,
    @SerializedName("release") private val release: String? = null,
    @SerializedName("bundle") private val bundle: String? = null,
    @SerializedName("build_no") private val buildNo: Int = 0,
    @SerializedName("intro") private val intro: String? = null,
    @SerializedName("forced_update") private val forcedUpdate: Boolean = false,
    @SerializedName("release_time") private val releaseTime: Long = 0,
    @SerializedName("en_intro") private val mEnIntro: String = "",
    @SerializedName("tw_intro") private val mTwIntro: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(domainId)
        dest.writeString(platform)
        dest.writeString(pkgName)
        dest.writeString(release)
        dest.writeString(bundle)
        dest.writeInt(buildNo)
        dest.writeString(intro)
        // forcedUpdate is written as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (forcedUpdate) 1 else 0)
        dest.writeLong(releaseTime)
        // mEnIntro and mTwIntro cannot be null and default to empty strings, so the last two
        // strings written are never null.
        dest.writeString(mEnIntro)
        dest.writeString(mTwIntro)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppVersions> = AppVersionsCreator()
    }
}
