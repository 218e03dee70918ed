/*
 * Holds a summary entry for the discussion member list, made of a tag, a title and a sum label.
 */
package com.selnotro.atwork.modules.discussion.model

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

class DiscussionMemberSummary constructor(val tag: DiscussionMemberTag, val title: String, val sumLabel: String) : DiscussionMemberItem
