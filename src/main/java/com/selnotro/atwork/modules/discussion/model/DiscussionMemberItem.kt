package com.selnotro.atwork.modules.discussion.model

/**
 * A row of the member-tag list in the discussion manager: a tag's summary title or a member row.
 */
interface DiscussionMemberItem
