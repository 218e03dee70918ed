/*
 * Settings screen for the theme mode. A switch is bound to ThemeModeHelper.isNightModeFlag, and
 * while that flag is off a manual choice between two rows is shown, with ticks that follow
 * isSystemModeFlag. onViewCreated fills in the title and state, then wires the listeners. Every
 * click writes flags through ThemeModeHelper.setFlags, redraws from the stored flags and calls
 * SkinThemeManager.reloadSkin. Views are looked up through requireView each time, not cached, so
 * these helpers work only while the fragment's view exists.
 */
package com.selnotro.atwork.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.mode.ThemeModeHelper
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.R.id
import com.selnotro.atwork.component.WorkplusSwitchCompat
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.w6s.ctxApp

class DarkModeSettingFragment : BaseFragment() {

    /**
     * These lateinit title-bar views are assigned only in bindTitleBar. Reading them earlier
     * throws UninitializedPropertyAccessException, so bindTitleBar must run before initContent and
     * registerListener.
     */
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_setting_dark_mode,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
        registerListener()
    }

    private fun initContent() {
        tvTitle.setText(R.string.dark_mode)
        updateLayerBackgrounds()
        updateSelectionState()
    }

    /**
     * Redraws from the stored flags only, never from widget state. With isNightModeFlag true, the
     * switch is checked, the manual layer and its label are GONE and the ticks are left as they
     * were. With it false, both are VISIBLE and the ticks are refreshed.
     */
    private fun updateSelectionState() {
        val swFollowSystem = requireView().findViewById<WorkplusSwitchCompat>(R.id.swFollowSystem)
        swFollowSystem.isChecked = ThemeModeHelper.isNightModeFlag()
        val layerSelectionMode = requireView().findViewById<Layer>(R.id.layerSelectionMode)
        layerSelectionMode.visibility = if (ThemeModeHelper.isNightModeFlag()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        val tvManualSelectionLabel =
            requireView().findViewById<TextView>(R.id.tvManualSelectionLabel)
        tvManualSelectionLabel.visibility = if (ThemeModeHelper.isNightModeFlag()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (!ThemeModeHelper.isNightModeFlag()) {
            updateSelectionTicks()
        }
    }

    /**
     * Both layers get the same skin color, resolved against ctxApp. applySkin calls this again so
     * the colors follow a skin change.
     */
    private fun updateLayerBackgrounds() {
        val layerFollowSystem = requireView().findViewById<Layer>(R.id.layerFollowSystem)
        layerFollowSystem.setBackgroundColor(
            SkinViewUtils.getSkinColor(
                R.color.skin_surface_background1_normal,
                ctxApp
            )
        )

        val layerSelectionMode = requireView().findViewById<Layer>(R.id.layerSelectionMode)
        layerSelectionMode.setBackgroundColor(
            SkinViewUtils.getSkinColor(
                R.color.skin_surface_background1_normal,
                ctxApp
            )
        )
    }

    /**
     * Exactly one tick is shown: isSystemModeFlag true shows the dark-mode tick, false shows the
     * normal-mode tick. INVISIBLE, not GONE, keeps the hidden tick's space in the layout.
     */
    private fun updateSelectionTicks() {
        if (ThemeModeHelper.isSystemModeFlag()) {
            val ivSelectionDarkModeTick =
                requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionDarkModeTick)
            ivSelectionDarkModeTick.visibility = View.VISIBLE
            val ivSelectionNormalModeTick =
                requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionNormalModeTick)
            ivSelectionNormalModeTick.visibility = View.INVISIBLE
        } else {
            val ivSelectionDarkModeTick =
                requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionDarkModeTick)
            ivSelectionDarkModeTick.visibility = View.INVISIBLE
            val ivSelectionNormalModeTick =
                requireView().findViewById<W6sIconicImageView>(R.id.ivSelectionNormalModeTick)
            ivSelectionNormalModeTick.visibility = View.VISIBLE
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // Each manual row sets only the second setFlags argument, true here and false for the
        // other row. It then redraws the ticks at once and reloads the skin.
        requireView().findViewById<Layer>(R.id.layerSelectionDarkMode).setOnClickListener {
            ThemeModeHelper.setFlags(null, true)
            updateSelectionTicks()
            SkinThemeManager.reloadSkin()
        }
        requireView().findViewById<Layer>(R.id.layerSelectionNormalMode).setOnClickListener {
            ThemeModeHelper.setFlags(null, false)
            updateSelectionTicks()
            SkinThemeManager.reloadSkin()
        }

        // The new value is the inverse of the switch's current checked state and is written to the
        // flag first. updateSelectionState then sets isChecked from the stored flag, so the switch
        // shows the saved value.
        requireView().findViewById<WorkplusSwitchCompat>(R.id.swFollowSystem)
            .setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggleListener {
                override fun onClick() {
                    val swFollowSystem = requireView().findViewById<WorkplusSwitchCompat>(R.id.swFollowSystem)
                    ThemeModeHelper.setFlags(!swFollowSystem.isChecked, null)
                    updateSelectionState()
                    SkinThemeManager.reloadSkin()
                }
            })
    }

    /**
     * Closes the screen through finish and reports false to the caller.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun bindTitleBar(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightText = view.findViewById(R.id.title_bar_common_right_text)
    }

    override fun applySkin() {
        super.applySkin()
        updateLayerBackgrounds()
    }

}
