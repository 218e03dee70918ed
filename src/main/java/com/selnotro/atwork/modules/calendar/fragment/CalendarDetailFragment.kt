/*
 * Shows one calendar handed over in the hosting activity's intent, and lets its owner edit the
 * name, description, color and shares, or lets a member quit it. initData binds the intent data at
 * once, then loadCalendarDetail fetches the calendar again and binds the server result through the
 * same bindCalendarDetail. bindCalendarDetail sets isOwner, and every edit handler is gated on
 * that flag. Each edit writes into calendarDetailData or the shares list, then calls
 * submitCalendarUpdate, which sends all fields through updateCalendar and saves the result locally
 * via CalendarManager. resolveShareUserNames turns shares into selectedItems, which seed the user
 * picker whose result returns through onActivityResult.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendar.model.CalendarCreateRequest
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.calendar.adapter.CalendarShareAdapter
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.callback.ResultCallback
import com.selnotro.atwork.modules.calendar.component.CalendarShareStateDialog
import com.selnotro.atwork.modules.calendar.component.ColorPickerDialog
import com.selnotro.atwork.modules.calendar.component.TextChangeDialog
import com.selnotro.atwork.modules.calendar.service.CalendarResultCallback
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ShowNameResolver
import com.w6s.AppContextHolder

/**
 * Needs the hosting activity's intent to carry a serializable CalendarDetailData under
 * CALENDAR_DATA. Without it, initData returns before binding and isOwner stays false.
 */
class CalendarDetailFragment : BaseFragment() {

    private lateinit var rightText: TextView
    private lateinit var titleText: TextView
    private lateinit var backIcon: ImageView

    // 基本信息
    private lateinit var nameLayout: RelativeLayout
    private lateinit var colorLayout: RelativeLayout
    private lateinit var summaryLayout: RelativeLayout
    private lateinit var nameText: TextView
    private lateinit var colorIcon: ImageView
    private lateinit var summaryText: TextView

    private lateinit var shareRecyclerView: RecyclerView

    // 底部删除
    private lateinit var deleteLayout: RelativeLayout
    private lateinit var deleteText: TextView

    // 日历共享
    private lateinit var calendarShareLayout: RelativeLayout
    private lateinit var calendarShareListLayout: LinearLayout
    private lateinit var calendarShareText: TextView

    private lateinit var shareUserAdapter: CalendarShareAdapter
    private lateinit var addShareImage: ImageView

    // 选择联系人
    private lateinit var shareLayout: RelativeLayout

    // 是不是创建者
    private var isOwner = false
    /**
     * The calendar currently shown, replaced on each bindCalendarDetail call, so after the server
     * refresh it is the response object. Edit handlers write summary, description and color into
     * it, and submitCalendarUpdate reads them back from it.
     */
    private var calendarDetailData: CalendarDetailData? = null

    /**
     * Request code for the user picker launched from shareLayout. onActivityResult acts only on
     * this code together with RESULT_OK.
     */
    val requestCode = 1
    private var userIds = arrayListOf<String>()
    private var selectedEmployees = arrayListOf<Employee>()

    // 日历详情提交内容的模型
    private var shares = arrayListOf<CalendarSharesData>()

    // user选择器的参数
    private val selectedItems = arrayListOf<ShowListItem>()

    // 选择好的颜色
    private var color = ""

    private lateinit var nameRightIcon:ImageView
    private lateinit var rightColorIcon:ImageView
    private lateinit var summaryRightIcon:ImageView
    private lateinit var calendarShareRightIcon:ImageView

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun applySkin() {
        super.applySkin()
    }

