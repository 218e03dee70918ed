/*
 * Shows one page of the SVC large-meeting video gallery, either a four-tile grid (tile a labelled
 * with the local user, b to d with up to three watched members) or a two-tile grid (e and f),
 * picked from the member count and the page number. The lazy-load base class drives setup:
 * readArguments fills members, page and callInfo from the bundle built by newInstance, bindViews
 * creates the handler and picks the layout, and loadData collects this page's watch members,
 * attaches video surfaces and sends a watch request to ConferenceManager. While the page is
 * visible, registered broadcasts become numbered messages for SvcHandler, which relabels tiles,
 * highlights the speaker or re-sends the watch request on the main thread. Watch requests
 * alternate between ascending and descending label ids through the shared MeetingState.watchToggle
 * flag.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.ecterminalsdk.base.TsdkAttendeeBaseInfo
import com.huawei.ecterminalsdk.base.TsdkConfSpeaker
import com.huawei.ecterminalsdk.base.TsdkConfSpeakerInfo
import com.huawei.ecterminalsdk.base.TsdkWatchSvcAttendees
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.base.PermissionCallback
import com.talnolin.cloundlink.bean.meeting.Member
import com.talnolin.cloundlink.bean.meeting.MyTsdkCallInfo
import com.talnolin.cloundlink.core.video.manager.VideoManager
import com.talnolin.cloundlink.modulev2.session.ConferenceManager
import com.talnolin.cloundlink.modulev2.session.LoginStateManager
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState
import com.talnolin.cloundlink.modulev2.ui.controller.e.SelectionListener
import com.talnolin.cloundlink.modulev2.ui.controller.SvcWatchStatus
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks
import com.talnolin.cloundlink.receiver.BroadcastListener
import com.talnolin.cloundlink.receiver.BroadcastManager
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.CommonUtils2
import com.talnolin.cloundlink.utils.DisplayUtils
import com.talnolin.cloundlink.utils.constant.ConfConstant.ParticipantStatus
import com.talnolin.cloundlink.view.VideoLayout
import com.talnolin.cloundlink.view.VideoTwoLayout
import com.talnolin.common.utils.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * 大会议视图
 */
class SvcVideoFragment : LazyLoadFragment(), PermissionCallback, SelectionListener {

    /**
     * Up to three members shown on this page, rebuilt only by collectWatchMembers in loadData;
     * refreshWatchLayout reads its size to clear tile d.
     */
    var watchMembers: List<Member> = emptyList()
        private set
    /**
     * Full member list from the arguments or setMembers; while it is null the layout choice,
     * member collection and watch request are all skipped.
     */
    private var members: List<Member>? = null
    /**
     * Treated as 1-based: collectWatchMembers slices from (page - 1) * 3, and the layout test
     * compares against (size - 1) / 3 + 1.
     */
    private var page = 0
    private var callInfo: MyTsdkCallInfo? = null
    private var surfaceHelper: SurfaceViewHelper? = null
    /**
     * Created in bindViews; until then the broadcast listener drops every event.
     */
    private var handler: SvcHandler? = null
    /**
     * Last resolution from getSsrcsForWatch(1); only its first element is compared when a
     * bandwidth broadcast arrives.
     */
    private var videoResolution: IntArray? = null

    /**
     * Either 4 or 2; it selects which tiles get surfaces, names and speaker frames, and how many
     * attendees a watch request asks for.
     */
    private var layoutMode = 4

