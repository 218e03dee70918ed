/*
 * Shows the biometric group settings as plain rows. Each row is a new CommonItemView built in
 * code, and binding only sets the row's title from the setting's enum value.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationGroupSetting
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.oct.R

class BiometricAuthenticationGroupSettingListAdapter(private val bioAuthSettingList: List<BiometricAuthenticationGroupSetting>) : BaseQuickAdapter<BiometricAuthenticationGroupSetting, BiometricAuthenticationGroupSettingItemViewHolder>(bioAuthSettingList) {
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BiometricAuthenticationGroupSettingItemViewHolder {
        // No layout is inflated and parent is not used, so the row keeps CommonItemView's own
        // defaults.
        val itemView = CommonItemView(mContext)
        return BiometricAuthenticationGroupSettingItemViewHolder(itemView)
    }

    override fun convert(helper: BiometricAuthenticationGroupSettingItemViewHolder, item: BiometricAuthenticationGroupSetting) {
        // Only FACE_BIO and FINGER_PRINT_AND_GESTURE_CODE get a title. Any other value leaves
        // whatever name the recycled view already held.
        when(item) {
            BiometricAuthenticationGroupSetting.FACE_BIO -> helper.commonItemView.setCommonName(mContext.getString(R.string.face_bio_setting))
            BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE -> helper.commonItemView.setCommonName(mContext.getString(R.string.fingerprint_and_gesture_code_bio_setting))
            else -> {}
        }
    }


}
