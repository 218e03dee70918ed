/*
 * Lists the biometric setting groups and opens the screen for whichever group is tapped. initData
 * builds the list once the view exists and then attaches the adapter. It adds the face entry only
 * when BeeWorks reports face biometrics enabled, and always adds the fingerprint-and-gesture
 * entry. registerListener must run afterwards because it sets the click handler on that adapter.
 * Taps are resolved by position in the same list the adapter shows.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationGroupSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationGroupSetting
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

class BiometricAuthenticationGroupSettingFragment : BaseFragment() {

    private lateinit var titleView: TextView
    private lateinit var backView: ImageView

    private lateinit var settingListAdapter: BiometricAuthenticationGroupSettingListAdapter
    /**
     * Shared by the adapter and the click handler, so an adapter position indexes the matching
     * entry. It holds one or two entries, for example [FACE_BIO, FINGER_PRINT_AND_GESTURE_CODE]
     * when face biometrics are enabled.
     */
    private val settingList: MutableList<BiometricAuthenticationGroupSetting> = mutableListOf()

    override fun initViews(view: View) {
        titleView = view.findViewById(R.id.title_bar_common_title)
        backView = view.findViewById(R.id.title_bar_common_back)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_group_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTitle()
        // Must come before registerListener, which reads the lateinit adapter assigned here.
        initData()
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    private fun setupTitle() {
        titleView.text = getResString(R.string.biometric_authentication)
    }

    private fun initData() {
        val beeWorks = BeeWorks.getInstance()

        // Added first so that, when present, the face entry sits at position 0 above the
        // fingerprint-and-gesture entry.
        if (beeWorks.isFaceBioEnabled()) {
            settingList.add(BiometricAuthenticationGroupSetting.FACE_BIO)
        }

        settingList.add(BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE)

        settingListAdapter = BiometricAuthenticationGroupSettingListAdapter(settingList)

        requireView().findViewById<RecyclerView>(R.id.rvSettingList).apply {
            adapter = settingListAdapter
        }
    }

    private fun registerListener() {
        backView.setOnClickListener {
            onBackPressed()
        }

        // The position indexes settingList directly, which works because the adapter was built
        // over that same list. Each group value launches its own activity from the host activity.
        settingListAdapter.setOnItemClickListener { adapter, view, position ->
            when(settingList[position]) {
                BiometricAuthenticationGroupSetting.FACE_BIO -> {
                    FaceBioSettingActivity.launcher.launchWithConfig(mActivity)
                }

                BiometricAuthenticationGroupSetting.FINGER_PRINT_AND_GESTURE_CODE -> {
                    BiometricAuthenticationSettingsActivity.launcher.launchWithMode(mActivity)
                }
            }
        }

    }
}
