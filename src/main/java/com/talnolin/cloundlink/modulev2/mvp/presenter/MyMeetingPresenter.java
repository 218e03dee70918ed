/*
 * Loads the user's created-and-joined conference list, groups it into dated sections and forwards
 * conference broadcasts to the MyMeetingView. Listening starts in the constructor and stops in
 * detach. Each broadcast is posted to the Handler's thread, cancels the single shared
 * refreshTimer, and is dropped while no view is attached. scheduleQuery delays list requests by
 * 600 ms, and scheduleBroadcast re-sends a broadcast after 40 seconds unless something cancels the
 * timer first. sortAndShow orders conferences by UTC start time and passes the sections from
 * groupByDate to the view; joinConf2 maps join error codes to messages.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.os.Handler;

import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.bean.meeting.MeetingSection;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MyMeetingView;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.utils.DateTimeUtils;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DateUtils;
import com.talnolin.cloundlink.utils.constant.ConfConstant;
import com.talnolin.cloundlink.utils.collection.LinkedMultiMap;
import com.talnolin.cloundlink.utils.collection.MultiValueMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.presenter
 * @Description: 我的会议业务类
 */
public class MyMeetingPresenter extends BasePresenter<MyMeetingView> {
    private static final String TAG = "com.talnolin.cloundlink.modulev2.mvp.i.b.c5";


    /**
     * Created with no Looper argument, so it runs posted work on the thread that constructed the
     * presenter, and that thread must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * Shared by scheduleQuery() and scheduleBroadcast(). Each assignment first cancels the previous
     * timer and then replaces the handle, so at most one timer is pending.
     */
    private Disposable refreshTimer;

    /**
     * Field initializers run before this body, so broadcastReceiver and broadcastActions are
     * already set when they are registered. Registration happens here, not in attach, so
     * broadcasts can arrive before a view exists; onBroadcastReceived guards against that.
     */
    public MyMeetingPresenter() {
        /** 注册广播监听 */
        AppLogger.logWithLocation("init MyMeetingPresenterImpl");
        BroadcastManager.getInstance().registerBroadcast(broadcastReceiver, broadcastActions);
    }

