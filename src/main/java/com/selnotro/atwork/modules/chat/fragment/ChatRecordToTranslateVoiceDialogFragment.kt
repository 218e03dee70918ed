/*
 * Shows a full-width, frameless dialog that places a round record button over a button in the host
 * chat screen, together with the chat input view, and runs a long-press-to-record flow. The host
 * passes each touch to handleTouchEvent. A 100 ms long press either shows this dialog or, once it
 * is added, checks the network and RECORD_AUDIO permission. When the view is created, the location
 * and size from the arguments place the button. Clear and done buttons are added beside it, and
 * any draft text is restored. Lifting or cancelling the touch shrinks the button back to
 * buttonSize and shows the clear and done buttons.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.R
import com.selnotro.atwork.oct.R as OctR
import com.selnotro.atwork.component.RootHeightProvider as IRootViewListener
import com.selnotro.atwork.component.WaveView
import com.selnotro.atwork.manager.chat.listener.ChatDetailListener
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.utils.ChatPrefs
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil as DisplayUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView
import com.selnotro.atwork.modules.chat.model.ChatDraft
import com.selnotro.atwork.modules.image.component.LongPressDetector
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.modules.voip.support.call.util.CallVibrator
import com.w6s.AppContextHolder

/**
 * 消息详情的录制视图
 */
class ChatRecordToTranslateVoiceDialogFragment : DialogFragment() {


    /**
     * Class.toString() puts the word "class " before the qualified name, so this string has that
     * prefix.
     */
    private val className: String = ChatRecordToTranslateVoiceDialogFragment::class.java.toString()

    /**
     * Set from the host activity in handleTouchEvent. onViewCreated dismisses the dialog when it
     * is null, so handleTouchEvent must run with a ChatDetailListener activity before the view is
     * created.
     */
    private var recordData: ChatDetailListener? = null

    /**
     * Read from the arguments in initData. layoutRecordButton uses index 1 as the host button's y
     * position.
     */
    private lateinit var locationData: IntArray
    /**
     * Defaults to 0 when the arguments omit it. It is used both for the top-margin sum and as the
     * pivot of the record button.
     */
    private var logoSize: Int = 0

    private val logoLocationKey = "DATA_RECORD_LOGO_LOCATION"
    private val logoSizeKey = "DATA_RECORD_LOGO_SIZE"

    /**
     * Edge length in pixels of the clear and done buttons, and the size the record frame returns
     * to in resetRecordButton.
     */
    private val buttonSize = DensityUtil.dp2px(80F)

    /**
     * Created in setupViews. layoutRecordButton and resetRecordButton change their visibility, so
     * both must run after setupViews.
     */
    private lateinit var tvSend: TextView
    private lateinit var tvClear: TextView

    /**
     * Supplies the text and selection range copied into the input field in setupViews.
     */
    private var draftMessage: ChatDraft? = null
    private var hostActivity: FragmentActivity? = null

    /**
     * A detected long press shows the dialog, using the activity saved by the latest
     * handleTouchEvent call. Nothing happens if no activity has been saved yet.
     */
    private val gestureDetector: LongPressDetector = LongPressDetector(context, object : LongPressDetector.Listener {
        override fun onLongPress(motionEvent: MotionEvent) {
            LogUtil.log("handleMotionEvent  onLongPress")
            hostActivity?.let {
                showRecordDialog(it)
            }
        }
    })

    init {
        // At 100 ms, a short hold already counts as a long press and starts the record flow.
        gestureDetector.longPressTimeout = 100L
    }

