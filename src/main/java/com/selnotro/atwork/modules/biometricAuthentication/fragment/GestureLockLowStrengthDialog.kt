/*
 * A full-screen pop-up about low gesture-lock strength that closes when its root layout is tapped.
 * onCreate picks a normal style without a title bar, onViewCreated gives the window a
 * semi-transparent background and hooks up the tap, and setupWindow makes the status bar
 * transparent.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R
import kotlinx.android.synthetic.main.fragment_gesture_lock_low_strength_demo.*

class GestureLockLowStrengthDialog: BaseCommonPopDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate because a dialog's style must be chosen before its dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout's root layout parameters are not applied.
        return inflater.inflate(R.layout.fragment_gesture_lock_low_strength_demo, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawableResource(R.color.transparent_70)

        registerListener()
    }

    override fun setupWindow(view: View) {
        StatusBarUtil.setTransparentStatusBar(dialog?.window)
    }

    private fun registerListener() {
        // llRoot is looked up from the inflated view, so this can only be wired once the view
        // exists, which is why it runs from onViewCreated.
        llRoot.setOnClickListener {
            dismiss()
        }
    }
}
