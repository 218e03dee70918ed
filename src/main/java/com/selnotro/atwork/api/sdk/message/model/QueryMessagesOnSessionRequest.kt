/*
 * Holds a request for one session's messages between begin and end, with auth fields from
 * AuthInfo. Its toString prints only this class's own fields.
 */
package com.selnotro.atwork.api.sdk.message.model

import com.selnotro.atwork.api.sdk.model.AuthInfo

class QueryMessagesOnSessionRequest(val remoteConversionId: String, val sessionId: String, val begin: Long, val end: Long, val limit: Int) : AuthInfo() {

    override fun toString(): String {
        return "QueryMessagesOnSessionRequest(remoteConversionId='$remoteConversionId', sessionId='$sessionId', begin=$begin, end=$end, limit=$limit)"
    }
}