    /**
     * Turns each broadcast name into a message code (119 speaker list, 111 local view, 168 and 150
     * re-watch, 110 relabel) and posts it, so all view work runs on the main looper inside
     * SvcHandler.
     */
    private val broadcastListener = BroadcastListener { broadcastName, t ->
        if (handler == null) {
            return@BroadcastListener
        }

        when (broadcastName) {
            "com.talnolin.cloundlink.conf.speakerlistind" -> {
                AppLogger.logTagged("SVCVideoFragment", "onReceive: SPEAKER_LIST_IND")
                val msg = handler!!.obtainMessage()
                msg.what = 119
                msg.obj = t
                handler!!.sendMessage(msg)
            }
            "com.talnolin.cloundlink.call.addlocalview" -> {
                AppLogger.logTagged("SVCVideoFragment", "SVConReceive: broadcastName = ADD_LOCAL_VIEW")
                val msg = handler!!.obtainMessage()
                msg.what = 111
                handler!!.sendMessage(msg)
            }
            "com.talnolin.cloundlink.scchangerefresh" -> {
                val msg = handler!!.obtainMessage()
                msg.what = 168
                msg.obj = t
                handler!!.sendMessage(msg)
            }
            "com.talnolin.cloundlink.bandChangedWatch" -> {
                val msg = handler!!.obtainMessage()
                msg.what = 150
                msg.obj = t
                handler!!.sendMessage(msg)
            }
            "com.talnolin.cloundlink.conf.refreshsvcview" -> {
                AppLogger.logTagged("SVCVideoFragment", "SVConReceive: broadcastName = REFRESH_SVC_VIEW")
                val msg = handler!!.obtainMessage()
                msg.what = 110
                handler!!.sendMessage(msg)
            }
        }
    }

    /**
     * Registered while the page is visible and unregistered when hidden and again in onDestroy.
     */
    private val broadcastActions = arrayOf(
            "com.talnolin.cloundlink.conf.refreshsvcview",
            "com.talnolin.cloundlink.call.addlocalview",
            "com.talnolin.cloundlink.conf.speakerlistind",
            "com.talnolin.cloundlink.bandChangedWatch",
            "com.talnolin.cloundlink.scchangerefresh"
    )

    /**
     * Refuses while MeetingState has a main member, and also while unmuting is allowed and the mic
     * is open; otherwise broadcasts the chosen member to the host.
     */
    private fun selectWatchMember(position: Int) {
        if (MeetingState.getInstance().getMainMember() != null) {
            ToastUtils.show(getString(R.string.cloudLink_meeting_isBroading))
            return
        }
        if (MeetingState.getInstance().isAllowUnmute()) {
            if (!MeetingState.getInstance().isMicMuted()) {
                ToastUtils.show(getString(R.string.cloudLink_svc_big_conf_hint))
                return
            }
        }

        // Indexing on the next line relies on this EmptyChecks.hasMoreThan test over
        // ConferenceManager's list, not this fragment's watchMembers.
        if (!EmptyChecks.hasMoreThan(ConferenceManager.getInstance().watchMembers, position)) {
            return
        }

        val member = ConferenceManager.getInstance().watchMembers[position]
        BroadcastManager.getInstance().sendBroadcast("sponsor_meeting_watch_member", member)
    }

    /**
     * Only stores the list; the layout and watch members change at the next load or resume, not
     * here.
     */
    fun setMembers(memberList: List<Member>?) {
        members = memberList
    }

    /**
     * Repeats loadData's layout choice but skips collectWatchMembers, so watchMembers keeps its
     * value from the last load before the watch request is re-sent.
     */
    private fun onResumeLoadSurface() {
        AppLogger.logTagged("SVCVideoFragment", "onResumeLoadSurface:  page == $page")
        if (activity is SponsorMeetingActivity) {
            (activity as SponsorMeetingActivity).setEnableFlag(false)
        }

        if (members == null) {
            return
        }

        // Since && binds tighter than ||, a two-member list always gets two tiles; otherwise only
        // the last page holding a single leftover member does. Example: 5 members give 4 others, 4
        // % 3 == 1 and 4 / 3 + 1 == 2, so page 2 is two-tile and page 1 four-tile.
        if (members!!.size == 2 || (members!!.size - 1) % 3 == 1 && (members!!.size - 1) / 3 + 1 == page) {
            if (view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.GONE) {
                view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.VISIBLE
            }
            if (view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.VISIBLE) {
                view?.findViewById<VideoLayout>(R.id.cl_four_person)!!.visibility = View.GONE
            }
            layoutMode = 2
        } else {
            if (view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.VISIBLE) {
                view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.GONE
            }
            if (view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.GONE) {
                view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility = View.VISIBLE
            }
            layoutMode = 4
        }

        // 绑定视图
        bindSurfaces(layoutMode)

        // 观看
        AppLogger.logParams("SVCVideoFragment", "onResumeLoadSurface", "svcWatchModel")
        // Each call flips watchToggle, so a resume sends the opposite label order from the
        // previous request.
        refreshWatchLayout(layoutMode)
    }