    /**
     * Builds the clear button, placed left of the record frame and aligned with its top and
     * bottom, with a 30dp gap. The drawable is mutated before it is tinted so the colour change
     * does not spread to other users of the same drawable resource. The button stays hidden until
     * resetRecordButton shows it.
     */
    private fun createClearView(): TextView {
        val tvClear = TextView(context)
        val layoutParams = RelativeLayout.LayoutParams(buttonSize, buttonSize)
        layoutParams.addRule(RelativeLayout.LEFT_OF, OctR.id.flRecordToTranslateVoiceMessage)
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, OctR.id.flRecordToTranslateVoiceMessage)
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, OctR.id.flRecordToTranslateVoiceMessage)
        layoutParams.rightMargin = DensityUtil.dp2px(30F)
        val background = ContextCompat.getDrawable(tvClear.context, OctR.drawable.round_chat_voice_record_to_translate_slide_bg)
        ((background?.mutate() as? GradientDrawable)?.run {
            setColor(Color.parseColor("#EDF1F2"))
        })
        tvClear.gravity = Gravity.CENTER
        tvClear.layoutParams = layoutParams
        tvClear.background = background
        tvClear.setTextSize(16F)
        tvClear.setTextColor(ContextScopeHelper.getColor(tvClear.context , OctR.color.skin_primary_text))
        tvClear.setText(OctR.string.clear)
        tvClear.visibility = View.GONE
        return tvClear
    }

    /**
     * Mirror of createClearView. It sits right of the record frame and shows the done label in the
     * secondary skin colour.
     */
    private fun createSendView(): TextView {
        val tvSend = TextView(context)
        val layoutParams = RelativeLayout.LayoutParams(buttonSize, buttonSize)
        layoutParams.addRule(RelativeLayout.RIGHT_OF, OctR.id.flRecordToTranslateVoiceMessage)
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, OctR.id.flRecordToTranslateVoiceMessage)
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, OctR.id.flRecordToTranslateVoiceMessage)
        layoutParams.leftMargin = DensityUtil.dp2px(30F)
        val background = ContextCompat.getDrawable(tvSend.context, OctR.drawable.round_chat_voice_record_to_translate_slide_bg)
        ((background?.mutate() as? GradientDrawable)?.run {
            setColor(Color.parseColor("#EDF1F2"))
        })
        tvSend.gravity = Gravity.CENTER
        tvSend.layoutParams = layoutParams
        tvSend.background = background
        tvSend.setTextSize(16F)
        tvSend.setTextColor(ContextScopeHelper.getColor(tvSend.context , OctR.color.skin_secondary))
        tvSend.setText(OctR.string.done)
        tvSend.visibility = View.GONE
        return tvSend
    }

    /**
     * Saves the activity, its listener cast and the draft on every call. When called from
     * registerListener, the draft default of null replaces any earlier draft. The event goes to
     * the long-press detector first; then UP or CANCEL ends the gesture. It returns true in every
     * case, so the touched view keeps receiving the rest of the gesture.
     */
    fun handleTouchEvent(activity: FragmentActivity, view: View, motionEvent: MotionEvent, draft: ChatDraft? = null): Boolean {
        this.hostActivity = activity
        this.recordData = activity as? ChatDetailListener
        this.draftMessage = draft

        gestureDetector.onTouchEvent(motionEvent)
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                onTouchEnd()
            }
            MotionEvent.ACTION_CANCEL -> {
                onTouchEnd()
            }

        }
        return true
    }

    /**
     * Adds the generated buttons into rlContentTop, sizes the function area to the status bar
     * height, and clears the input before restoring any draft.
     */
    private fun setupViews() {
        tvSend = createSendView()
        tvClear = createClearView()
        requireView().findViewById<RelativeLayout>(R.id.rlContentTop).addView(tvClear)
        requireView().findViewById<RelativeLayout>(R.id.rlContentTop).addView(tvSend)
        ViewUtil.setHeight(requireView().findViewById<FrameLayout>(R.id.flFunctionArea), AppSettings.getStatusBarHeight(context))
        requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).resetInput()
        requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.hint = "请说话..."
        draftMessage?.let { draft->
            requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.setText(draft.text)
            requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.setSelection(draft.selectionStart, draft.selectionEnd)
        }
        // Must come after the buttons are created, because it hides them.
        layoutRecordButton()
        // The frame's x, y and size are only valid after layout. The wave centre is therefore
        // computed just before the first draw.
        this.requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).doOnPreDraw {
            LogUtil.log("ivRecordToSendVoiceMessage x y  : ${requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).x}   ${requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).y} ")
            prepareWaveView()
        }
    }

    /**
     * The wave circle is centred on the record frame. For example, x = 300 and width = 240 give
     * drawCircleX = 300 + 120 = 420. The wave starts at half the image's width and grows to at
     * most 120dp.
     */
    private fun prepareWaveView(){
        requireView().findViewById<WaveView>(R.id.waveView).drawCircleX = requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).x + requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).width / 2
        requireView().findViewById<WaveView>(R.id.waveView).drawCircleY = requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).y + requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).height / 2
        requireView().findViewById<WaveView>(R.id.waveView).maxRadius = DisplayUtil.dp2px(120F)
        requireView().findViewById<WaveView>(R.id.waveView).initialRadius = requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage).width / 2
        requireView().findViewById<WaveView>(R.id.waveView).color = Color.parseColor("#30D8BE")
        requireView().findViewById<WaveView>(R.id.waveView).setAlpha(100)
        requireView().findViewById<WaveView>(R.id.waveView).speed = 1000
    }


    /**
     * During a VoIP meeting only a toast is shown. If the dialog is not yet added it is shown, and
     * the permission check then happens in onActivityCreated. If it is already added, the check
     * runs at once.
     */
    private fun showRecordDialog(activity: FragmentActivity) {
        DateTimeUtil.getCurrentTimeWithOffset()
        if (VoipMeetingManager.isHandlingVoipMeeting()) {
            ToastUtil.showToastFormatted(OctR.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        if (!isAdded) {
            show(activity.supportFragmentManager, "ChatRecordToTranslateVoiceDialogFragment")

            return
        }

        checkPermissionAndRecord()
    }


    /**
     * Runs only when the host activity provides a root height. The top margin is the root height
     * minus the host y minus the logo size; for example 2000 − 1700 − 120 gives 180 pixels.
     */
    private fun layoutRecordButton() {
        tvSend.visibility = View.GONE
        tvClear.visibility = View.GONE
        if (activity is IRootViewListener) {
            val hostX = locationData[0]
            val hostY = locationData[1].toFloat()
            val rootHeight = (activity as IRootViewListener).rootHeight

            val topMargin = (rootHeight - hostY - logoSize).toInt()
            ViewUtil.setTopMargin(requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage), topMargin)
            // The pivot is placed at (logoSize, logoSize) of the frame.
            ViewUtil.setPivot(requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage), logoSize, logoSize)

        }


    }

    /**
     * Checks the network before the permission, so with no connection no permission prompt
     * appears. Recording starts directly only when RECORD_AUDIO is already granted.
     */
    private fun checkPermissionAndRecord() {
        if (!ChatPrefs.isNetworkConnected(AppContextHolder.getAppContext())) {
            ToastUtil.showToastFormatted(OctR.string.network_error)
            return
        }

        //检查权限
        PermissionManager.getInstance().apply {
            if (!checkPermission(AppContextHolder.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
                requestPermission(this@ChatRecordToTranslateVoiceDialogFragment.context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionCallback {
                    override fun onGranted() {
                    }

                    // On denial, opens the settings screen for the denied permission.
                    override fun onDenied(permission: String) {
                        KeyboardUtils.openPermissionSettings(this@ChatRecordToTranslateVoiceDialogFragment.context, permission)
                    }
                })
            } else {
                startRecordingNow()
            }
        }
    }

    private fun startRecordingNow() {
    }

    /**
     * Stops the wave and sets the frame back to buttonSize. Half the height that was removed is
     * added to the bottom margin. For example, a height of 300 with buttonSize 240 adds 30 pixels.
     * The layout params are cast to RelativeLayout.LayoutParams, so the frame's parent must be a
     * RelativeLayout.
     */
    private fun resetRecordButton() {
        requireView().findViewById<WaveView>(R.id.waveView)?.let { it.stop() }
        val flRecordToTranslateVoiceMessage = requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage)
        val layoutParams = flRecordToTranslateVoiceMessage.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = buttonSize
        layoutParams.width = buttonSize
        layoutParams.bottomMargin = ((flRecordToTranslateVoiceMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + (flRecordToTranslateVoiceMessage.height - buttonSize) / 2
        flRecordToTranslateVoiceMessage.layoutParams = layoutParams
        tvSend.visibility = View.VISIBLE
        tvClear.visibility = View.VISIBLE
    }

    /**
     * With no arguments, nothing is set and locationData stays uninitialized. With arguments, the
     * location array must be present or the non-null assertion throws.
     */
    private fun initData() {
        arguments?.apply {
            locationData = getIntArray(logoLocationKey)!!
            logoSize = getInt(logoSizeKey, 0)
        }
    }

    /**
     * Touches on the dialog's own record image go to the same handleTouchEvent path. This lets the
     * release be handled after the dialog covers the host button. Before any host activity is
     * known, the touch is not consumed.
     */
    private fun registerListener() {
        requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage).setOnTouchListener { view, event ->
            LogUtil.log("ivRecordToTranslateVoiceMessage event ${event}")
            hostActivity?.let {
                return@setOnTouchListener handleTouchEvent(it, requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage), event)
            }
            return@setOnTouchListener false
        }
    }


    /**
     * Ignores the end of a gesture when the fragment is not added, for example a release before
     * the dialog was ever shown.
     */
    fun onTouchEnd() {
        if (!isAdded) {
            return
        }
        resetRecordButton()
    }

    fun onRecordPause() {

    }

    fun onRecordResume() {

    }


    /**
     * Runs after onViewCreated. This is where the first permission check happens after
     * showRecordDialog shows the dialog.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerListener()
        checkPermissionAndRecord()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_FRAME, 0)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the dialog window decides the root view's size.
        val view: View = inflater.inflate(OctR.layout.fragment_dialog_chat_record_to_translate_voice, null)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light)

        // The window gets a transparent background, no decor padding and full width.
        // FLAG_ALT_FOCUSABLE_IM lets it be laid out independently of any active soft input method.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
            it.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }

        return view
    }

    /**
     * Dismisses the dialog when no ChatDetailListener was captured. Otherwise initData must come
     * before setupViews, because layoutRecordButton reads the location and size. A 100 ms
     * vibration marks the start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordData?:run {
            dismissAllowingStateLoss()
            return
        }

        initData()
        setupViews()
        CallVibrator.vibrate(context, 100L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
