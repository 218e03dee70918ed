/*
 * Drives a meeting-details screen: it holds one ConfBaseInfo, set through setConfBaseInfo, and
 * turns it into view calls for the time text, attendee list, join button state, share sheet, and
 * the join and cancel actions. Most public methods log and return early while that info is null,
 * so setConfBaseInfo has to come first. The constructor registers for three broadcasts and detach
 * unregisters them. Each broadcast is replayed on the handler's thread, stops the 40-second join
 * timer, and maps to showRefresh, showEmpty or finishView. The timer itself raises the overtime
 * broadcast, so an unanswered join ends in showEmpty by the same path.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.huawei.ecterminalsdk.base.TsdkConfGeneralInfo;
import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ConfInfoView;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DateTimeUtils;
import com.talnolin.cloundlink.utils.DateUtils;
import com.talnolin.cloundlink.utils.callback.ActionCallback;
import com.talnolin.common.utils.ToastUtils;
import com.talnolin.share_lib.ShareManager;
import com.talnolin.share_lib.ShareMode;
import com.talnolin.share_lib.ShareParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfInfoPresenter extends BasePresenter<ConfInfoView> implements View.OnClickListener
{
	private static final String TAG = ConfInfoPresenter.class.getName();
	
	/**
	 * Kept in a field so detach can unregister the same listener instance that the constructor
	 * registered.
	 */
	private BroadcastListener broadcastReceiver;
	
	private final int retryCount = 10;
	
	/**
	 * The same array is passed to register and unregister, and onBroadcastReceived switches on
	 * these exact strings, so a new action needs an entry here and a case there.
	 */
	private String[] broadcastActions =
			new String[] {"com.huawei.join_meeting_overtime", "com.talnolin.cloundlink.conf.confcallconnected",
					"com.talnolin.cloundlink.call.end"};
	
	private ConfBaseInfo confBaseInfo;
	
	private BottomSheetDialog shareDialog;
	
	/**
	 * Pending 40-second join timeout; null when no timer has been started or after
	 * cancelOvertimeTimer has run.
	 */
	private Disposable timeoutDisposable;
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * the presenter.
	 */
	private Handler handler = new Handler();
	
	public ConfInfoPresenter() {
		broadcastReceiver = (broadcastName, payload) -> onBroadcastReceived(broadcastName, payload);
		BroadcastManager.getInstance().registerReceiver(broadcastReceiver, broadcastActions);
	}
	
	private void onCancelClick(View view) {
		dismissShareDialog();
	}
	
	private void logWarning(String methodName, String msg) {
		AppLogger.logParams(TAG, methodName, msg);
	}
	
	private void dismissShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}
	
	/**
	 * 取消
	 *
	 * @param customAlertDialog dialog
	 */
	private void cancelConf(CustomAlertDialog customAlertDialog) {
		// notifyDone is sent before the server request. The dialog is dismissed right after the
		// request is issued, without waiting for its callback. Both outcomes finish the view first
		// and then report through showState, passing errorCode on failure and 0 on success.
		getView2().notifyDone();
		AccountUtils.cancelConference(confBaseInfo.getConfIdV3(), new ActionCallback()
		{
			@Override
			public void onFailure(int errorCode, String description) {
				getView2().finishView();
				AccountUtils.logFailure("cancelConf", errorCode, description);
				getView2().showState(false, errorCode);
			}
			
			@Override
			public void onSuccess() {
				getView2().finishView();
				AccountUtils.logSuccess("cancelConf");
				getView2().showState(true, 0);
			}
		});
		customAlertDialog.dismiss();
	}
	
	private void onBroadcastReceived(String broadcastName, Object obj) {
		// Posted rather than run inline, so all view work below runs on the handler's thread
		// whatever thread delivered the broadcast.
		handler.post(new Runnable()
		{
			@Override
			public void run() {
				
				AppLogger.logParams(TAG, "onReceive()", "broadcastName is " + broadcastName);
				// Every handled broadcast stops a pending timeout, so a connect or call end within
				// 40 seconds prevents the overtime broadcast.
				cancelOvertimeTimer();
				
				// Checked after cancelling the timer so the timer is stopped even when the view is
				// already gone.
				if (getView2() == null) {
					AppLogger.logParams(TAG, "onReceive()", "getView2() is null");
					return;
				}
				
				switch (broadcastName) {
					case "com.talnolin.cloundlink.conf.confcallconnected":
						getView2().showRefresh();
						break;
					
					case "com.huawei.join_meeting_overtime":
						getView2().showEmpty();
						break;
					
					case "com.talnolin.cloundlink.call.end":
						getView2().finishView();
						break;
					default:
						break;
				}
				
			}
		});
	}
	
	/**
	 * Built once and reused, so later calls only show the existing sheet. Every share target
	 * routes to onClick, while cancel only dismisses.
	 */
	public void showShareDialog() {
		if (confBaseInfo == null) {
			logWarning("shareView()", "ConfBaseInfo is null");
			return;
		}
		
		if (shareDialog == null) {
			shareDialog = new BottomSheetDialog(getContext());
			shareDialog.setContentView(R.layout.view_share);
			shareDialog.findViewById(R.id.cancel_tv).setOnClickListener(view -> onCancelClick(view));
			shareDialog.findViewById(R.id.wechat_bg).setOnClickListener(this);
			shareDialog.findViewById(R.id.sms_bg).setOnClickListener(this);
			shareDialog.findViewById(R.id.sms_tv).setOnClickListener(this);
			shareDialog.findViewById(R.id.mail_invite_bg).setOnClickListener(this);
			shareDialog.findViewById(R.id.mail_invite_tv).setOnClickListener(this);
			shareDialog.findViewById(R.id.copy_link_bg).setOnClickListener(this);
			shareDialog.findViewById(R.id.copy_link_tv).setOnClickListener(this);
		}
		shareDialog.show();
	}
	
	public void setConfBaseInfo(ConfBaseInfo confBaseInfo) {
		this.confBaseInfo = confBaseInfo;
	}
	
	/**
	 * 设置会议时间
	 */
	public void setMeetingTime2() {
		// Missing data still calls showPasswords with empty strings so the view clears its time
		// fields.
		if (confBaseInfo == null) {
			String extraDay = "";
			String time = "";
			getView2().showPasswords(extraDay, time);
			logWarning("setMeetingTime()", "ConfBaseInfo is null");
			return;
		}
		String startTime = confBaseInfo.getStartTime();
		String endTime = confBaseInfo.getEndTime();
		String extraDay = "";
		String time = "";
		if (TextUtils.isEmpty(startTime)) {
			logWarning("setMeetingTime()", "startTime is empty");
			getView2().showPasswords(extraDay, time);
			return;
		}
		
		//判断是否显示 +1d
		if (!TextUtils.isEmpty(startTime)) {
			if (TextUtils.isEmpty(endTime)) {
			} else {
				// Times are read by fixed positions: characters 0-10 hold the yyyy-MM-dd date and
				// 11-16 the HH:mm time.
				String startDay = startTime.substring(0, 10);
				String endDay = DateTimeUtils.extractDate(endTime);
				if (!startDay.equals(endDay)) {
					LocalDate end = LocalDate.of(Integer.valueOf(endTime.substring(0, 4)),
							Integer.valueOf(endTime.substring(5, 7)),
							Integer.valueOf(endTime.substring(8, 10)));
					LocalDate start = LocalDate.of(Integer.valueOf(startTime.substring(0, 4)),
							Integer.valueOf(startTime.substring(5, 7)),
							Integer.valueOf(startTime.substring(8, 10)));
					// Whole days between the two dates, from the epoch-day difference. A meeting
					// ending two calendar days after its start gives "+2", and same-day meetings
					// keep an empty string.
					extraDay = "+" + (end.toEpochDay() - start.toEpochDay());
				}
			}
		}
		if (!TextUtils.isEmpty(startTime)) {
			// Yields yyyy/MM/dd HH:mm followed by -HH:mm of the end time, or by the
			// continuing-meeting label when there is no end time. The end date itself appears only
			// through extraDay.
			time = startTime.substring(0, 4) + "/" + startTime.substring(5, 7) + "/" + startTime.substring(8, 10) + " "
					+ startTime.substring(11, 16);
			if (TextUtils.isEmpty(endTime)) {
				//时间为空 持续会议
				time += "-" + getContext().getString(R.string.cloudLink_continuingMeetings);
			} else {
				time += "-" + endTime.substring(11, 16);
			}
		}
		getView2().showPasswords(extraDay, time);
	}
	
	/**
	 * Fires once after 40 seconds and raises the overtime broadcast with payload -1, which this
	 * presenter receives and turns into showEmpty; the result is observed on the main thread.
	 */
	public void startOvertimeTimer() {
		timeoutDisposable = Observable.timer(40L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(aLong -> {
					BroadcastManager.getInstance().sendBroadcast("com.huawei.join_meeting_overtime", -1);
				});
	}
	
	@Override
	public void detach() {
		// Timer and sheet are cleaned up before super.detach, so no timeout broadcast or open
		// sheet is left behind.
		cancelOvertimeTimer();
		dismissShareDialog();
		BroadcastManager.getInstance().unregisterReceiver(broadcastReceiver, broadcastActions);
		super.detach();
	}
	
	@Override
	public void onClick(View view) {
		// Parameters are built from confBaseInfo on every click, before the id is checked. The
		// sheet that sends these clicks exists only after showShareDialog has found confBaseInfo
		// set.
		ShareParams params = new ShareParams();
		params.setSubject(confBaseInfo.getSubject());
		params.setSenderName(LoginStateManager.getInstance().getUserName());
		params.setMeetingTime(
				DateTimeUtils.formatMeetingTime(confBaseInfo.getStartTime(), confBaseInfo.getEndTime()));
		params.setAccessNumber(confBaseInfo.getAccessNumber());
		
		params.setGuestPwd(confBaseInfo.getGuestPwd());
		params.setGuestLink(confBaseInfo.getGuestLink());
		
		int id = view.getId();
		// 微信分享
		if (id == R.id.wechat_bg) {
			ShareManager.Companion.getInstance().share(ShareMode.WEI_CHAT_MODE, params, getContext());
		} else if (id == R.id.sms_bg || id == R.id.sms_tv) {
			// 短信分享
			ShareManager.Companion.getInstance().share(ShareMode.SMS_MODE, params, getContext());
		} else if (id == R.id.mail_invite_bg || id == R.id.mail_invite_tv) {
			// email邀请
			ShareManager.Companion.getInstance().share(ShareMode.EMAIL_MODE, params, getContext());
		} else if (id == R.id.copy_link_bg || id == R.id.copy_link_tv) {
			// 复制链接
			ShareManager.Companion.getInstance().share(ShareMode.COPY_LINK_MODE, params, getContext());
		}
		// The sheet closes after any click, including an id that matches no share mode.
		dismissShareDialog();
	}
	
	public void cancelOvertimeTimer() {
		// The reference is cleared after disposing, so repeated calls do nothing.
		if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
			timeoutDisposable.dispose();
			timeoutDisposable = null;
		}
	}
	
	public void showAttendees(List<TsdkConfGeneralInfo> attendees) {
		if (confBaseInfo == null) {
			logWarning("dealConfGeneralInfo()", "ConfBaseInfo is null");
			return;
		}
		
		// Always a fresh list, so the view receives an empty list rather than nothing when there
		// are no attendees.
		List<TsdkConfGeneralInfo> confGeneralInfoList = new ArrayList<>();
		if (!EmptyChecks.isEmptyList(confBaseInfo.getAttendees())) {
			//通过swap方法，把主持人放到第一位
			List<TsdkConfGeneralInfo> list = confBaseInfo.getAttendees();
			for (int i = 0; i < list.size(); i++) {
				confGeneralInfoList.add(list.get(i));
				// Each entry is appended, and the scheduler's own entry is swapped to position 0.
				// For [A, B, H] with H as scheduler, H is added at index 2 and swapped, giving [H,
				// B, A]. A single-attendee list is left unchanged.
				if (list.get(i).getUserName().equals(confBaseInfo.getScheduleUserName()) && list.size() != 1) {
					Collections.swap(confGeneralInfoList, i, 0);
				}
			}
		} else {
			AppLogger.logParams(TAG, "dealConfGeneralInfo()", "attendees is empty");
		}
		AppLogger.logTagged(TAG,
				"Number of members: " + confGeneralInfoList.size() + ", members list info: " + new Gson().toJson(
						confGeneralInfoList));
		getView2().showConfList(confGeneralInfoList);
	}
	
	public void endConf2() {
		if (confBaseInfo == null) {
			logWarning("endConf()", "ConfBaseInfo is null");
			return;
		}
		
		// Only the confirm button leads to cancelConf; the other button just closes the dialog.
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(getContext());
		customAlertDialog.setMessage(getContext().getString(R.string.cloudLink_cancelMeetingSure), null);
		customAlertDialog.setYesButton(getContext().getString(R.string.cloudLink_sure), null,
				() -> cancelConf(customAlertDialog));
		customAlertDialog.setNoButton(getContext().getString(R.string.cloudLink_cancel), null,
				() -> customAlertDialog.dismiss());
		customAlertDialog.show();
	}
	
	/**
	 * 加入会议
	 */
	public void joinConf4() {
		if (confBaseInfo == null) {
			logWarning("joinConf()", "ConfBaseInfo is null");
			return;
		}
		
		// The join uses the conference access number together with the guest password.
		TsdkConfJoinParam tsdkConfJoinParam = new TsdkConfJoinParam();
		tsdkConfJoinParam.setAccessNumber(confBaseInfo.getAccessNumber());
		tsdkConfJoinParam.setConfPassword(confBaseInfo.getGuestPwd());
		String name = LoginStateManager.getInstance().getNumber();
		
		int result = ConferenceManager.getInstance().joinConf(tsdkConfJoinParam, true, name);
		// Any non-zero result from joinConf closes the screen and shows the join-error toast.
		if (result != 0) {
			getView2().finishView();
			ToastUtils.showToast(getContext().getString(R.string.cloudLink_joinconf_err_749));
		}
	}
	
	/**
	 * 更新加入按钮状态
	 *
	 * @param button 按钮控件
	 */
	public void updateJoinButtonState(Button button) {
		if (confBaseInfo == null) {
			logWarning("joinShowState()", "ConfBaseInfo is null");
			return;
		}
		if (TextUtils.isEmpty(confBaseInfo.getStartTime())) {
			logWarning("joinShowState()", "startTime is empty");
			return;
		}
		// Comparison is by calendar day only. Each time is cut to its first ten characters and
		// parsed as yyyy-MM-dd, so a meeting is joinable all through its start day, even before
		// its start hour.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startTime = null;
		Date endTime = null;
		Date currentTime = null;
		try {
			currentTime = sdf.parse(DateUtils.getCurrentDate());
			startTime = sdf.parse(confBaseInfo.getStartTime().substring(0, 10));
			if (TextUtils.isEmpty(confBaseInfo.getEndTime())) {
				// With no end time, the meeting counts as open from its start day onward.
				if (currentTime.getTime() >= startTime.getTime()) {
					button.setBackgroundResource(R.drawable.shape_button);
					button.setEnabled(true);
				} else {
					button.setBackgroundResource(R.drawable.shape_button_gray);
					button.setEnabled(false);
				}
			} else {
				endTime = sdf.parse(confBaseInfo.getEndTime().substring(0, 10));
				// Both bounds are inclusive: the button is enabled from the start day through the
				// end day.
				if (currentTime.getTime() >= startTime.getTime() && currentTime.getTime() <= endTime.getTime()) {
					button.setBackgroundResource(R.drawable.shape_button);
					button.setEnabled(true);
				} else {
					button.setBackgroundResource(R.drawable.shape_button_gray);
					button.setEnabled(false);
				}
			}
		} catch (ParseException e) {
			// On a parse failure the button keeps whatever state it had.
			e.printStackTrace();
		}
		
	}
	
}
