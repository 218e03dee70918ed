/*
 * Fills each meeting history row's title and number views from a MeetingHistory; the caller
 * supplies the layout and the initial list.
 */
package com.talnolin.cloundlink.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.MeetingHistory;

import java.util.List;

public class MeetingHistoryAdapter extends a<MeetingHistory, c> {
  public MeetingHistoryAdapter(int layoutResId, @Nullable List<MeetingHistory> data) {
    super(layoutResId, data);
  }


  @Override
  protected void B(@NonNull final c holder, final MeetingHistory meetingHistory) {
            holder.setText(R.id.title, meetingHistory.getTitle());
          // The number view shows the account number held by the history entry.
          holder.setText(R.id.number, meetingHistory.getAccountnumber());
  }
}
