/*
 * Carries one saved favorite item and moves it between Android components through a Parcel.
 * writeToParcel puts the fields into the parcel in a fixed sequence, and CREATOR.createFromParcel
 * reads them back in that same sequence to rebuild the object. A field added, removed or moved on
 * one side has to change on the other side too, or every later value is read from the wrong slot.
 */
package com.w6s.model.favorite

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

class Favorite(
    var favoriteId: String,
    val ownerId: String?,
    val title: String?,
    val createdTime: Long,
    val body: String?,
    val origin: String?,
    val subject: String?,
    val originId: String?,
    val extra: String?,
    val postMessage: PostTypeMessage?,
    var tags: MutableList<String>,
    val remark: String?,
    val note: String?,
    val isPinned: Boolean,
    val timestamp: Long,
    val mediaIds: List<String>,
    var comment: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named companion object CREATOR, which Kotlin exposes as the static CREATOR field that
     * Android looks up to unparcel the class.
     */
    companion object CREATOR : Parcelable.Creator<Favorite> {
        override fun createFromParcel(parcel: Parcel): Favorite {
            return Favorite(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as PostTypeMessage?,
                parcel.createStringArrayList()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.createStringArrayList()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Favorite?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(favoriteId)
        parcel.writeString(ownerId)
        parcel.writeString(title)
        parcel.writeLong(createdTime)
        parcel.writeString(body)
        parcel.writeString(origin)
        parcel.writeString(subject)
        parcel.writeString(originId)
        parcel.writeString(extra)
        parcel.writeSerializable(postMessage)
        parcel.writeStringList(tags)
        parcel.writeString(remark)
        parcel.writeString(note)
        // A Parcel has no boolean write here, so isPinned is stored as 1 or 0, and any non-zero
        // int reads back as true.
        parcel.writeInt(if (isPinned) 1 else 0)
        parcel.writeLong(timestamp)
        parcel.writeStringList(mediaIds)
        parcel.writeString(comment)
    }
}
