/*
 * Shows scheduled meetings grouped under text headers, built from MeetingSection entries that each
 * wrap a ConfBaseInfo. For a meeting entry it styles and guards the join button using the shared
 * MeetingState singleton. It writes the start and end times, adds a "+N" day marker when a meeting
 * ends on a later date, and decides whether the join button is visible. Taps on the row and
 * allowed taps on the join button go to the MeetingActionListener given to setActionListener,
 * which may be absent. getMeetings returns the meetings with the headers left out.
 */
package com.talnolin.cloundlink.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.allen.library.SuperButton;
import com.velbevan.cordova.holder.a.a.b;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.bean.meeting.MeetingSection;
import com.talnolin.cloundlink.listeners.ThrottleClickListener;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.DateTimeUtils;
import com.talnolin.cloundlink.utils.DateUtils;
import com.talnolin.common.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingSectionAdapter
  extends b<MeetingSection, c> {
  private MeetingActionListener listener;
  private Context context;
  public MeetingSectionAdapter(
          int layoutResId,
          List<MeetingSection> data,
          Context context
  ) {
    super(layoutResId, data);
    // Kept for colors, strings and drawables used on every row.
    this.context=context;
    addItemType(0, R.layout.item_meeting_list);
  }
  //内容点击事件
  private void onRowClick(MeetingSection updata, View view) {
    if (listener != null) {
      listener.onItemClicked(updata);
    }
  }
  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  protected void B(@NonNull c holder, MeetingSection data) {
    ConfBaseInfo conf = data.getMeeting();
      SuperButton  btn_join=(SuperButton) holder.getView(R.id.btn_join);
          // Both branches set the color, background and enabled state, so a reused row never keeps
          // the look of the other state. The disabled branch leaves any earlier click listener in
          // place, but a disabled view does not deliver clicks.
          if (MeetingState.getInstance().isAutoStartEnabled()) {
        btn_join.setTextColor(ContextCompat.getColor(context, R.color.navigationChecked));
        btn_join.setBackgroundResource(R.drawable.btn_blue_radius);// 设置背景
        btn_join.setEnabled(true);// 设置可点击
              btn_join.setOnClickListener(new ThrottleClickListener(0L) {
          @Override
          public void onThrottledClick(View v) {
              // A join tap is refused with a toast while broadcasting or recording, and this is
              // checked before the listener and fast-click checks.
              if(MeetingState.getInstance().isBroadcasting()||MeetingState.getInstance().isRecording()){
                  ToastUtils.show(MeetingSectionAdapter.this.context.getResources().getString(R.string.cloudLink_meeting_isMeeting));
                  return;
              }
            // With no listener the tap does nothing, not even the fast-click toast. Otherwise
            // CommonUtils2.isNotFastClick chooses between joining and showing the toast.
            if (listener!=null){
              if(CommonUtils2.isNotFastClick()){
                listener.onJoinClicked(data);
              }else{
                ToastUtils.show(context.getResources().getString(R.string.cloudLink_fast_click));
              }
            }
          }
        });
      } else {
        btn_join.setEnabled(false);// 设置不可点击
              btn_join.setTextColor(ContextCompat.getColor(context, R.color.conf_list_tip));
              btn_join.setBackgroundResource(R.drawable.shape_button_gray);// 设置背景

    }
      LinearLayout rl=(LinearLayout)holder.getView(R.id.rl);
      rl.setOnClickListener(view -> onRowClick(data, view));

    // 跨天时显示相差天数
    if (!TextUtils.isEmpty(conf.getStartTime()) && !TextUtils.isEmpty(conf.getEndTime())) {
      String endTime =
        DateTimeUtils.extractDate(conf.getEndTime());
      // The start day is compared as text with the end day returned by DateTimeUtils.extractDate;
      // when they are equal, the marker is hidden.
      if (conf.getStartTime().substring(0, 10).equals(endTime)) {
                holder.setVisible(R.id.next_day, false);
      } else {
        LocalDate endLocalDate = LocalDate.of(
          Integer.valueOf(conf.getEndTime().substring(0, 4)),
          Integer.valueOf(conf.getEndTime().substring(5, 7)),
          Integer.valueOf(conf.getEndTime().substring(8, 10))
        );

        LocalDate startLocalDate = LocalDate.of(
          Integer.valueOf(conf.getStartTime().substring(0, 4)),
          Integer.valueOf(conf.getStartTime().substring(5, 7)),
          Integer.valueOf(conf.getStartTime().substring(8, 10))
        );
        // 计算时间差距
        long days = endLocalDate.toEpochDay() - startLocalDate.toEpochDay();

                holder.setVisible(R.id.next_day, true);

                holder.setText(R.id.next_day, "+" + days);
      }
    } else {
      holder.setVisible(R.id.next_day, false);
    }

          holder.setText(
      R.id.tv_start_time,
      DateTimeUtils.extractTime(conf.getStartTime())
    );

          // An empty or null end time is shown as a continuing meeting instead of a clock time.
          if (
      TextUtils.isEmpty(conf.getEndTime()) || conf.getEndTime() == null
    ) {
              holder.setText(R.id.tv_end_time, R.string.cloudLink_continuingMeetings);
    } else {

              holder.setText(
        R.id.tv_end_time,
        DateTimeUtils.extractTime(conf.getEndTime())
      );
    }
          holder.setText(R.id.tv_meeting_name, conf.getSubject());
    // When the meeting-type area is shown, join visibility depends only on getActive(). A value of
    // 1 shows the button, and any other value hides it while keeping its space.
    if (CommonUtils2.isMeetingTypeVisible()) {
      if (conf.getActive() == 1) {
        btn_join.setVisibility(View.VISIBLE);
      } else {
        btn_join.setVisibility(View.INVISIBLE);
      }
              holder.setGone(R.id.lyt_meeting_type, false);
      // Type 2 gets the voice icon and every other type gets the video icon. Both show the host
      // label followed by the scheduler's name.
      if (conf.getConferenceType() == 2) {
      //音频会议
                  holder.setImageDrawable(
          R.id.img_meeting_type,
          context.getResources().getDrawable(R.mipmap.img_voice, null)
        );
                  holder.setText(
          R.id.tv_meeting_zjr,
          context.getResources().getString(R.string.cloudLink_meeting_zjr) +
            conf.getScheduleUserName()
        );
      } else {
      //视频会议
                  holder.setImageDrawable(
          R.id.img_meeting_type,
          context.getResources().getDrawable(R.mipmap.img_vedio, null)
        );

                  holder.setText(
          R.id.tv_meeting_zjr,
          context.getResources().getString(R.string.cloudLink_meeting_zjr) +
            conf.getScheduleUserName()
        );
      }

    } else {
      //节点日期
              holder.setGone(R.id.lyt_meeting_type, true);
      // Here join visibility is judged by today's date, compared by day only. The button shows
      // from the start day through the end day inclusive, or from the start day onward when there
      // is no end time.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Date dateCurrent;
      try {
        // Today is taken from DateUtils.getCurrentDate as text and reparsed with the same pattern,
        // so all three values are midnight in the same time zone.
        dateCurrent = sdf.parse(DateUtils.getCurrentDate());
        Date dateStart = sdf.parse(conf.getStartTime().substring(0, 10));
        if (!TextUtils.isEmpty(conf.getEndTime())) {
          Date dateEnd = sdf.parse(conf.getEndTime().substring(0, 10));
          if (
            dateCurrent.getTime() >= dateStart.getTime() &&
            dateCurrent.getTime() <= dateEnd.getTime()
          ) {
            btn_join.setVisibility(View.VISIBLE);
          } else {
            btn_join.setVisibility(View.INVISIBLE);
          }
        } else {
          if (dateCurrent.getTime() >= dateStart.getTime()) {
            btn_join.setVisibility(View.VISIBLE);
          } else {
            btn_join.setVisibility(View.INVISIBLE);
          }
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void U(c helper, MeetingSection item) {
          // Paints the tv_first_name background and puts the entry's header text in it.
          helper.setBackgroundColor(
      R.id.tv_first_name,
      context.getResources().getColor(R.color.basicSetupBack)
    );
          helper.setText(R.id.tv_first_name, item.header);
  }

  /**
   * Returns, in list order, the ConfBaseInfo of each entry whose isHeader is false. A list holding
   * only headers gives an empty list.
   */
  public List<ConfBaseInfo> getMeetings() {
    List<ConfBaseInfo> confs = new ArrayList<>();
    for (MeetingSection meetingSection : getData()) {
      if (meetingSection.isHeader) {
        continue;
      }
      confs.add(meetingSection.getMeeting());
    }
    return confs;
  }

  /**
   * onJoinClicked fires from the join button once its checks pass, and onItemClicked fires from a
   * tap anywhere on the row's rl layout.
   */
  public interface MeetingActionListener {
    void onJoinClicked(MeetingSection confmeeting);
    void onItemClicked(MeetingSection confmeeting);
  }

  public void setActionListener(MeetingActionListener listener) {
    this.listener = listener;
  }
}
