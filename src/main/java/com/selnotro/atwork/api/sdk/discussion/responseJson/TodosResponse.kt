package com.selnotro.atwork.api.sdk.discussion.responseJson

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo
import com.google.gson.annotations.SerializedName

class TodosResponse : BasicResponseJSON() {

    @SerializedName(value = "result")
    var result: Result = Result()

    // only a presence marker is parcelled, the result itself is not
    override  fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeInt(1)
    }

    class TodosResponseCreator : Parcelable.Creator<TodosResponse> {
        override fun createFromParcel(parcel: Parcel): TodosResponse? {
            // writeToParcel always writes 1, so only a 0 marker written elsewhere yields null.
            return if (parcel.readInt() != 0) TodosResponse() else null
        }

        override fun newArray(p0: Int): Array<TodosResponse?> {
            return arrayOfNulls(p0)
        }


    }

    class Result : Parcelable {

        @SerializedName(value = "todos")
        var todos: ArrayList<Todo> = arrayListOf()

        /**
         * Both id lists stay null when the response leaves them out, so callers must handle null
         * as well as empty.
         */
        @SerializedName(value = "recalled_todo_ids")
        var recalledTodoIds: List<String>? = null

        @SerializedName(value = "done_todo_ids")
        var doneTodoIds: List<String>? = null

        override fun describeContents(): Int {
            return 0
        }

        // only a presence marker is parcelled, the lists themselves are not
        override fun writeToParcel(p0: Parcel, p1: Int) {
            p0.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = TodosResultCreator()
        }


        class TodosResultCreator : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result? {
                return if (parcel.readInt() != 0) Result() else null
            }

            override fun newArray(p0: Int): Array<Result?> {
                return arrayOfNulls(p0)
            }


        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodosResponse> = TodosResponseCreator()
    }
}
