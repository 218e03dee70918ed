package com.selnotro.atwork.modules.dev.adapter

import android.view.View
import android.view.ViewGroup

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.shared.dev.DevSettingStore
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.w6s.AppContextHolder

/**
 * Binds each DevSetting to a reusable CommonItemView row. Taps on a row and taps on its switch go
 * to two separate listeners, and both report the adapter position.
 */
class DevSettingListAdapter(private val devSettingList: List<DevSetting>) : BaseQuickAdapter<DevSetting, DevSettingListAdapter.DevSettingItemViewHolder>(devSettingList) {

    private var itemClickListener: DevSettingPositionListener? = null
    private var switchClickListener: DevSettingValueListener? = null

    /**
     * Recycled holders keep the state of their last item. So every step below either sets or
     * clears the switch visibility and the click listener, and stale values never carry over.
     */
    override fun convert(helper: DevSettingItemViewHolder, item: DevSetting) {
        when (item) {
            DevSetting.LOG_OPEN,
            DevSetting.DORA_EMON_OPEN,
            DevSetting.LEAK_OPEN,
            DevSetting.NETWORK_SPEED_OPEN->
                helper.commonItemView.setSwitchBtnVisible(true)
            else ->
                helper.commonItemView.setSwitchBtnVisible(false)
        }

        when (item) {
            DevSetting.LOG_OPEN -> helper.commonItemView.switchBtn.isChecked = DevSettingStore.isDoraemonKitOpen(AppContextHolder.get())
            DevSetting.DORA_EMON_OPEN -> helper.commonItemView.switchBtn.isChecked = DevSettingStore.isLeakCanaryOpen(AppContextHolder.get())
            DevSetting.LEAK_OPEN -> helper.commonItemView.switchBtn.isChecked = DevSettingStore.isNetworkSpeedOpen(AppContextHolder.get())
            DevSetting.NETWORK_SPEED_OPEN -> helper.commonItemView.switchBtn.isChecked = DevSettingStore.isImSpeedOpen(AppContextHolder.get())
            else -> {}
        }

        when (item) {
            DevSetting.LOG_OPEN -> helper.commonItemView.setCommonName("DoraemonKit")
            DevSetting.DORA_EMON_OPEN -> helper.commonItemView.setCommonName("LeakCanary")
            DevSetting.LEAK_OPEN -> helper.commonItemView.setCommonName("网速 SCE")
            DevSetting.NETWORK_SPEED_OPEN -> helper.commonItemView.setCommonName("IM 速度")
            DevSetting.IM_NETWORK_SPEED_OPEN ->helper.commonItemView.setCommonName("按会话同步消息")
            DevSetting.AUTO_DELETE_DATA -> helper.commonItemView.setCommonName("清除Message Records")
            DevSetting.KILL_PROCESS -> helper.commonItemView.setCommonName("Kill Process")
            DevSetting.MOCK_CRASH_NATIVE->helper.commonItemView.setCommonName("测试 native 崩溃")
            DevSetting.MOCK_CRASH_JAVA->helper.commonItemView.setCommonName("测试 java 崩溃")
        }

        when (item) {
            // Only these settings react to a row tap. Every other row has its listener set to
            // null, so a recycled holder drops a listener it had before.
            DevSetting.LOG_OPEN,
            DevSetting.DORA_EMON_OPEN,
            DevSetting.LEAK_OPEN,
            DevSetting.NETWORK_SPEED_OPEN,
            DevSetting.IM_NETWORK_SPEED_OPEN->
                helper.commonItemView.setOnClickListener {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // is still correct after the list shifts.
                    itemClickListener?.onPositionSelected(helper.realPosition)
                }
            else ->
                helper.commonItemView.setOnClickListener(null)
        }

    }

    /**
     * The switch listener is attached once per holder, at creation. It stays valid across rebinds
     * because it reads realPosition each time it fires.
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

    /**
     * The view is cast, so it must be a CommonItemView. onCreateDefViewHolder always passes one.
     */
    class DevSettingItemViewHolder(view: View) : BaseViewHolder(view) {

        val commonItemView = view as CommonItemView

    }
}
