/*
 * Shows the main biometric authentication settings list. The item type decides the row's switch,
 * its right-hand text, its tap handling and its title. Rows are created in code with a switch
 * callback that reports to switchListener, while whole-row taps go to clickListener. Both pass the
 * holder's current realPosition. Because CommonItemView instances are reused across item types,
 * convert resets each of these properties on every bind, in both directions.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FragmentItemClickListener
import com.selnotro.atwork.modules.biometricAuthentication.fragment.DurationTextKt.getProtectDurationText
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.oct.R

class BiometricAuthenticationSettingListAdapter(private val bioAuthSettingList: List<BiometricAuthenticationSettingItemType>) : BaseQuickAdapter<BiometricAuthenticationSettingItemType, BiometricAuthenticationSettingItemViewHolder>(bioAuthSettingList) {

    /**
     * Receives taps on a row's switch, which convert shows only for FINGERPRINT and GESTURE_CODE.
     */
    var switchListener: FragmentItemClickListener? = null
    /**
     * Receives whole-row taps for FINGERPRINT, GESTURE_CODE and EDIT_GESTURE_CODE. Other rows get
     * no row click handler.
     */
    var clickListener: AdapterItemClickListener? = null

    private fun bindClickListener(item: BiometricAuthenticationSettingItemType, holder: BiometricAuthenticationSettingItemViewHolder) {
        when(item) {
            // A new lambda is set on every bind. The else branch clears the handler, so a recycled
            // row that earlier held a tappable item stops reporting taps.
            BiometricAuthenticationSettingItemType.FINGERPRINT, BiometricAuthenticationSettingItemType.GESTURE_CODE, BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> {
                holder.commonItemView.setOnClickListener {
                    clickListener?.onItemClick(holder.commonItemView, holder.realPosition)
                }
            }
            else -> holder.commonItemView.setOnClickListener(null)
        }
    }

    /**
     * Five item types get a title from resources. Any other type keeps the title left by the
     * view's previous binding.
     */
    private fun bindItemTitle(holder: BiometricAuthenticationSettingItemViewHolder, item: BiometricAuthenticationSettingItemType) {
        when(item) {
            BiometricAuthenticationSettingItemType.FINGERPRINT -> holder.commonItemView.setCommonName(mContext.getString(R.string.fingerprint))
            BiometricAuthenticationSettingItemType.GESTURE_CODE -> holder.commonItemView.setCommonName(mContext.getString(R.string.gesture_code))
            BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> holder.commonItemView.setCommonName(mContext.getString(R.string.edit_gesture_code))
            BiometricAuthenticationSettingItemType.CLIENT_SECOND_AUTHENTICATION_SETTING -> holder.commonItemView.setCommonName(mContext.getString(R.string.client_second_authentication_setting))
            BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> holder.commonItemView.setCommonName(mContext.getString(R.string.authentication_valid_duration_setting))
            else -> {}
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BiometricAuthenticationSettingItemViewHolder {
        val itemView = CommonItemView(mContext)

        return BiometricAuthenticationSettingItemViewHolder(itemView).apply {
            // As in the other adapters, the callback is wired once per holder and resolves
            // realPosition only when tapped.
            itemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggleListener {

                override fun onToggleClick() {
                    switchListener?.onItemClick(itemView, realPosition)
                }

            })
        }
    }


    override fun convert(helper: BiometricAuthenticationSettingItemViewHolder, item: BiometricAuthenticationSettingItemType) {
        // Switch visibility is set on every bind, so a reused row never keeps a switch from an
        // earlier item.
        when(item) {
            BiometricAuthenticationSettingItemType.FINGERPRINT, BiometricAuthenticationSettingItemType.GESTURE_CODE -> helper.commonItemView.showSwitchButton(true)
            else -> helper.commonItemView.showSwitchButton(false)
        }

        // For the two switch rows, the checked state comes from PersonalShareInfo on every bind.
        // Other items leave switchBtn's old checked state untouched, and the switch stays hidden
        // for them.
        when(item) {
            BiometricAuthenticationSettingItemType.FINGERPRINT -> helper.commonItemView.switchBtn.isChecked = PersonalShareInfo.getInstance().isFingerprintEnabled(mContext)
            BiometricAuthenticationSettingItemType.GESTURE_CODE -> helper.commonItemView.switchBtn.isChecked = PersonalShareInfo.getInstance().isGestureCodeEnabled(mContext)
            else -> {}
        }

        // Only the duration row shows the right-hand text, taken from getProtectDurationText. The
        // else branch hides it so other rows do not show a stale duration.
        if(item == BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING) {
            helper.commonItemView.mTvRightest.text = getProtectDurationText()
            helper.commonItemView.mTvRightest.visibility = View.VISIBLE
        }else {
            helper.commonItemView.mTvRightest.visibility = View.GONE
        }

        bindClickListener(item, helper)
        bindItemTitle(helper, item)
    }

}
