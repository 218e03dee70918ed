/*
 * Lists the app sections that can be placed behind biometric protection, with one switch row for
 * each item type. Rows are built in code with the switch shown and the divider hidden. The
 * switch's toggle callback, set through setOnClickNotPerformToggle, is forwarded to listener
 * together with the row position. Each bind sets the row's title, reads its checked state from
 * BiometricAuthUtil, and enables or locks the switch from the domain's protection setting.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FragmentItemClickListener
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.biometric.BiometricAuthUtil
import com.selnotro.atwork.main.fab.CommonNameProvider
import com.w6s.base.BasicApplication

class BiometricAuthenticationProtectSettingAdapter(private val bioAuthProtectSettingList: List<BiometricAuthenticationProtectItemType>) : BaseQuickAdapter<BiometricAuthenticationProtectItemType, BiometricAuthenticationProtectSettingItemViewHolder>(bioAuthProtectSettingList) {

    /**
     * Set by the owner to receive switch taps. While it is null, a switch tap reaches no one.
     */
    var listener: FragmentItemClickListener? = null


    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BiometricAuthenticationProtectSettingItemViewHolder {
        val itemView = CommonItemView(mContext).apply {
            showSwitchButton(true)
            setLineVisible(false)
        }

        // The callback is attached once for each holder when it is created. It reads realPosition
        // at tap time instead of capturing a position, so it still reports the right row after
        // views are recycled.
        return BiometricAuthenticationProtectSettingItemViewHolder(itemView).apply {
            itemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggleListener {

                    override fun onToggleClick() {
                        listener?.onItemClick(itemView, realPosition)
                    }
            })
        }
    }

    override fun convert(helper: BiometricAuthenticationProtectSettingItemViewHolder, item: BiometricAuthenticationProtectItemType) {
        // The first five types take their titles from CommonNameProvider, keyed by a fixed string.
        // The next five take theirs from string resources. Any other value keeps the previous
        // title of the reused row.
        when(item) {
            BiometricAuthenticationProtectItemType.IM -> helper.commonItemView.setCommonName(CommonNameProvider.getName("im"))
            BiometricAuthenticationProtectItemType.CONTACT -> helper.commonItemView.setCommonName(CommonNameProvider.getName("contact"))
            BiometricAuthenticationProtectItemType.WORKBENCH -> helper.commonItemView.setCommonName(CommonNameProvider.getName("workbench"))
            BiometricAuthenticationProtectItemType.APP -> helper.commonItemView.setCommonName(CommonNameProvider.getName("app"))
            BiometricAuthenticationProtectItemType.ME -> helper.commonItemView.setCommonName(CommonNameProvider.getName("me"))
            BiometricAuthenticationProtectItemType.WALLET -> helper.commonItemView.setCommonName(BasicApplication.getResString(R.string.wallet))
            BiometricAuthenticationProtectItemType.CIRCLE -> helper.commonItemView.setCommonName(BasicApplication.getResString(R.string.college_circle))
            BiometricAuthenticationProtectItemType.EMAIL -> helper.commonItemView.setCommonName(BasicApplication.getResString(R.string.my_email))
            BiometricAuthenticationProtectItemType.FAVORITE -> helper.commonItemView.setCommonName(BasicApplication.getResString(R.string.favorite))
            BiometricAuthenticationProtectItemType.DROPBOX -> helper.commonItemView.setCommonName(BasicApplication.getResString(R.string.my_dropbox))
            else -> {}
        }

        // The checked state is read again on every bind. After a tap, the switch shows a new state
        // only once the stored protection value has changed and the row is bound again.
        helper.commonItemView.switchBtn.isChecked = BiometricAuthUtil.isProtected(item)
        // switches are locked when the domain forces the protection setting
        helper.commonItemView.switchBtn.isEnabled = CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().getBiometricAuthenticationProtectSetting()
    }
}
