package com.selnotro.atwork.discussion.template

/** Per discussion, the time its notices were last synced up to; -1 once a live notice arrived after it. */
object DiscussionTimestampCache {

    val timestamps = HashMap<String, Long>()
}
