/*
 * Reply saying the login device needs authorization. It can be parsed from JSON and also passed
 * through a Parcel. Writing and reading share one layout: an int presence flag, followed by the
 * nested result's fields only when that flag is set.
 */
package com.selnotro.atwork.api.sdk.auth.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class LoginDeviceNeedAuthResponse(@SerializedName("result") var result: LoginDeviceNeedAuthResult?) :
    BasicResponseJSON(), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the result, or 0 alone. createFromParcel treats any non-zero flag as
        // "result follows", so both sides must keep this order.
        if (result != null) {
            parcel.writeInt(1)
            result!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginDeviceNeedAuthResponse> = LoginDeviceNeedAuthResponseCreator()
    }

    class LoginDeviceNeedAuthResponseCreator : Parcelable.Creator<LoginDeviceNeedAuthResponse> {
        override fun createFromParcel(`in`: Parcel): LoginDeviceNeedAuthResponse {
            // Reads the flag before any result data; when it is 0, nothing more is consumed and
            // result is null.
            return LoginDeviceNeedAuthResponse(if (`in`.readInt() != 0) LoginDeviceNeedAuthResult.CREATOR.createFromParcel(`in`) else null)
        }

        override fun newArray(size: Int): Array<LoginDeviceNeedAuthResponse?> {
            return arrayOfNulls(size)
        }
    }
}
