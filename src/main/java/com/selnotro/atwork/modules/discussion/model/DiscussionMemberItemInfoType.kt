package com.selnotro.atwork.modules.discussion.model

/**
 * What a member row of the tag list holds: a member of a tag (CONTACT, ASSOCIATE), or the add and
 * remove buttons after a tag's members.
 */
enum class DiscussionMemberItemInfoType {
    CONTACT, ASSOCIATE, ADD, REMOVE
}