    /**
     * Reads the picker's selection from UserListCache, not from the result intent, and maps it
     * into share entries with role viewer. Employee and User items are converted; any other
     * ShowListItem type is dropped. For example, picking one Employee and one User yields a
     * two-entry list b, both with role viewer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this.requestCode == requestCode && Activity.RESULT_OK == resultCode) {
            val list = UserListCache.getShowListItems()
            val b = ArrayList<CalendarSharesData>()
            for (i in list.indices) {
                if (list[i] is Employee) {
                    val employee: Employee = list[i] as Employee
                    val data = CalendarSharesData()
                    data.avatar = employee.avatar
                    data.userId = employee.userId
                    data.domainId = employee.domainId
                    data.displayName = employee.showName
                    data.username = employee.username
                    data.role = "viewer"
                    b.add(data)
                } else if (list[i] is User) {
                    val user: User = list[i] as User
                    val data = CalendarSharesData()
                    data.avatar = user.avatar
                    data.userId = user.id
                    data.domainId = user.domainId
                    data.displayName = user.showName
                    data.username = user.title
                    data.role = "viewer"
                    b.add(data)
                }
            }


            // Passes the shares held before this selection to CalendarManager. Only its success
            // callback merges the roles and replaces shares; on error a toast is shown and shares
            // stays unchanged.
            CalendarManager.holder.get().updateCalendarShares(calendarDetailData!!.calendarId, this.shares, object : CalendarResultCallback<Boolean> {
                override fun onResult(result: Boolean) {
                    // A picked user who is already a member keeps their existing role instead of
                    // viewer. Members who were not picked again are dropped when shares is cleared
                    // below.
                    for (shareData in shares) {
                        for (selectShare in b) {
                            if (shareData.userId == selectShare.userId) {
                                selectShare.role = shareData.role
                            }
                        }
                    }
                    // The new list must be in shares before submitCalendarUpdate, because that
                    // method sends the shares field. The names are then resolved for the next
                    // picker launch and the adapter is notified.
                    shares.clear()
                    shares.addAll(b)
                    submitCalendarUpdate()
                    resolveShareUserNames(shares)
                    shareUserAdapter.notifyDataSetChanged()
                }

                override fun onError(msg: String) {
                    ToastUtil.showToastMessage(msg)
                }
            })


            Log.e("", "contactList")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar_detail, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * initData must run before registerListener, because registerListener sets a click listener on
     * shareUserAdapter, a lateinit field that initData creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    /**
     * Assigns every view field used later. A lateinit view missed here throws
     * UninitializedPropertyAccessException on first access.
     */
    override fun bindViews(view: View) {
        rightText = view.findViewById(R.id.title_bar_common_right_text)
        titleText = view.findViewById(R.id.title_bar_common_title)
        backIcon = view.findViewById(R.id.title_bar_common_back)

        // 基本信息
        nameText = view.findViewById(R.id.tvName)
        colorLayout = view.findViewById(R.id.rlColor)
        colorIcon = view.findViewById(R.id.ivColorName)
        summaryText = view.findViewById(R.id.tvSummary)

        shareRecyclerView = view.findViewById(R.id.rvShare)

        // 底部删除
        deleteLayout = view.findViewById(R.id.rlDelete)
        deleteText = view.findViewById(R.id.tvDelete)

        // 日历共享
        calendarShareText = view.findViewById(R.id.tvCalendarShare)
        calendarShareLayout = view.findViewById(R.id.rlCalendarShare)
        calendarShareListLayout = view.findViewById(R.id.rlCalendarShareList)

        // 名称
        nameLayout = view.findViewById(R.id.rlName)
        summaryLayout = view.findViewById(R.id.rlSummary)

        addShareImage = view.findViewById(R.id.ivAddShare)

        shareLayout = view.findViewById(R.id.rlShare)

        nameRightIcon = view.findViewById(R.id.ivNameRight)
        rightColorIcon= view.findViewById(R.id.ivRightColor)
        summaryRightIcon = view.findViewById(R.id.ivSummaryRight)
        calendarShareRightIcon= view.findViewById(R.id.ivCalendarShareRight)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Wires the adapter to the shares list, then reads the calendar from the activity intent. If
     * the CALENDAR_DATA extra is absent it returns early: the views stay unbound and no server
     * request is made.
     */
    private fun initData() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        shareRecyclerView.layoutManager = layoutManager

        // context must be non-null here; the fragment has to be attached.
        shareUserAdapter = CalendarShareAdapter(shares, context!!)
        shareRecyclerView.adapter = shareUserAdapter

        titleText.text = getString(R.string.calednar_detail)
        calendarDetailData = activity!!.intent.getSerializableExtra("CALENDAR_DATA") as CalendarDetailData?

        if (calendarDetailData == null) {
            return
        }

        // Clipping to the oval outline needs API 21. On older devices the color swatch stays
        // rectangular.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorIcon.outlineProvider = ColorIconOutlineProvider()
            colorIcon.clipToOutline = true
        }

