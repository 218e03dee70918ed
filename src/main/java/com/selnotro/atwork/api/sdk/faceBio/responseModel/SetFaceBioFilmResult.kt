/*
 * Response model that pairs BasicResponseJSON's common fields with a "result" object carrying a
 * face id and avatar. As in the other Parcelable responses, the parcel holds just an int marker
 * that the CREATOR turns into null or a new empty instance.
 */
package com.selnotro.atwork.api.sdk.faceBio.responseModel

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class SetFaceBioFilmResult : BasicResponseJSON() {

    /**
     * Being lateinit, result throws if read before Gson has filled it, or when the reply had no
     * "result" or a null one.
     */
    @SerializedName("result")
    lateinit var result: FilmResult

    inner class FilmResult {

        @SerializedName("face_id")
        var faceId: String? = null

        /**
         * avatar is private with no getter, so faceId is the only value readable from outside.
         */
        @SerializedName("avatar")
        private var avatar: String? = null

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // The single int 1 is all that gets written, so createFromParcel below sees a non-zero
        // marker.
        dest.writeInt(1)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SetFaceBioFilmResult> = object : Parcelable.Creator<SetFaceBioFilmResult> {
            override fun createFromParcel(source: Parcel): SetFaceBioFilmResult? {
                // Returns null for a marker of 0 and otherwise a new instance, whose result is not
                // yet initialised.
                return if (source.readInt() == 0) {
                    null;
                } else {
                    SetFaceBioFilmResult()
                }
            }

            override fun newArray(size: Int): Array<SetFaceBioFilmResult?> {
                return arrayOfNulls(size)
            }
        }
    }


}
