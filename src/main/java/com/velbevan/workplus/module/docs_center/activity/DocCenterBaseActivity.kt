/*
 * Base screen for the document centre: onCreate runs a fixed order of subclass hooks and private
 * setup, then builds tabbed pages in a non-swipeable ViewPager from the subclass's titles and
 * fragments. The subtitle shows the current organization, and when more than one organization is
 * loaded, tapping the title opens a picker that replaces orgCode and calls reloadData. Local
 * broadcasts toggle the transfer and "more" red dots, and the more menu opens the share, expiring,
 * trash or settings screens with the current orgCode. orgCode, organizations, currentTabIndex and
 * moreRedDotCount are the state shared between these callbacks.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.velbevan.workplus.ui.component.CustomViewPager
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.utils.displayImage
import com.google.android.material.tabs.TabLayout
import com.w6s.AppContextHolder
import com.prirator.ForwardDocManager
import com.prirator.adapter.TabFragmentAdapter
import com.prirator.api.request.DocIntentParams
import com.prirator.fragment.listener.DocCenterCallback
import com.prirator.repository.RepositoryManager

/**
 * 文件中心基础 Activity 抽象类
 * 提供共用的 UI 逻辑、Tab 初始化与状态管理
 */
abstract class DocCenterBaseActivity : AtworkBaseActivity(), DocCenterCallback {

    // ================== UI 控件 ==================
    private var tabLayout: TabLayout? = null
    private var viewPager: CustomViewPager? = null
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Public for reading but assigned only in bindViews.
     */
    var transferListButton: ImageView? = null
        private set
    var moreButton: ImageView? = null
        private set

    private var subTitleView: TextView? = null
    var subTitleIcon: ImageView? = null
        private set
    private var titleLayout: View? = null
    /**
     * These red dots must be bound before the receiver can fire, which is why the receiver is
     * registered last in onCreate.
     */
    private lateinit var transferRedDot: ImageView
    private lateinit var moreRedDot: ImageView

    // ================== 状态管理 ==================
    private var organizations: List<Organization> = arrayListOf()
    private lateinit var adapter: TabFragmentAdapter
    /**
     * Updated on each page change and read by refreshTabs to decide which tab gets the highlight
     * colour.
     */
    private var currentTabIndex = 0
    /**
     * Last count received by broadcast, shown on the "expiring" menu item the next time the more
     * menu opens.
     */
    private var moreRedDotCount = 0
    /**
     * Public and not assigned in this class; a value above 1 hides the subtitle and its icon when
     * the current organization loads.
     */
    var organizationCount = 0

    /**
     * Empty until the current organization loads; it is copied into DocIntentParams on each menu
     * tap and replaced when another organization is picked.
     */
    var orgCode: String = ""
    var selectedOrgIndex: Int = -1

