/*
 * Binds a list of developer settings to CommonItemView rows. Toggle settings show a switch whose
 * checked state comes from DevSettingsStore. Action settings get a row click handler, and every
 * listed setting gets a display name. Taps go out through two optional listeners set by the owner
 * after construction: one for row clicks and one for switch clicks. The adapter itself changes no
 * setting.
 */
package com.selnotro.atwork.modules.dev.adapter

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.shared.dev.DevSettingsStore
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.w6s.AppContextHolder

class DevSettingListAdapter(private val devSettingList: List<DevSetting>) : BaseQuickAdapter<DevSetting, DevSettingListAdapter.DevSettingItemViewHolder>(devSettingList) {

    /**
     * Receives the row position for action settings; while null, row taps do nothing.
     */
    private var itemClickListener: DevSettingPositionListener? = null
    /**
     * Receives the row position when a switch is tapped; while null, switch taps are ignored.
     */
    private var switchClickListener: DevSettingValueListener? = null

    /**
     * The four when blocks run on every bind, so a recycled view gets its switch visibility,
     * checked state, name and click handler set from the new item.
     */
    override fun convert(helper: DevSettingItemViewHolder, item: DevSetting) {
        when (item) {
            // Only these four settings are on/off values; all others hide the switch so a recycled
            // row shows no stale one.
            DevSetting.DORAEMON_KIT,
            DevSetting.LEAK_CANARY,
            DevSetting.WANGSU_SCE,
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY->
                helper.commonItemView.setSwitchBtnVisible(true)
            else ->
                helper.commonItemView.setSwitchBtnVisible(false)
        }

        when (item) {
            // The state is read fresh on each bind; since a tap does not toggle the switch, the
            // shown state changes only when the row is bound again after the stored value changes.
            DevSetting.DORAEMON_KIT -> helper.commonItemView.switchBtn.isChecked = DevSettingsStore.isDoraemonKitEnabled(AppContextHolder.get())
            DevSetting.LEAK_CANARY -> helper.commonItemView.switchBtn.isChecked = DevSettingsStore.isLeakCanaryEnabled(AppContextHolder.get())
            DevSetting.WANGSU_SCE -> helper.commonItemView.switchBtn.isChecked = DevSettingsStore.isWangsuSceEnabled(AppContextHolder.get())
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> helper.commonItemView.switchBtn.isChecked = DevSettingsStore.isOfflineMessagesOnSessionStrategyEnabled(AppContextHolder.get())
            else -> {}
        }

        when (item) {
            DevSetting.DORAEMON_KIT -> helper.commonItemView.setCommonName("DoraemonKit")
            DevSetting.LEAK_CANARY -> helper.commonItemView.setCommonName("LeakCanary")
            DevSetting.WANGSU_SCE -> helper.commonItemView.setCommonName("网速 SCE")
            DevSetting.SEND_MSG_LOG -> helper.commonItemView.setCommonName("IM 速度")
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY ->helper.commonItemView.setCommonName("按会话同步消息")
            DevSetting.CLEAN_MESSAGE_RECORDS -> helper.commonItemView.setCommonName("清除Message Records")
            DevSetting.KILL_PROCESS -> helper.commonItemView.setCommonName("Kill Process")
            DevSetting.CRASH_TEST_NATIVE->helper.commonItemView.setCommonName("测试 native 崩溃")
            DevSetting.CRASH_TEST_JAVA->helper.commonItemView.setCommonName("测试 java 崩溃")
        }

        when (item) {
            // These settings are one-shot actions, so the whole row is clickable; other rows clear
            // the listener so a recycled row keeps no handler from its earlier item.
            DevSetting.KILL_PROCESS,
            DevSetting.SEND_MSG_LOG,
            DevSetting.CLEAN_MESSAGE_RECORDS,
            DevSetting.CRASH_TEST_JAVA,
            DevSetting.CRASH_TEST_NATIVE->
                helper.commonItemView.setOnClickListener {
                    // The position is read at tap time, not bind time, so it matches the item the
                    // holder shows then.
                    itemClickListener?.onPositionSelected(helper.realPosition)
                }
            else ->
                helper.commonItemView.setOnClickListener(null)
        }

    }

    /**
     * Each holder gets its switch listener once at creation, reused across binds; it reads
     * realPosition when tapped so a recycled holder reports its current row.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DevSettingItemViewHolder {
        val devSettingItemViewHolder = DevSettingItemViewHolder(CommonItemView(mContext))

        // switch taps are reported to the listener without toggling the switch itself
        devSettingItemViewHolder.commonItemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggleListener {
            override fun onToggleClick() {
                val realPosition = devSettingItemViewHolder.realPosition
                switchClickListener?.onValueChanged(realPosition)
            }
        })
        return devSettingItemViewHolder
    }

    fun setItemClickListener(listener: DevSettingPositionListener?) {
        itemClickListener = listener
    }

    fun getItemClickListenerValue(): DevSettingPositionListener? {
        return itemClickListener
    }

    fun setSwitchClickListener(switchClickListener: DevSettingValueListener?) {
        this.switchClickListener = switchClickListener
    }

    fun getSwitchClickListenerValue(): DevSettingValueListener? {
        return switchClickListener
    }

    class DevSettingItemViewHolder(view: View) : BaseViewHolder(view) {

        /**
         * The cast holds because onCreateDefViewHolder builds every holder around a
         * CommonItemView.
         */
        val commonItemView = view as CommonItemView

    }
}
