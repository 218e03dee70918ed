/*
 * Settings screen for the robot, with an open/closed choice and two switches for shake and click
 * opening, all stored in PersonalShareInfo. onViewCreated sets the title, hides the save button
 * and shows the stored state, then wires the listeners. Both steps use the lateinit views bound in
 * initViews, so those must be bound first or access throws. Tapping open or closed saves the flag
 * and re-applies the matching view state, while each switch toggles itself and is forced back on
 * if it would leave both ways off.
 */
package com.selnotro.atwork.robot.voicesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.w6s.AppContextHolder

class RobotSwitchFragment: BaseFragment() {

    private lateinit var saveButton: TextView
    private lateinit var backImage: ImageView
    private lateinit var titleText: TextView
    private lateinit var openRobotLayout: RelativeLayout
    private lateinit var closeRobotLayout: RelativeLayout
    private lateinit var openRobotShakeLayout: RelativeLayout
    private lateinit var openRobotClickLayout: RelativeLayout
    private lateinit var openRobotIcon: ImageView
    private lateinit var closeRobotIcon: ImageView

    private lateinit var openRobotShakeSwitch: WorkplusSwitchCompat
    private lateinit var openRobotClickSwitch: WorkplusSwitchCompat

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    fun setupTitleAndState() {
        saveButton.setText(R.string.save_common)
        saveButton.visibility = View.GONE
        titleText.setText(R.string.robot)

        if (PersonalShareInfo.getInstance().isRobotOpen(AppContextHolder.get())) {
            applyOpenState()
        } else {
            applyClosedState()
        }
    }

    /**
     * Hides the two option rows and unchecks their switches on screen only; the stored shake and
     * click flags are left as they were, so reopening shows them again through applyOpenState.
     */
    private fun applyClosedState() {
        openRobotShakeLayout.visibility = View.GONE
        openRobotClickLayout.visibility = View.GONE
        openRobotShakeSwitch.isChecked = false
        openRobotClickSwitch.isChecked = false
        openRobotIcon.visibility = View.GONE
        closeRobotIcon.visibility = View.VISIBLE
    }

    /**
     * Sets each switch from its stored flag, not from the widget's current state, so the screen
     * reflects what was saved.
     */
    private fun applyOpenState() {
        openRobotShakeLayout.visibility = View.VISIBLE
        openRobotClickLayout.visibility = View.VISIBLE
        openRobotShakeSwitch.isChecked = PersonalShareInfo.getInstance()
            .isRobotShakeOpen(AppContextHolder.get())
        openRobotClickSwitch.isChecked = PersonalShareInfo.getInstance()
            .isRobotClickOpen(AppContextHolder.get())
        openRobotIcon.visibility = View.VISIBLE
        closeRobotIcon.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_robot_switch,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTitleAndState()

        registerListener()
    }

    fun registerListener(){
        backImage.setOnClickListener {
            onBackPressed()
        }

        openRobotLayout.setOnClickListener {
            // The flag is saved before the views change, so the visible state matches what is
            // stored.
            PersonalShareInfo.getInstance()
                .setRobotEnabled(activity, true)

            applyOpenState()
        }

        closeRobotLayout.setOnClickListener {
            PersonalShareInfo.getInstance()
                .setRobotEnabled(activity, false)

            applyClosedState()
        }

        // At least one of the two ways of opening the robot has to stay on
        openRobotShakeSwitch.setOnClickNotPerformToggle {

            // The handler toggles the switch itself, so isChecked below is the new value. Example:
            // shake is on and click is stored off; tapping shake unchecks it, the check finds
            // click off, so shake is set back on, the toast is shown and nothing is saved.
            openRobotShakeSwitch.toggle()
            // The other option is read from storage, not from its switch widget.
            if (!openRobotShakeSwitch.isChecked && !PersonalShareInfo.getInstance()
                    .isRobotClickOpen(AppContextHolder.get())
            ) {
                openRobotShakeSwitch.isChecked = true
                toast(
                    AppContextHolder.get().getString(R.string.robot_must_set_one)
                )
            } else {
                PersonalShareInfo.getInstance()
                    .setRobotShakeOpen(
                        activity,
                        openRobotShakeSwitch.isChecked
                    )
            }

        }

        openRobotClickSwitch.setOnClickNotPerformToggle {

            // Mirrors the shake switch: turning click off is refused while shake is stored off,
            // and only an allowed change is saved.
            openRobotClickSwitch.toggle()
            if (!openRobotClickSwitch.isChecked && !PersonalShareInfo.getInstance()
                    .isRobotShakeOpen(AppContextHolder.get())
            ) {
                openRobotClickSwitch.isChecked = true
                toast(
                    AppContextHolder.get().getString(R.string.robot_must_set_one)
                )
            } else {
                PersonalShareInfo.getInstance()
                    .setRobotClickOpen(
                        activity,
                        openRobotClickSwitch.isChecked
                    )
            }

        }
    }

    /**
     * Binds every lateinit view from the inflated layout; each later method depends on these being
     * set.
     */
    override fun initViews(view: View) {
        saveButton = view.findViewById(R.id.title_bar_common_right_text)
        backImage = view.findViewById(R.id.title_bar_common_back)
        titleText = view.findViewById(R.id.title_bar_common_title)
        openRobotLayout = view.findViewById(R.id.llOpenRobot)
        closeRobotLayout = view.findViewById(R.id.llCloseRobot)
        openRobotShakeLayout = view.findViewById(R.id.llOpenRobotShake)
        openRobotClickLayout = view.findViewById(R.id.llOpenRobotClick)
        openRobotShakeSwitch = view.findViewById(R.id.push_setting_shake_open_switch_btn)
        openRobotClickSwitch = view.findViewById(R.id.push_setting_click_open_switch_btn)
        openRobotIcon = view.findViewById(R.id.ivOpenRobot)
        closeRobotIcon = view.findViewById(R.id.ivCloseRobot)
    }

}
