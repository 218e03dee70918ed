/*
 * Runs a voice-driven assistant screen: spoken text from VoiceToTextManager is matched against
 * robot instructs loaded from RobotRepository, and each match either opens a screen or runs a
 * search over users, discussions and apps shown in a tabbed pager. A tap on the mic asks for
 * RECORD_AUDIO, then starts recognition. Recognition results reach the listener from makeCallback,
 * which calls handleRobotCommand, which calls startSearch, which creates a SearchTask. Each search
 * gets a fresh UUID in searchKey, and every async callback compares its own key with that value,
 * so results from an earlier utterance are dropped. The UI moves between listening, found and
 * retry states only through showTalkingText and showRobotTip. registerListener, setupRecyclerView
 * and the recognition callbacks use the views that initViews binds.
 */
package com.selnotro.atwork.robot.voicesearch

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.velbevan.db.service.dao.RobotRepository
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.api.sdk.instruct.SyncListener
import com.selnotro.atwork.api.sdk.online.ApiCallbacks
import com.selnotro.atwork.datasync.DiscussionService
import com.selnotro.atwork.datasync.UserService
import com.selnotro.atwork.app.repository.AppDataRepository
import com.selnotro.atwork.feature.colleaguecircle.launcher.openMain
import com.selnotro.atwork.menuactions.ContactPermissionHelper
import com.selnotro.atwork.menuactions.RouteDispatcher
import com.selnotro.atwork.robotsearch.RobotSearchAdapter
import com.selnotro.atwork.robotsearch.SearchResultPagerAdapter
import com.selnotro.atwork.feature.voice.listener.VoiceResultListener
import com.selnotro.atwork.infrastructure.manager.AccountManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.plugin.v2t.listener.V2TListener
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.MemberUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.PinyinUtils
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.manager.RobotInstructManager
import com.selnotro.atwork.manager.SessionNotifySettingManager
import com.selnotro.atwork.manager.model.ExpandEmpTreeAction
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.KeyboardUtils
import com.google.android.material.tabs.TabLayout
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import com.w6s.w6s_voice_to_text.VoiceToTextManager
import org.json.JSONObject
import common.thread.pool.AppExecutors
import common.thread.pool.ExecutorHolder
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

class RobotVoiceSearchFragment : BaseFragment(){

    /**
     * Token of the current search. startSearch replaces it with a new UUID, and SearchTask.run and
     * every result callback return early when the key they carry no longer equals this value.
     */
    private var searchKey: String? = null

    /**
     * Result categories to query for the current search. SearchTask.run queries only the
     * categories listed here. setupSearchAdapter fills it with users plus any categories enabled
     * in config, and the email preset path narrows it to users only.
     */
    private val searchContents: MutableList<SearchContent> = ArrayList()

    /**
     * Assigned by setupSearchAdapter, which setupRecyclerView calls from onViewCreated. The email
     * preset path in handleRobotCommand uses it without building it again, so it relies on that
     * first setup.
     */
    private lateinit var searchResultAdapter: SearchResultPagerAdapter

    private var hasActiveSearch = false;

    /**
     * Index of the last selected pager page. setupTabs selects the tab at this index again after
     * it rebuilds the custom tab views.
     */
    private var currentPage: Int = 0

    private var searchAction = SearchAction.DEFAULT

    /**
     * The most recently created task. It is kept in a field so that the deferred path in
     * startSearch can post it to handler.
     */
    private var searchTask: SearchTask? = null
    /**
     * Limit for showFewLocalResults: a list of 20 items still triggers the local employee search,
     * and a list of 21 skips it.
     */
    private val maxResultCount = 20

    private lateinit var robotOrderList: RecyclerView
    private var robotAdapter: RobotSearchAdapter? = null
    /**
     * Instructs scanned by findRobotData and shown in robotOrderList. fetchRobotData replaces the
     * list as a whole. While the list is empty, no utterance can match, and every command ends in
     * the repeat prompt.
     */
    private var robotDataList = ArrayList<RobotData>()
    private lateinit var robotAudioIcon: ImageView
    private lateinit var robotAudioGif: ImageView
    /**
     * Decoded on a background executor in initViews. Readers check isInitialized because the mic
     * can be tapped before decoding finishes.
     */
    private lateinit var gifDrawable: GifDrawable
    private lateinit var robotTipText: TextView
    private lateinit var talkingText: TextView
    private lateinit var closeIcon: ImageView

    private lateinit var robotHeader: RelativeLayout
    private lateinit var robotFooter: View
    private lateinit var searchTabLayout: TabLayout
    private lateinit var searchResultPager: ViewPager
    private lateinit var searchResultContainer: RelativeLayout

    /**
     * Used only to post a deferred SearchTask, so that task can be delayed.
     */
    private val handler = Handler()