    /**
     * Position 0 lifts the c, d and f name labels 56 dp off the bottom; any other position puts
     * them back at 0.
     */
    override fun onSelected(position: Int) {

        if (position == 0) {
            setNameMarginBottom(view?.findViewById<TextView>(R.id.tv_name_c), 56)
            setNameMarginBottom(view?.findViewById<TextView>(R.id.tv_name_d), 56)
            setNameMarginBottom(view?.findViewById<TextView>(R.id.tv_name_f), 56)
        } else {
            setNameMarginBottom(view?.findViewById<TextView>(R.id.tv_name_c), 0)
            setNameMarginBottom(view?.findViewById<TextView>(R.id.tv_name_d), 0)
            setNameMarginBottom(view?.findViewById<TextView>(R.id.tv_name_f), 0)
        }

    }

    /**
     * 设置名称标签的底部外边距（dp）
     */
    private fun setNameMarginBottom(nameView: View?, marginDp: Int) {
        // The cast requires each name label to sit in a RelativeLayout; the margin is converted
        // from dp with the current context.
        val params = nameView?.layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = DisplayUtils.dp2px(requireContext(), marginDp)
        nameView!!.layoutParams = params
    }

    /**
     * The MeetingState registration made here is undone in onDestroyView, tying onSelected
     * callbacks to the view's lifetime.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        MeetingState.getInstance().addListener(this)
        surfaceHelper = SurfaceViewHelper()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logTagged("SVCVideoFragment", "onDestroy: page == $page")
        // Unregisters again so a page destroyed while visible does not stay subscribed.
        BroadcastManager.getInstance().unregister(broadcastListener, *broadcastActions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MeetingState.getInstance().removeListener(this)
    }

    override fun onPause() {
        super.onPause()

        AppLogger.logTagged("SVCVideoFragment", "onPause removeSurfaceView$isVisible")
        // Only the visible page detaches the shared local video view, because one view is shared
        // between pages.
        if (isVisible) {
            surfaceHelper?.detachView(VideoManager.getInstance().localVideoView)
        }
    }

    override fun onResume() {
        super.onResume()

        AppLogger.logTagged("SVCVideoFragment", "onResume $visibleHint")
        // visibleHint comes from the base class and is set in setUserVisibleHint, so only the page
        // on screen reloads surfaces.
        if (visibleHint) {
            onResumeLoadSurface()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logTagged("SVCVideoFragment", "onViewCreated:  page == $page")
        // When the view is recreated after data was loaded, surfaces are re-attached without
        // sending a new watch request.
        if (dataLoaded) {
            bindSurfaces(layoutMode)
        }
    }

    /**
     * Becoming visible subscribes to broadcasts; becoming hidden releases VideoManager, removes
     * all helper videos (passing whether the fragment is added) and unsubscribes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleHint = isVisibleToUser

        if (isVisibleToUser) {
            BroadcastManager.getInstance().register(broadcastListener, *broadcastActions)
        } else {
            if (surfaceHelper != null) {
                VideoManager.getInstance().release()
                surfaceHelper!!.removeAllVideos(isAdded)
            }
            BroadcastManager.getInstance().unregister(broadcastListener, *broadcastActions)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_svc_video
    }

    override fun readArguments() {
        val args = arguments
        // Unchecked casts; the keys must match those written by newInstance.
        members = args?.getSerializable("member_list") as List<Member>
        page = args!!.getInt("page")
        callInfo = args.getSerializable("call_info") as MyTsdkCallInfo
    }

    // 设置全屏
    override fun setupViews() {
        // A tap on the container or on any tile calls onFullscreenClick.
        view!!.findViewById<FrameLayout>(R.id.container_fl).setOnClickListener {
            onFullscreenClick()
        }

        // The second callback picks a watch member: b, c and d pick indexes 0 to 2, f picks index
        // 0 only with at least three attendees, and the self tiles a and e do nothing.
        view!!.findViewById<FrameLayout>(R.id.conf_remote_video_a).setGestureListener(
                { onFullscreenClick() },
                { })
        view!!.findViewById<FrameLayout>(R.id.conf_remote_video_b).setGestureListener(
                { onFullscreenClick() },
                { selectWatchMember(0) })
        view!!.findViewById<FrameLayout>(R.id.conf_remote_video_c).setGestureListener(
                { onFullscreenClick() },
                { selectWatchMember(1) })
        view!!.findViewById<FrameLayout>(R.id.conf_remote_video_d).setGestureListener(
                { onFullscreenClick() },
                { selectWatchMember(2) })
        view!!.findViewById<FrameLayout>(R.id.conf_remote_video_e).setGestureListener(
                { onFullscreenClick() },
                { })
        view!!.findViewById<FrameLayout>(R.id.conf_remote_video_f).setGestureListener(
                { onFullscreenClick() },
                {
                    if (MeetingState.getInstance().attendeeCount >= 3) {
                        selectWatchMember(0)
                    }
                })
    }

    override fun bindViews() {

        // Created before the null check so broadcasts are handled even when no member list
        // arrived.
        handler = SvcHandler(this)

        if (members == null) {
            return
        }

        if (members!!.size == 2 || (members!!.size - 1) % 3 == 1 && (members!!.size - 1) / 3 + 1 == page) {
            if (view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.GONE) {
                view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.VISIBLE
            }
            if (view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.VISIBLE) {
                view?.findViewById<VideoLayout>(R.id.cl_four_person)!!.visibility = View.GONE
            }
            layoutMode = 2
        } else {
            if (view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.VISIBLE) {
                view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.GONE
            }
            if (view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.GONE) {
                view?.findViewById<VideoLayout>(R.id.cl_four_person)!!.visibility = View.VISIBLE
            }
            layoutMode = 4
        }
    }

    /**
     * Runs once the page is first shown: chooses the layout, collects members, attaches surfaces,
     * then sends the watch request.
     */
    override fun loadData() {

        AppLogger.logTagged("SVCVideoFragment", "lazyLoad:  page == $page")
        if (activity is SponsorMeetingActivity) {
            (activity as SponsorMeetingActivity).setEnableFlag(false)
        }

        if (members == null) {
            return
        }

        if (members!!.size == 2 || (members!!.size - 1) % 3 == 1 && (members!!.size - 1) / 3 + 1 == page) {
            if (view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.GONE) {
                view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.VISIBLE
            }
            if (view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.VISIBLE) {
                view?.findViewById<VideoLayout>(R.id.cl_four_person)!!.visibility = View.GONE
            }
            layoutMode = 2
        } else {
            if (view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.VISIBLE) {
                view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.GONE
            }
            if (view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.GONE) {
                view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility = View.VISIBLE
            }
            layoutMode = 4
        }

        // 收集需要被观看的人员账号
        collectWatchMembers()

        // 绑定视图
        bindSurfaces(layoutMode)

        // 观看
        AppLogger.logParams("SVCVideoFragment", "lazyLoad", "svcWatchModel")
        refreshWatchLayout(layoutMode)
    }

