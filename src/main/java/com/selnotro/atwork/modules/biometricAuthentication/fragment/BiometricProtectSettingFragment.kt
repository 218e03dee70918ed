/*
 * Builds the biometric protection settings screen: a header with two choices, protect nothing or
 * protect all apps, above a list of per-area switches. The header choice is saved through
 * PersonalShareInfo and read back through BiometricAuthUtil. refreshList redraws the header from
 * that choice and rebuilds the list, which is empty when nothing is protected. Tapping a list row
 * turns protection for that area on or off, based on the row switch's current state. When the
 * domain setting forces protection, the header choices ignore taps and their ticks are drawn in a
 * disabled style.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.biometric.BiometricAuthUtil
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationProtectSettingAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.EmailUtils
import com.w6s.AppContextHolder
import kotlinx.android.synthetic.main.fragment_biometric_authentication_protect_setting.*
import java.util.ArrayList

class BiometricProtectSettingFragment : BaseFragment() {

    /**
     * The adapter holds this list directly, so loadItemTypes clears and refills it in place rather
     * than replacing it. Row positions index into it.
     */
    private val dataList: ArrayList<BiometricAuthenticationProtectItemType> = arrayListOf()

    private lateinit var adapter: BiometricAuthenticationProtectSettingAdapter

    //head
    private lateinit var headerView: View
    private lateinit var tvNeedProtectTip: TextView
    private lateinit var ivNoNeedProtect: ImageView
    private lateinit var ivNoNeedProtectSelect: ImageView
    private lateinit var ivNeedProtect: ImageView
    private lateinit var ivNeedProtectSelect: ImageView

    private lateinit var llNoNeedProtect: View
    private lateinit var llNeedProtect: View
    //head

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_biometric_authentication_protect_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle()
        // initData must run before registerListener, which sets a listener on the adapter created
        // here, and before refreshList, which notifies that adapter.
        initData()
        registerListener()
        refreshList()
    }

    private fun initData() {
        adapter = BiometricAuthenticationProtectSettingAdapter(dataList)
        // headerView is assigned in findViews, so findViews must have run before this point.
        adapter.addHeaderView(headerView)
        rvSettingList.adapter = adapter
    }

    private fun refreshList() {
        // Both steps read the stored protect type, so a change made by a header tap shows in the
        // header and in the list within the same call.
        updateHeaderState()
        loadItemTypes()
        adapter.notifyDataSetChanged()
    }

    private fun setTitle() {
        tvTitle.text = getStrings(R.string.biometric_authentication)
    }

    /**
     * The rows depend on the protect type and on feature checks, and they keep a fixed order. For
     * example, with protection on, no workbench tab, the wallet enabled, and circle, email and
     * MCHINA_VERSION all off, the rows are IM, CONTACT, APP, ME, WALLET, FAVORITE.
     */
    private fun loadItemTypes() {
        // 如果设置了“都不保护”
        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthUtil.getProtectSettingType()) {
            // Protecting nothing means there are no per-area rows, so only the header remains in
            // the list.
            dataList.clear()
        } else {
            dataList.clear()
            dataList.add(BiometricAuthenticationProtectItemType.IM)
            dataList.add(BiometricAuthenticationProtectItemType.CONTACT)

            if (ConversationDataManager.isSupportDisplayWorkbenchTab()) {
                dataList.add(BiometricAuthenticationProtectItemType.WORKBENCH)
            }

            dataList.add(BiometricAuthenticationProtectItemType.APP)
            dataList.add(BiometricAuthenticationProtectItemType.ME)

            if (RedEnvelopeUtil.isRedEnvelopeEnabled()) {
                dataList.add(BiometricAuthenticationProtectItemType.WALLET)
            }

            if (AccountManager.getInstance().getCircle(PersonalShareInfo.getInstance().getCurrentUserId(AppContextHolder.AppContext()))) {
                dataList.add(BiometricAuthenticationProtectItemType.CIRCLE)
            }

            if (EmailUtils.hasEmailPermission(AppContextHolder.AppContext())) {
                dataList.add(BiometricAuthenticationProtectItemType.EMAIL)
            }

            dataList.add(BiometricAuthenticationProtectItemType.FAVORITE)

            if (AtworkConfig.MCHINA_VERSION) {
                dataList.add(BiometricAuthenticationProtectItemType.DROPBOX)
            }
        }

    }

    /**
     * True when the domain setting equals CommonUsingSetting.FORCE. The setting is read again on
     * every call instead of being kept.
     */
    private fun isForceMode(): Boolean {
       return CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().getBiometricAuthenticationProtectSetting()
    }

    /**
     * Exactly one option is drawn as chosen. The tick on the chosen option depends on force mode,
     * while the other option always gets the unselected circle.
     */
    private fun updateHeaderState() {
        // 如果设置了“都不保护”,都不保护打勾，需要保护置灰
        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthUtil.getProtectSettingType()) {

            tvNeedProtectTip.visibility = View.GONE
            ivNoNeedProtect.setImageResource(R.mipmap.no_need_protect_select)
            ivNoNeedProtectSelect.updateNoNeedProtectSelect()
            ivNeedProtect.setImageResource(R.mipmap.need_protect_unselect)
            ivNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)
        } else {
            tvNeedProtectTip.visibility = View.VISIBLE

            ivNoNeedProtect.setImageResource(R.mipmap.no_need_protect_unselect)
            ivNoNeedProtectSelect.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)

            ivNeedProtect.setImageResource(R.mipmap.need_protect_select)
            ivNeedProtectSelect.updateNeedProtectSelect()
        }
    }

    /**
     * Sets the tick on the protect-nothing option when it is chosen. Force mode shows a disabled
     * tick to signal that the choice cannot be changed.
     */
    private fun ImageView.updateNoNeedProtectSelect() {
        if (isForceMode()) {
            this.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable)
        } else {
            this.setImageResource(R.mipmap.w6s_skin_img_icon_selected)
        }
    }

    /**
     * Applies the same rule to the protect option when it is the chosen one.
     */
    private fun ImageView.updateNeedProtectSelect() {
        if (isForceMode()) {
            this.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable)
        } else {
            this.setImageResource(R.mipmap.w6s_skin_img_icon_selected)
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        adapter.listener = (object : FragmentItemClickListener {
            override fun onItemClick(view: CommonItemView, position: Int) {
                // The switch still shows its state from before this tap. A checked switch
                // therefore means the area is protected now, and protection is turned off; an
                // unchecked switch means protection is turned on.
                val itemType = dataList[position]
                val switchBtn: CompoundButton = view.switchBtn
                if (switchBtn.isChecked) {
                    BiometricAuthUtil.disableProtection(itemType)
                } else {
                    BiometricAuthUtil.enableProtection(itemType)
                }

                // Redraws the whole list, so each switch shows the new setting.
                adapter.notifyDataSetChanged()
            }
        })

        //都不保护
        llNoNeedProtect.setOnClickListener {
            // In force mode the user may not change the protect type, so the tap does nothing.
            if (isForceMode()) {
                return@setOnClickListener
            }

            // Saves the NONE value, then refreshList ticks the protect-nothing option and empties
            // the per-area list.
            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectType(AppContextHolder.AppContext(), BiometricAuthenticationProtectSettingType.NONE.intValue)
            refreshList()
        }

        //保护所有应用
        llNeedProtect.setOnClickListener {
            if (isForceMode()) {
                return@setOnClickListener
            }

            // START_CLIENT is the value saved for protecting all apps. refreshList then fills the
            // per-area rows again.
            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectType(AppContextHolder.AppContext(), BiometricAuthenticationProtectSettingType.START_CLIENT.intValue)
            refreshList()
        }
    }

    override fun findViews(root: View) {
        tvTitle = root.findViewById(R.id.title_bar_common_title)
        ivBack = root.findViewById(R.id.title_bar_common_back)
        tvRightText = root.findViewById(R.id.title_bar_common_right_text)

        // The header is inflated without a parent because it is not part of this fragment's
        // layout; initData attaches it to the adapter as a header view.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_biometric_authtication_protect_setting, null)

        tvNeedProtectTip = headerView.findViewById(R.id.tvNeedProtectTip)
        ivNoNeedProtect = headerView.findViewById(R.id.ivNoNeedProtect)
        ivNoNeedProtectSelect = headerView.findViewById(R.id.ivNoNeedProtectSelect)
        ivNeedProtect = headerView.findViewById(R.id.ivNeedProtect)
        ivNeedProtectSelect = headerView.findViewById(R.id.ivNeedProtectSelect)
        llNoNeedProtect = headerView.findViewById(R.id.llNoNeedProtect)
        llNeedProtect = headerView.findViewById(R.id.llNeedProtect)
    }

    /**
     * Finishes without setting any result on the host activity and returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
