/*
 * Shows a dialog with a transparent window where the user picks a text size on a seek bar, and
 * applies each choice to an attached web view right away. onViewCreated reads the stored level
 * from TextScale, puts both thumbs of the sliding bar on it, then calls registerListener. Each
 * index change stores the index through PersonalShareInfo and sends TextScale's percent to
 * webView. While the size is locked, touches on the bar are consumed and a tip is shown, and a tap
 * on the root layout dismisses the dialog.
 */
package com.selnotro.atwork.setting.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.R.id
import com.selnotro.atwork.component.seekbar.BaseSeekBar
import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar
import com.selnotro.atwork.component.seekbar.sliding.listener.OnRangeBarChangeListener
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.webview.AtworkWebView
import com.selnotro.atwork.infrastructure.display.TextScale
import com.selnotro.atwork.oct.R
import com.w6s.ctxApp

class TextSizeSettingDialog: BaseCommonPopDialogFragment() {
    // Blocks touches on the seek bar and shows a tip while the text size is locked
    private object WarningTouchListener: View.OnTouchListener {
        override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
            if (PersonalShareInfo.getInstance().isTextSizeLocked(ctxApp)) {
                ToastUtil.showToastFormatted(R.string.webview_text_size_modify_warn_tip)
                // Returning true consumes the touch so the bar never moves; returning false lets
                // the bar handle it as usual.
                return true
            }
            return false
        }
    }

    /**
     * Holds -1 until onViewCreated loads the stored level.
     */
    private var textSizeIndex = -1
    /**
     * Assigned by the caller; when null, a new index is still saved but no page is resized.
     */
    var webView: AtworkWebView? = null

    private fun registerListener() {
        requireView().findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setOnTouchListener(WarningTouchListener)

        requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setOnRangeBarChangeListener(object : OnRangeBarChangeListener {
            override fun onIndexChange(bar: BaseSeekBar?, leftIndex: Int, rightIndex: Int) {
                textSizeIndex = leftIndex
                // Both thumbs are pinned to the left index so the range bar behaves as a
                // single-value slider, e.g. moving to left index 3 sets (3, 3).
                requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setThumbIndices(textSizeIndex, textSizeIndex)
                PersonalShareInfo.getInstance().saveTextSizeIndex(ctxApp, textSizeIndex)
                webView?.changeTextSize(TextScale.getTextScalePercent())
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with a theme without a title bar.
        setStyle(0, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With a null parent, the root's layout params are not resolved against the container.
        val view = inflater.inflate(R.layout.fragment_webview_textsize_setting, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.run {
            // A colour of 0 is fully transparent, so only the inflated layout is drawn.
            setBackgroundDrawable(ColorDrawable(0))
        }
        textSizeIndex = TextScale.getTextSizeLevel()
        requireView().findViewById<SlidingSeekBar>(R.id.vTextsizeSettingBar).setThumbIndices(textSizeIndex, textSizeIndex)
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
