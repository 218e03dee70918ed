/*
 * Response whose "result" JSON object is parsed into a DiscussionNote; for parcelling, only that
 * note is written and read back.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.w6s.model.discussion.DiscussionNote

/**
 * 创建笔记api 的 response
 */
class CreateDiscussionNoteResp(
    @SerializedName(value = "result")
    private var note: DiscussionNote = DiscussionNote()
) : BasicResponseJSON() {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(note, flags)
    }

    class CreateDiscussionNoteRespCreator : Parcelable.Creator<CreateDiscussionNoteResp> {
        override fun createFromParcel(source: Parcel): CreateDiscussionNoteResp {
            // Uses this class's class loader to resolve DiscussionNote; the !! throws
            // NullPointerException if the note reads back as null.
            val note = source.readParcelable<DiscussionNote>(CreateDiscussionNoteResp::class.java.classLoader)
            return CreateDiscussionNoteResp(note!!)
        }

        override fun newArray(size: Int): Array<CreateDiscussionNoteResp?> {
            return arrayOfNulls<CreateDiscussionNoteResp?>(size)
        }


    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateDiscussionNoteResp> = CreateDiscussionNoteRespCreator()
    }
}
