/*
 * Holds an immutable message search: offset, limit, org, app, type, optional session and keyword.
 */
package com.selnotro.atwork.api.sdk.message.model

class MessageSearchParams(val begin: Int, val limit: Int, val orgCode: String, val appId: String, val messageType: String, val sessionId: String?/* nullable */, val keyword: String)
