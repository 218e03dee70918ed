/*
 * Shows the face biometric settings list. Only the FACE_LOGIN row has a switch, and the three
 * known items get a title from resources. The switch's checked state comes from the user field, so
 * user must be set before the rows bind. If it is null at bind time, the switch shows unchecked.
 * Switch taps are passed to the switchListener function with the row's current position.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.oct.R

class FaceBioSettingListAdapter(private val bioAuthSettingList: List<FaceBioSetting>) : BaseQuickAdapter<FaceBioSetting, FaceBioSettingItemViewHolder>(bioAuthSettingList) {

    /**
     * Read on every bind of FACE_LOGIN. A change only appears on screen after that row is bound
     * again.
     */
    var user: User? = null

    /**
     * A plain function type rather than FragmentItemClickListener. While it is null, switch taps
     * do nothing here.
     */
    var switchListener: ((itemView: CommonItemView, position: Int) -> Unit)? = null

    private fun bindTitle(holder: FaceBioSettingItemViewHolder, item: FaceBioSetting) {
        when(item) {
            FaceBioSetting.FACE_LOGIN -> holder.commonItemView.setCommonName(mContext.getString(R.string.bio_face_title))
            FaceBioSetting.CHANGE_FACE_NEGATIVE -> holder.commonItemView.setCommonName(mContext.getString(R.string.change_face_negative))
            FaceBioSetting.EXPERIENCE_FACE -> holder.commonItemView.setCommonName(mContext.getString(R.string.experience_face))
            else -> {}
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): FaceBioSettingItemViewHolder {
        val itemView = CommonItemView(mContext)

        return FaceBioSettingItemViewHolder(itemView).apply {
            itemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggleListener {

                override fun onToggleClick() {
                    switchListener?.invoke(itemView, realPosition)
                }

            })
        }
    }

    override fun convert(helper: FaceBioSettingItemViewHolder, item: FaceBioSetting) {
        // The switch is shown or hidden on every bind, so a reused view never carries the
        // FACE_LOGIN switch into another row.
        when(item) {
            FaceBioSetting.FACE_LOGIN -> {
                helper.commonItemView.showSwitchButton(true)
                helper.commonItemView.switchBtn.isChecked = user?.mFaceBioEnabled ?: false
            }
            else -> helper.commonItemView.showSwitchButton(false)
        }

        bindTitle(helper, item)
    }


}