        // 先完成视图展示，再调整接口请求
        bindCalendarDetail(calendarDetailData!!)
        // The server response is bound again through bindCalendarDetail and overwrites what the
        // intent data showed.
        loadCalendarDetail()
    }

    /**
     * 从服务端刷新日历信息
     */
    private fun loadCalendarDetail() {
        // Fetches the calendar by id. A null result or a null owner leaves the intent-based view
        // as it is. Share entries flagged isSelf are removed before binding, so [self, A, B]
        // becomes [A, B]; quitCalendar sets that flag on the login user's entry.
        CalendarService.instance.getCalendarDetail(mActivity, calendarDetailData!!.calendarId, object : ApiCallback3<CalendarDetailResponse?> {
            override fun onFail(code: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(code, errorMsg)
            }

            override fun onSuccess(response: CalendarDetailResponse?) {
                if (response?.result == null) {
                    return
                }

                if (response.result.owner == null) {
                    return
                }

                if (response.result.shares != null) {
                    val sharesData = response.result.shares
                    val sharesList = ArrayList<CalendarSharesData>()
                    for (data in sharesData) {
                        if (!data.isSelf) {
                            sharesList.add(data)
                        }
                    }
                    response.result.shares = sharesList
                    // Name resolution runs asynchronously, so selectedItems is only updated once
                    // its callback fires.
                    resolveShareUserNames(response.result.shares)
                }
                bindCalendarDetail(response.result)
            }
        })
    }

    /**
     * The name, color and description rows do nothing unless isOwner is true, and only
     * bindCalendarDetail sets it. The delete row shows a delete confirmation to owners and a quit
     * confirmation to everyone else.
     */
    private fun registerListener() {
        backIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // 修改颜色
        colorLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isOwner) {
                    // The picker opens with the current color. Its result is also written into
                    // calendarDetailData, because submitCalendarUpdate takes the color from there
                    // and not from the color field. The string must be one that Color.parseColor
                    // accepts, or parsing throws.
                    val dialog = ColorPickerDialog(color)
                    dialog.show(fragmentManager!!, "ColorChoicePopDialog")
                    dialog.setClickListener(object: ColorPickerDialog.ColorSelectListener {
                        override fun onResult(color: String) {
                            this@CalendarDetailFragment.color = color
                            colorIcon.setBackgroundColor(Color.parseColor(color))
                            calendarDetailData!!.color = color
                            submitCalendarUpdate()
                        }
                    })
                }
            }
        })

        deleteLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isOwner) {
                    // The calendar is deleted only after the user confirms in this dialog.
                    AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC).setTitleText(getString(R.string.calendar_remind)).setContentText(getString(R.string.delete_calednar_remind)).setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                        override fun onConfirm(dialog: AlertDialogActions?) {
                            deleteCalendar()
                        }
                    }).show()
                } else {
                    AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC).setTitleText(getString(R.string.calendar_remind)).setContentText(getString(R.string.quit_calednar_remind)).setPositiveListener(object : AlertDialogActions.DialogConfirmListener  {
                        override fun onConfirm(dialog: AlertDialogActions?) {
                            quitCalendar()
                        }
                    }).show()
                }
            }
        })

        nameLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isOwner) {
                    // The name row edits summary: the dialog starts with
                    // calendarDetailData.summary, and its result updates nameText and summary
                    // before submitting.
                    val dialog = TextChangeDialog(calendarDetailData!!.summary, getString(R.string.calednar_summary_tips))
                    dialog.show(fragmentManager!!, "TextChangePopDialog")
                    dialog.setPopClickListener(object: TextChangeDialog.ResultCallback {
                        override fun onResult(text: String) {
                            nameText.text = text
                            calendarDetailData!!.summary = text
                            submitCalendarUpdate()
                        }
                    })
                }
            }
        })

        summaryLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (isOwner) {
                    // The description row edits description in the same way, updating summaryText.
                    val dialog = TextChangeDialog(calendarDetailData!!.description, getString(R.string.calednar_remark_tips))
                    dialog.show(fragmentManager!!, "ShareUserStatePopDialog")
                    dialog.setPopClickListener(object: TextChangeDialog.ResultCallback {
                        override fun onResult(text: String) {
                            summaryText.text = text
                            calendarDetailData!!.description = text
                            submitCalendarUpdate()
                        }
                    })
                }
            }
        })

        // 共享用户的监听
        shareUserAdapter.setOnItemClickListener(object : CalendarShareAdapter.ItemClickListener {
            override fun onItemClick(v: View, position: Int, data: CalendarSharesData) {
                // The dialog works on the shares list and the tapped position, and returns a new
                // list plus one removed entry. That entry's user id goes to updateCalendarOwner,
                // shares is reassigned to the returned list, and the full update is resubmitted.
                val dialog = CalendarShareStateDialog(shares, position)
                dialog.show(fragmentManager!!, "ShareUserStatePopDialog")
                dialog.setStateClickListener(object: CalendarShareStateDialog.OnStateClickListener {
                    override fun onStateChanged(sharesDataList: ArrayList<CalendarSharesData>, deleteData: CalendarSharesData) {
                        // 如果某个用户被删除了
                        CalendarManager.holder.get().updateCalendarOwner(calendarDetailData!!.calendarId, deleteData.userId)

                        shares = sharesDataList
                        resolveShareUserNames(shares)
                        shareUserAdapter.notifyDataSetChanged()

                        submitCalendarUpdate()
                    }
                })
            }
        })

        // 添加共享用户
        shareLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker opens only after the login user loads successfully. UserListCache is
                // cleared first because onActivityResult reads the new selection back from it.
                // selectedItems, resolved from the current shares, is passed in as the already
                // selected items.
                LoginUserLoader.loadLoginUser(object : ApiCallbacks.UserInfoCallback {
                    override fun onFail(code: Int, errorMsg: String) {
                        ErrorHandleUtil.handleBaseError(code, errorMsg)
                    }

                    override fun onSuccess(loginUser: User) {
                        val request = UserSelectControlAction()
                        request.selectMode = UserSelectActivity.SelectMode.SELECT
                        request.selectAction = UserSelectActivity.SelectAction.CALENDAR
                        UserListCache.clearAll()
                        request.setSelectedItems(selectedItems)
                        request.subtractSelected = false
                        request.selectAll = true
                        request.includeSelf = true
                        val intent = UserSelectActivity.newIntent(activity, request)
                        startActivityForResult(intent, requestCode)
                        activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    }
                })
            }
        })
    }

    /**
     * Used when the calendar has no owner. It labels the bottom action as quit and hides both
     * share sections.
     */
    private fun showQuitOnlyState(data: CalendarDetailData) {
        deleteText.text = getString(R.string.calednar_quit)
        calendarShareLayout.visibility = View.GONE
        calendarShareListLayout.visibility = View.GONE
    }

    /**
     * Only a response with status 0 counts as success. The local copy is then marked deleted and
     * saved via CalendarManager rather than removed, and the screen closes. Any other status
     * leaves the screen open with no message.
     */
    private fun deleteCalendar() {
        CalendarService.instance.deleteCalendar(mActivity, calendarDetailData!!.calendarId, object : ApiCallback3<BasicResponseJSON?> {
            override fun onFail(code: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(code, errorMsg)
            }

            override fun onSuccess(response: BasicResponseJSON?) {
                if (response?.status != null && response.status == 0) {
                    ToastUtil.showToastMessage(getString(R.string.calednar_delete_success))
                    calendarDetailData!!.deleted = true
                    CalendarManager.holder.get().saveCalendar(calendarDetailData!!)
                    finish()
                }
            }
        })
    }

    /**
     * On status 0, flags the login user's entry in calendarDetailData.shares as isSelf, saves the
     * calendar locally, shows a toast and closes. Other statuses do nothing visible.
     */
    private fun quitCalendar() {
        CalendarService.instance.unsubscribeCalendar(mActivity, calendarDetailData!!.calendarId, object : ApiCallback3<BasicResponseJSON?> {
            override fun onFail(code: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(code, errorMsg)
            }

            override fun onSuccess(response: BasicResponseJSON?) {
                if (response?.status != null && response.status == 0) {
                    for (shareData in calendarDetailData!!.shares) {
                        if (shareData.userId == LoginUserInfo.getInstance().getLoginUserId(mActivity)) {
                            shareData.isSelf = true
                        }
                    }
                    CalendarManager.holder.get().saveCalendar(calendarDetailData!!)
                    ToastUtil.showToastMessage(getString(R.string.calednar_quit_success))
                    finish()
                }
            }
        })
    }

    /**
     * 获取共享用户的名字 用于展示
     */
    private fun resolveShareUserNames(list: ArrayList<CalendarSharesData>) {
        val userIds = ArrayList<String>()
        for (i in list.indices) {
            userIds.add(list[i].userId)
        }
        ShowNameResolver.queryShowListItems(activity, userIds, "", object: ResultCallback<List<ShowListItem>> {
            override fun onSuccess(t: List<ShowListItem>?) {
                selectedItems.clear()
                selectedItems.addAll(t!!)
            }
        })
    }

    /**
     * Every edit resends all four fields: summary, description, color and shares. Callers must
     * write their change into calendarDetailData or shares before calling this.
     */
    private fun submitCalendarUpdate() {
        val request = CalendarCreateRequest()
        request.summary = calendarDetailData!!.summary
        request.description = calendarDetailData!!.description
        request.color = calendarDetailData!!.color
        request.shares = shares
        updateCalendar(request)
    }

    /**
     * On a non-null result, saves it through saveAndQueryCalendars using the timestamp of the
     * calendar shown, then resolves names again. The screen is not rebound from the response.
     */
    private fun updateCalendar(request: CalendarCreateRequest) {
        CalendarService.instance.updateCalendar(mActivity, calendarDetailData!!.calendarId, request, object : ApiCallback3<CalendarDetailResponse?> {
            override fun onFail(code: Int, errorMsg: String?) {
                ErrorHandleUtil.handleError(code, errorMsg)
            }

            override fun onSuccess(response: CalendarDetailResponse?) {
                if (response?.result != null) {
                    val list = ArrayList<CalendarDetailData>()
                    list.add(response.result)
                    CalendarManager.holder.get().saveAndQueryCalendars(calendarDetailData!!.timestamp, list, null)

                    resolveShareUserNames(shares)
                }
            }
        })
    }

    /**
     * Runs twice, first with the intent data and then with the server result. It replaces
     * calendarDetailData and lays out the owner or member view. isOwner is only ever set to true
     * here and is never reset.
     */
    private fun bindCalendarDetail(data: CalendarDetailData) {
        calendarDetailData = data
        nameText.text = data.summary

        // The description row is hidden only when the description is empty and the viewer is not
        // the owner, so an owner still gets an empty row to fill in. With a null owner the
        // comparison is against null, so an empty description is hidden.
        if (TextUtils.isEmpty(data.description) && data.owner?.userId != LoginUserInfo.getInstance().getLoginUserId(mActivity)) {
            summaryLayout.visibility = View.GONE
        } else {
            summaryLayout.visibility = View.VISIBLE
            // An empty description leaves summaryText with whatever it showed before.
            if(!TextUtils.isEmpty(data.description)) {
                summaryText.text = data.description
            }
        }

        // A calendar without an owner stops here, leaving isOwner, color and shares unchanged.
        if (data.owner == null) {
            showQuitOnlyState(data)
            return
        }

        if (data.owner.userId != null && data.owner.userId ==
            LoginUserInfo.sInstance.getLoginUserId(AppContextHolder.getAppContext())) {
            // 是owner,谁创建的给的权限自己
            isOwner = true
        }

        // The color field seeds the color picker. Only non-empty values reach Color.parseColor,
        // which throws IllegalArgumentException on strings it cannot parse.
        color = data.color
        if (!TextUtils.isEmpty(color)) {
            colorIcon.setBackgroundColor(Color.parseColor(color))
        }

        // With null or empty shares, the previous shares list and adapter items are kept.
        // Otherwise shares becomes the calendar's own list and the owner's name is shown in the
        // share row.
        if (data.shares == null || data.shares.isEmpty()) {
            calendarShareLayout.visibility = View.GONE
        } else {
            calendarShareLayout.visibility = View.VISIBLE
            shares = data.shares
            shareUserAdapter.updateItems(shares)
            calendarShareText.text = data.owner.name
        }

        // This overrides the visibility set just above. Owners see the editable share list and the
        // edit arrows. Members see the owner row, with the arrows INVISIBLE so the layout keeps
        // their space.
        if (isOwner) {
            calendarShareLayout.visibility = View.GONE
            calendarShareListLayout.visibility = View.VISIBLE

            nameRightIcon.visibility = View.VISIBLE
            rightColorIcon.visibility= View.VISIBLE
            summaryRightIcon.visibility = View.VISIBLE
            calendarShareRightIcon.visibility= View.VISIBLE

            deleteText.text = getString(R.string.calednar_delete)
        } else {
            calendarShareLayout.visibility = View.VISIBLE
            calendarShareListLayout.visibility = View.GONE

            nameRightIcon.visibility = View.INVISIBLE
            rightColorIcon.visibility= View.INVISIBLE
            summaryRightIcon.visibility = View.INVISIBLE
            calendarShareRightIcon.visibility= View.INVISIBLE

            deleteText.text = getString(R.string.calednar_quit)
        }

        // The delete or quit row is hidden when the calendar id equals the login user id.
        if (data.calendarId == LoginUserInfo.getInstance().getLoginUserId(context)) {
            deleteLayout.visibility = View.GONE
        }
    }

    /**
     * 将颜色图标裁剪为圆形
     */
    private class ColorIconOutlineProvider : ViewOutlineProvider() {
        /**
         * Uses the view's current width and height, so the oval follows the laid-out swatch size.
         * For example, a 24x24 px view is clipped to a circle of diameter 24.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}
