/*
 * A FrameLayout for one member cell. It shows either a fixed drawable and iconfont avatar with the
 * name and remove icon hidden, or a contact's avatar and name with the remove icon shown only when
 * editing is allowed. Both setters change the visibility of the same views, so on a reused view
 * the setter called last decides what shows.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.binding.contact.SessionAvatarHelper
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage

class DiscussionMemberContactItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        this.initView()
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        this.initView()
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.item_view_discussion_member, this)
    }


    /**
     * The drawable is set at once and is also the DisplayInfo default image. displayImage then
     * draws the iconfont from stringRes on the main background colour, with an 18 corner radius
     * and 16dp of padding.
     */
    fun setAvatarResources(@DrawableRes resId: Int, @StringRes stringRes: Int) {
        this.findViewById<ImageView>(AtworkR.id.ivAvatar).apply {
            setImageResource(resId)
            DisplayInfo(
                iconfontRes = stringRes,
                iconfontBgColorRes = R.color.skin_main_background,
                iconfontCornerRadius = 18f,
                iconfontPaddingPx = DensityUtil.dpToPx(16f),
                defaultImageRes = resId
            ).run { displayImage(this) }
        }

        // INVISIBLE, not GONE, so the hidden name still takes its layout space and this cell stays
        // the same height as contact cells.
        findViewById<TextView>(AtworkR.id.tvName).visibility = View.INVISIBLE
        findViewById<ImageView>(AtworkR.id.ivRemoveMember).visibility = View.GONE
    }

    /**
     * canEdit only toggles the remove icon; both branches set it, so an icon shown by an earlier
     * bind does not linger.
     */
    fun setContact(contact: ShowListItem, canEdit: Boolean) {
        if (canEdit) {
            findViewById<ImageView>(AtworkR.id.ivRemoveMember).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(AtworkR.id.ivRemoveMember).visibility = View.GONE
        }

        SessionAvatarHelper.setItemAvatar(findViewById(AtworkR.id.ivAvatar), findViewById(AtworkR.id.tvName), contact, true, true)
        // The name is made visible again because setAvatarResources may have hidden it on this
        // same view.
        findViewById<TextView>(AtworkR.id.tvName).visibility = View.VISIBLE

    }
}
