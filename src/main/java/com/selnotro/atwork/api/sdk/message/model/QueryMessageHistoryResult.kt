package com.selnotro.atwork.api.sdk.message.model

/**
 * The "result" of a message-history query. Nothing reads its content yet.
 */
class QueryMessageHistoryResult
