/*
 * Maps a response whose "result" object carries name, url, password, a private flag, three
 * separate expiry counts in minutes, hours and days, a limit and an expire_time. Only name, url
 * and password are public; the rest are private and set by Gson through reflection. Parcelling
 * writes the int 1 alone for both the outer class and Result. Each CREATOR returns a fresh default
 * instance for a non-zero int, or null for 0.
 */
package com.prirator.api.resp

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class DocShareResult : BasicResponseJSON(){

    @SerializedName("result")
    var result: Result = Result()

    class Result : Parcelable {

        @SerializedName("name")
        var name: String? = null

        @SerializedName("private")
        private var isPrivate = false

        @SerializedName("url")
        var url: String? = null

        @SerializedName("expire_after_minutes")
        private var expireAfterMinutes :Long = 0

        @SerializedName("expire_after_hours")
        private var expireAfterHours:Long = 0

        @SerializedName("expire_after_days")
        private var expireAfterDays: Long = 0

        @SerializedName("limit")
        private var limit = 0

        @SerializedName("expire_time")
        private var expireTime :Long = 0

        @SerializedName("password")
        var password: String? = null

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(parcel: Parcel): Result? {
                    return if (parcel.readInt() != 0) Result() else null
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    //parcelable
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<DocShareResult> = object : Parcelable.Creator<DocShareResult> {
            override fun createFromParcel(parcel: Parcel): DocShareResult? {
                return if (parcel.readInt() != 0) DocShareResult() else null
            }

            override fun newArray(size: Int): Array<DocShareResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