    /**
     * 绑定视图
     *
     * @param layoutMode 布局模式
     */
    private fun bindSurfaces(layoutMode: Int) {

        // Any existing local video view is made visible before the tiles are attached.
        if (VideoManager.getInstance().localVideoView != null) {
            VideoManager.getInstance().localVideoView.visibility = View.VISIBLE
        }

        when (layoutMode) {
            4 -> {
                if (surfaceHelper != null) {
                    // Four-tile mode passes null as the first slot and tiles a to d as the rest.
                    surfaceHelper!!.attachAllViews(null,
                            view?.findViewById<FrameLayout>(R.id.conf_remote_video_a),
                            view?.findViewById<FrameLayout>(R.id.conf_remote_video_b),
                            view?.findViewById<FrameLayout>(R.id.conf_remote_video_c),
                            view?.findViewById<FrameLayout>(R.id.conf_remote_video_d))
                }
            }
            2 -> {
                if (surfaceHelper != null) {
                    // Two-tile mode fills only the first two tile slots with e and f.
                    surfaceHelper!!.attachAllViews(null,
                            view?.findViewById<FrameLayout>(R.id.conf_remote_video_e),
                            view?.findViewById<FrameLayout>(R.id.conf_remote_video_f),
                            null,
                            null)
                }
            }
        }
    }

