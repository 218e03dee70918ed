/*
 * Meeting tab offering entries to start, join, book and list the user's meetings, plus an optional
 * virtual meeting room entry. initListener looks up the entry layouts in rootView and routes all
 * their clicks to this fragment's onClick, which dispatches on the view id. Starting, joining and
 * the virtual room first ask the MeetingState singleton whether a conference or call is in
 * progress. If one is, a toast is shown instead of opening a screen. Booking and "my meetings"
 * open their activities without that check. A MeetingPresenter is created for the tab, and
 * initData loads nothing.
 */
package com.talnolin.cloundlink.modulev2.tabs;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpFragment;
import com.talnolin.cloundlink.modulev2.mvp.contract.MeetingView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.impl.MeetingPresenter;
import com.talnolin.cloundlink.modulev2.ui.activity.BookMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.InitiateMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.JoinMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.MyMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.VirtualMeetingActivityV2;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.common.utils.ToastUtils;

/**
 * 会议页：发起、加入、预约会议及我的会议入口.
 */
public class MeetingFragment extends BaseMvpFragment<MeetingPresenter> implements MeetingView,
    View.OnClickListener {
    TextView tvMeetingCountTip;

    LinearLayout createMeetingLayout;

    LinearLayout joinMeetingLayout;

    LinearLayout myMeetingLayout;

    LinearLayout bookMeetingLayout;


    public static MeetingFragment newInstance() {
        return new MeetingFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meeting;
    }

    @Override
    protected void initListener() {
        // The views are looked up from rootView, so rootView must already be inflated when this
        // runs.
        tvMeetingCountTip = rootView.findViewById(R.id.tv_meeting_count_tip);

        createMeetingLayout = rootView.findViewById(R.id.lyt_create_meeting);

        joinMeetingLayout = rootView.findViewById(R.id.lyt_join_meeting);

        myMeetingLayout = rootView.findViewById(R.id.lyt_my_meeting);

        bookMeetingLayout = rootView.findViewById(R.id.lyt_yy_meeting);

        createMeetingLayout.setOnClickListener(this);
        joinMeetingLayout.setOnClickListener(this);
        myMeetingLayout.setOnClickListener(this);
        bookMeetingLayout.setOnClickListener(this);
        // This entry is looked up only as a plain View and null-checked, so a layout without
        // lyt_vmr simply has no virtual meeting entry.
        View vmrLayout = rootView.findViewById(R.id.lyt_vmr);
        if (vmrLayout != null) {
            vmrLayout.setOnClickListener(this);
        }

    }

    @Override
    protected MeetingPresenter createPresenter() {
        return new MeetingPresenter();
    }


    @Override
    public void onClick(final View view) {
        // A click from any view id not listed here is ignored.
        int id = view.getId();
        if (id == R.id.lyt_create_meeting) {
            startCreateMeeting();
        } else if (id == R.id.lyt_join_meeting) {
            startJoinMeeting();
        }else if (id == R.id.lyt_yy_meeting) {
            // Booking is allowed even during an active conference or call.
            startActivity(new Intent(getActivity(), BookMeetingActivityV2.class));
        }else if (id == R.id.lyt_my_meeting) {
            startActivity(new Intent(getActivity(), MyMeetingActivityV2.class));
        } else if (id == R.id.lyt_vmr) {
            startVirtualMeeting();
        }
    }

    /**
     * Blocks starting a new meeting while MeetingState reports either an active conference or an
     * active call; either one is enough to show the "in meeting" toast.
     */
    private void startCreateMeeting() {
        //判断账号是否会议中
        if (MeetingState.getInstance().isInConference() || MeetingState.getInstance().isInCall()) {
            ToastUtils.show(getString(R.string.cloudLink_meeting_isMeeting));
        } else {
            startActivity(new Intent(getActivity(), InitiateMeetingActivityV2.class));
        }
    }

    /**
     * Uses the same conference-or-call guard as starting a meeting.
     */
    private void startJoinMeeting() {
        //判断账号是否会议中
        if (MeetingState.getInstance().isInConference() || MeetingState.getInstance().isInCall()) {
            ToastUtils.show(getString(R.string.cloudLink_meeting_isMeeting));
        } else {
            Intent intent = new Intent(getActivity(), JoinMeetingActivityV2.class);
            // The join screen is opened with the integer extra "action" set to 1.
            intent.putExtra("action",1);
            startActivity(intent);
        }
    }

    /**
     * Uses the same conference-or-call guard before opening the virtual meeting room screen.
     */
    private void startVirtualMeeting() {
        //判断账号是否会议中
        if (MeetingState.getInstance().isInConference() || MeetingState.getInstance().isInCall()) {
            ToastUtils.show(getString(R.string.cloudLink_meeting_isMeeting));
        } else {
            //vmr会议
            startActivity(new Intent(getActivity(), VirtualMeetingActivityV2.class));
        }
    }


    /**
     * Intentionally empty; the tab has no data to load.
     */
    @Override
    protected void initData() {
    }


}
