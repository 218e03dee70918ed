/*
 * Lets the user pick one calendar from a list. onCreateView stores the views, then loadCalendars
 * sets the title and app-name line, attaches a CalendarListAdapter over calendarItems and asks
 * CalendarManager for calendars, filtered by the FILTER_FLAG argument. The asynchronous result is
 * split into the login user's calendars and everyone else's, skipping hidden ones, and pushed back
 * into the same adapter. Tapping an item hands its CalendarDetailData to the listener set through
 * setStateListener and closes the dialog; back closes it without notifying. registerListener needs
 * the adapter, so it must run after loadCalendars.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.calendar.adapter.CalendarListAdapter
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

class CalendarSelectDialog() : BaseCommonPopDialogFragment() {

    // Kept in the arguments, so the dialog the system recreates still has it.
    constructor(filterFlag: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("FILTER_FLAG", filterFlag) }
    }

    /**
     * Read from the arguments on every access; with the no-argument constructor there are no
     * arguments, so this is false.
     */
    private val filterFlag: Boolean
        get() = arguments?.getBoolean("FILTER_FLAG") ?: false

    private var viewCache: HashMap<Any, Any>? = null
    
    /**
     * Optional; when unset, tapping an item still dismisses the dialog but reports nothing.
     */
    private var stateListener: OnCalendarSelectListener? = null
    
    private lateinit var titleView: TextView
    private lateinit var backButton: ImageView
    private lateinit var appNameView: TextView
    private lateinit var calendarList: RecyclerView
    private lateinit var adapter: CalendarListAdapter
    
    /**
     * calendarItems is the list object given to the adapter and is refilled in place by
     * sortCalendars. ownCalendars and otherCalendars are scratch lists that are cleared on every
     * sort.
     */
    private val calendarItems: ArrayList<CalendarDetailData> = ArrayList()
    private val ownCalendars: ArrayList<CalendarDetailData> = ArrayList()
    private val otherCalendars: ArrayList<CalendarDetailData> = ArrayList()
    
    interface OnCalendarSelectListener {
        fun onCalendarSelected(calendarDetail: CalendarDetailData)
    }
    
    private fun loadCalendars() {
        // Set title
        titleView.text = getString(R.string.choice_calendar)
        
        // Set app name
        val appName = String.format(getString(R.string.calednar_from), getString(com.umeng.umzid.R.string.app_name))
        appNameView.text = appName
        
        // Setup recycler view
        val mContext = context
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        calendarList.layoutManager = linearLayoutManager
        
        // context must be non-null here, which holds while onCreateView runs. The adapter receives
        // the calendarItems instance itself, which is empty at this point.
        adapter = CalendarListAdapter(calendarItems, mContext!!, true)
        calendarList.adapter = adapter
        
        // An empty result and onError both leave the list as it is, so the dialog can stay empty
        // without any message.
        CalendarManager.getInstance().queryCalendarsByVisibility(filterFlag, object : CalendarResultCallback<ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                if (result.isNotEmpty()) {
                    sortCalendars(result)
                }
            }

            override fun onError(msg: String) {
                // errors are ignored
            }
        })
    }
    
    /**
     * Example: input [A hidden, B owned by the login user, C owned by someone else, D owned by the
     * login user] gives calendarItems [B, D, C], and refreshItems receives an own count of 2.
     */
    private fun sortCalendars(list: ArrayList<CalendarDetailData>) {
        ownCalendars.clear()
        otherCalendars.clear()
        
        for (i in list.indices) {
            if (!list[i].hidden) {
                // A calendar counts as own only when its owner's userId equals the logged-in user
                // id; every other visible calendar goes to the second group.
                if (list[i].owner.userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext())) {
                    ownCalendars.add(list[i])
                } else {
                    otherCalendars.add(list[i])
                }
            }
        }
        
        // The list is cleared and refilled in place rather than reassigned, keeping it the same
        // ArrayList instance that was passed to the adapter's constructor.
        calendarItems.clear()
        calendarItems.addAll(ownCalendars)
        calendarItems.addAll(otherCalendars)
        
        // Update the existing adapter
        adapter.refreshItems(calendarItems, ownCalendars.size)
    }
    
    private fun registerListener() {
        backButton.setOnClickListener { dismiss() }
        
        // Uses the adapter built in loadCalendars; calling this first would throw
        // UninitializedPropertyAccessException.
        adapter.setItemClick(object : CalendarListAdapter.CalendarItemClickListener {
            override fun onItemClick(v: View, position: Int, data: CalendarDetailData) {
                // The listener is notified before dismiss, so it receives the choice while the
                // dialog still exists.
                stateListener?.onCalendarSelected(data)
                dismiss()
            }
        })
    }
    
    fun setStateListener(listener: OnCalendarSelectListener) {
        stateListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_color_list_pop, null).apply {
            titleView = findViewById(R.id.title_bar_common_title)
            backButton = findViewById(R.id.title_bar_common_back)
            appNameView = findViewById(R.id.tvAppName)
            calendarList = findViewById(R.id.rlList)
            
            // Show the app name layout
            findViewById<RelativeLayout>(R.id.rlAppName).visibility = View.VISIBLE
        }
        
        loadCalendars()
        registerListener()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun setupWindow(view: View) {
        val dialog = dialog
        StatusBarUtil.applyToWindow(dialog!!.window)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}
