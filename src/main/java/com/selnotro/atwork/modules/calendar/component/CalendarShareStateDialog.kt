/*
 * Shows one calendar-share entry, picked by index from a shared list, and lets the user switch
 * that person's permission among three levels or delete the entry. bindData copies the entry's
 * role into the role field and styles the rows through updateRoleViews. Each row click restyles,
 * writes the new role into the list entry and the field, and passes the whole list and the changed
 * entry to the OnStateClickListener. The list is held by reference, so the caller's own list sees
 * each role change and the deletion.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ImageLoader

/**
 * position must be a valid index into sharesDataList when the view is created, or bindData throws
 * IndexOutOfBoundsException.
 */
class CalendarShareStateDialog(
    private val sharesDataList: ArrayList<CalendarSharesData>,
    private val position: Int
) : BaseCommonPopDialogFragment() {

    /**标题、返回*/
    private lateinit var titleView: TextView
    private lateinit var backButton: ImageView
    /**用户信息*/
    private lateinit var avatarView: ImageView
    private lateinit var usernameView: TextView
    /**权限状态*/
    private lateinit var adminRow: RelativeLayout
    private lateinit var adminIcon: ImageView
    private lateinit var viewRow: RelativeLayout
    private lateinit var viewIcon: ImageView
    private lateinit var checkRow: RelativeLayout
    private lateinit var checkIcon: ImageView
    private lateinit var checkTipsView: TextView
    /**删除*/
    private lateinit var deleteRow: RelativeLayout
    /**参数*/
    private var role = ""
    private var stateClickListener: OnStateClickListener? = null
    private var cachedMap: HashMap<*, *>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.component_share_user_state_pop, null)
        titleView = view.findViewById(R.id.title_bar_common_title)
        backButton = view.findViewById(R.id.title_bar_common_back)
        avatarView = view.findViewById(R.id.ivAvatar)
        usernameView = view.findViewById(R.id.tvUsername)
        adminRow = view.findViewById(R.id.rlAdmin)
        adminIcon = view.findViewById(R.id.ivAdmin)
        viewRow = view.findViewById(R.id.rlView)
        viewIcon = view.findViewById(R.id.ivView)
        checkRow = view.findViewById(R.id.rlCheck)
        checkIcon = view.findViewById(R.id.ivCheck)
        checkTipsView = view.findViewById(R.id.tvCheckTips)
        deleteRow = view.findViewById(R.id.rlDelete)
        // bindData needs every view found above and sets role before any click handler can read
        // it.
        bindData()
        registerListener()
        return view
    }

    /**
     * 透明背景
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 状态栏设置
     */
    override fun setupWindow(view: View) {
        StatusBarUtil.setDialogWindowStatusBar(dialog?.window)
    }

    /**
     * 绑定共享用户数据
     */
    private fun bindData() {
        val data = sharesDataList[position]
        role = data.role
        usernameView.text = data.name
        ImageLoader.displayImage(data.avatar, avatarView, ImageLoader.getDefaultAvatarOptions())
        updateRoleViews(role)
    }

    /**
     * 更新权限样式
     */
    private fun updateRoleViews(role: String) {
        // Only "admin" and "viewer" are matched; any other value falls to the free/busy-only
        // style. For example, role "" shows the check icon while role stays "", so a tap on the
        // free/busy row still passes its guard and stores "anonymous".
        if (role == "admin") {
            adminIcon.visibility = View.VISIBLE
            viewIcon.visibility = View.GONE
            checkIcon.visibility = View.GONE
            checkTipsView.text = "对方可以为你创建日程和编辑日程"
        } else if (role == "viewer") {
            adminIcon.visibility = View.GONE
            viewIcon.visibility = View.VISIBLE
            checkIcon.visibility = View.GONE
            checkTipsView.text = "对方可以查看日程的具体内容"
        } else {
            adminIcon.visibility = View.GONE
            viewIcon.visibility = View.GONE
            checkIcon.visibility = View.VISIBLE
            checkTipsView.text = "对方仅能查看闲忙状态，无法查看日程的具体内容"
        }
    }

    /**
     * 注册监听事件
     */
    private fun registerListener() {
        // 点击返回
        backButton.setOnClickListener { dismiss() }
        // 点击选择管理员
        adminRow.setOnClickListener {
            // Tapping the level already shown returns early, so no callback fires and the list is
            // unchanged.
            if (role == "admin") {
                return@setOnClickListener
            }
            updateRoleViews("admin")
            // Writes into the caller's list entry, which onStateChanged then receives as
            // sharesData.
            sharesDataList[position].role = "admin"
            role = "admin"
            stateClickListener?.onStateChanged(sharesDataList, sharesDataList[position])
        }
        // 点击选择查看者
        viewRow.setOnClickListener {
            if (role == "viewer") {
                return@setOnClickListener
            }
            updateRoleViews("viewer")
            sharesDataList[position].role = "viewer"
            role = "viewer"
            stateClickListener?.onStateChanged(sharesDataList, sharesDataList[position])
        }
        // 点击选择查看闲忙状态者
        checkRow.setOnClickListener {
            if (role == "anonymous") {
                return@setOnClickListener
            }
            updateRoleViews("anonymous")
            sharesDataList[position].role = "anonymous"
            role = "anonymous"
            stateClickListener?.onStateChanged(sharesDataList, sharesDataList[position])
        }
        // 删除
        deleteRow.setOnClickListener {
            // The callback runs before removal, so the list it receives still contains the entry;
            // remove(element) then drops the first element equal to it, and the dialog closes.
            stateClickListener?.onStateChanged(sharesDataList, sharesDataList[position])
            sharesDataList.remove(sharesDataList[position])
            dismiss()
        }
    }

    /**
     * 点击权限样式回调
     */
    fun setStateClickListener(stateClick: OnStateClickListener) {
        // Only one listener is kept, and it is read when a row is clicked, so a later call
        // replaces the earlier one.
        stateClickListener = stateClick
    }

    interface OnStateClickListener {
        fun onStateChanged(
            sharesDataList: ArrayList<CalendarSharesData>,
            sharesData: CalendarSharesData
        )
    }

    /**
     * 清除缓存映射
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * 清除缓存映射
     */
    override fun clearCache() {
        if (cachedMap != null) {
            cachedMap!!.clear()
        }
    }
}
