/*
 * Shows the members chosen while creating a discussion, plus add and remove action rows, all drawn
 * with the contact item view. getDefItemViewType maps each row's type to a private code,
 * onCreateDefViewHolder wires the remove icon on plain member rows to itemRemoveListener, and
 * convert draws the add or remove icon or the contact itself. checkable is read at bind time and
 * passed to every contact row.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberContactItemView
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberRow
import com.selnotro.atwork.oct.R

class DiscussionMembersInCreatingAdapter(contactList: MutableList<DiscussionMemberRow>) :
    BaseQuickAdapter<DiscussionMemberRow, DiscussionMembersInCreatingAdapter.CreatingMemberHolder>(-1, contactList) {


    class CreatingMemberHolder(itemView: View) : BaseViewHolder(itemView) {
        val view = itemView as DiscussionMemberContactItemView
    }

    /**
     * Private view type codes; every row type other than ADD and REMOVE, CONTACT included, maps to
     * defaultItemType.
     */
    private val addItemType = 1
    private val removeItemType = 2
    private val defaultItemType = 0

    var checkable = false


    /**
     * Receives the holder's current adapter position and the row's contact when a member's remove
     * icon is tapped; nothing fires if the row has no item or no listener is set.
     */
    var itemRemoveListener: ((position: Int, contactChecked: ShowListItem) -> Unit)? = null

    override fun getDefItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            DiscussionMemberItemInfoType.ADD -> {
                addItemType
            }
            DiscussionMemberItemInfoType.REMOVE -> {
                removeItemType
            }
            else -> {
                defaultItemType
            }
        }
    }
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): CreatingMemberHolder {
        val view = DiscussionMemberContactItemView(context)

        return CreatingMemberHolder(view).apply {

            if (defaultItemType == viewType) {
                view.findViewById<ImageView>(com.selnotro.atwork.R.id.ivRemoveMember).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The position is read at click time, not at creation time, so it follows
                        // the row after the list shifts.
                        getItem(adapterPosition).item?.let {
                            itemRemoveListener?.invoke(adapterPosition, it)
                        }

                    }

                })
            }
        }
    }


    override fun convert(holder: CreatingMemberHolder, item: DiscussionMemberRow) {

        // Branches on the holder's view type, which getDefItemViewType derived from this same
        // item's type.
        when(holder.itemViewType) {
            addItemType -> {
                holder.view.setAvatarResources(R.mipmap.icon_add_discussion_member, R.string.w6s_skin_icf_chat_info_member_add)
            }

            removeItemType -> {
                holder.view.setAvatarResources(R.mipmap.icon_remove_discussion_member, R.string.w6s_skin_icf_chat_info_member_delete)
            }

            else -> {

                (item.item)?.let {
                    holder.view.setContact(it, checkable)
                }
            }
        }
    }
}
