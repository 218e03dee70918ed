/*
 * Holds the OCR request settings (rotation, rate, integer padding, recognize type and a path
 * suffix), each with a default; Gson maps it by the serialized names, and it passes between
 * components as a Parcelable.
 */
package com.selnotro.atwork.modules.ocr.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * @param orientation 图片旋转角度
 * @param rate 比例
 * @param padding 偏移量，整数
 * @param recognizeType 识别类型
 */
class OcrRequestAction(
    @SerializedName("orientation")
    val orientation: Int = 0,
    @SerializedName("rate")
    val rate: Float = 1f,
    @SerializedName("padding")
    val padding: Int = 10,
    @SerializedName("recognize_type")
    val recognizeType: Int = -1,
    @SerializedName("recognize_suffix_path")
    val recognizeSuffixPath: String? = "",
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes (int, float, int, int, string); changing one
     * side without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(orientation)
        parcel.writeFloat(rate)
        parcel.writeInt(padding)
        parcel.writeInt(recognizeType)
        // May write null: the default is an empty string, but a null suffix path passes through
        // the parcel unchanged and is read back as null.
        parcel.writeString(recognizeSuffixPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the Parcelable framework finds it when rebuilding the object, for
     * example from an intent extra.
     */
    companion object CREATOR : Parcelable.Creator<OcrRequestAction> {
        override fun createFromParcel(parcel: Parcel): OcrRequestAction {
            return OcrRequestAction(parcel)
        }

        override fun newArray(size: Int): Array<OcrRequestAction?> {
            return arrayOfNulls(size)
        }
    }

}
