package com.selnotro.atwork.modules.discussion.model

/**
 * The modules of the discussion manager: the member tags and the quick entries.
 */
enum class DiscussionManagerModule {
    TAG, ENTRY
}
