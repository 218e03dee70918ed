/*
 * Describes a message transfer to run after a picker selection: the send mode, the chat messages,
 * whether a discussion must be created, and a cap. It turns itself into the Intent for the
 * transfer screen. As a Parcelable, writeToParcel and CREATOR.createFromParcel must use the same
 * field order: mode name, list marker, list size and items, discussion flag, then max.
 */
package com.selnotro.atwork.modules.group.module

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity.TransferMessageIntentFactory

data class TransferMessageControlAction(var sendMode: TransferMessageMode = TransferMessageMode.FORWARD,
                                        var sendMessageList: List<ChatPostMessage>? = null,
                                        val isNeedCreateDiscussion: Boolean = false,
                                        override var max: Int = -1): SelectToHandleAction(max) {

    override fun createIntent(context: Context): Intent {
        return TransferMessageIntentFactory.getIntent(context, this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The mode travels as its enum name, and valueOf on the read side throws if the name is
        // not a TransferMessageMode constant.
        parcel.writeString(sendMode.name)
        // A 1/0 marker comes before the list, so a null list and an empty list stay distinct after
        // a round trip.
        if (sendMessageList != null) {
            parcel.writeInt(1)
            sendMessageList!!.size.let {
                parcel.writeInt(it)
                sendMessageList!!.forEach { message ->
                    parcel.writeSerializable(message)
                }
            }

        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (isNeedCreateDiscussion) 1 else 0)

        parcel.writeInt(max)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransferMessageControlAction> {
            override fun createFromParcel(parcel: Parcel): TransferMessageControlAction {
                val sendMode = TransferMessageMode.valueOf(parcel.readString())

                // The list is rebuilt by index: a size of 3 reads indices 0..2, one serializable
                // per message. A size of 0 gives an empty list, not null.
                val sendMessageList = if (parcel.readInt() != 0) {
                    parcel.readInt().let {
                        (0..(it - 1)).map {
                            parcel.readSerializable() as ChatPostMessage
                        }.toMutableList()
                    }
                } else {
                    null
                }

                val needCreateDiscussion = parcel.readInt() != 0

                // This must be the last read because max is the last value written.
                val max = parcel.readInt()


                return TransferMessageControlAction(sendMode, sendMessageList, needCreateDiscussion, max)
            }

            override fun newArray(size: Int): Array<TransferMessageControlAction?> {
                return arrayOfNulls(size)
            }

        }
    }
}
