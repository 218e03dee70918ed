/*
 * Records, for one send speed, the number of messages sent and their average duration, with Gson
 * names for JSON. Equality and hash use only speed, so a hash set keeps at most one entry per
 * speed and the counters can change without breaking lookup.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import com.google.gson.annotations.SerializedName

class SendMsgItemLogData(@SerializedName("speed") val speed: SendMsgSpeed,
                         @SerializedName("sent_msg_count") var sentMsgCount: Long,
                         @SerializedName("average_duration") var averageDuration: Double) {


    /**
     * Two entries with the same speed are equal even when their counts and durations differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as SendMsgItemLogData
        return speed == that.speed
    }

    override fun hashCode(): Int {
        return speed.hashCode()
    }


    override fun toString(): String {
        return "SendMsgItemLogData(speed=$speed, sentMsgCount=$sentMsgCount, averageDuration=$averageDuration)"
    }
}
