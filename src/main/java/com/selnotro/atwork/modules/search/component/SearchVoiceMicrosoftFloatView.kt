/*
 * A press-and-hold voice search control: pressing the view checks the record-audio permission and
 * starts speech recognition, and releasing it stops recognition and resets the display. Callbacks
 * from VoiceToTextManager's V2TListener are forwarded to the registered
 * SearchVoiceViewHandleListener, with speech text wrapped in SearchVoiceResult and end or error
 * mapped to onCancel. The guide text and WaveView animation switch between a press-to-talk state
 * and a release-to-search state. Child views are read through a lazily built id-keyed cache.
 */
package com.selnotro.atwork.modules.search.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R.id
import com.selnotro.atwork.component.WaveView
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener
import com.selnotro.atwork.infrastructure.utils.ClickUtils
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.search.component.searchVoice.SearchVoiceView
import com.selnotro.atwork.modules.search.component.searchVoice.SearchVoiceViewHandleListener
import com.selnotro.atwork.modules.search.model.SearchVoiceResult
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import com.w6s.w6s_voice_to_text.VoiceToTextManager
import java.util.HashMap

class SearchVoiceMicrosoftFloatView : FrameLayout, SearchVoiceView {
    /**
     * Stays null until the first getCachedView call creates it.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var searchVoiceViewListener: SearchVoiceViewHandleListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * Returning true for every event keeps the gesture on this view, so the later ACTION_UP
     * arrives here; other actions such as ACTION_MOVE or ACTION_CANCEL do nothing.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // When ClickUtils reports a repeat press for the 1000 interval, the down event is
                // consumed without notifying the listener or starting recognition.
                if (ClickUtils.isFastDoubleClick(1000)) {
                    return true
                }
                searchVoiceViewListener?.onStart()
                requestPermissionAndStart()
            }
            MotionEvent.ACTION_UP -> {
                // Runs on every release, including when recognition never began because the
                // permission dialog was showing.
                VoiceToTextManager.getInstance().stop()
                cancelVoiceSearch()
            }
        }
        return true
    }

    private fun initView() {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout's children straight to this FrameLayout, which
        // lets getCachedView find waveView and tvVoiceStateGuide.
        layoutInflater.inflate(R.layout.component_search_voice_float_action, this)
        initWaveView()
    }

    private fun initWaveView() {
        // Radii are converted from dp, so the wave grows from a 30dp to an 80dp radius on any
        // screen density.
        getCachedView(R.id.waveView).let {
            (it as WaveView).setMaxRadius(DensityUtil.dp2px(80f))
            it.setInitialRadius(DensityUtil.dp2px(30f))
            it.setColor(ContextCompat.getColor(AppContextHolder.get(), R.color.skin_primary))
            it.setAlpha(100)
            it.setSpeed(1000)
        }
    }

    private fun startVoiceRecognition() {
        // An empty map passes no options; the callbacks read the listener through the getter at
        // call time, so a listener replaced after starting still receives them.
        VoiceToTextManager.getInstance().recognize(context, HashMap(), object : V2TListener {
            override fun onBegin() {
                getOnSearchVoiceViewListener()?.onStart()
            }

            override fun onEnd() {
                cancelVoiceSearch()
            }

            override fun onError(errorCode: Int?, errorMessage: String?) {
                cancelVoiceSearch()
            }

            // Every partial and final text is forwarded; isLast tells the listener whether more
            // text will follow.
            override fun onSpeechResult(text: String, isLast: Boolean) {
                getOnSearchVoiceViewListener()?.onResult(SearchVoiceResult(isLast, text, true))
            }
        })
        // The display switches to release-to-search right after recognize is called, without
        // waiting for onBegin.
        showReleaseSearchingState()
    }

    private fun requestPermissionAndStart() {
        if (PermissionManager.getInstance().hasPermission(AppContextHolder.get(), Manifest.permission.RECORD_AUDIO)) {
            startVoiceRecognition()
        } else {
            notifyPreparing()
            // The cast requires this view to sit in an Activity context; otherwise it throws
            // ClassCastException.
            PermissionManager.getInstance().requestPermissions(context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionCallback {
                override fun onDenied(permission: String) {
                    // A denial offers the system settings for that permission.
                    KeyboardUtils.showPermissionDeniedAlert(context, permission)
                }

                // Granting starts nothing, so the user has to press again to record.
                override fun onGranted() {
                }
            })
        }
    }

    private fun showPressTalkingState() {
        (getCachedView(R.id.tvVoiceStateGuide) as TextView).setText(R.string.press_talking)
        (getCachedView(R.id.waveView) as WaveView).stop()
    }

    private fun showReleaseSearchingState() {
        (getCachedView(R.id.tvVoiceStateGuide) as TextView).setText(R.string.release_searching)
        (getCachedView(R.id.waveView) as WaveView).start()
    }

    fun cancelVoiceSearch() {
        showPressTalkingState()
        searchVoiceViewListener?.onCancel()
    }

    fun getOnSearchVoiceViewListener(): SearchVoiceViewHandleListener? {
        return searchVoiceViewListener
    }

    /**
     * Does nothing; recognition starts only from a touch press.
     */
    override fun startVoice() {
    }

    override fun setOnSearchVoiceViewHandleListener(listener: SearchVoiceViewHandleListener) {
        searchVoiceViewListener = listener
    }

    override fun handleDestroy() {
        VoiceToTextManager.getInstance().release()
    }

    // Looks up a child view by id, caching the result
    fun getCachedView(viewId: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        return viewCache!!.getOrPut(viewId) {
            findViewById(viewId)
        }
    }

    /**
     * Sets the same field as setOnSearchVoiceViewHandleListener but also accepts null to detach
     * the listener.
     */
    fun setOnSearchVoiceViewListener(searchVoiceViewListener: SearchVoiceViewHandleListener?) {
        this.searchVoiceViewListener = searchVoiceViewListener
    }

    /**
     * Reports onFinish before the permission request is shown.
     */
    fun notifyPreparing() {
        searchVoiceViewListener?.onFinish()
    }
}
