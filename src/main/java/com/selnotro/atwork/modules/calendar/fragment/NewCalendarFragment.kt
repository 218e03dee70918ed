/*
 * Provides a form for creating a calendar with a title, a description, a color and a list of users
 * it is shared with, then sends a create request and stores the returned calendar locally.
 * initViews binds the views, and onViewCreated then runs initData before registerListener, because
 * the listeners use shareUserAdapter and that adapter is created in initData. The shareUsers list
 * backs the share list on screen and is also sent as the request's shares. Picking users opens a
 * selection screen; onActivityResult rebuilds shareUsers from its result, and selectedUsers is
 * kept in step so the next selection opens with those users already chosen. The save button's
 * alpha also serves as its enabled flag.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.calendar.model.CalendarCreateRequest
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.user.ApiCallbacks.UserInfoCallback
import com.selnotro.atwork.biz.calendar.adapter.ColorChoiceAdapter
import com.selnotro.atwork.calendar.adapter.CalendarShareAdapter
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.component.editText.EmojiInputFilter
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.utils.MemberUtil
import com.selnotro.atwork.modules.calendar.component.CalendarShareStateDialog
import com.selnotro.atwork.modules.calendar.service.CalendarService
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.utils.ShowNameResolver
import com.selnotro.atwork.manager.callback.ResultCallback

class NewCalendarFragment : BaseFragment() {
    private lateinit var cancelButton: TextView
    private lateinit var titleEdit: EditText
    private lateinit var summaryEdit: EditText
    private lateinit var colorIcon: ImageView
    private lateinit var colorGrid: GridView
    private lateinit var addShareIcon: ImageView
    private lateinit var shareUserList: RecyclerView
    private lateinit var saveButton: RelativeLayout
    private lateinit var colorRow: RelativeLayout
    private lateinit var shareRow: RelativeLayout

    private lateinit var colorAdapter: ColorChoiceAdapter
    private lateinit var shareUserAdapter: CalendarShareAdapter

    /**
     * Used both to launch the user selection screen and to match its result; the onActivityResult
     * parameter has the same name, so the field is read there as this.requestCode.
     */
    val requestCode = 1
    private val colorNames = ArrayList<String>()
    /**
     * A var because the share-state dialog callback replaces it; everywhere else it is changed in
     * place.
     */
    private var shareUsers: ArrayList<CalendarSharesData> = ArrayList()
    /**
     * Must match the color first applied to the icon and the grid in initData, so an untouched
     * form saves the color it shows.
     */
    private var selectedColor = "#1A98FF"
    /**
     * Handed to the selection screen as its preselected items; refreshed asynchronously by
     * loadSelectedItems.
     */
    private val selectedUsers = ArrayList<ShowListItem>()
    private var colorPickerShown = false
    /**
     * Set when a save request starts and cleared in both request callbacks, so repeated taps do
     * not send duplicate create requests.
     */
    private var saving = false

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this.requestCode == requestCode && Activity.RESULT_OK == resultCode) {
            // The selection screen's picks are read from UserListCache, which shareRow clears
            // before launching it, so only this selection's items appear here.
            val showList = UserListCache.getShowListItems()
            val newUsers = ArrayList<CalendarSharesData>()
            showList.forEach { item ->
                if (item is Employee) {
                    val shareData = CalendarSharesData()
                    shareData.avatar = item.avatar
                    shareData.userId = item.userId
                    shareData.domainId = item.domainId
                    shareData.displayName = MemberUtil.getShowName(item)
                    shareData.username = item.username
                    shareData.role = "viewer"
                    newUsers.add(shareData)
                } else if (item is User) {
                    val shareData = CalendarSharesData()
                    shareData.avatar = item.avatar
                    shareData.userId = item.id
                    shareData.domainId = item.domainId
                    shareData.displayName = MemberUtil.getShowName(item)
                    shareData.username = item.title
                    shareData.role = "viewer"
                    newUsers.add(shareData)
                }
            }
            // users that were already shared keep their previous role
            shareUsers.forEach { oldItem ->
                newUsers.forEach { newItem ->
                    if (oldItem.userId == newItem.userId) {
                        // Example: if user A had a role changed through the share-state dialog and
                        // is picked again, the rebuilt entry gets that role back. Users left out
                        // of the new selection disappear, because the whole list is replaced
                        // below.
                        newItem.role = oldItem.role
                    }
                }
            }
            // Cleared and refilled in place rather than reassigned, so the list the adapter and
            // the request refer to is the same one being updated.
            shareUsers.clear()
            shareUsers.addAll(newUsers)
            shareUserAdapter.notifyDataSetChanged()
            // Brings selectedUsers in line with the new share list for the next time the selection
            // screen opens.
            loadSelectedItems()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initData() {
        val shareLayoutManager = LinearLayoutManager(context)
        shareLayoutManager.orientation = LinearLayoutManager.VERTICAL
        shareUserList.layoutManager = shareLayoutManager
        // The adapter is given the shareUsers instance itself, so changing that list and calling
        // notifyDataSetChanged updates the screen.
        shareUserAdapter = CalendarShareAdapter(shareUsers, context!!)
        shareUserList.adapter = shareUserAdapter

        // The order of these names sets the grid order. ColorChoiceAdapter reports the chosen
        // color string back through onResult.
        colorNames.add("red")
        colorNames.add("org")
        colorNames.add("yel")
        colorNames.add("green")
        colorNames.add("blue")
        colorNames.add("purple")
        colorNames.add("brown")
        colorNames.add("deep_blue")
        colorAdapter = ColorChoiceAdapter(colorNames, context!!)
        colorIcon.setColorFilter(Color.parseColor("#1A98FF"))
        colorGrid.adapter = colorAdapter
        colorAdapter.setColors(colorNames, "#1A98FF")
        colorAdapter.setResultListener(object : ColorChoiceAdapter.ColorSelectListener {
            // The reported string goes to Color.parseColor, so it must be in a format that method
            // accepts. A pick also closes the grid and resets the toggle flag, keeping colorRow's
            // next tap consistent.
            override fun onResult(colorStr: String) {
                this@NewCalendarFragment.selectedColor = colorStr
                colorIcon.setImageResource(R.drawable.rect_bg_calendar_color)
                colorIcon.setColorFilter(Color.parseColor(colorStr))
                this@NewCalendarFragment.colorPickerShown = false
                colorGrid.visibility = View.GONE
            }
        })
        // Both fields filter out emoji; the title is capped at 128 characters and the description
        // at 512.
        titleEdit.filters = arrayOf<InputFilter>(EmojiInputFilter(), InputFilter.LengthFilter(128))
        summaryEdit.filters = arrayOf<InputFilter>(EmojiInputFilter(), InputFilter.LengthFilter(512))
    }

    private fun registerListener() {
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // Enables save only when the trimmed title is not empty: "Team" gives alpha 1, while "
            // " gives 0.5.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val name = titleEdit.text.toString()
                if (!TextUtils.isEmpty(name.trim())) {
                    saveButton.alpha = 1f
                } else {
                    saveButton.alpha = 0.5f
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        // Toggles the color grid. colorPickerShown must always match the grid's visibility,
        // because the color pick callback also hides the grid.
        colorRow.setOnClickListener {
            if (colorPickerShown) {
                colorPickerShown = false
                colorGrid.visibility = View.GONE
            } else {
                colorPickerShown = true
                colorGrid.visibility = View.VISIBLE
            }
        }
        saveButton.setOnClickListener {
            // The guards run in order: the shared double-click check, then the dimmed-button
            // check, then the request already in flight.
            if (CalendarManager.getInstance().isDoubleClick) {
                return@setOnClickListener
            }
            if (saveButton.alpha < 1f) {
                return@setOnClickListener
            }
            if (saving) {
                return@setOnClickListener
            }
            saving = true
            val title = titleEdit.text.toString()
            if (TextUtils.isEmpty(title.trim())) {
                ToastUtil.showToastMessage(getString(R.string.calednar_summary_null))
                return@setOnClickListener
            }
            // The request's summary field holds the trimmed title, and its description comes from
            // the summary box.
            val summary = summaryEdit.text.toString().trim()
            val request = CalendarCreateRequest()
            request.summary = titleEdit.text.toString().trim()
            request.description = summary
            request.color = selectedColor
            // The live share list is sent, including any roles changed through the dialog.
            request.shares = shareUsers
            request.isDefault = false
            CalendarService.getCalendarDetailByRequest(context!!, request, object : ApiCallback3<CalendarDetailResponse?>{
                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    saving = false
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
                override fun onSuccess(response: CalendarDetailResponse?) {
                    saving = false
                    // A null response only clears the saving flag, and the form stays open.
                    // Otherwise the new calendar is stored through CalendarManager, a toast is
                    // shown and the screen closes.
                    response?.let {
                        val newCalendars = ArrayList<CalendarDetailData>()
                        newCalendars.add(response.result)
                        CalendarManager.getInstance().saveAndQueryCalendars(0, newCalendars, null)
                        ToastUtil.showToastMessage(getString(R.string.schedules_save_suc))
                        finish()
                    }
                }
            })
        }
        cancelButton.setOnClickListener {
            finish()
        }
        shareRow.setOnClickListener {
            // The logged-in user is loaded first, and the selection screen opens only if that
            // succeeds. A failure goes to the shared error handler.
            LoginUserLoader.loadLoginUser(object : UserInfoCallback {
                override fun networkFail(errorCode: Int, errorMsg: String) {
                    ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
                }
                override fun onSuccess(loginUser: User) {
                    val action = UserSelectControlAction()
                    action.selectMode = UserSelectActivity.SelectMode.SELECT
                    action.selectAction = UserSelectActivity.SelectAction.CALENDAR
                    // Clearing the cache before launch makes sure onActivityResult reads only what
                    // this selection returns.
                    UserListCache.clearAll()
                    action.setSelectedItems(selectedUsers)
                    action.subtractSelected = false
                    action.selectAll = true
                    // The selection allows choosing all users and includes the current user;
                    // already selected users stay selectable and are not subtracted.
                    action.includeSelf = true
                    val intent = UserSelectActivity.newIntent(activity, action)
                    startActivityForResult(intent, requestCode)
                    activity!!.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                }
            })
        }
        shareUserAdapter.setOnItemClickListener(object : CalendarShareAdapter.ItemClickListener {
            override fun onItemClick(v: View, position: Int, data: CalendarSharesData) {
                // The dialog works on shareUsers at the tapped position and returns the resulting
                // list through onStateChanged.
                val dialog = CalendarShareStateDialog(shareUsers, position)
                dialog.show(fragmentManager!!, "ShareUserStatePopDialog")
                dialog.setStateClickListener(object : CalendarShareStateDialog.OnStateClickListener{
                    override fun onStateChanged(
                        sharesDataList: ArrayList<CalendarSharesData>,
                        deleteData: CalendarSharesData
                    ) {
                        // Takes the dialog's list as the new share list, then refreshes the
                        // adapter and syncs selectedUsers.
                        this@NewCalendarFragment.shareUsers = sharesDataList
                        this@NewCalendarFragment.shareUserAdapter.notifyDataSetChanged()
                        loadSelectedItems()
                    }
                })
            }
        })
    }

    private fun loadSelectedItems() {
        val sharesIds = ArrayList<String>()
        // Collects only the user ids of the current share list to look up their display items.
        for (i in shareUsers.indices) {
            sharesIds.add(shareUsers[i].userId)
        }
        // The lookup is asynchronous, and selectedUsers is replaced only when it succeeds, so
        // until then the selection screen would get the previous selection.
        ShowNameResolver.queryShowListItems(this.activity, sharesIds, "", object : ResultCallback<List<ShowListItem>> {
            override fun onSuccess(showListItems: List<ShowListItem>) {
                selectedUsers.clear()
                selectedUsers.addAll(showListItems)
            }
        })
    }

    override fun initViews(view: View) {
        cancelButton = view.findViewById(R.id.btCancel)
        titleEdit = view.findViewById(R.id.etTitle)
        summaryEdit = view.findViewById(R.id.etSummary)
        colorIcon = view.findViewById(R.id.ivColor)
        colorGrid = view.findViewById(R.id.gvColor)
        addShareIcon = view.findViewById(R.id.ivAddShare)
        shareUserList = view.findViewById(R.id.rvShareUser)
        saveButton = view.findViewById(R.id.btSave)
        colorRow = view.findViewById(R.id.rlColor)
        shareRow = view.findViewById(R.id.rlShare)

        // Save starts dimmed because the title starts empty; the title watcher raises it once text
        // is entered.
        saveButton.alpha = 0.5f
        titleEdit.requestFocus()
        // Focuses the title and opens the keyboard so typing can start at once.
        KeyboardUtils.showSoftInput(mActivity, titleEdit)
    }
}
