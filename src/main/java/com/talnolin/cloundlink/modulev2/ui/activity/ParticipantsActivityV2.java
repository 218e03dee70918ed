/*
 * Keeps the latest attendee list. It re-runs the presenter's load and count on that list whenever
 * attendees are reported or the search text changes. showMembers fills the list and showDuration
 * puts the count in the title. A member tap or "more" builds a menu through the presenter and
 * shows it.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.ecterminalsdk.base.TsdkConfSpeaker;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.modulev2.contact.adapter.MeetingMemberAdapter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.ParticipantsPresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MeetingDetailView;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.view.ParticipantBottomSheet;

import java.util.List;

/**
 * The meeting's members (the meeting screens' members button): the attendees that ParticipantsPresenter sorts and
 * filters (the search field narrows them by name or number), the in-meeting count in the title, and for a tapped
 * member the actions the presenter offers; "more" offers the chairman's own (release chairman, lock).
 */
public class ParticipantsActivityV2 extends BaseMvpActivityV2<ParticipantsPresenter> implements MeetingDetailView {
    private MeetingMemberAdapter adapter;
    private TextView titleView;
    private EditText searchView;
    /**
     * This is the last list given to showAttendees, kept so that typing can filter it again
     * without a new report.
     */
    private List<Member> attendees;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_participants;
    }

    @Override
    protected void initComponent() { }

    @Override
    protected ParticipantsPresenter createPresenter() {
        // The presenter is built from the launching intent, which carries the extras the meeting
        // screen puts in.
        return new ParticipantsPresenter(getIntent());
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        searchView = findViewById(R.id.search);
        RecyclerView list = findViewById(R.id.rec);
        adapter = new MeetingMemberAdapter(R.layout.item_conf_member, this, CommonUtils2.isSpeakRequestMode());
        // The menu is built for the tapped member each time, so it matches that member's current
        // state.
        adapter.setItemClickListener((view, member, position)
                -> presenter.showMoreDialog(this, member, presenter.buildMemberMenu(this, member)));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // "More" passes no member and the chairman's own menu.
        findViewById(R.id.tv_more).setOnClickListener(v -> presenter.showMoreDialog(this, null, presenter.buildMoreMenu(this)));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The adapter takes the keyword, then the stored list is loaded again with the
                // field's text.
                adapter.setKeyword(s.toString());
                showAttendees(attendees);
            }
        });
    }

    @Override
    protected void initData() {
        // Broadcasts are registered first, then the members are loaded once.
        presenter.registerBroadcasts();
        presenter.refreshMembers();
    }

    /** The attendees as the engine reports them: sorted and filtered for the list, counted for the title. */
    @Override
    public void showAttendees(List<Member> notSelfMembers) {
        attendees = notSelfMembers;
        // The current search text goes along, so a new report stays filtered.
        presenter.loadMembersAsync(attendees, searchView.getText().toString());
        presenter.countInConfMembers(attendees);
    }

    @Override
    public void showMembers(List<Member> members) {
        adapter.setNewData(members);
    }

    @Override
    public void showDuration(Long s) {
        // For example, a count of 5 shows the conferee label followed by (5).
        titleView.setText(getString(R.string.cloudLink_meeting_conferee) + "(" + s + ")");
    }

    @Override
    public void showDialog(ParticipantBottomSheet dataBuilder) {
        dataBuilder.show();
    }

    @Override
    public void showSheet(BottomSheetDialog sheet) {
        sheet.show();
    }

    @Override
    public void showCount(int memberSize) {
        // The int is a string resource id, resolved here and shown as a toast.
        showToastMessage(getString(memberSize));
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Release chairman was chosen: the presenter asks the engine. */
    @Override
    public void showLoading() {
        presenter.exitWatchOrConf();
    }

    @Override
    public void showParticipantEvent(Constant.ParticipantEvent ungrabbed, String currentActiveSpeaker, int subjectCount) {
        // Only release-chairman success shows a notice; other events are ignored.
        if (ungrabbed == Constant.ParticipantEvent.RELEASE_CHAIRMAN_SUCCESS) {
            showCount(R.string.cloudLink_meeting_releaseChairmanSuccess);
        }
    }

    /**
     * The remaining notices have no effect on this screen.
     */
    @Override public void showTitle(String confName) { }
    @Override public void setMuteAll(boolean isAllMute) { }
    @Override public void showSelection(String[] subject, boolean active_speaker) { }
    @Override public void showHost(String owner) { }
    @Override public void showSpeakerHint() { }
    @Override public void showSpeakers(List<TsdkConfSpeaker> speakers, int receiveLoudTimes) { }
    @Override public void setRecording(boolean isRecording) { }
}