    /**
     * 观看
     *
     * @param mode 观看模式 4 表示 四宫格 2表示两宫格
     */
    private fun refreshWatchLayout(mode: Int) {
        // When the toggle is false, labels count down from ssrcTableEnd; when true, they count up
        // from ssrcTableStart. The request runs in a coroutine, so the toggle below flips before
        // it is sent.
        if (!MeetingState.getInstance().watchToggle) {
            watchSvcAttendeesDel(mode)
        } else {
            watchSvcAttendees(mode)
        }
        // With exactly two watch members, tile d's children are cleared.
        if (watchMembers.size == 2) {
            val frameLayout = view?.findViewById<FrameLayout>(R.id.conf_remote_video_d)
            frameLayout?.removeAllViews()
        }
        MeetingState.getInstance().watchToggle = !MeetingState.getInstance().watchToggle
    }

    /**
     * 开始观看
     *
     * @param model 模式
     */
    private fun watchSvcAttendees(model: Int) {
        // Launched on GlobalScope, so the request is not cancelled when the fragment goes away,
        // and its result is only logged.
        GlobalScope.launch {
            AppLogger.logTagged("SVCVideoFragment", "SVC watchSvcAttendees: $model" + "  page == $page")

            // Without call info, no request is sent.
            val localInfo = callInfo ?: return@launch

            var labelId = localInfo.ssrcTableStart
            MeetingState.getInstance().watchStatus = SvcWatchStatus.GALLERY_WATCH

            val watchAttendees = ArrayList<TsdkWatchSvcAttendees>()
            // One entry per remote tile: 3 in four-tile mode, 1 in two-tile mode.
            val modelCount = model - 1

            for (k in 0 until modelCount) {
                val watchSvc = TsdkWatchSvcAttendees()

                // Every entry gets the same width and height for this tile count, read fresh on
                // each pass.
                val pic = MeetingState.getInstance().getSsrcsForWatch(modelCount)
                watchSvc.width = pic[0]
                watchSvc.height = pic[1]
                // Labels rise from the table start: with ssrcTableStart = 10 in four-tile mode,
                // the entries carry 10, 11 and 12.
                watchSvc.lableId = labelId

                watchAttendees.add(watchSvc)
                labelId++
            }

            // The page is passed along so ConferenceManager can tell which page the request
            // belongs to; a non-zero result is only logged.
            val result = ConferenceManager.getInstance().watchFourSvcAttendees(watchAttendees, page)
            if (result != 0) {
                AppLogger.logTagged("SVCVideoFragment", "watchSvcAttendee fail result : $result")
            }
        }
    }

    private fun watchSvcAttendeesDel(model: Int) {
        GlobalScope.launch {
            AppLogger.logTagged("SVCVideoFragment", "SVC watchSvcAttendeesDel: $model" + "  page == $page")

            val localInfo = callInfo ?: return@launch

            // Labels fall from the table end: with ssrcTableEnd = 20 in four-tile mode, the
            // entries carry 20, 19 and 18.
            var labelId = localInfo.ssrcTableEnd

            val watchAttendees = ArrayList<TsdkWatchSvcAttendees>()

            val modelCount = model - 1

            // Both directions record gallery watching in MeetingState before the request is built.
            MeetingState.getInstance().watchStatus = SvcWatchStatus.GALLERY_WATCH

            for (k in 0 until modelCount) {
                val watchSvc = TsdkWatchSvcAttendees()

                val pic = MeetingState.getInstance().getSsrcsForWatch(modelCount)
                watchSvc.width = pic[0]
                watchSvc.height = pic[1]
                watchSvc.lableId = labelId

                watchAttendees.add(watchSvc)
                labelId--
            }

            val result = ConferenceManager.getInstance().watchFourSvcAttendees(watchAttendees, page)
            if (result != 0) {
                AppLogger.logTagged("SVCVideoFragment", "SVC watchSvcAttendeesDel fail result : $result")
            }
        }
    }

