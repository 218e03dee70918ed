/*
 * Shows discussion member tags in a manager list that mixes tag summary headers with member rows,
 * and supports dragging through DraggableModule. getDefItemViewType sorts each item into a title,
 * contact, add or space type, onCreateDefViewHolder builds a title view or a contact view for that
 * type, and convert binds by item class and row type. memberTag holds the tag whose contacts are
 * drawn as selected and is read at bind time, so rows must be rebound after it changes.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberContactItemView
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberTagItemTitleView
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItem
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberRow
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSummary
import com.selnotro.atwork.oct.R

class DiscussionMemberTagsInManagerAdapter(data: MutableList<DiscussionMemberItem>) :
    BaseQuickAdapter<DiscussionMemberItem, BaseViewHolder>(-1, data), DraggableModule {


    class MemberTagTitleHolder(itemView: View) : BaseViewHolder(itemView) {

        val view = itemView as DiscussionMemberTagItemTitleView

    }


    class MemberTagContactHolder(itemView: View) : BaseViewHolder(itemView) {

        val view = itemView as DiscussionMemberContactItemView

    }


    // Swallows clicks on the remove icon
    object NoOpRemoveListener: View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * Compared with each contact row's tag by equality; while it is null, rows whose tag is also
     * null count as selected.
     */
    var memberTag: DiscussionMemberTag? = null

    /**
     * Every code but TYPE_TITLE gets a contact view; only TYPE_SPACE also gets the no-op remove
     * listener.
     */
    companion object {
        const val TYPE_SPACE = 0
        const val TYPE_CONTACT = 1
        const val TYPE_ADD = 2
        const val TYPE_TITLE = 3
    }

    /**
     * Summaries become TITLE. Rows map by type: CONTACT stays CONTACT and ADD becomes ADD.
     * Every other row type, REMOVE included, falls to SPACE, as does any other item class.
     */
    override fun getDefItemViewType(position: Int): Int {
        // For example, a list of a summary, a CONTACT row, an ADD row and a REMOVE row yields
        // types 3, 1, 2 and 0.
        val item = getItem(position)

        return when {
            item is DiscussionMemberSummary -> TYPE_TITLE
            (item is DiscussionMemberRow) -> when(item.type) {
                DiscussionMemberItemInfoType.CONTACT -> {
                    TYPE_CONTACT
                }

                DiscussionMemberItemInfoType.ADD -> {
                    TYPE_ADD
                }

                else -> {
                    TYPE_SPACE
                }

            }

            else -> TYPE_SPACE
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when(viewType) {
            TYPE_TITLE -> {
                val itemTitleView = DiscussionMemberTagItemTitleView(context)

                MemberTagTitleHolder(itemTitleView)
            }
            else -> {

                // Any non-title code lands here, including one this adapter never produces.
                val contactItemView = DiscussionMemberContactItemView(context)
                MemberTagContactHolder(contactItemView).apply {

                    // Only space-typed holders swallow taps on the remove icon; contact and add
                    // holders get no listener here.
                    if (viewType == TYPE_SPACE) {
                        contactItemView.findViewById<ImageView>(com.selnotro.atwork.R.id.ivRemoveMember).setOnClickListener(NoOpRemoveListener)
                    }
                }
            }
        }
    }

    /**
     * Binds by the item's class and row type, not the holder's view type; the as? casts skip
     * binding when the holder is not the expected kind instead of throwing.
     */
    override fun convert(holder: BaseViewHolder, item: DiscussionMemberItem) {
        when {
            (item is DiscussionMemberSummary) -> {

                (holder as? MemberTagTitleHolder)?.apply {
                    view.setItemDisplay(item)
                }
            }

            (item is DiscussionMemberRow) -> {
                when(item.type) {
                    DiscussionMemberItemInfoType.CONTACT -> {
                        (holder as? MemberTagContactHolder)?.apply {

                            // A contact row without an item leaves the view unbound.
                            val discussionItem = item.item?:return@apply
                            // Rows belonging to the tag held in memberTag draw as selected, all
                            // others as unselected.
                            val selected = (memberTag == item.tag)
                            view.setContact(discussionItem, selected)
                        }

                    }

                    DiscussionMemberItemInfoType.ADD -> {

                        (holder as? MemberTagContactHolder)?.apply {
                            view.setAvatarResources(R.mipmap.icon_add_discussion_member, R.string.w6s_skin_icf_chat_info_member_add)
                        }
                    }

                    // REMOVE rows are typed TYPE_SPACE, so they arrive here with a contact holder
                    // whose remove icon swallows taps.
                    DiscussionMemberItemInfoType.REMOVE -> {

                        (holder as? MemberTagContactHolder)?.apply {
                            view.setAvatarResources(R.mipmap.icon_add_discussion_member, R.string.w6s_skin_icf_chat_info_member_delete)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

}
