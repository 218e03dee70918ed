/*
 * Describes one row of the discussion member list by its row type, with an optional tag and an
 * optional list item.
 */
package com.selnotro.atwork.modules.discussion.model

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

open class DiscussionMemberRow(val type: DiscussionMemberItemInfoType, val tag: DiscussionMemberTag? = null, val item: ShowListItem? = null) : DiscussionMemberItem
