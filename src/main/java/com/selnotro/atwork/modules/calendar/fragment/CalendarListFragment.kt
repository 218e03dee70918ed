/*
 * Shows the user's calendars in a vertical list: loadAllCalendars first displays the locally
 * stored calendars, then requestCalendarPage pulls the server list page by page into
 * fetchedCalendars. After the last page, CalendarManager saves the batch and returns a list that
 * splitCalendars sorts into the user's own calendars and everyone else's. The result is written
 * back into allCalendars, the list the adapter holds. onViewCreated builds the adapter before
 * registerListener uses it, and onResume reloads the list each time the screen returns.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListRequest
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse
import com.selnotro.atwork.calendar.adapter.CalendarListAdapter
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity
import com.selnotro.atwork.modules.calendar.activity.NewCalendarActivity
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder

class CalendarListFragment : BaseFragment() {


    private lateinit var rlMyCalendar: RecyclerView
    private lateinit var btAddCalendar: TextView
    private lateinit var titleBack: ImageView
    private lateinit var tvAppName: TextView
    private lateinit var tvRight: TextView
    private lateinit var adapter: CalendarListAdapter
    /**
     * The adapter is built with this very list in initData, and splitCalendars refills it in place
     * with own entries first, then the others.
     */
    private  var allCalendars = ArrayList<CalendarDetailData>()
    private  var  ownCalendars = ArrayList<CalendarDetailData>()
    private var otherCalendars = ArrayList<CalendarDetailData>()
    /**
     * Collects every page of one network load; loadAllCalendars clears it and resets offset so a
     * new load does not append to pages from an earlier one.
     */
    private var fetchedCalendars = ArrayList<CalendarDetailData>()
    private  var pageSize = 100
    private  var offset = 0

    /**
     * Forwards the calendar whose choice control was tapped to CalendarManager.deleteCalendar.
     */
    internal class CalendarChangeListener : CalendarListAdapter.CalendarChoiceClickListener {
        override fun onCalendarChoiceClick(changeData: CalendarDetailData) {
            CalendarManager.getInstance().deleteCalendar(changeData)
        }
    }

    private fun initData() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rlMyCalendar.layoutManager = linearLayoutManager
        // The !! throws if the fragment is not attached to a context at this point.
        adapter = CalendarListAdapter(allCalendars, context!!, false)
        rlMyCalendar.adapter = adapter

        var str =  getString(R.string.calednar_from) as String
        str = String.format(str,getString(R.string.app_name))
        tvAppName.text = str
    }

    private fun requestCalendarPage() {
        // Paging recurses through async callbacks, so a page can be requested after the fragment
        // is detached; this stops before context!! would throw.
        if (!isAdded) return
        val request = CalendarListRequest()
        request.pageSize = pageSize
        request.offset = offset
        CalendarService.getCalendarList(
            context!!, request,
            object : ApiCallback3<CalendarListResponse?> {
                override fun onSuccess(response: CalendarListResponse?) {
                    if (response == null) return
                    fetchedCalendars.addAll(response.calendars)
                    // a full page means there may be more to fetch
                    if (response.calendars.size >= pageSize) {
                        // With pageSize 100, pages of 100 and then 40 entries are fetched at
                        // offsets 0 and 100, and 140 entries go to the save below.
                        offset += pageSize
                        requestCalendarPage()
                        return
                    }
                    // The save runs only after the short final page, with every page collected so
                    // far, and its result replaces what is on screen.
                    CalendarManager.getInstance().saveAndQueryCalendars(
                        0, fetchedCalendars,
                        object : CalendarResultCallback<ArrayList<CalendarDetailData>> {
                            override fun onResult(result: ArrayList<CalendarDetailData>) {
                               splitCalendars(result)
                            }

                            // A failed save leaves the cached list from loadAllCalendars on
                            // screen.
                            override fun onError(msg: String) {
                            }
                        })
                }

                override fun onFailure(code: Int, msg: String?) {
                    // A failed page ends this load; pages already collected are not saved.
                    ErrorHandleUtil.handleError(code, msg)
                }
            }
        )
    }

    private fun loadAllCalendars() {
        // Resetting here is required because onResume runs this again on each return to the
        // screen.
        fetchedCalendars.clear()
        offset = 0
        CalendarManager.getInstance().queryAllCalendars(object : CalendarResultCallback<ArrayList<CalendarDetailData>> {
            override fun onResult(result: ArrayList<CalendarDetailData>) {
                 // The cached result is shown at once and then refreshed from the server; if the
                 // cache query fails, the server is still asked.
                 splitCalendars(result)
                requestCalendarPage()
            }

            override fun onError(msg: String) {
              requestCalendarPage()
            }
        })
    }

    /**
     * Clears and rebuilds both groups from the given list, so calling it again with the same data
     * gives the same result.
     */
    private fun splitCalendars(list: ArrayList<CalendarDetailData>){
        ownCalendars.clear()
        otherCalendars.clear()

        for (i in 0 until list.size){
            // Only entries whose hidden flag is exactly false are listed.
            if(list[i].hidden==false){ //不显示已经隐藏的日历
                val ownerId = LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext())
                // For example, three visible calendars owned by the logged-in user and two owned
                // by others give own = 3, others = 2, and allCalendars holds 5 with the own ones
                // at indexes 0 to 2.
                if(list[i].owner.userId == ownerId){
                    ownCalendars.add(list[i])
                }else{
                    otherCalendars.add(list[i])
                }
            }

        }

        allCalendars.clear()
        allCalendars.addAll(ownCalendars)
        allCalendars.addAll(otherCalendars)
        // The own count is also the index where the others begin.
        adapter.refreshItems(allCalendars,ownCalendars.size)
    }

    private fun registerListener() {
        tvRight.setOnClickListener(View.OnClickListener {
            //日历说明
            val webViewControlAction = WebViewControlAction.create().setUrl("https://docs.example/public/articles/00000000-0000-0000-0000-000000000000?domain_id=example&org_id=00000000-0000-0000-0000-000000000000")
            val intent = WebViewActivity.getIntent(mActivity, webViewControlAction)
            startActivity(intent)
        })
        btAddCalendar.setOnClickListener(View.OnClickListener {
            val intent = NewCalendarActivity.getIntent(context!!)
            startActivity(intent)
        })
        titleBack.setOnClickListener(View.OnClickListener { finish() })
        // Opens the detail screen with the tapped calendar under the key CALENDAR_DATA.
        adapter.setItemClick(object : CalendarListAdapter.CalendarItemClickListener {
            override fun onItemClick(v: View, i: Int, data: CalendarDetailData) {
                val intent = CalendarDetailActivity.getIntent(mActivity)
                intent.putExtra("CALENDAR_DATA", data)
                startActivity(intent)
            }
        })
        adapter.setCalendarChoiceClick(CalendarChangeListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_calendar_list, viewGroup, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means changes made in the screens this fragment starts are shown when it
        // comes back.
        loadAllCalendars()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // initData must run first: registerListener calls methods on adapter, a lateinit property
        // that initData assigns.
        initData()
        registerListener()
    }

    /**
     * The views set here are lateinit, so this must have run before initData and registerListener
     * read them.
     */
    override fun bindViews(view: View) {
        rlMyCalendar = view.findViewById(R.id.rlMyCalendar)
        btAddCalendar = view.findViewById(R.id.btAddCalendar)
        titleBack = view.findViewById(R.id.title_bar_common_back)
        tvAppName = view.findViewById(R.id.tvAppName)
        tvRight = view.findViewById(R.id.title_bar_common_right_text)
        tvRight.visibility = View.VISIBLE
        tvRight.text = "说明"
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