    /**
     * 收集需要被观看的人员账号
     */
    private fun collectWatchMembers() {

        // Compared with each member's number after CommonUtils2.normalizeNumber.
        val loginUserNumber = LoginStateManager.getInstance().number

        var allMembers: MutableList<Member> = ArrayList(members!!)

        val memberIterator = allMembers.iterator()
        while (memberIterator.hasNext()) {
            val member = memberIterator.next()

            // Keeps a member only if they are not self, their number is not the logged-in number,
            // they are not audio-only and their status is IN_CONF; all others are removed.
            if (!member.isSelf && CommonUtils2.normalizeNumber(member.number) != loginUserNumber && !member.isAudio && member.status == ParticipantStatus.IN_CONF) {
                continue
            }
            memberIterator.remove()
        }

        var currentPage = page

        // Splits the remaining list into pages of three. Example: with 7 kept, page 2 takes
        // indexes 3 to 5; page 3 fails this test (7 < 9) and the next block takes index 6 alone.
        // Lists of three or fewer stay whole on any page.
        if (allMembers.size > 3 && allMembers.size >= 3 * currentPage) {
            allMembers = allMembers.subList((currentPage - 1) * 3, currentPage * 3)
        }

        // Only reached for a partial last page, since a full slice above leaves exactly three;
        // decrementing the page turns the 1-based index into the slice start.
        if (allMembers.size > 3 && allMembers.size < 3 * currentPage) {
            currentPage--
            allMembers = allMembers.subList(currentPage * 3, allMembers.size)
        }

        // Copies the subList view so watchMembers does not depend on the temporary list.
        watchMembers = ArrayList(allMembers)
    }

    /**
     * 当点击全屏时
     */
    private fun onFullscreenClick() {

        // Only a SponsorMeetingActivity host is told to refresh its bottom label; any other host
        // is ignored.
        if (activity is SponsorMeetingActivity) {
            (activity as SponsorMeetingActivity).refreshBottomLabel()
        }
    }

    /**
     * Returns null, so attachMainAndLocal in SvcHandler always receives null as its first
     * container.
     */
    private fun getLocalViewm(): FrameLayout? {
        return null
    }

