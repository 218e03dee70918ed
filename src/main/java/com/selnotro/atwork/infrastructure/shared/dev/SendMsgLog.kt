/*
 * Groups per-speed send logs under a socket URL, with Gson names for JSON. Equality and hash cover
 * both the URL and the log set.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import com.google.gson.annotations.SerializedName

class SendMsgLog(@SerializedName("socket_url") val socketUrl: String,
                 @SerializedName("logs") var logs: HashSet<SendMsgItemLogData>?) {

    override fun toString(): String {
        return "SendMsgLog(socketUrl='$socketUrl', logs=$logs)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendMsgLog) return false

        if (socketUrl != other.socketUrl) return false
        // The sets are compared by their elements, so order does not matter, and a null set equals
        // only another null set.
        if (logs != other.logs)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = socketUrl.hashCode()
        // A null set adds 0, so two logs that are equal under equals also get the same hash.
        result = 31 * result + (logs?.hashCode() ?:0)
        return result
    }


}
