/*
 * Listens for two broadcast events from construction until detach and turns them into view
 * updates. A meeting-destroyed event shows loading. A call-end event shows loading unless its
 * CallInfo carries one particular reason code, which instead shows a conference-not-found message.
 * Registration happens in the constructor, so detach has to run to unregister the same listener
 * and event array.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.BookConferenceInfo;
import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MessageView;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;

public class MeetingEndPresenter extends BasePresenter<MessageView> {
    private static final String TAG = MeetingEndPresenter.class.getName();
    private String[] eventNames = {"meeting_destory", "com.talnolin.cloundlink.call.end"};
    /**
     * Kept in a field so the identical listener instance is passed to both register and
     * unregister.
     */
    BroadcastListener meetingReceiver = this::onMeetingEvent;
    private final BookConferenceInfo bookingInfo = new BookConferenceInfo();

    public MeetingEndPresenter() {
        BroadcastManager.getInstance().registerListener(meetingReceiver, eventNames);
    }

    private void onMeetingEvent(String event, Object data) {
        // Events can arrive while no view is attached; they are logged and dropped.
        if (getView2() == null) {
            AppLogger.logParams(TAG, "onReceive()", "getView2() is null");
            return;
        }
        switch (event) {
            case "meeting_destory":
                getView2().showLoading();
                break;
            case "com.talnolin.cloundlink.call.end":
                // Call-end data is cast to CallInfo, so any other payload type throws
                // ClassCastException here.
                CallInfo callInfo = (CallInfo) data;
                int reasonCode = callInfo.getReasonCode();
                if (reasonCode == 50331648) {
                    getView2().showMessage3(getContext().getString(R.string.cloudLink_meeting_confInfoNotFound));
                } else {
                    getView2().showLoading();
                }
                break;
        }
    }

    @Override
    public void detach() {
        BroadcastManager.getInstance().unRegisterListener(meetingReceiver, eventNames);
    }

}
