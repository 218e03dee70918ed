/*
 * Holds the user found for a login that needs device authorization, together with the password
 * typed before that check. writeToParcel and the creator move five strings in one fixed order:
 * userId, userPhone, username, name, preInputPwd. Reading in a different order would swap the
 * values between fields, since a Parcel carries no names. userId is private, so it is only
 * reachable through the parcel.
 */
package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LoginDeviceNeedAuthResult(
    @field:SerializedName("user_id") private val userId: String?, @field:SerializedName(
        "user_phone"
    ) val userPhone: String?, @field:SerializedName("username") val username: String?,
    @field:SerializedName("name") val name: String?, var preInputPwd: String
) : Parcelable {
    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userPhone)
        parcel.writeString(username)
        parcel.writeString(name)
        // preInputPwd is a non-null String, so this slot always holds a value for the creator's !!
        // to read.
        parcel.writeString(preInputPwd)
    }

    class LoginDeviceNeedAuthResultCreator : Parcelable.Creator<LoginDeviceNeedAuthResult> {
        override fun createFromParcel(`in`: Parcel): LoginDeviceNeedAuthResult {
            // Any of the first four strings may come back null; the fifth is required to be
            // non-null.
            return LoginDeviceNeedAuthResult(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LoginDeviceNeedAuthResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginDeviceNeedAuthResult> = LoginDeviceNeedAuthResultCreator()
    }
}
