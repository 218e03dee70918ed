/*
 * Shows a calendar notice as an overlay window above other apps while this service runs, driven by
 * local broadcasts. sendShowBroadcast and sendKillBroadcast post intents that the receiver,
 * registered in onCreate, turns into showFloatView or removeFloatWindow calls. The window lives in
 * a companion field, so isFloatWindowShown can be asked without a service reference. A new show
 * request is ignored while the current window is shown, and onDestroy unregisters the receiver and
 * then removes any window.
 */
package com.selnotro.atwork.modules.calendar.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.bing.helper.BingMessageHelper
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.manager.BingRoomManager
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.calendar.component.CalendarNoticeFloatWindow
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.w6s.AppContextHolder

class NewCalendarNoticeFloatPopService : Service() {
    private var windowManager: WindowManager? = null

    /**
     * Only the two actions registered in onCreate reach here. A show request is dropped silently
     * when overlay drawing is not allowed.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {

                ACTION_KILL_CALENDAR_FLOAT_VIEW -> removeFloatWindow()

                ACTION_SHOW_CALENDAR_FLOAT_VIEW -> {
                    if (DeviceUtil.canDrawOverlay(this@NewCalendarNoticeFloatPopService)) {
                        // sendShowBroadcast puts a SchedulesNotifyMessage (a notify, not a chat
                        // message) under DATA_CALENDAR; a missing extra makes this cast throw.
                        val schedulesMessage: PostTypeMessage = intent.getSerializableExtra(DATA_CALENDAR) as PostTypeMessage
                        this@NewCalendarNoticeFloatPopService.showFloatView(schedulesMessage)
                    }


                }
            }
        }
    }

    private fun createFloatWindow() {
        floatWindow = CalendarNoticeFloatWindow(this)
    }

    /**
     * Does nothing while a window is already shown, so a later notice never replaces the visible
     * one. Otherwise it builds a fresh window, binds the message, sets the click handler and adds
     * the window to windowManager, which must already be set by onCreate.
     */
    private fun showFloatView(message: PostTypeMessage) {
        if (floatWindow?.isShown == true) {
            return
        }

        val wmParams = WindowManager.LayoutParams()
        createFloatWindow()
        floatWindow!!.bindMessage(message)
        // A tap clears the notice and opens the detail screen. A ChatPostMessage supplies its id
        // through BingMessageHelper, and any other message uses its to field. The window stays on
        // screen after the tap.
        floatWindow!!.setOnClickListener {

            BingRoomManager.getInstance().clearNotice()

            val intent = BingDetailActivity.getStartIntent(AppContextHolder.getAppContext(), if (message is ChatPostMessage) BingMessageHelper.getChatTargetId(message) else message.to)

            startActivity(intent)
        }

        val screenWidth = windowManager!!.defaultDisplay.width
        val screenHeight = windowManager!!.defaultDisplay.height

        // This runs first, so the format, flags, gravity, position and size set below take
        // precedence over anything it assigns to them.
        DeviceUtil.adaptLayoutParams(wmParams)
        wmParams.format = PixelFormat.RGBA_8888
        // Not touch-modal lets touches outside the view pass to the app underneath, and not
        // focusable keeps key input going to that app.
        wmParams.flags = (LayoutParams.FLAG_NOT_TOUCH_MODAL
                or LayoutParams.FLAG_NOT_FOCUSABLE)
        // With these values the window sits at the top-left corner, spans the full screen width
        // and is as tall as its content.
        wmParams.gravity = Gravity.LEFT or Gravity.TOP
        wmParams.x = 0
        wmParams.y = 0
        wmParams.width = LayoutParams.MATCH_PARENT
        wmParams.height = LayoutParams.WRAP_CONTENT


        floatWindow!!.setParams(wmParams)
        windowManager!!.addView(floatWindow, wmParams)
    }

    /**
     * The field is cleared only after removeView succeeds. If removeView throws, the stack trace
     * is printed and the field stays set.
     */
    private fun removeFloatWindow() {
        try {
            if (null != floatWindow) {
                windowManager!!.removeView(floatWindow)
                floatWindow = null
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }

    }

    override fun onCreate() {
        super.onCreate()
        windowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // windowManager is assigned before the receiver is registered because showFloatView
        // dereferences it.
        val filter = IntentFilter(ACTION_SHOW_CALENDAR_FLOAT_VIEW)
        filter.addAction(ACTION_KILL_CALENDAR_FLOAT_VIEW)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered before removal, so no show request can add a window while
        // the service is being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        removeFloatWindow()
    }

    override fun onBind(intent: Intent?): IBinder? = null


    /**
     * START_STICKY asks the system to recreate the service after it is killed, which registers the
     * receiver again in onCreate.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    companion object {

        const val ACTION_SHOW_CALENDAR_FLOAT_VIEW = "action_show_calendar_float_view"

        const val ACTION_KILL_CALENDAR_FLOAT_VIEW = "action_kill_calendar_float_view"


        const val DATA_CALENDAR = "data_calendar"

        /**
         * This is a single static slot shared by every service instance. It is null when no window
         * exists.
         */
        private var floatWindow: CalendarNoticeFloatWindow? = null

        fun getFloatWindow() = floatWindow

        fun isFloatWindowShown(): Boolean {
            return getFloatWindow()?.isShown == true

        }

        /**
         * The broadcast is delivered only while a service instance has its receiver registered,
         * between onCreate and onDestroy. Otherwise nothing shows.
         */
        fun sendShowBroadcast(schedulesMessage: SchedulesNotifyMessage) {
            val intent = Intent(ACTION_SHOW_CALENDAR_FLOAT_VIEW)
            intent.putExtra(DATA_CALENDAR, schedulesMessage)

            val localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getAppContext())
            localBroadcastManager.sendBroadcast(intent)
        }

        fun sendKillBroadcast() {
            val intent = Intent(ACTION_KILL_CALENDAR_FLOAT_VIEW)

            val localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.getAppContext())
            localBroadcastManager.sendBroadcast(intent)
        }
    }


}