    private void onBroadcastReceived(String broadcastName, Object broadcast) {
        // Every broadcast, whatever its name, cancels the pending timer before the view check. A
        // broadcast that arrives during scheduleBroadcast's 40-second wait therefore stops the
        // delayed re-send.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.logTagged(TAG, "onReceiver() broadcastName is " + broadcastName);
                cancelTimer();
                if (getView2() == null) {
                    AppLogger.logParams(TAG, "onReceive()", "getView2() is null");
                    return;
                }

                switch (broadcastName) {
                    case "com.talnolin.cloundlink.conf.getconflistresult":
                        if (broadcast != null) {
                            // The payload is cast without a type check, so senders of this action
                            // must pass a List of ConfBaseInfo.
                            List<ConfBaseInfo> myConfBaseInfo = (List<ConfBaseInfo>) broadcast;
                            getView2().showConfs(myConfBaseInfo);
                            getView2().finishView();
                        }
                        break;
                    case "com.talnolin.cloundlink.conf.get_conf_list_failed":
                        int errorCode = (Integer) broadcast;
                        AppLogger.logParams(TAG, "onReceive()", "get conf list failed code：" + errorCode);
                        // The checks below are independent. For code 67108873 both the
                        // network-list message and showFailure run; only code 67108864 takes the
                        // showNetworkError branch instead of showFailure.
                        if (errorCode == 67108873) {
                            getView2().showErrorCode(R.string.cloudLink_meeting_list_error_network);
                        }
                        if(errorCode == 67108864){
                            getView2().showNetworkError();
                        }else{
                            getView2().showFailure();
                        }
                        getView2().finishView();
                        break;
                    case "com.talnolin.cloundlink.conf.get_conf_list_null":
                        // A null list tells the view there are no conferences, as opposed to a
                        // failure.
                        getView2().showConfs(null);
                        getView2().finishView();
                        break;
                    case "com.talnolin.cloundlink.call.end":
                        getView2().finishView();
                        getView2().showLoadingDone();
                        break;
                    case "com.talnolin.cloundlink.conf.getvmrlistresult":
                        if (broadcast != null) {
                            TsdkVmrInfo vmrInfo = (TsdkVmrInfo) broadcast;
                            getView2().showVmrInfo(vmrInfo);
                        }
                        break;
                    case "com.talnolin.cloundlink.conf.conf_call_failed":
                    case "com.huawei.join_meeting_overtime":
                        if(broadcast != null){
                            int joinConfFaileCode = (int) broadcast;
                            // For these three codes no join-failure message is shown, but
                            // finishView still runs below.
                            boolean isMegActive = (joinConfFaileCode == 67109106)
                                    || (joinConfFaileCode == 67109107)
                                    || (joinConfFaileCode == 67109108);
                            if (!isMegActive) {
                                getView2().showErrorCode(R.string.cloudLink_meeting_joinMeetingFail);
                            }else{
                                cancelTimer();
                            }
                        }
                        getView2().finishView();
                        break;
                    case "com.talnolin.cloundlink.networkstate":
                        getView2().refreshCallState();
                        break;
                    case "com.talnolin.cloundlink.conf.confcallconnected":
                        getView2().finishView();
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * The timer's tick value is ignored; only the page is forwarded to the list query.
     */
    private void queryDelayed(int page, Long time) throws Exception {
        queryMyConfList2(page);
    }

    /**
     * Reverses the caller's list in place, then collects conferences under their start-date
     * string. Each date gets one header section followed by its conferences. Today and tomorrow
     * get localized titles; any other date uses the date string itself. Headers follow the order
     * keys() returns. Trace: after sortAndShow, [tomorrow 09:00, today 10:00] reverses to [today
     * 10:00, tomorrow 09:00], giving the today header, its conference, the tomorrow header, its
     * conference.
     */
    private List<MeetingSection> groupByDate(List<ConfBaseInfo> dataList) {
        //时间倒叙
        Collections.reverse(dataList);
        List<MeetingSection> dataList2 = new ArrayList<>();
        MultiValueMap<String, ConfBaseInfo> groups = new LinkedMultiMap<>();
        // 根据日期分割会议
        for (ConfBaseInfo conference : dataList) {
            String date = DateUtils.toDateString(conference.getStartTime());
            groups.add2(date, conference);
        }

        // 排列
        for (String key : groups.keys()) {
            // 是否今天
            if (DateUtils.isToday(key)) {
                dataList2.add(new MeetingSection(true,
                        getContext().getString(R.string.cloudLink_today)));
                for (ConfBaseInfo confBaseInfo : groups.getValues(key)) {
                    dataList2.add(new MeetingSection(confBaseInfo));
                }
            } else if (DateUtils.isTomorrow(key)) {
                // 是否明天
                dataList2.add(new MeetingSection(true,
                        getContext().getString(R.string.cloudLink_tomorrow)));
                for (ConfBaseInfo confBaseInfo : groups.getValues(key)) {
                    dataList2.add(new MeetingSection(confBaseInfo));
                }
            } else {
                dataList2.add(new MeetingSection(true, key));
                for (ConfBaseInfo confBaseInfo : groups.getValues(key)) {
                    dataList2.add(new MeetingSection(confBaseInfo));
                }
            }
        }
        return dataList2;
    }

    /**
     * A nonzero return shows the empty hint at once. Zero only logs, and nothing is shown here.
     */
    public void queryMyConfList2(int offset) {
        int i = ConferenceManager.getInstance().queryMyConfList(ConfConstant.ConfRight.MY_CREATE_AND_JOIN, offset);
        if (i != 0) {
            AppLogger.logParams(TAG, "queryMyConfList()", "fail i = " + i);
            getView2().showEmptyHint();
        } else {
            AppLogger.logParams(TAG, "queryMyConfList()", " success i = " + i);
        }
    }

    /**
     * 延时查询会议列表
     */
    public void scheduleQuery(int page) {
        // Cancelling first makes repeated calls collapse into one. Calls at 0 ms and 300 ms
        // produce a single query at 900 ms, using the second call's page. This also cancels a
        // pending scheduleBroadcast timer, because both share refreshTimer.
        cancelTimer();
        refreshTimer = Observable.timer(600L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> queryDelayed(page, aLong));
    }

    /**
     * Waits on the io scheduler and sends on the main thread. Calling scheduleQuery, or receiving
     * any listened broadcast, cancels this before it fires.
     */
    public void scheduleBroadcast(String broadcastName, Object broadcast) {
        cancelTimer();
        refreshTimer = Observable.timer(40L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> BroadcastManager.getInstance().sendBroadcast(broadcastName, broadcast));
    }

    /**
     * 排序并展示
     */
    public void sortAndShow(List<ConfBaseInfo> dataList) {
        //排序 为了是这个列表按会议开始时间进行排序
        Collections.sort(dataList, (o1, o2) -> {
            long time1 = DateTimeUtils.parseDateInTimeZone(o1.getStartTime(), "UTC", "yyyy-MM-dd HH:mm").getTime();
            long time2 = DateTimeUtils.parseDateInTimeZone(o2.getStartTime(), "UTC", "yyyy-MM-dd HH:mm").getTime();
            // Arguments are swapped for descending order: 10:00 sorts before 09:00. groupByDate
            // then reverses this to ascending.
            return Long.compare(time2, time1);
        });

        List<MeetingSection> groupedData = groupByDate(dataList);
        getView2().showSections(groupedData);
    }

    /** 需要监听的广播*/
    private String[] broadcastActions = {"com.talnolin.cloundlink.call.end",
            "com.huawei.join_meeting_overtime",
            "com.talnolin.cloundlink.conf.getconflistresult",
            "com.talnolin.cloundlink.conf.get_conf_list_failed",
            "com.talnolin.cloundlink.conf.get_conf_list_null",
            "com.talnolin.cloundlink.conf.conf_call_failed",
            "com.talnolin.cloundlink.conf.getvmrlistresult",
            "com.talnolin.cloundlink.conf.confcallconnected",
            "com.talnolin.cloundlink.networkstate"};
    /** 广播监听 */
    private BroadcastListener broadcastReceiver = this::onBroadcastReceived;

    @Override
    public void detach() {
        // Cancelling and unregistering come before super.detach clears the view, so no timer or
        // broadcast is left acting for this presenter.
        cancelTimer();
        BroadcastManager.getInstance().unRegisterBroadcast(broadcastReceiver, broadcastActions);
        super.detach();
    }
    /**
     * Disposes and clears the handle only while the timer is still pending.
     */
    public void cancelTimer(){
        if(refreshTimer != null && !refreshTimer.isDisposed()){
            refreshTimer.dispose();
            refreshTimer = null;
        }
    }
    /**
     * 加入会议
     */
    public void joinConf2(ConfBaseInfo baseInfo) {
        //构造入会参数 入会密码是来宾密码，accessNumber是会议号，confPassword是会议密码
        TsdkConfJoinParam joinParam = new TsdkConfJoinParam();
        joinParam.setAccessNumber(baseInfo.getAccessNumber());
        joinParam.setConfPassword(baseInfo.getGuestPwd());

        int i = ConferenceManager.getInstance().joinConf(joinParam, true, LoginStateManager.getInstance().getNumber());
        if (i != 0) {
            AppLogger.logTagged(TAG, "joinConf() meeting fail result is " + i);
            getView2().finishView();
            switch (i) {
                case 50331648:
                case 50331750:
                    getView2().showErrorCode(R.string.cloudLink_meeting_confInfoNotFound);
                    break;
                case 50331749:
                    getView2().showErrorCode(R.string.cloudLink_joinconf_err_749);
                    break;
                case 50331776:
                    getView2().showErrorCode(R.string.cloudLink_joinconf_err_776);
                    break;
                default:
                    getView2().showErrorCode(R.string.cloudLink_meeting_confEnd);
                    break;
            }
        }
    }

}
