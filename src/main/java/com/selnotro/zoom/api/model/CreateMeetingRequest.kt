/*
 * Describes a meeting to create: type, capacity, topic, timing, remarks, participants and nested
 * params, with JSON names set by Gson annotations. It round-trips through a Parcel. Non-null ints
 * are written directly, nullable scalars and objects sit behind 1/0 markers, and the participant
 * list is written as a count followed by elements. CREATOR reads fields in exactly the order
 * writeToParcel wrote them.
 */
package com.selnotro.zoom.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * When the caller omits them, type defaults to 1 and capacity to 10. All fields are private, so
 * within this class they are reached only by Gson and the parcel methods.
 */
class CreateMeetingRequest(
        @SerializedName("type") private val type: Int = 1,
        @SerializedName("capacity") private val capacity: Int = 10,
        @SerializedName("topic") private val topic: String? = null,
        @SerializedName("duration") private val duration: Int? = null,
        @SerializedName("startTime") private val startTime: Long? = null,
        @SerializedName("endTime") private val endTime: Long? = null,
        @SerializedName("reserveStartTime") private val reserveStartTime: Long? = null,
        @SerializedName("reserveEndTime") private val reserveEndTime: Long? = null,
        @SerializedName("remarks") private val remarks: String? = null,
        @SerializedName("participants") private val participants: ArrayList<ParticipantsData>? = null,
        @SerializedName("params") private val params: CreateMeetingParams? = null
) : Parcelable {
    override fun describeContents() = 0

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // type and capacity cannot be null, so they take no marker and the reader reads them
        // straight.
        writeInt(type)
        writeInt(capacity)
        writeString(topic)
        if (duration != null) {
            writeInt(1)
            writeInt(duration!!)
        } else {
            writeInt(0)
        }
        // The four time fields each use the 1/0 marker followed by a long. A null time costs only
        // the marker int.
        if (startTime != null) {
            writeInt(1)
            writeLong(startTime!!)
        } else {
            writeInt(0)
        }
        if (endTime != null) {
            writeInt(1)
            writeLong(endTime!!)
        } else {
            writeInt(0)
        }
        if (reserveStartTime != null) {
            writeInt(1)
            writeLong(reserveStartTime!!)
        } else {
            writeInt(0)
        }
        if (reserveEndTime != null) {
            writeInt(1)
            writeLong(reserveEndTime!!)
        } else {
            writeInt(0)
        }
        writeString(remarks)
        // An empty list writes 1 then 0 and reads back as an empty list, not null.
        if (participants != null) {
            writeInt(1)
            writeInt(participants!!.size)
            participants!!.forEach { it.writeToParcel(this, 0) }
        } else {
            writeInt(0)
        }
        // params writes its own string inline, so it must be read back here before anything that
        // might follow it.
        if (params != null) {
            writeInt(1)
            params!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateMeetingRequest> = object : Parcelable.Creator<CreateMeetingRequest> {
            // Each if below reads its marker first and only reads the value when the marker is
            // nonzero. Adding a field means inserting it at the same position in both methods, or
            // every later read shifts.
            override fun createFromParcel(`in`: Parcel): CreateMeetingRequest = CreateMeetingRequest(
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readString(),
                    if (`in`.readInt() != 0) `in`.readInt() else null,
                    if (`in`.readInt() != 0) `in`.readLong() else null,
                    if (`in`.readInt() != 0) `in`.readLong() else null,
                    if (`in`.readInt() != 0) `in`.readLong() else null,
                    if (`in`.readInt() != 0) `in`.readLong() else null,
                    `in`.readString(),
                    if (`in`.readInt() != 0) {
                        // The element count is read first, then each participant is read from the
                        // same parcel in sequence. The cast depends on MutableList building an
                        // ArrayList.
                        MutableList(`in`.readInt()) { ParticipantsData.CREATOR.createFromParcel(`in`) } as ArrayList<ParticipantsData>
                    } else null,
                    if (`in`.readInt() != 0) CreateMeetingParams.CREATOR.createFromParcel(`in`) else null
            )
            override fun newArray(size: Int): Array<CreateMeetingRequest?> = arrayOfNulls(size)
        }
    }
}
