/*
 * Carries an OCR result's required crop path and optional crop image; Gson maps it by the
 * serialized names, and it passes between components as a Parcelable.
 */
package com.selnotro.atwork.modules.ocr.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OcrResultResponse(
    @SerializedName("crop_path")
    val cropPath: String,
    @SerializedName("crop_img")
    var cropImg: String? = null
) : Parcelable {

    /**
     * cropPath is read with !!, so a parcel holding null in that slot throws NullPointerException,
     * while cropImg may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()
    )

    /**
     * The write order must match the parcel constructor: path first, then image.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cropPath)
        parcel.writeString(cropImg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OcrResultResponse> {
        override fun createFromParcel(parcel: Parcel): OcrResultResponse {
            return OcrResultResponse(parcel)
        }

        override fun newArray(size: Int): Array<OcrResultResponse?> {
            return arrayOfNulls(size)
        }
    }

}
