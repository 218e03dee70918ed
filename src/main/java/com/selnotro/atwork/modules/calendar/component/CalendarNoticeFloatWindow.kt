/*
 * Shows a schedule notification as a floating card. The constructor inflates the card and hooks
 * the cancel icon to clear the notice through BingRoomManager. bindMessage then fills the title
 * and summary when the message is a SchedulesNotifyMessage. onTouchEvent handles every touch
 * itself: a tap runs the stored click listener once, and an upward swipe clears the notice. Touch
 * coordinates are kept in fields between the down, move and up events of one gesture.
 */
package com.selnotro.atwork.modules.calendar.component

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.manager.BingRoomManager
import com.selnotro.atwork.manager.model.MessageBuilder
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class CalendarNoticeFloatWindow : FrameLayout {

    private val TAG = "BingNoticeFloatWindow"
    private var mXInScreen = 0f
    private var mYInScreen = 0f
    private var mXInView = 0f
    private var mYInView = 0f
    private var mTouchStartX = 0f
    private var mTouchStartY = 0f

    var mContext: Context? = null
    private var params: WindowManager.LayoutParams? = null
    var mWindowManager: WindowManager? = null

    private var clickListener: View.OnClickListener? = null
    /**
     * This is set after the first tap fires the listener, and from then on every touch is
     * swallowed without action.
     */
    private var clicked = false
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    var mHandler: Handler? = null

    private lateinit var mTvTitle: TextView
    private lateinit var mTvContent: TextView
    private lateinit var tvVoice: TextView
    private lateinit var mIvCancel: ImageView

    constructor(context: Context) : super(context) {
        this.mContext = context
        // The application context's WindowManager is used to read the display size during touch
        // handling.
        this.mWindowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mHandler = Handler(Looper.getMainLooper())
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.component_new_bing_float, this)
        mTvTitle = view.findViewById(R.id.tv_title_label)
        mTvContent = view.findViewById(R.id.tv_content)
        tvVoice = view.findViewById(R.id.tv_voice)
        mIvCancel = view.findViewById(R.id.iv_cancel)

        view.setOnClickListener(clickListener)
        // The close icon dismisses the notice through the manager rather than removing this view
        // directly.
        mIvCancel.setOnClickListener {
            BingRoomManager.getInstance().clearNotice()
        }
    }

    private fun showScheduleNotice(message: SchedulesNotifyMessage) {
        // The title is built from the sender fields and a fixed label, then handed to
        // BingRoomManager, which binds the sender onto mTvTitle.
        MessageBuilder.create().bindTitle(mTvTitle)
            .setFrom(message.from)
            .setFromDomain(message.mFromDomain)
            .setText(mContext!!.getString(R.string.bing_msg_receive_title))
            .let {
                BingRoomManager.getInstance().bindSenderView(it)
            }
        mTvContent.text = message.scheduleSummary
        mTvTitle.setTextColor(ContextCompat.getColor(AppContextHolder.get(), R.color.black_bg))

    }

    fun bindMessage(chatPostMessage: PostTypeMessage) {
        // Other message types are ignored and leave the card's text unchanged.
        if (chatPostMessage is SchedulesNotifyMessage) {
            showScheduleNotice(chatPostMessage)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (clicked) return true

        val frame = Rect()
        this.getWindowVisibleDisplayFrame(frame)
        // The top of the visible frame is taken as the status bar height and subtracted from raw
        // Y, so vertical positions are measured from below the status bar.
        val statusBarHeight = frame.top
        val screenWidth = mWindowManager!!.defaultDisplay.width
        val screenHeight = mWindowManager!!.defaultDisplay.height

        mXInScreen = event.rawX
        mYInScreen = event.rawY - statusBarHeight

        Log.i("onTouchEvent", "x: $mXInScreen, y: $mYInScreen")

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                /** Get the x/y coordinates of the View */
                mXInView = event.x
                mYInView = event.y
                // The gesture's start point is recorded here, and ACTION_UP measures tap and swipe
                // distance against it.
                mTouchStartX = mXInScreen
                mTouchStartY = mYInScreen
                Log.i("ACTION_DOWN", "mXInView: $mXInView, mTouchStartY: $mYInView")
            }
            MotionEvent.ACTION_MOVE -> {
                mXInScreen = event.rawX
                mYInScreen = event.rawY - statusBarHeight
                Log.i(
                    "ACTION_MOVE",
                    "mXInScreen: " + mXInScreen + ", mYInScreen: " + mYInScreen
                            + ", mXInView: " + mXInView + ", mYInView: " + mYInView
                )
            }
            MotionEvent.ACTION_UP -> {

                // Movement under 5 px on both axes counts as a tap; the listener fires only if one
                // was set, and only then is clicked latched.
                if (Math.abs(mXInScreen - mTouchStartX) < 5.0 && Math.abs(mYInScreen - mTouchStartY) < 5.0) {
                    if (clickListener != null) {
                        clickListener!!.onClick(this)
                        clicked = true
                    }
                } else {
                    mXInScreen = if (mXInScreen < screenWidth / 2) {
                        0f
                    } else {
                        screenWidth.toFloat()
                    }

                }

                // An upward swipe of more than 10px dismisses the notice
                if (10 < mTouchStartY - mYInScreen) {
                    // For example, a press at y 300 released at y 280 gives 300 - 280 = 20, which
                    // clears the notice; a tap never gets here because it moved less than 5 px.
                    BingRoomManager.getInstance().clearNotice()
                }
            }
        }

        // Returning true for every action keeps the whole gesture in this view.
        return true
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // The listener is only stored, not registered with the framework, so clicks reach it only
        // through the tap check in onTouchEvent.
        clickListener = l
    }

    fun setParams(params: WindowManager.LayoutParams) {
        this.params = params
    }

}
