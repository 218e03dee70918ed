/*
 * Carries a meeting notice's details and its template actions and data, with Gson names for JSON,
 * and can be passed between Android components as a Parcelable. writeToParcel flattens the fields
 * in a fixed order, and ParcelCreator, exposed through CREATOR, reads them back in that same order
 * to rebuild the object. Each list is stored as an element count followed by its elements, each
 * written as a Java Serializable.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MeetingNoticeData(@SerializedName("meetingId")
                        private val meetingId: String?,

                        @SerializedName("meetingType")
                        private val meetingType: Int,

                        @SerializedName("meetingNo")
                        val meetingNo: String?,

                        @SerializedName("meetingName")
                        val meetingName: String?,

                        @SerializedName("organizerId")
                        private val organizerId: String?,

                        @SerializedName("organizerName")
                        val organizerName: String?,

                        @SerializedName("status")
                        private val status: String?,

                        @SerializedName("startTime")
                        val startTime: Long,

                        @SerializedName("endTime")
                        val endTime: Long,

                        @SerializedName("reserveStartTime")
                        val reserveStartTime: Long,

                        @SerializedName("reserveEndTime")
                        private val reserveEndTime: Long,

                        val templateAction: List<TemplateMessage.TemplateAction>,
                        val templateDatas: List<TemplateMessage.TemplateData>) : Parcelable {


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is a contract with createFromParcel: adding, removing or reordering a field
     * here must be mirrored there, or every later value is read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(meetingId)
            writeInt(meetingType)
            writeString(meetingNo)
            writeString(meetingName)
            writeString(organizerId)
            writeString(organizerName)
            writeString(status)
            writeLong(startTime)
            writeLong(endTime)
            writeLong(reserveStartTime)
            writeLong(reserveEndTime)
            // The count tells the reader how many elements follow; for example, two actions write
            // 2 and then two serialized objects, and an empty list writes only 0.
            writeInt(templateAction.size)
            for (action in templateAction) {
                writeSerializable(action)
            }
            writeInt(templateDatas.size)
            for (templateData in templateDatas) {
                writeSerializable(templateData)
            }

        }
    }

    class ParcelCreator : Parcelable.Creator<MeetingNoticeData> {

        override fun createFromParcel(source: Parcel): MeetingNoticeData {

            // with(source) makes the unqualified readInt and readSerializable calls below read
            // from the same parcel as the explicit source calls.
            return with(source) {

                val meetingId = source.readString()
                val meetingType = source.readInt()
                val meetingNo = source.readString()
                val meetingName = source.readString()
                val organizerId = source.readString()
                val organizerName = source.readString()
                val status = source.readString()
                val startTime = source.readLong()
                val endTime = source.readLong()
                val reserveStartTime = source.readLong()
                val reserveEndTime = source.readLong()

                // Reads the count that writeToParcel wrote and then exactly that many elements, so
                // a count of 0 gives an empty list; the cast fails if the object at this position
                // is not a TemplateAction.
                val actionSize = readInt()
                val templateActions = ArrayList<TemplateMessage.TemplateAction>(actionSize)
                repeat(actionSize) {
                    templateActions.add(readSerializable() as TemplateMessage.TemplateAction)
                }

                val dataSize = readInt()
                val templateData = ArrayList<TemplateMessage.TemplateData>(dataSize)
                repeat(dataSize) {
                    templateData.add(readSerializable() as TemplateMessage.TemplateData)
                }

                MeetingNoticeData(meetingId, meetingType, meetingNo, meetingName, organizerId, organizerName, status, startTime, endTime, reserveStartTime, reserveEndTime, templateActions, templateData)
            }
        }

        /**
         * Returns an array of the requested size that holds only nulls.
         */
        override fun newArray(size: Int): Array<MeetingNoticeData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingNoticeData> = ParcelCreator()
    }
}
