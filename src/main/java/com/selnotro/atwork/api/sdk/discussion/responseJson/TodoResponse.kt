package com.selnotro.atwork.api.sdk.discussion.responseJson

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.TodoInRest
import com.google.gson.annotations.SerializedName

class TodoResponse : BasicResponseJSON() {

    @SerializedName(value = "result")
    var result: Result = Result()

    // only a presence marker is parcelled, the result itself is not
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeInt(1)
    }

    class TodoResponseCreator : Parcelable.Creator<TodoResponse> {
        override fun createFromParcel(parcel: Parcel): TodoResponse? {
            // writeToParcel always writes 1, so parcels from this class never produce null here.
            // Only a 0 marker yields null.
            return if (parcel.readInt() != 0) TodoResponse() else null
        }

        override fun newArray(p0: Int): Array<TodoResponse?> {
            return arrayOfNulls(p0)
        }


    }

    class Result : Parcelable {

        @SerializedName(value = "todo")
        var todo: TodoInRest = TodoInRest()

        override fun describeContents(): Int {
            return 0
        }

        // only a presence marker is parcelled, the todo itself is not
        override fun writeToParcel(parcel: Parcel, p1: Int) {
            parcel.writeInt(1)
        }

        class TodoResultCreator : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result? {
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(p0: Int): Array<Result?> {
                return arrayOfNulls(p0)
            }


        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = TodoResultCreator()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodoResponse> = TodoResponseCreator()
    }
}