    // ================== 颜色工具 ==================
    private val secondaryColor: Int
        get() = SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary)

    /**
     * Like secondaryColor, this is read through a getter on every access, so tabs recoloured after
     * applySkin use the current skin.
     */
    private val secondaryTextColor: Int
        get() = SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text)

    // ================== 抽象方法（子类必须实现） ==================

    /**
     * 获取布局资源 ID
     */
    abstract fun getLayoutResId(): Int

    /**
     * 获取 Fragment 列表
     */
    abstract fun getFragments(): List<Fragment>

    /**
     * 获取 Tab 标题列表
     */
    abstract fun getFragmentTitles(): ArrayList<String>

    /**
     * 重新加载数据
     * 在切换组织后调用，子类实现具体的数据刷新逻辑
     */
    abstract fun reloadData()

    /**
     * 初始化参数
     */
    abstract fun initArguments()

    /**
     * 初始化 Fragment 数据
     * 在 Fragment 列表初始化和 ViewPager 创建之前调用
     */
    abstract fun initFragmentData()

    /**
     * 设置监听器
     * 在 UI 初始化完成后调用
     */
    abstract fun setupListeners()

    // ================== 生命周期 ==================

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pages are made again below with the screen's button and listeners, which the
        // system could not give the pages it recreates, so none are restored.
        super.onCreate(null)
        // The layout must exist before bindViews, and every later step relies on the views it
        // binds.
        setContentView(getLayoutResId())

        bindViews()
        initArguments()
        initFragmentData()
        setupTabsAndObservers()
        setupClickListeners()
        // Subclass listeners are attached only after the tabs, adapter and built-in click handlers
        // are in place.
        setupListeners()
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerTransferReceiver()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(transferDotReceiver)
        // Repositories held by RepositoryManager are cleared when this screen is destroyed.
        RepositoryManager.getInstance().clearRepositories()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 10053 is forwarded; other results stay with the base class. The
        // forwarded fragments are whatever getFragments() returns at this moment.
        if (requestCode == 10053) {
            // 将结果传递给所有 Fragment
            getFragments().forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    // ================== 初始化控件 ==================

    private fun bindViews() {
        tabLayout = findViewById(R.id.tl_docs)
        viewPager = findViewById(R.id.vp_docs)
        backButton = findViewById(R.id.iv_back)
        transferListButton = findViewById(R.id.iv_transfer_list)
        moreButton = findViewById(R.id.iv_docs_more)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)
        subTitleIcon = findViewById(R.id.iv_sub_title)
        // Also called from applySkin, so the back icon is redrawn with the current skin.
        applyBackButtonStyle()
        titleLayout = findViewById(R.id.title_layout)
        transferRedDot = findViewById(R.id.view_red_dot)
        moreRedDot = findViewById(R.id.view_more_red_dot)
    }

    private fun applyBackButtonStyle() {
        backButton?.let {
            displayImage(
                view = it,
                displayInfo = DisplayInfo(
                    iconRes = R.mipmap.icon_back,
                    iconfontStr = getString(R.string.w6s_skin_icf_nav_back),
                    _sizePx = DensityUtil.getDimensionPx(R.dimen.w6s_skin_icf_nav_back).toFloat()
                )
            )
        }
    }

    // ================== 初始化 Tab 与 Observer ==================

    private fun setupTabsAndObservers() {
        // Sets the subtitle text and orgCode from the current organization.
        OrganizationManager.getInstance().loadCurrentOrganizationAsync(
            this,
            object: OrganizationManager.OrganizationCallback {
                override fun onOrganizationLoaded(organization: Organization) {
                    subTitleView?.run {
                        text = organization.name
                        visibility = if (organizationCount > 1) View.GONE else View.VISIBLE
                    }
                    subTitleIcon?.visibility = if (organizationCount > 1) View.GONE else View.VISIBLE
                    orgCode = organization.orgCode
                }

            }
        )

        // Expects the first element of the result to be the organization list. For example, with
        // three organizations the subtitle and icon stay visible and a title tap opens the picker;
        // with one organization, or a null result, both are hidden.
        OrganizationManager.getInstance().saveOrganizationInfo(
            this
        ) { objects ->
            subTitleView?.visibility = View.VISIBLE
            subTitleIcon?.visibility = View.VISIBLE
            objects?.let {
                @Suppress("UNCHECKED_CAST")
                organizations = it[0] as List<Organization>
                if (organizations.size <= 1) {
                    subTitleView?.setCompoundDrawables(null, null, null, null)
                    subTitleView?.visibility = View.GONE
                    subTitleIcon?.visibility = View.GONE
                }
            } ?: run {
                subTitleView?.setCompoundDrawables(null, null, null, null)
                subTitleView?.visibility = View.GONE
                subTitleIcon?.visibility = View.GONE
            }
        }
        // The adapter uses the subclass's titles and fragments in matching order.
        adapter = TabFragmentAdapter(
            supportFragmentManager,
            getFragmentTitles(),
            getFragments()
        )

        // Swiping is turned off, so pages change only through tab taps.
        viewPager?.setCanScroll(false)
        // Keeps every page alive: with 4 fragments the limit is 3, so no page is released when
        // moving between tabs.
        viewPager?.offscreenPageLimit = getFragments().size - 1
        viewPager?.adapter = adapter
        // This creates the tabs from the adapter's titles. refreshTabs must run afterwards because
        // it loops over tabCount and installs the custom tab views.
        tabLayout?.setupWithViewPager(viewPager)

        refreshTabs()
        // Reselecting a tab recolours it as selected again.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { selectTab(it) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { deselectTab(it) }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let { selectTab(it) }
            }
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Stored so that refreshTabs can restore the highlight after a skin change.
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // ================== 点击事件初始化 ==================

    private fun setupClickListeners() {
        // This handler clears forward data and hides the keyboard before finishing; system back
        // does not pass through it.
        backButton?.setOnClickListener {
            // 清除转发数据
            ForwardDocManager.getInstance().clear()
            KeyboardUtils.hideKeyboard(this)
            finish()
        }
        transferListButton?.setOnClickListener {
            DocTransferActivity.start(this)
        }

        moreButton?.setOnClickListener {
            // A new popup is built on every tap, so the expiring item shows the latest
            // moreRedDotCount. Positions 0 to 3 match the branches of the when below.
            W6sPopUpView(this).apply {
                addItem(-1, R.string.docs_my_share, 0)
                addItemWithRedDot(-1, R.string.docs_expiring, 1, false, moreRedDotCount)
                addItem(-1, R.string.docs_junk_file, 2)
                addItem(-1, R.string.setting, 3)

                setOnPopUpItemClickListener(object : W6sPopUpView.OnPopUpItemClickListener {
                    override fun onPopUpItemClick(title: String, position: Int) {
                        // orgCode is copied at tap time, so picking a different organization later
                        // does not change screens already opened.
                        DocIntentParams().apply {
                            orgCode = this@DocCenterBaseActivity.orgCode
                            // the pages read the org as the owner code
                            ownerCode = this@DocCenterBaseActivity.orgCode
                        }.let {
                            when (position) {
                                0 -> DocShareListActivity.start(this@DocCenterBaseActivity, it)
                                1 -> DocExpiringActivity.start(this@DocCenterBaseActivity, it)
                                2 -> DocTrashActivity.start(this@DocCenterBaseActivity, it)
                                // Settings is opened without the org parameters.
                                3 -> DocSettingsActivity.start(this@DocCenterBaseActivity)
                            }
                        }
                    }
                })

                // Anchored to the button that was tapped.
                show(moreButton!!)
            }
        }

        titleLayout?.setOnClickListener {
            if (organizations.size <= 1) return@setOnClickListener

            val options = arrayListOf<String>()
            val optionsLabel = arrayListOf<Int>()
            var itemSelectIndex = 0
            // Builds the display names in list order and finds the current orgCode's position. For
            // example, with organizations [A, B, C] and the orgCode of B, item 1 is coloured; if
            // nothing matches, item 0 is coloured.
            organizations.withIndex().forEach { v ->
                if (v.value.orgCode == orgCode) {
                    itemSelectIndex = v.index
                }
                options.add(v.value.getNameI18n(this))
                optionsLabel.add(v.index)
            }
            val dialog = PopupListDialogFragment()
            dialog.setItems(
                options.toTypedArray()
            )
            dialog.setItemTextColor(itemSelectIndex, ContextCompat.getColor(this, R.color.skin_secondary))
            dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
                override fun onItemSelected(item: String?) {
                    dialog.dismiss()
                    // The picked item is matched by display name, so when two organizations share
                    // a localized name, the first one wins.
                    options.withIndex().forEach { v ->
                        if (v.value == item) {
                            orgCode = organizations[v.index].orgCode
                            subTitleView?.text = item
                            reloadData()
                            // Leaves onItemSelected after the first match, so reloadData runs at
                            // most once per pick.
                            return
                        }
                    }
                }
            })

            dialog.show(
                supportFragmentManager,
                DocsCenterActivity::class.simpleName
            )
        }
    }

    // ================== 通用工具方法 ==================

    private fun refreshTabs(shouldRefreshViews: Boolean = true) {
        // With shouldRefreshViews false, the existing custom views are only recoloured. The first
        // call must pass true, because selectTab and deselectTab require a custom view. For
        // example, with currentTabIndex 1 of 3, tab 1 gets secondaryColor and tabs 0 and 2 get
        // secondaryTextColor.
        tabLayout?.run {
            setBackgroundColor(
                SkinResources.getColor(
                    AppContextHolder.getContext(),
                    R.color.skin_title_background
                )
            )
            for (i in 0 until tabCount) {
                getTabAt(i)?.let { tab ->
                    if (shouldRefreshViews) {
                        tab.customView = adapter.createTabView(this@DocCenterBaseActivity, i)
                    }
                    if (currentTabIndex == i) {
                        selectTab(tab)
                    } else {
                        deselectTab(tab)
                    }
                }
            }
        }
    }

    private fun registerTransferReceiver() {
        val filter = IntentFilter().apply {
            // One receiver handles both actions, and senders must use these exact action strings.
            addAction("ACTION_REFRESH_TRANSFER_DOT")
            addAction("ACTION_REFRESH_MORE_DOT")
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(transferDotReceiver, filter)
    }

    private val transferDotReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "ACTION_REFRESH_TRANSFER_DOT") {
                // The transfer dot is shown only when PersonalShareInfo reports that transfer is
                // possible.
                transferRedDot.visibility = if (PersonalShareInfo.getInstance().canTransfer(context)) View.VISIBLE else View.GONE
            }

            if (intent?.action == "ACTION_REFRESH_MORE_DOT") {
                // A missing extra counts as 0 and hides the dot; a count of 5 shows the dot and is
                // passed to the expiring menu item.
                moreRedDotCount = intent.getIntExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT", 0)
                moreRedDot.visibility = if (moreRedDotCount != 0) View.VISIBLE else View.GONE
            }
        }
    }

    private fun selectTab(tab: TabLayout.Tab) {
        // Requires the custom view installed by refreshTabs to contain a tv_custom TextView.
        tab.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(secondaryColor)
    }

    private fun deselectTab(tab: TabLayout.Tab) {
        tab.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(secondaryTextColor)
    }

    // ================== DocCenterCallback ==================

    override fun transferMessage(message: ChatPostMessage) {
        // Wraps the single message in a list with max set to 100 and starts the transfer screen
        // from this activity.
        val intent = TransferMessageActivity.TransferMessageIntentFactory.createIntent(
            AppContextHolder.getContext(),
            TransferMessageControlAction().apply {
                sendMessageList = arrayListOf(message)
                max = 100
            }
        )
        startActivity(intent)
    }

    override fun applySkin() {
        super.applySkin()
        // Recolours the tabs and restyles the back button without rebuilding the tab views.
        refreshTabs(shouldRefreshViews = false)
        applyBackButtonStyle()
    }
}
