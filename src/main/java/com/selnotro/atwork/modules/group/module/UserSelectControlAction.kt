/*
 * Carries the settings for a user picker screen and passes them between screens as a Parcelable:
 * selection mode, follow-up action, selected ids, scopes, display flags and limits. setScopes and
 * setSelectedItems also push non-empty data into the shared UserListCache. When no explicit value
 * was set, getMaxCount and getTips derive a limit and a message from selectAction, and getTips
 * falls back to getMaxCount. writeToParcel and createFromParcel must keep the same field order and
 * use 1/0 markers for nullable values.
 */
package com.selnotro.atwork.modules.group.module

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.w6s.AppContextHolder

class UserSelectControlAction(var selectMode: SelectMode = SelectMode.SELECT,
                                   var handleAction: SelectToHandleAction? = null,
                                   private var selectedIds: List<String>? = null,
                                   private var scopes: MutableSet<Scope>? = null,

                                   var subtractSelected: Boolean = true,
                                   var selectAll: Boolean = false,
                                   var includeSelf: Boolean = true,
                                   val multiSelect: Boolean = true,
                                   var title: String? = null,
                                   var hint: String? = null,
                                   var showSearchBar: Boolean = false,
                                   var selectAction: SelectAction? = null,
                                   var autoFinish: Boolean? = null,
                                   var preselectedItems: ArrayList<out ShowListItem>? = null,
                                   val showCount: Boolean = false,
                                   private var maxCount: Int = -1,
                                   private var tips: String? = null) : Parcelable {

    /** The name of the screen that opened the picker (not parcelled). */
    var fromTag: String? = null

    /**
     * A null or empty set still replaces the field here, but UserListCache is left untouched in
     * that case.
     */
    fun setScopes(scopes: MutableSet<Scope>?) {
        this.scopes = scopes

        if (!ListUtils.isEmpty(scopes)) {
            UserListCache.setScopes(scopes!!.toList())
        }

    }

    /**
     * Only the ids are kept on this object, and the full items go to UserListCache only when the
     * list is non-empty. Null input makes selectedIds null, and an empty list makes it an empty
     * list.
     */
    fun setSelectedItems(items: List<ShowListItem>?) {
        this.selectedIds = items?.map {
            it.id
        }

        if (!ListUtils.isEmpty(items)) {
            UserListCache.setShowListItems(items!!)
        }
    }

    /**
     * A maxCount of -1 means no explicit limit. DISCUSSION then gets a fixed 700, ZOOM_MEETING
     * gets AtworkConfig.COFFICE_MEETING_COUNT_MAX, and any other action, including null, gets
     * Int.MAX_VALUE.
     */
    fun getMaxCount(): Int {
        if (-1 == maxCount) {

            when (selectAction) {
                SelectAction.DISCUSSION -> {
                    return 700
                }

                SelectAction.ZOOM_MEETING -> {
                    return AtworkConfig.COFFICE_MEETING_COUNT_MAX
                }

                else -> {}
            }

            return Int.MAX_VALUE
        }

        // An explicit limit is reduced by one for ZOOM_MEETING, so setMaxCount(10) yields 9. Other
        // actions return the value as set.
        return if (SelectAction.ZOOM_MEETING == selectAction) {
            maxCount - 1
        } else {
            maxCount
        }


    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    /**
     * An explicitly given tips string wins. Otherwise the text is chosen by selectAction.
     */
    fun getTips(): String? {
        if (null == tips) {

            when (selectAction) {
                SelectAction.DISCUSSION -> {
                    return AppContextHolder.getAppContext().resources.getString(R.string.select_max_tips)
                }

                SelectAction.ZOOM_MEETING -> {
                    var max = AtworkConfig.COFFICE_MEETING_COUNT_MAX

                    // With subtractSelected on, the meeting cap shrinks by the number of selected
                    // ids: a cap of 10 with 3 ids gives a tip for 7. The cap comes from config
                    // rather than getMaxCount, so an explicit maxCount does not change this tip.
                    if (subtractSelected) {
                        selectedIds?.let {
                            max -= it.size
                        }
                    }

                    return VoipMeetingManager.getMeetingMaxTips(AppContextHolder.getAppContext(), max)

                }

                else -> {}
            }

            // Other actions format select_contact_max_tip with getMaxCount(), which is
            // Int.MAX_VALUE when no limit applies.
            return AppContextHolder.getAppContext().getString(R.string.select_contact_max_tip, getMaxCount())

        }

        return tips
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the format read back by CREATOR. A new field must be added at the
     * same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(selectMode.name)
        parcel.writeParcelable(handleAction, flags)
        // writeStringList marks a null list differently from an empty one, and
        // createStringArrayList reads that back, so null selectedIds stay null.
        parcel.writeStringList(selectedIds)
        // Scopes are written as a marker, a count, then each scope. They are read back into a set,
        // so scopes that are equal to each other collapse into one.
        if (scopes != null) {
            parcel.writeInt(1)
            scopes!!.size.let {
                parcel.writeInt(it)
                scopes!!.forEach { scope ->
                    parcel.writeParcelable(scope, flags)
                }
            }

        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (subtractSelected) 1 else 0)
        parcel.writeInt(if (selectAll) 1 else 0)
        parcel.writeInt(if (includeSelf) 1 else 0)
        parcel.writeInt(if (multiSelect) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(hint)
        parcel.writeInt(if (showSearchBar) 1 else 0)

        // The enum is written by name behind a marker, so a null selectAction survives the trip.
        if (selectAction != null) {
            parcel.writeInt(1)
            parcel.writeString(selectAction!!.name)
        } else {
            parcel.writeInt(0)
        }

        // Two ints encode the three states of autoFinish: 0 alone means null, and 1 followed by 1
        // or 0 means true or false.
        if (autoFinish != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (autoFinish!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }


        if (preselectedItems != null) {
            parcel.writeInt(1)
            preselectedItems!!.size.let {
                parcel.writeInt(it)
                preselectedItems!!.forEach { item ->
                    parcel.writeParcelable(item, flags)
                }
            }

        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (showCount) 1 else 0)
        // The raw field is written, not getMaxCount(), so -1 stays -1 and the ZOOM_MEETING
        // minus-one is applied only when the getter is called.
        parcel.writeInt(maxCount)
        parcel.writeString(tips)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserSelectControlAction> {
            override fun createFromParcel(parcel: Parcel): UserSelectControlAction {
                val selectMode = SelectMode.valueOf(parcel.readString())

                // This class's loader is passed so the concrete SelectToHandleAction subclass
                // written by writeParcelable can be resolved.
                val handleAction = parcel.readParcelable<SelectToHandleAction>(UserSelectControlAction::class.java.classLoader)

                val selectedItems = parcel.createStringArrayList()

                val scopes = if (parcel.readInt() != 0) {
                    parcel.readInt().let {
                        (0..(it - 1)).map {
                            parcel.readParcelable<Scope>(UserSelectControlAction::class.java.classLoader)
                        }.toMutableSet()
                    }
                } else {
                    null
                }
                val subtractSelected = parcel.readInt() != 0
                val selectAll = parcel.readInt() != 0
                val includeSelf = parcel.readInt() != 0
                val multiSelect = parcel.readInt() != 0
                val title = parcel.readString()
                val hint = parcel.readString()
                val showSearchBar = parcel.readInt() != 0

                val selectAction = if (parcel.readInt() != 0) {
                    SelectAction.valueOf(parcel.readString())
                } else {
                    null
                }

                val autoFinish = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else {
                    null
                }

                // The ArrayList is rebuilt by count: a count of 2 reads two ShowListItem
                // parcelables, and a count of 0 gives an empty list rather than null.
                val preselectedItems = if (parcel.readInt() != 0) {
                    parcel.readInt().let {
                        (0..(it - 1)).map {
                            parcel.readParcelable<ShowListItem>(UserSelectControlAction::class.java.classLoader)
                        }.toCollection(ArrayList())
                    }
                } else {
                    null
                }

                val showCount = parcel.readInt() != 0
                val maxCount = parcel.readInt()
                val tips = parcel.readString()

                // The constructor is called directly, so setScopes and setSelectedItems are
                // bypassed and UserListCache is not updated when an action is rebuilt from a
                // parcel.
                return UserSelectControlAction(selectMode,
                        handleAction,
                        selectedItems,
                        scopes,
                        subtractSelected,
                        selectAll,
                        includeSelf,
                        multiSelect,
                        title,
                        hint,
                        showSearchBar,
                        selectAction,
                        autoFinish,
                        preselectedItems,
                        showCount,
                        maxCount,
                        tips)
            }

            override fun newArray(size: Int): Array<UserSelectControlAction?> {
                return arrayOfNulls(size)
            }

        }
    }
}
