/*
 * Carries the settings for a discussion member selection screen and passes them between components
 * as a Parcelable. Callers set the candidate members, count limits and display flags.
 * maxSelectCount and tips work out the effective limit and hint text from maxSelect, selectAction
 * and any custom tips. writeToParcel and CREATOR.createFromParcel must handle the fields in the
 * same order. Only the raw customTips is parceled, so a restored object still derives its tips
 * when none was set.
 */
package com.selnotro.atwork.modules.discussion.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectAction
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class DiscussionMemberSelectControlAction(name: String? = null, members: List<ShowListItem>? = null, minCount: Int = -1, multiple: Boolean = false,
                startIndex: Int = 0, showCheckbox: Boolean = true, searchable: Boolean = false, maxSelect: Int = -1,
                selectAction: SelectAction? = null, tips: String? = null) : Parcelable {
    var name: String? = name
    /**
     * Only assignments made after construction go through this setter. The constructor value is
     * stored directly, so it is not pushed into UserListCache. Null or empty lists are stored but
     * never cached.
     */
    var members: List<ShowListItem>? = members
        set(value) {
            field = value
            if (!ListUtils.isEmpty(value)) {
                UserListCache.setShowListItems(value)
            }
        }

    var minCount: Int = minCount

    /**
     * JvmName gives Java callers isMultiple() instead of getMultiple(), and the same holds for the
     * two flags below.
     */
    @get:JvmName("isMultiple")
    var multiple: Boolean = multiple
    var startIndex: Int = startIndex
    @get:JvmName("isShowCheckbox")
    var showCheckbox: Boolean = showCheckbox
    @get:JvmName("isSearchable")
    var searchable: Boolean = searchable
    var maxSelect = maxSelect
    var selectAction: SelectAction? = selectAction
        set(value) {
            field = value
        }

    //未指定时, tips 按 selectAction 和最大可选数生成
    private var customTips: String? = tips

    /**
     * An explicit tips value always wins. Otherwise SEARCH gets the fixed select_max_tips text,
     * which has no count. Any other action, or no action, formats select_contact_max_tip with
     * maxSelectCount. For example, maxSelect 5 with no action gives a hint built from 5.
     */
    var tips: String?
        get() {
            if (null != customTips) {
                return customTips
            }

            selectAction?.let {
                when (it) {
                    SelectAction.SEARCH -> return AppContextHolder.appContext.resources.getString(R.string.select_max_tips)
                    else -> {}
                }
            }

            return AppContextHolder.appContext.getString(R.string.select_contact_max_tip, maxSelectCount)
        }
        set(value) {
            customTips = value
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        // A flag int comes first so the reader can tell a null list from an empty one. The size
        // then says how many parcelables follow.
        dest.writeInt(if (this.members!= null) 1 else 0)
        if (this.members!= null) {
            dest.writeInt(this.members!!.size)
            for (item in this.members!!) {
                dest.writeParcelable(item, flags)
            }
        }
        dest.writeInt(this.minCount)
        dest.writeInt(if (this.multiple) 1 else 0)
        dest.writeInt(this.startIndex)
        dest.writeInt(if (this.showCheckbox) 1 else 0)
        dest.writeInt(if (this.searchable) 1 else 0)
        dest.writeInt(this.maxSelect)
        // The enum is sent by its name and rebuilt with valueOf on read, so the reader needs a
        // constant with that exact name.
        dest.writeInt(if (this.selectAction != null) 1 else 0)
        if (this.selectAction != null) {
            dest.writeString(this.selectAction!!.name)
        }
        // The raw customTips is written rather than tips, so a derived hint is not frozen into the
        // copy.
        dest.writeString(this.customTips)

    }

    /**
     * -1 means no limit. With SEARCH one slot is subtracted, so maxSelect 10 gives 9. Any other
     * action, or none, returns maxSelect unchanged.
     */
    val maxSelectCount: Int get() {

        if (-1 == maxSelect) {
            return 700//未设置上限时的默认值
        }

        selectAction?.let {
            when (it) {
                SelectAction.SEARCH -> return maxSelect - 1
                else -> {}
            }
        }

        return maxSelect
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionMemberSelectControlAction> = object : Parcelable.Creator<DiscussionMemberSelectControlAction> {
            override fun createFromParcel(source: Parcel): DiscussionMemberSelectControlAction {
                val name = source.readString()
                var members: ArrayList<ShowListItem>? = null
                if (source.readInt() != 0) {
                    val count = source.readInt()
                    members = ArrayList(count)
                    // Runs count times. With count 0 the list stays empty but non-null, matching
                    // what was written.
                    for (i in count downTo 1) {
                        members.add(source.readParcelable<ShowListItem>(DiscussionMemberSelectControlAction::class.java.classLoader)!!)
                    }
                }
                val minCount = source.readInt()
                val multiple = source.readInt() != 0
                val startIndex = source.readInt()
                val showCheckbox = source.readInt() != 0
                val searchable = source.readInt() != 0
                val maxSelect = source.readInt()
                val selectAction = if (source.readInt() != 0) SelectAction.valueOf(source.readString()!!) else null
                val tips = source.readString()
                // Passing members through the constructor skips the setter, so unparcelling does
                // not touch UserListCache.
                return DiscussionMemberSelectControlAction(name, members, minCount, multiple, startIndex, showCheckbox, searchable, maxSelect, selectAction, tips)
            }

            override fun newArray(size: Int): Array<DiscussionMemberSelectControlAction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
