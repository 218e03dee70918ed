/*
 * Parcelable sticker value whose identity is its pack id, name and type. equals and hashCode both
 * use only these three fields. Parcel round trips go through CREATOR and the Parcel constructor.
 */
package com.w6s.emoji

import android.os.Parcel
import android.os.Parcelable

class StickerItem : Parcelable {

    private var folder = ""
    var packId = ""
        private set
    var name = ""
        private set
    var type = -1
        private set
    private var extension = ".png"
    private var width = 80
    private var height = 80

    // The parcel is not read; all fields keep their defaults.
    constructor(source: Parcel) {
    }

    /**
     * folder, extension, width and height are ignored, so items that differ only in these compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other is StickerItem
                && other.packId == this.packId
                && other.name == this.name
                && other.type == this.type
    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals with a multiplier of 31, so equal items always
        // hash alike.
        var result = packId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerItem> = object : Parcelable.Creator<StickerItem> {
            override fun createFromParcel(source: Parcel): StickerItem {
                return StickerItem(source)
            }
            override fun newArray(size: Int): Array<StickerItem?> {
                // The array starts out all null for the caller to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
