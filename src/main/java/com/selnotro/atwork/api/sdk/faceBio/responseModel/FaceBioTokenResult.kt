/*
 * Response model that pairs BasicResponseJSON's common fields with a "result" object holding a
 * face-bio token and provider. Its Parcelable support round-trips only an int marker through the
 * CREATOR, which returns either null or a freshly built instance.
 */
package com.selnotro.atwork.api.sdk.faceBio.responseModel

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class FaceBioTokenResult : BasicResponseJSON(), Parcelable {

    /**
     * Because result is lateinit, reading it while it is unset or null throws, so it may be read
     * only after parsing a reply that contained "result".
     */
    @SerializedName("result")
    lateinit var result: TokenResult


    inner class TokenResult {

        @SerializedName("token")
        var token: String? = null

        /**
         * provider is private with no accessor, so token is the only field callers can read.
         */
        @SerializedName("provider")
        private var provider: String? = null



    }

    /**
     * Writes only the marker 1, which makes createFromParcel below return a new instance.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FaceBioTokenResult> = object : Parcelable.Creator<FaceBioTokenResult> {
            override fun createFromParcel(source: Parcel): FaceBioTokenResult? {
                // A marker of 0 gives null, and any other value gives a fresh object whose result
                // is still uninitialised.
                return if (source.readInt() == 0) {
                    null;
                } else {
                    FaceBioTokenResult()
                }
            }

            override fun newArray(size: Int): Array<FaceBioTokenResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
