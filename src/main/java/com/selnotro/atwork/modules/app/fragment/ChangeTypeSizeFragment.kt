/*
 * Lets the user choose between two text sizes and, once they confirm, saves the choice and
 * restarts the main screen. After the view is created, the saved size is read into `standard`, the
 * check icons are drawn and the click handlers are attached. Tapping either row only changes
 * `standard` and redraws the icons. Tapping done writes the level to both settings stores and
 * posts a delayed relaunch of MainActivity.
 */
package com.selnotro.atwork.modules.app.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage

class ChangeTypeSizeFragment : BaseFragment() {

    private var titleView: TextView? = null
    private var backButton: ImageView? = null
    private var rightTextButton: TextView? = null
    private var standardLayout: ConstraintLayout? = null
    private var standardButton: ImageView? = null
    private var largeLayout: ConstraintLayout? = null
    private var largeButton: ImageView? = null


    /**
     * Set on the first tap of done and never reset here, so any later tap returns at once and the
     * save and relaunch happen once per fragment instance.
     */
    private var confirmed: Boolean = false
    /**
     * Holds the on-screen choice only; pressing back leaves the stored size unchanged.
     */
    private var standard: Boolean = true


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_type_size, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    override fun bindViews(view: View) {
        titleView = view.findViewById(R.id.title_bar_common_title)
        backButton = view.findViewById(R.id.title_bar_common_back)
        rightTextButton = view.findViewById(R.id.title_bar_common_right_text)
        standardLayout = view.findViewById(R.id.rl_standard)
        standardButton = view.findViewById(R.id.iv_standard_button)
        largeLayout = view.findViewById(R.id.rl_large)
        largeButton = view.findViewById(R.id.iv_large_button)
    }

    private fun initData() {
        titleView?.text = getString(R.string.large_print_title)
        rightTextButton?.text = getString(R.string.done)

        // True only when the stored level equals the Int 1. Any other value, such as 6, selects
        // the large row.
        standard = 1.equals(AppSettings.getTypeSize(activity))

        updateCheckIcons(standard)
    }

    /**
     * The selected row shows the circle drawable and the other row shows the unselected icon, and
     * each button keeps its own tint. For example, with standard false the standard button shows
     * icon_seclectno and the large button shows the circle.
     */
    private fun updateCheckIcons(standard: Boolean) {
        val di1 = DisplayInfo()
        di1.tintColorInt = Color.parseColor("#009acd")

        val di2 = DisplayInfo()
        di2.tintColorInt = Color.parseColor("#00cd00")

        if (standard) {
            di1.iconRes = R.drawable.bg_type_size_circle
            di2.iconRes = R.mipmap.icon_seclectno
        } else {
            di1.iconRes = R.mipmap.icon_seclectno
            di2.iconRes = R.drawable.bg_type_size_circle
        }

        displayImage(standardButton, di1)
        displayImage(largeButton, di2)
    }

    private fun registerListener() {
        standardLayout?.setOnClickListener {
            standard = true
            updateCheckIcons(standard)
        }

        largeLayout?.setOnClickListener {
            standard = false
            updateCheckIcons(standard)
        }

        backButton?.setOnClickListener {
            finish()
        }

        rightTextButton?.setOnClickListener {
            if (confirmed) return@setOnClickListener
            confirmed = true
            // 1 = standard, 6 = large
            val fontSizeLevel = if (standard) 1 else 6
            // The same level goes to both stores, so each reader of either store sees the new size
            // after the restart.
            AppSettings.setTypeSize(mActivity, fontSizeLevel)
            PersonalShareInfo.getInstance().setTypeSize(mActivity, fontSizeLevel)
            // 重启 app
            MainActivity.resetState()
            // delay 重启
            Handler().postDelayed({ val intent = MainActivity.getMainActivityIntent(activity, false)
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task,
                // this screen's host included.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }, 100)
        }
    }


    private var cache: MutableMap<Any, Any>? = null

    /**
     * Called from onDestroyView so cached entries do not outlive the view.
     */
    fun clearCache() {
        cache?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
