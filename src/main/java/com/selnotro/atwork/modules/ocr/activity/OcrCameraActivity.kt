/*
 * Launches a single-fragment screen that hosts OcrCameraFragment and can carry an OcrRequestAction
 * in its launch intent.
 */
package com.selnotro.atwork.modules.ocr.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.window.DialogWindowHelper
import com.selnotro.atwork.feature.ocr.fragment.OcrCameraFragment
import com.selnotro.atwork.modules.ocr.model.OcrRequestAction
import com.selnotro.atwork.support.SingleFragmentActivity

class OcrCameraActivity : SingleFragmentActivity() {

    companion object Launcher {

        /**
         * A null action adds no extra, so whatever reads DATA_OCR_REQUEST_ACTION from this intent
         * must handle its absence.
         */
        fun createIntent(context: Activity, action: OcrRequestAction?): Intent {
            val intent = Intent(context, OcrCameraActivity::class.java)
            action?.let {
                intent.putExtra("DATA_OCR_REQUEST_ACTION", it)
            }

            return intent
        }
    }

    override fun createFragment(): Fragment {
        return OcrCameraFragment()
    }

    /**
     * Passes false to the window helper's status-bar change for this activity.
     */
    override fun changeStatusBar() {
        DialogWindowHelper.changeStatusBar(this, false)
    }


}
