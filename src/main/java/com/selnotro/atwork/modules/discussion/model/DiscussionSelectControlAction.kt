/*
 * Carries the limit, hint, title, enabled flag, follow-up action and preselected ids of a
 * selection screen as a Parcelable. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them. The companion named CREATOR exposes that constructor to the Android
 * framework. Only customTips is parceled, so after a round trip tips still derives its text from
 * maxCount unless custom text was set.
 */
package com.selnotro.atwork.modules.discussion.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.modules.group.module.SelectToHandleAction
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class DiscussionSelectControlAction constructor(
    var maxCount: Int = -1,
    tips: String? = null,
    var viewTitle: String = "",
    var enabled: Boolean = true,
    var handleAction: SelectToHandleAction? = null,
    var selectedIds: MutableList<String>? = null
) : Parcelable {
    //未指定时, tips 按 maxCount 生成
    private var customTips: String? = tips

    /**
     * When no custom text exists, falls back to select_contact_max_tip formatted with maxCount.
     */
    var tips: String?
        get() = customTips ?: AppContextHolder.appContext.getString(R.string.select_contact_max_tip, maxCount)
        set(value) {
            customTips = value
        }

    constructor(parcel: Parcel):this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readParcelable(DiscussionSelectControlAction::class.java.classLoader),
        parcel.createStringArrayList()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxCount)
        parcel.writeString(customTips)
        parcel.writeString(viewTitle)
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeParcelable(handleAction, flags)
        parcel.writeStringList(selectedIds)
    }

    companion object CREATOR : Parcelable.Creator<DiscussionSelectControlAction> {
        override fun createFromParcel(parcel: Parcel): DiscussionSelectControlAction {
            return DiscussionSelectControlAction(parcel)
        }

        override fun newArray(size: Int): Array<DiscussionSelectControlAction?> {
            return arrayOfNulls(size)
        }
    }
}
