/*
 * Immutable label with left and right text, colors and icon resources, made Parcelable by hand.
 */
package com.velbevan.workplus.vo

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

class CommonTextLabel(
    val itemType: String = "",
    val leftText: String = "",
    @ColorInt val leftTextColor: Int = Color.WHITE,
    @DrawableRes val leftIconRes: Int = -1,
    val rightText: String = "",
    @ColorInt val rightTextColor: Int = Color.WHITE,
    @DrawableRes val rightIconRes: Int = -1
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel; swapping two writes of the
     * same kind silently mixes up values, and mixing kinds corrupts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(itemType)
        writeString(leftText)
        writeInt(leftTextColor)
        writeInt(leftIconRes)
        writeString(rightText)
        writeInt(rightTextColor)
        writeInt(rightIconRes)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CommonTextLabel> {
            // The !! on each readString holds because writeToParcel only writes the non-null
            // constructor strings.
            override fun createFromParcel(source: Parcel) = CommonTextLabel(
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readInt(),
                source.readInt()
            )
            override fun newArray(size: Int) = arrayOfNulls<CommonTextLabel?>(size)
        }
    }
}