    /**
     * Guarded by context?.let. onViewCreated runs the same init with the view's context for the
     * same two SDK types.
     */
    init {
        when (AtworkConfig.VOICE_CONFIG.getVoiceTypeSdk()) {
            VoiceTypeSdk.BAIDU, VoiceTypeSdk.HUAWEI -> {
                context?.let {
                    VoiceToTextManager.getInstance().init(it)
                }
            }
            else -> Unit
        }
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_robot, container, false)
    }

    /**
     * Releases the recognizer that onViewCreated initialised, so each view lifetime has one init
     * and one release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoiceToTextManager.getInstance().release()
    }

    /**
     * On each resume the tip goes back to the help text. With success set to false, this also
     * hides the result container and blacks out the header and footer. Instructs are then reloaded
     * from the local repository, so instructs synced while the screen was away appear.
     */
    override fun onResume() {
        super.onResume()
        showRobotTip(ctxApp.getString(R.string.robot_help), false)
        fetchRobotData()
    }

    /**
     * The order matters. loadRobotData starts a server sync whose callback reloads the list only
     * if robotAdapter already exists. setupRecyclerView creates that adapter and the search
     * adapter. registerListener comes last because its tab and pager listeners attach to views
     * that the search adapter has just configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (AtworkConfig.VOICE_CONFIG.getVoiceTypeSdk()) {
            VoiceTypeSdk.BAIDU, VoiceTypeSdk.HUAWEI -> VoiceToTextManager.getInstance().init(view.context)
            else -> Unit
        }
        loadRobotData()
        setupRecyclerView()
        registerListener()
    }

    /**
     * Glide's submit().get() blocks until decoding ends, so it runs on the executor and not on the
     * main thread. The drawable is stopped straight away so that it animates only while listening.
     */
    override fun initViews(view: View) {
        robotAudioIcon = view.findViewById(R.id.ivRobotAudio)
        robotAudioGif = view.findViewById(R.id.gifRobotAudio)
        robotTipText = view.findViewById(R.id.tvRobotTip)
        talkingText = view.findViewById(R.id.tvTalking)
        closeIcon = view.findViewById(R.id.ivClose)
        robotOrderList = view.findViewById(R.id.lvRobotOrder)
        searchTabLayout = view.findViewById(R.id.tabLayout_search)
        searchResultPager = view.findViewById(R.id.vp_search_result)
        searchResultContainer = view.findViewById(R.id.rl_search_result)
        robotHeader = view.findViewById(R.id.rlRobotHeader)
        robotFooter = view.findViewById(R.id.rlRobotFooter)
        ExecutorHolder.getExecutorService().submit(Runnable {
            gifDrawable = Glide.with(mActivity).asGif().load(R.drawable.robot_talking).submit().get()
            gifDrawable.stop()
        })
    }

    fun registerListener(){

        // The mic tap switches to the listening state: it shows the listening tip, hides the
        // instruct list, starts the gif and swaps the icon for it. It then asks for the microphone
        // permission on the path for the configured SDK type, and both paths share one
        // makeCallback listener. Other SDK types get only the visual change.
        robotAudioIcon.setOnClickListener{
            showRobotTip(ctxApp.getString(R.string.robot_listening), false)
            robotOrderList.visibility = View.GONE
            if (::gifDrawable.isInitialized) gifDrawable.start()
            robotAudioGif.visibility = View.VISIBLE
            robotAudioIcon.visibility = View.GONE
            when (AtworkConfig.VOICE_CONFIG.getVoiceTypeSdk()) {
                VoiceTypeSdk.BAIDU, VoiceTypeSdk.IFYLEK -> { requestVoiceToTextPermission(makeCallback()) }
                VoiceTypeSdk.HUAWEI -> { requestAudioRecordingPermission(makeCallback()) }
                else -> Unit
            }
        }
        // A tap on the gif cancels listening. The instruct list comes back only when the tip text
        // is visible, not while spoken text is on screen. The icon is then restored and the
        // recognizer stopped.
        robotAudioGif.setOnClickListener{
            if(robotTipText.isShown){
                robotOrderList.visibility = View.VISIBLE
            }
            resetAudioIcon()
            VoiceToTextManager.getInstance().stop()
        }
        closeIcon.setOnClickListener{
            onBackPressed()
        }
        searchResultPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentPage = position
            }

        })
        // Recolours the tv_custom label inside each custom tab view: white when the tab is
        // selected or selected again, and the secondary text colour when it is unselected.
        // setupTabs installs these custom views with their own TextView, so their colour is set
        // here by hand.
        searchTabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val tvCustom = tab.customView!!.findViewById<TextView>(R.id.tv_custom)
                    tvCustom.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val tvCustom = tab.customView!!.findViewById<TextView>(R.id.tv_custom)
                    tvCustom.setTextColor(ContextCompat.getColor(context!!, R.color.skin_secondary_text))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val tvCustom = tab.customView!!.findViewById<TextView>(R.id.tv_custom)
                    tvCustom.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                }
            }
        })
    }

    /**
     * Builds the listener shared by both recognition paths. Partial text is shown live. A
     * non-empty final text is shown, then a loading dialog covers the wait before the command
     * runs. An empty final text or any error shows the repeat prompt, and an error also resets the
     * mic and stops the recognizer.
     */
    private fun makeCallback() : VoiceResultListener {
        return object: VoiceResultListener {
            override fun onResult(resultStr: String){
                if (!TextUtils.isEmpty(resultStr)) {
                    showTalkingText(resultStr)
                }
            }

            override fun onFinalResult(resultStr: String) {

                if (!TextUtils.isEmpty(resultStr)) {
                    showTalkingText(resultStr)
                    // The dialog needs an attached context. When the fragment is detached, the
                    // spoken text is still shown, but the command is not run and the icon is not
                    // reset here.
                    if (isAdded) {
                        val loadingDialog = LoadingDialog2(context)
                        loadingDialog.showLoading()
                        // The 1000 ms delay keeps the recognized text on screen under the dialog
                        // before handleRobotCommand replaces the view state. After the command
                        // runs, the recognizer is stopped and the dialog dismissed.
                        Handler().postDelayed({
                            handleRobotCommand(resultStr)
                            resetAudioIcon()
                            VoiceToTextManager.getInstance().stop()
                            loadingDialog.dismissLoading()
                        }, 1000)

                    }
                } else {
                    // An empty final result, as sent by startAudioRecording when nothing was
                    // recognized, asks the user to repeat.
                    showRobotTip(ctxApp.getString(R.string.robot_say_again), false)
                }
            }

            /**
             * Any recognizer error returns the screen to the idle mic with the repeat prompt, so
             * the user can tap and speak again.
             */
            override fun onError(errorMessage: String, errorCode: Int) {
                showRobotTip(ctxApp.getString(R.string.robot_say_again), false)
                resetAudioIcon()
                VoiceToTextManager.getInstance().stop()
            }
        }
    }

    /**
     * Finds the instruct for the spoken text and parses its instruction as a URI, then picks an
     * action by host. The hosts favour, colleaugeCircle, search or chat, and email are handled
     * here, and any other host goes to RouteDispatcher along with the raw text. When nothing
     * matches, or the match has an empty instruction, the repeat prompt is shown.
     */
    private fun handleRobotCommand(result: String) {

        val matchedRobotData = findRobotData(result)
        if (matchedRobotData != null && !TextUtils.isEmpty(matchedRobotData.instruction)) {
            Uri.parse(matchedRobotData.instruction).let {
                when (it.host) {
                    "favour" -> {
                        // Favorites open only when the feature is enabled in config. Otherwise a
                        // tip explains that the collection feature is not open.
                        if (AtworkConfig.FAVORITE_CONFIG.isEnabled()) {
                            startActivity(FavoriteActivity.newIntent(mActivity))
                        } else {
                            showRobotTip(ctxApp.getString(R.string.robot_not_open_collect), false)
                        }
                    }

                    "colleaugeCircle" -> {
                        // The circle check uses the current organization code, so the same
                        // instruct can work in one organization and give the tip in another.
                        if (AccountManager.getInstance().isCircleEnabled(PersonalShareInfo.getInstance().getCurrentOrgCode(context))) {
                            openMain(mActivity)
                        } else {
                            showRobotTip(ctxApp.getString(R.string.robot_not_open_associates), false)
                        }
                    }

                    "search", "chat" -> {
                        // The adapter and tabs are rebuilt with every enabled category before each
                        // search, which undoes any narrowing left by an earlier email preset
                        // search.
                        setupSearchAdapter()
                        setupTabs()
                        startSearch(matchedRobotData, result, true)
                    }

                    "email" -> {
                        // With preset=search, only users are searched. Any other preset value does
                        // nothing, and a missing preset starts the contact permission request
                        // instead.
                        var preset = it.getQueryParameter("preset")
                        if (preset != null) {
                            when (preset) {
                                "search" -> {

                                    // This narrows the existing adapter to the user category
                                    // alone. searchContents is reset as well, so that
                                    // hasSearchContent in SearchTask.run passes only for users.
                                    pendingResults.clear()
                                    searchContents.clear()
                                    val userSearchContent = SearchContent.SEARCH_USER
                                    searchContents.add(userSearchContent)
                                    searchResultAdapter.clearSearchContents()
                                    searchResultAdapter.addSearchContent(userSearchContent)
                                    searchResultAdapter.notifyDataSetChanged()
                                    startSearch(matchedRobotData, result, true)
                                }

                                else -> Unit
                            }
                        } else {
                            // Without a preset, the email instruct leads only to
                            // ContactPermissionHelper's permission request, and no search runs.
                            val contactPermissionHelper = ContactPermissionHelper()
                            contactPermissionHelper.requestPermissions(mActivity)

                        }
                    }
                    else -> RouteDispatcher(matchedRobotData, result).dispatch(mActivity)
                }
            }
        } else {
            showRobotTip(ctxApp.getString(R.string.robot_say_again), false)
        }
    }

    // Strips the instruct's prefix and suffix from the spoken text and searches the rest
    private fun startSearch(matchedRobotData: RobotData, result: String, mergeRobot: Boolean) {
        // Resets the state of the search. Results are cleared and a new key is made before
        // anything else, so callbacks still in flight for the old key are ignored. When the text
        // is empty, the pager returns to its first page and no task is created.
        searchResults.clear()
        searchKey = UUID.randomUUID().toString()
        hasActiveSearch = true
        contentLoaded.clear()
        if (StringUtils.isEmpty(result)) {
            searchResultPager.currentItem = 0
            return
        }

        // extraOne and extraTwo are the prefix and suffix around the search term. For example,
        // with prefix "find " and suffix " please", the text "find Alice please" becomes "Alice
        // please" after the first split and "Alice" after the second.
        val before = matchedRobotData.extraOne
        val end = matchedRobotData.extraTwo
        var searchValue: String = result
        if (!TextUtils.isEmpty(before)) {
            // getOrElse keeps the whole text when the prefix does not occur, because split then
            // returns a single element. When the prefix occurs twice, only the part between its
            // first two occurrences is kept: "find a find b" becomes "a ".
            searchValue = searchValue.split(before!!).getOrElse(1) { searchValue }
        }

        if (!TextUtils.isEmpty(end)) {
            // Keeps the text before the first occurrence of the suffix. Text that starts with the
            // suffix leaves an empty value, and SearchTask.run then skips every category.
            searchValue = searchValue.split(end!!)[0]
        }
        searchTask = SearchTask(searchKey!!, searchValue)
        // When true, the task runs at once on the calling thread. When false, it is posted to
        // handler and runs after 800 ms, unless a newer search has changed searchKey by then.
        if (mergeRobot) {
            searchTask!!.run()
        } else {
            handler.postDelayed(searchTask!!, 800)
        }
    }

    private val contentLoaded: MutableMap<SearchContent, Boolean> = HashMap()

    /**
     * Holds the key and value that were current when it was created. run returns if the fragment's
     * key has moved on, and each category callback checks the key again, because callbacks can
     * arrive after a newer search has started.
     */
    inner class SearchTask(private val searchKey: String, private val searchValue: String) : Runnable {

        // Replaces the list's contents in place with MemberUtil's filtered copy, so the caller's
        // own reference now holds only members that are not disabled.
        private fun filterContactList(list: MutableList<ShowListItem>) {
            val removeDisableEmployee = MemberUtil.removeDisabledMembers(list)
            list.clear()
            list.addAll(removeDisableEmployee!!)
        }

        // Starts the local search straight at its pinyin pass, with the given list added in front
        // of the local results, but only when the list holds at most maxResultCount items.
        private fun showFewLocalResults(list: List<ShowListItem>) {
            if (list.size <= maxResultCount) {
                searchLocalEmployees(list, true)
            }
        }
        // Runs the configured employee search. For the current key, disabled members are removed.
        // A non-empty list adds the user tab and its results, and an empty list removes that tab.
        // With friends disabled, the local search follows when there are few results. Otherwise
        // the employees' user ids are passed on to the friend search.
        private fun searchEmployees(expandEmpTreeAction: ExpandEmpTreeAction) {
            EmployeeManager.getInstance().searchEmployees(ctxApp, searchKey, searchValue, expandEmpTreeAction, object : EmployeeManager.SearchEmployeesListener {
                override fun onSearchSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {
                    if (this@RobotVoiceSearchFragment.searchKey != searchKeyCallBack) {
                        return
                    }
                    val users: MutableList<ShowListItem> = ArrayList()
                    users.addAll(employeeList)
                    filterContactList(users)

                    if (!users.isEmpty()) {
                        val userContent = SearchContent.SEARCH_USER


                        searchResultAdapter.addSearchContent(userContent)
                        addSearchResults(userContent, users, !DomainSettingsManager.getInstance().isFriendEnabled())
                    } else {
                        // The 300 ms delay lets the other categories' callbacks fill searchResults
                        // before the code decides whether to ask for a repeat. The check reads the
                        // shared list at the moment the delay ends.
                        Handler().postDelayed({
                            if (searchResults.isEmpty()) {
                                showRobotTip(ctxApp.getString(R.string.robot_say_again), false)
                            }
                        }, 300)
                        searchResultAdapter.removeSearchContent(SearchContent.SEARCH_USER)
                    }

                    if (!DomainSettingsManager.getInstance().isFriendEnabled()) {
                        showFewLocalResults(users)
                        return
                    }


                    val empUserIdList = Employee.toUserIdList(employeeList)
                    searchEmployeesByIds(empUserIdList)
                }
            })
        }

        // Appends only friends whose id is not already in the adapter's user results. For example,
        // results [a, b] and friends [b, c] append only c. When the adapter has no user result
        // list, nothing is merged.
        fun mergeFriendResults(friendUserSearchItem: List<ShowListItem>) {
            val realAppendFriendUserList: MutableList<ShowListItem> = ArrayList()
            val resultList = searchResultAdapter.getResults(SearchContent.SEARCH_USER)
            if (null != resultList) {
                label@ for (friendUser in friendUserSearchItem) {
                    for (resultUser in resultList) {
                        if (friendUser.id == resultUser.id) {
                            continue@label
                        }
                    }
                    realAppendFriendUserList.add(friendUser)
                }
                resultList.addAll(realAppendFriendUserList)
                if (realAppendFriendUserList.size > 0) {
                    addSearchResults(SearchContent.SEARCH_USER, realAppendFriendUserList, true)
                }
            }
        }

        // Batch-fetches notify settings for the friend user ids together with the employee user
        // ids, then refreshes the adapter on success. An empty friend list skips the fetch, even
        // when employee ids are present.
        fun loadUserInfo(empUserIdList: List<String>?, userList: List<User>) {
            //企业通讯录员工userId + 好友列表userId
            if (!ListUtils.isEmpty(userList)) {
                val userIdList = ArrayList<String>()
                userIdList.addAll(User.toUserIds(userList))
                if (!ListUtils.isEmpty(empUserIdList)) {
                    //企业通讯录员工Id和用户联系人ID综合
                    userIdList.addAll(empUserIdList!!)
                }
                SessionNotifySettingManager.getInstance().fetchNotifySettingsBatch(activity, userIdList, object : ApiCallbacks.UserListCallback {
                    override fun onSuccess(userIds: List<*>) {
                        searchResultAdapter.notifyDataSetChanged()
                    }
                })
            }
        }

        // Updates the adapter's list for the category and appends the items to the fragment-wide
        // searchResults. Once that combined list is non-empty, the found state shows the result
        // container.
        fun addSearchResults(searchContent: SearchContent, dataList: List<ShowListItem>, refresh: Boolean) {
            searchResultAdapter.updateResults(searchContent, dataList)

            searchResults.addAll(dataList)
            if (!searchResults.isEmpty()) {
                showRobotTip(ctxApp.getString(R.string.robot_find), true)
            }
        }

        fun hasSearchContent(searchContent: SearchContent): Boolean {
            return searchContents.contains(searchContent)
        }

        // Searches by the raw text first, then by its pinyin, and merges both result lists
        fun searchLocalEmployees(localResultList: List<ShowListItem>, showLimitedPinyin: Boolean) {
            // The filter is built fresh on each call, with select mode off and the search range
            // from config.
            val searchFilter = ExpandEmpTreeAction.newAction()
                .setSelectMode(false)
                .setSearchRange(AtworkConfig.EMPLOYEE_CONFIG.getSearchRange())
            // The first pass searches the raw text. The second pass searches its pinyin, through
            // PinyinUtils.
            val keyword = if (showLimitedPinyin) PinyinUtils.toPinyin(searchValue) else searchValue
            EmployeeManager.getInstance().searchLocalEmployees(ctxApp, searchKey, keyword, searchFilter, object : EmployeeManager.LocalSearchEmployeesListener {
                // A network failure shows a toast only when ErrorHandleUtil does not handle the
                // error itself and no earlier results were passed in.
                override fun networkFail(errorCode: Int, errorMsg: String) {
                    if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                        if (ListUtils.isEmpty(localResultList)) {
                            toast(R.string.network_not_avaluable)
                        }
                    }
                }

                override fun onSearchSuccess(searchKeyCallBack: String, employeeList: List<Employee>) {
                    if (this@RobotVoiceSearchFragment.searchKey != searchKeyCallBack) {
                        return
                    }
                    // The raw-text pass stores its hits in hanziResults and calls this method
                    // again for the pinyin pass. hanziResults is refilled only by this pass.
                    if (!showLimitedPinyin) {
                        hanziResults.clear()
                        hanziResults.addAll(employeeList)
                        searchLocalEmployees(localResultList, true)
                        return
                    }
                    pinyinResults.clear()
                    pinyinResults.addAll(employeeList)

                    // Raw-text hits come first, then pinyin hits whose id is not among them. For
                    // example, raw [a, b] and pinyin [b, c] give [a, b, c].
                    val showResults: MutableList<ShowListItem> = ArrayList()
                    showResults.addAll(hanziResults)
                    label@ for (user in pinyinResults) {
                        for (hanziResult in hanziResults) {
                            if (user.id == hanziResult.id) {
                                continue@label
                            }
                        }
                        showResults.add(user)
                    }

                    // The passed-in results go first, then the merged local hits.
                    // filterContactList then removes disabled members from the combined list.
                    val fullResults: MutableList<ShowListItem> = ArrayList()
                    fullResults.addAll(localResultList)
                    fullResults.addAll(showResults)
                    filterContactList(fullResults)
                    if (!fullResults.isEmpty()) {
                        val userContent = SearchContent.SEARCH_USER
                        searchResultAdapter.addSearchContent(userContent)
                        addSearchResults(userContent, fullResults, true)
                        showRobotTip(ctxApp.getString(R.string.robot_find), true)
                    } else {
                        Handler().postDelayed({
                            if (searchResults.isEmpty()) {
                                showRobotTip(ctxApp.getString(R.string.robot_say_again), false)
                            }
                        }, 300)
                        searchResultAdapter.removeSearchContent(SearchContent.SEARCH_USER)
                    }
                }
            })
        }

        // Does nothing unless friends are enabled. It searches users by the pinyin of the value.
        // For the current key, it makes sure the user tab exists, merges friends, runs the local
        // search when there are few results, and loads notify settings.
        fun searchEmployeesByIds(needCheckEmpIdList: List<String>) {
            if (!DomainSettingsManager.getInstance().isFriendEnabled()) {
                return
            }
            val value = PinyinUtils.toPinyin(searchValue)
            UserService.getInstance().searchUsers(searchKey, value, 1, object : UserService.UserListCallback {
                override fun onUsersLoaded(key: String, userList: List<User>) {
                    if (this@RobotVoiceSearchFragment.searchKey != key) {
                        return
                    }
                    val resultList: MutableList<ShowListItem> = ArrayList()
                    resultList.addAll(userList)

                    searchResultAdapter.addSearchContent(SearchContent.SEARCH_USER)
                    mergeFriendResults(resultList)
                    // getResults is read twice. The local search runs only when the adapter holds
                    // a user list.
                    if (null != searchResultAdapter.getResults(SearchContent.SEARCH_USER)) {
                        showFewLocalResults(searchResultAdapter.getResults(SearchContent.SEARCH_USER))
                    }
                    loadUserInfo(needCheckEmpIdList, userList)
                }
            })
        }

        // Returns at once for a stale task. Otherwise it clears the adapter's old results and sets
        // the new value. Each enabled category is then queried on its own, and only for a
        // non-empty value. Callbacks can return in any order, each one adding or removing its own
        // tab.
        override fun run() {
            if (searchKey != this@RobotVoiceSearchFragment.searchKey) {
                return
            }

            searchResultAdapter.clearResults()
            searchResultAdapter.setSearchValue(searchValue)

            if (hasSearchContent(SearchContent.SEARCH_DISCUSSION) && !TextUtils.isEmpty(searchValue)) {
                val value = PinyinUtils.toPinyin(searchValue)
                // Discussions are searched by the pinyin of the value, while apps below are
                // searched by the raw value.
                DiscussionService.getInstance().loadSortedDiscussions(searchKey, value, object : DiscussionService.DiscussionSearchCallback {
                    override fun onDiscussionsFound(key: String, discussionList: List<Discussion>) {
                        if (key == this@RobotVoiceSearchFragment.searchKey) {
                            if (!discussionList.isEmpty()) {
                                val discussionContent = SearchContent.SEARCH_DISCUSSION
                                searchResultAdapter.addSearchContent(discussionContent)
                                addSearchResults(discussionContent, discussionList, true)
                                showRobotTip(ctxApp.getString(R.string.robot_find), true)
                            } else {
                                Handler().postDelayed({
                                    if (searchResults.isEmpty()) {
                                        showRobotTip(ctxApp.getString(R.string.robot_say_again), false)
                                    }
                                }, 300)
                                searchResultAdapter.removeSearchContent(SearchContent.SEARCH_DISCUSSION)
                            }
                        }
                    }
                })
            }
            if (hasSearchContent(SearchContent.SEARCH_APP) && !TextUtils.isEmpty(searchValue)) {
                AppDataRepository.getInstance().loadFilteredApps(searchKey, searchValue, null, object : AppDataRepository.AppsCallback {
                    override fun onAppsLoaded(key: String, list: List<App>) {
                        if (key == this@RobotVoiceSearchFragment.searchKey) {
                            if (!list.isEmpty()) {
                                val appContent = SearchContent.SEARCH_APP
                                searchResultAdapter.addSearchContent(appContent)
                                addSearchResults(appContent, list, true)
                                showRobotTip(ctxApp.getString(R.string.robot_find), true)
                            } else {
                                searchResultAdapter.removeSearchContent(SearchContent.SEARCH_APP)
                                Handler().postDelayed({
                                    if (searchResults.isEmpty()) {
                                        showRobotTip(ctxApp.getString(R.string.robot_say_again), false)
                                    }
                                }, 300)
                            }
                        }
                    }
                })
            }
            if (hasSearchContent(SearchContent.SEARCH_USER) && !TextUtils.isEmpty(searchValue)) {
                // Picks the user search path. With expanded search configured, searchEmployees
                // runs. Otherwise, with friends enabled, the friend search runs with no employee
                // ids. Otherwise the local search runs with an empty list in front.
                if (AtworkConfig.EMPLOYEE_CONFIG.isExpandSearchEnabled()) {
                    val expandEmpTreeAction = ExpandEmpTreeAction.newAction()
                        .setSelectMode(false)
                        .setSearchRange(AtworkConfig.EMPLOYEE_CONFIG.getSearchRange())
                    searchEmployees(expandEmpTreeAction)
                } else if (DomainSettingsManager.getInstance().isFriendEnabled()) {
                    val empUserIdList = ArrayList<String>()
                    searchEmployeesByIds(empUserIdList)
                } else {
                    showFewLocalResults(arrayListOf())
                }
            }
        }
    }

    /**
     * Returns to the idle mic icon. The isInitialized check covers a gif that is still decoding.
     */
    private fun resetAudioIcon(){
        robotAudioGif.visibility = View.GONE
        robotAudioIcon.visibility = View.VISIBLE
        if (::gifDrawable.isInitialized) gifDrawable.stop()
    }

    /**
     * Shows the spoken text in place of the tip, hides both the results and the instruct list, and
     * uses black for the header and footer.
     */
    private fun showTalkingText(string: String){
        robotTipText.visibility = View.GONE
        talkingText.visibility = View.VISIBLE
        talkingText.text = string
        robotHeader.setBackgroundResource(R.color.black)
        robotFooter.setBackgroundResource(R.color.black)
        searchResultContainer.visibility = View.GONE
        robotOrderList.visibility = View.GONE

    }

    /**
     * With success set to true, this shows the result container with the image header and footer
     * and hides the instruct list. With false, it hides the results and blacks out the header and
     * footer, leaving the instruct list's visibility as it was.
     */
    private fun showRobotTip(tip: String, success: Boolean) {
        robotTipText.visibility = View.VISIBLE
        talkingText.visibility = View.GONE
        robotTipText.text = tip
        if(success){
            robotHeader.setBackgroundResource(R.mipmap.robot_search_header)
            robotFooter.setBackgroundResource(R.mipmap.robot_search_footer)
            searchResultContainer.visibility = View.VISIBLE
            robotOrderList.visibility = View.GONE
        }else{
            robotHeader.setBackgroundResource(R.color.black)
            robotFooter.setBackgroundResource(R.color.black)
            searchResultContainer.visibility = View.GONE
        }
    }

    fun getMaxResultCount(): Int {
        return maxResultCount
    }


    /**
     * Binds the instruct list to the current robotDataList, then builds the search adapter and
     * tabs. context!! requires the fragment to be attached.
     */
    fun setupRecyclerView() {
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        robotOrderList.layoutManager = manager
        robotOrderList.isFocusableInTouchMode = false
        robotAdapter = RobotSearchAdapter(robotDataList, context!!)
        robotOrderList.adapter = robotAdapter
        setupSearchAdapter()
        setupTabs()
    }

    /**
     * Closes the host through finish and returns false.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * The user category is always present, while discussions and apps depend on config, and the
     * order of this list sets the tab order. Each call creates a new adapter, sets it on the pager
     * and links the tab layout to the pager again.
     */
    private fun setupSearchAdapter() {
        searchContents.clear()
        searchContents.add(SearchContent.SEARCH_USER)
        if (AtworkConfig.DISCUSSION_CONFIG.isDiscussionSearchEnabled()) {
            searchContents.add(SearchContent.SEARCH_DISCUSSION)
        }
        if (AtworkConfig.APP_CONFIG.isAppSearchEnabled()) {
            searchContents.add(SearchContent.SEARCH_APP)
        }
        searchResultAdapter = SearchResultPagerAdapter(activity, true).apply {
            setSearchContents(*searchContents.toTypedArray())
            setSearchAction(searchAction)
        }
        searchResultPager.adapter = searchResultAdapter
        searchTabLayout.setupWithViewPager(searchResultPager)
        searchTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        searchTabLayout.setTabTextColors(ContextCompat.getColor(context!!, R.color.skin_secondary_text), ContextCompat.getColor(context!!, R.color.white))
    }


    /**
     * Gives each tab the adapter's custom view and selects the tab at currentPage again. When
     * currentPage is past the new tab count, no tab is selected here.
     */
    private fun setupTabs() {
        for (i in 0 until searchTabLayout.tabCount) {
            val tab = searchTabLayout.getTabAt(i)
            if (tab != null) {
                tab.customView = searchResultAdapter.getTabView(activity!!, i)
                if (currentPage == i) {
                    tab.select()
                }
            }
        }
    }

    // Exact instruct match first, then a prefix/suffix match
    private fun findRobotData(voiceRes: String): RobotData? {
        val matchedRobotList = ArrayList<RobotData>()
        for (i in robotDataList.indices) {

            // First pass: the spoken text must equal an instruct's key exactly. key!! requires
            // every loaded instruct to have a key.
            if (voiceRes == robotDataList[i].key!!) {
                return robotDataList[i]
            }
        }
        for (i in robotDataList.indices) {
            // Second pass: both the prefix and the suffix must be set. The prefix may occur
            // anywhere and the suffix must end the text. The first instruct in list order that
            // fits is returned, and one with only a prefix or only a suffix never matches here.
            if (robotDataList[i].extraOne != null && voiceRes.contains(robotDataList[i].extraOne!!) && robotDataList[i].extraTwo != null && voiceRes.endsWith(robotDataList[i].extraTwo!!)) {
                Uri.parse(robotDataList[i].instruction).let {
                    if (it.host == "search" || it.host == "chat") {
                        matchedRobotList.add(robotDataList[i])
                    }
                }
                return robotDataList[i]
            }
        }
        return null
    }

    private fun loadRobotData() {
        // When the robot is disabled for the domain, the flag is stored in PersonalShareInfo and
        // no sync runs.
        if (!DomainSettingsManager.getInstance().isRobotEnabled()) {
            PersonalShareInfo.getInstance().setRobotEnabled(context, false)
            return
        }
        // After a successful sync, the repository is read again only if robotAdapter exists and
        // the list is still empty. Otherwise onResume's fetchRobotData supplies the data.
        RobotInstructManager.instance.fetchInstructs(context!!, 0, 20, object : SyncListener {
            override fun onSyncComplete(result: Boolean) {

                if (result && robotAdapter != null && robotDataList.isEmpty()) {
                    fetchRobotData()
                }
            }
        })
    }

    @SuppressLint("StaticFieldLeak")
    private fun fetchRobotData() {
        // Reads all instructs on AppExecutors' executor and applies them on the main thread in
        // onPostExecute. A null or empty result keeps the previous list. Assigning the field and
        // passing it to the adapter keeps findRobotData and the visible list in step.
        object : AsyncTask<Void?, Void?, ArrayList<RobotData>?>() {
            override fun doInBackground(vararg params: Void?): ArrayList<RobotData>? {
                return RobotRepository.getInstance().getAllRobots()
            }

            override fun onPostExecute(results: ArrayList<RobotData>?) {
                if (results != null && !results.isEmpty()) {
                    robotDataList = results
                    robotAdapter?.setResults(robotDataList)
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Buffers for the two local search passes. searchLocalEmployees fills the first during the
     * raw-text pass and the second during the pinyin pass.
     */
    private var hanziResults: MutableList<ShowListItem> = ArrayList()
    private var pinyinResults: MutableList<ShowListItem> = ArrayList()
    /**
     * Every item found across all categories for the current search. startSearch clears it, and
     * the delayed repeat-prompt checks read it.
     */
    private var searchResults: MutableList<ShowListItem> = ArrayList()
    private var pendingResults: MutableList<ShowListItem> = ArrayList()

    // 语音转文字的方法


    fun requestVoiceToTextPermission(callback: VoiceResultListener) {
        // When permission is granted, JSON-based recognition starts. When it is denied, only the
        // denial dialog appears.
        PermissionManager.getInstance().requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionCallback {
            override fun onGranted() {
                startVoiceToText(callback)
            }

            override fun onDenied(permission: String) {
                KeyboardUtils.showPermissionDeniedDialog(getActivity(), permission)
            }
        })
    }
    private fun startVoiceToText(callback: VoiceResultListener){
        // Nothing happens without a context. Results arrive as JSON and go through onVoiceResult,
        // and errors reach the callback on the main thread only when both the code and the message
        // are present.
        context?.let {context ->
            var error = VoiceToTextManager.getInstance().recognize(context, HashMap(), object : V2TListener {
                override fun onEnd() {

                }

                override fun onSpeechResult(results: String, isInTime: Boolean) {
                    onVoiceResult(callback, results, isInTime)
                }

                override fun onError(errorCode: Int?, errorMessage: String?) {
                    BasicApplication.runOnMainThread {
                        if (errorMessage != null) {
                            errorCode?.let {
                                callback.onError(errorMessage, it)
                            }
                        }
                    }
                }

                override fun onBegin() {

                }

            })
            // A non-zero return from recognize means recognition did not start, and that code is
            // reported to the callback.
            if(error != 0){
                callback.onError("start failed", error)
            }
        }
    }

    // 权限申请
    fun requestAudioRecordingPermission(callback: VoiceResultListener) {
        // Matches requestVoiceToTextPermission, but a granted permission starts the plain-text
        // recognition path.
        PermissionManager.getInstance().requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionCallback {
            override fun onGranted() {
                startAudioRecording(callback)
            }

            override fun onDenied(permission: String) {
                KeyboardUtils.showPermissionDeniedDialog(getActivity(), permission)
            }
        })
    }

    /**
     * Unlike startVoiceToText, results here arrive as plain text. finalResultSent makes sure onEnd
     * reports an empty result only when no final result was delivered.
     */
    private fun startAudioRecording(callback: VoiceResultListener) {
        context?.let {context ->
            var finalResultSent = false
            var error = VoiceToTextManager.getInstance().recognize(context, HashMap(), object : V2TListener {

                override fun onEnd() {
                    // Without a final result, end of speech arrives as an empty final result,
                    // which makes onFinalResult show the repeat prompt.
                    if (!finalResultSent) {
                        callback.onFinalResult("")
                    }
                }

                override fun onSpeechResult(results: String, isInTime: Boolean) {
                    // isInTime marks the final result, which runs the command on the main
                    // thread; otherwise the result is partial.
                    if (isInTime) {
                        finalResultSent = true
                        BasicApplication.runOnMainThread { callback.onFinalResult(results) }
                    } else {
                        // A partial result is passed on without switching threads.
                        callback.onResult(results)
                    }
                }

                override fun onError(errorCode: Int?, errorMessage: String?) {
                    // An error is forwarded only when both the code and the message are present,
                    // on the thread the listener calls from.
                    if(errorMessage != null && errorCode != null){
                        callback.onError(errorMessage, errorCode)
                    }

                }

                override fun onBegin() {

                }

            })
            // A non-zero return from recognize is reported with a fixed code of -1, not with the
            // returned value.
            if(error != 0){
                callback.onError("获取音频失败", -1)
            }
        }
    }

    // Reads payload.result from the recognizer's JSON and delivers it on the main thread
    private fun onVoiceResult(callback: VoiceResultListener, results: String, isInTime: Boolean) {
        // Empty text and JSON without a payload are ignored. JSONObject throws JSONException on
        // malformed text, and getString throws when the payload has no result field.
        if (!StringUtils.isEmpty(results)) {
            val resultJson = JSONObject(results)
            if (resultJson.has("payload")) {
                val payloadJson = resultJson.getJSONObject("payload")
                val resultInPayload = payloadJson.getString("result")
                BasicApplication.runOnMainThread {
                    if (isInTime) {
                        callback.onFinalResult(resultInPayload)
                    } else {
                        callback.onResult(resultInPayload)
                    }
                }
            }
        }
    }
}