    companion object {
        /**
         * The bundle keys here must match those read in readArguments; the list is cast to
         * Serializable to be stored.
         */
        fun newInstance(mMemberList: List<Member>, page: Int, myJoinTSDKCallInfo: MyTsdkCallInfo): SvcVideoFragment {
            val fragment = SvcVideoFragment()
            val bundle = Bundle()
            bundle.putSerializable("member_list", mMemberList as Serializable)
            bundle.putInt("page", page)
            bundle.putSerializable("call_info", myJoinTSDKCallInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Bound to the main looper so view updates from broadcasts run on the UI thread. It holds the
     * fragment weakly, so queued messages do not keep a destroyed fragment alive, and it returns
     * once the fragment is gone.
     */
    class SvcHandler(activity: SvcVideoFragment) : Handler(Looper.getMainLooper()) {
        private val activityRef: WeakReference<SvcVideoFragment> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (activityRef == null) {
                return
            }
            val fragment = activityRef.get() ?: return

            // Names and speaker matching use ConferenceManager's shared watch list, not this
            // fragment's watchMembers.
            val selfAndWatch = ConferenceManager.getInstance().watchMembers

            when (msg.what) {
                111 -> {
                    AppLogger.logTagged("SVCVideoFragment", "handleMessage: ADD_LOCAL_VIEW$msg")
                    val callInfo = fragment.callInfo
                    // Attaches the local view only for SVC calls, into tile a in four-tile mode
                    // and tile e otherwise.
                    if (callInfo!!.isSVC) {
                        if (fragment.layoutMode == 4) {
                            if (fragment.surfaceHelper != null) {
                                fragment.surfaceHelper!!.attachMainAndLocal(fragment.getLocalViewm(),
                                        fragment.view?.findViewById<FrameLayout>(R.id.conf_remote_video_a))
                            }
                        } else {
                            if (fragment.surfaceHelper != null) {
                                fragment.surfaceHelper!!.attachMainAndLocal(fragment.getLocalViewm(),
                                        fragment.view?.findViewById<FrameLayout>(R.id.conf_remote_video_e))
                            }
                        }
                    }
                }
                110 -> {
                    AppLogger.logTagged("SVCVideoFragment", "handleMessage: SVC_REFRESH  page == ${fragment.page}")
                    // Without a self member, no tile names change.
                    if (ConferenceManager.getInstance().getSelfMember() == null) {
                        return
                    }
                    updateSvcMembers(fragment, selfAndWatch)
                }
                119 -> {
                    val speakerInfo = msg.obj as TsdkConfSpeakerInfo
                    // Stays 0 when there are no speakers, and 0 never matches any tile, so only
                    // the frame reset takes effect.
                    var userId = 0
                    if (speakerInfo.speakers != null) {
                        if (speakerInfo.speakers.size > 0) {
                            val speaker = speakerInfo.speakers[0] as TsdkConfSpeaker
                            val attendeeBaseInfo: TsdkAttendeeBaseInfo = speaker.baseInfo
                            userId = attendeeBaseInfo.userId
                        }
                    }
                    highlightSpeaker(fragment, userId, selfAndWatch)
                }
                168 -> {
                    AppLogger.logParams("SVCVideoFragment", "REFRESH_SC_STATE", "svcWatchModel")
                    // Re-sends the watch request, flipping the label direction again.
                    fragment.refreshWatchLayout(fragment.layoutMode)
                }
                150 -> {
                    val videoResolution = MeetingState.getInstance().getSsrcsForWatch(1)
                    // Only a change in the first element triggers a new watch. Example: a stored
                    // 640 and a new 640 return early; a new 320 is stored and re-watched.
                    if (fragment.videoResolution != null && fragment.videoResolution!![0] == videoResolution[0]) {
                        AppLogger.logParams("SVCVideoFragment", "BAND_WATCH", "the same resolution")
                        return
                    }
                    fragment.videoResolution = videoResolution
                    AppLogger.logParams("SVCVideoFragment", "BAND_WATCH", "svcWatchModel")

                    fragment.refreshWatchLayout(fragment.layoutMode)
                }
            }
        }

        /**
         * Forces the visible layout to match layoutMode and labels the self tile with the local
         * display name. Four-tile mode gives b, c and d the first three shared watch members
         * (later entries are ignored) and hides tile d when there are exactly two. Two-tile mode
         * gives f the first member.
         */
        private fun updateSvcMembers(fragment: SvcVideoFragment, selfAndWatch: List<Member>) {
            if (fragment.layoutMode == 4) {
                if (fragment.view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.VISIBLE) {
                    fragment.view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.GONE
                }
                if (fragment.view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.GONE) {
                    fragment.view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility = View.VISIBLE
                }
                if (fragment.view?.findViewById<TextView>(R.id.tv_name_a) != null) {
                    fragment.view?.findViewById<TextView>(R.id.tv_name_a)?.text = ConferenceManager.getInstance().getSelfMember().displayName
                }
                // Tile d is hidden and its name cleared here, and shown again only when a third
                // entry fills index 2 below.
                if (selfAndWatch.size == 2) {
                    if (fragment.view?.findViewById<FrameLayout>(R.id.conf_remote_video_d)?.visibility == View.VISIBLE) {
                        fragment.view?.findViewById<FrameLayout>(R.id.conf_remote_video_d)?.visibility = View.GONE
                    }
                    if (fragment.view?.findViewById<TextView>(R.id.tv_name_d) != null) {
                        fragment.view?.findViewById<TextView>(R.id.tv_name_d)?.text = ""
                    }
                }
                for (k in 0 until selfAndWatch.size) {
                    when (k) {
                        0 -> {
                            if (fragment.view?.findViewById<TextView>(R.id.tv_name_b) != null) {
                                fragment.view?.findViewById<TextView>(R.id.tv_name_b)?.text = selfAndWatch[k].displayName
                            }
                        }
                        1 -> {
                            if (fragment.view?.findViewById<TextView>(R.id.tv_name_c) != null) {
                                fragment.view?.findViewById<TextView>(R.id.tv_name_c)?.text = selfAndWatch[k].displayName
                            }
                        }
                        2 -> {
                            if (fragment.view?.findViewById<FrameLayout>(R.id.conf_remote_video_d)?.visibility == View.GONE) {
                                // Re-shows tile d in case an earlier two-member update hid it.
                                fragment.view?.findViewById<FrameLayout>(R.id.conf_remote_video_d)?.visibility = View.VISIBLE
                            }
                            if (fragment.view?.findViewById<TextView>(R.id.tv_name_d) != null) {
                                fragment.view?.findViewById<TextView>(R.id.tv_name_d)?.text = selfAndWatch[k].displayName
                            }
                        }
                    }
                }
            } else {
                if (fragment.view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility == View.GONE) {
                    fragment.view?.findViewById<VideoTwoLayout>(R.id.cl_two_person)?.visibility = View.VISIBLE
                }
                if (fragment.view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility == View.VISIBLE) {
                    fragment.view?.findViewById<VideoLayout>(R.id.cl_four_person)?.visibility = View.GONE
                }
                if (fragment.view?.findViewById<TextView>(R.id.tv_name_e) != null) {
                    fragment.view?.findViewById<TextView>(R.id.tv_name_e)?.text = ConferenceManager.getInstance().getSelfMember().displayName
                }
                if (selfAndWatch.size > 0) {
                    if (fragment.view?.findViewById<TextView>(R.id.tv_name_f) != null) {
                        fragment.view?.findViewById<TextView>(R.id.tv_name_f)?.text = selfAndWatch[0].displayName
                    }
                }
            }
        }

        /**
         * Resets every frame in the current layout to black, then colours one tile blue. If there
         * is no loudest speaker all tiles stay black; a speaker matching self lights tile a (or
         * e), and otherwise a match with watch index 0, 1 or 2 lights b, c or d (or f for index
         * 0).
         */
        private fun highlightSpeaker(fragment: SvcVideoFragment, userId: Int, selfAndWatch: List<Member>) {

            when {
                fragment.layoutMode == 4 -> {
                    fragment.view?.findViewById<RelativeLayout>(R.id.rl_a)?.setBackgroundResource(R.drawable.frame_black)
                    fragment.view?.findViewById<RelativeLayout>(R.id.rl_b)?.setBackgroundResource(R.drawable.frame_black)
                    fragment.view?.findViewById<RelativeLayout>(R.id.rl_c)?.setBackgroundResource(R.drawable.frame_black)
                    fragment.view?.findViewById<RelativeLayout>(R.id.rl_d)?.setBackgroundResource(R.drawable.frame_black)

                    if (ConferenceManager.getInstance().getLoudestSpeaker() == null) {
                        return
                    }

                    if (ConferenceManager.getInstance().getSelfMember() != null) {
                        // A match with self stops the search, so no watched tile is lit as well.
                        if (userId != 0 && userId == ConferenceManager.getInstance().getSelfMember().userId) {
                            fragment.view?.findViewById<RelativeLayout>(R.id.rl_a)?.setBackgroundResource(R.drawable.frame_blue)
                            return
                        }
                    }

                    if (selfAndWatch.size > 0 && userId != 0 && userId == selfAndWatch[0].userId) {
                        fragment.view?.findViewById<RelativeLayout>(R.id.rl_b)?.setBackgroundResource(R.drawable.frame_blue)
                    } else if (selfAndWatch.size > 1 && userId != 0 && userId == selfAndWatch[1].userId) {
                        fragment.view?.findViewById<RelativeLayout>(R.id.rl_c)?.setBackgroundResource(R.drawable.frame_blue)
                    } else if (selfAndWatch.size > 2 && userId != 0 && userId == selfAndWatch[2].userId) {
                        fragment.view?.findViewById<RelativeLayout>(R.id.rl_d)?.setBackgroundResource(R.drawable.frame_blue)
                    }
                }
                fragment.layoutMode == 2 -> {
                    fragment.view?.findViewById<RelativeLayout>(R.id.rl_e)?.setBackgroundResource(R.drawable.frame_black)
                    fragment.view?.findViewById<RelativeLayout>(R.id.rl_f)?.setBackgroundResource(R.drawable.frame_black)

                    if (ConferenceManager.getInstance().getLoudestSpeaker() == null) {
                        return
                    }
                    if (ConferenceManager.getInstance().getSelfMember() != null) {
                        if (userId != 0 && userId == ConferenceManager.getInstance().getSelfMember().userId) {
                            fragment.view?.findViewById<RelativeLayout>(R.id.rl_e)?.setBackgroundResource(R.drawable.frame_blue)
                            return
                        }
                    }
                    if (selfAndWatch.isNotEmpty() && userId != 0 && userId == selfAndWatch[0].userId) {
                        fragment.view?.findViewById<RelativeLayout>(R.id.rl_f)?.setBackgroundResource(R.drawable.frame_blue)
                    }
                }
            }
        }
    }
}
