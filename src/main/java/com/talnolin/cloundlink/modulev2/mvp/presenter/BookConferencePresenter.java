/*
 * Collects the settings and attendee list for a conference being booked, submits them through
 * ConferenceManager, and drives a MeetingListView. Setter methods fill one shared
 * BookConferenceInfo. addSelfAsChairman must seed memberList first, because loadContactMembers and
 * createConference2 both return early on an empty list. Results arrive as broadcasts registered in
 * the constructor; each is posted to the constructing thread's Handler, cancels the 40-second
 * overtime timer and is mapped to a view call. Default subjects are built from the user's name,
 * account or an LDAP lookup and capped at 64 characters, and picker dialogs feed start time and
 * duration back to the view.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.huawei.ecterminalsdk.base.TsdkConfMediaType;
import com.huawei.ecterminalsdk.base.TsdkConfRecordMode;
import com.huawei.ecterminalsdk.base.TsdkConfRole;
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfo;
import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.bean.meeting.BookConferenceInfo;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.livedata.ContactSectionLiveData;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.MeetingListView;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.utils.DateTimeUtils;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.TimeOptions;
import com.talnolin.cloundlink.utils.callback.LdapSearchCallback;
import com.talnolin.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * 预定会议Presenter
 */

public class BookConferencePresenter extends BasePresenter<MeetingListView> {

    private static final String TAG = "";

    /**
     * Shared booking request that every setter writes into and createConference2 submits. It is
     * assigned only in the constructor, so the null guards in the setters just log and skip.
     */
    private BookConferenceInfo bookConferenceInfo;

    /**
     * Attendees for the booking. addSelfAsChairman clears it and seeds it with the chairman, and
     * addMembers3 replaces it with a de-duplicated copy.
     */
    private List<Member> memberList;

    /**
     * Pending overtime timer from startOvertimeTimer. cancelTimer disposes it and sets it to null,
     * and cancelTimer runs on every received broadcast and on detach.
     */
    private Disposable timer;

    private final String emptyString = "";

    /**
     * Created without a Looper argument, so it posts to the thread that constructs the presenter;
     * onReceive3 uses it to run view updates there.
     */
    private Handler handler = new Handler();

    /**
     * Broadcast names this presenter listens for. The same array is passed to both register and
     * unregister, so the two sets of names match.
     */
    private String[] broadcastNames = new String[]{
            "com.huawei.join_meeting_overtime",     //加入会议超时
            "com.talnolin.cloundlink.call.end",                // 通话结束
            "com.talnolin.cloundlink.conf.createselfconf",        // 创建自己的会议
            "com.talnolin.cloundlink.conf.bookconfresult",        // 预约会议结果
            "com.talnolin.cloundlink.conf.bookconffail",        // 预约会议结果 预约失败
            "com.talnolin.cloundlink.conf.updateVmrSucceed",        // VMR信息更新成功
            "com.talnolin.cloundlink.networkstate"              // 网络状态
    };

    /**
     * Kept in a field so that detach passes unregister the same listener instance the constructor
     * registered.
     */
    private BroadcastListener broadcastListener = this::onReceive3;

    public BookConferencePresenter() {
        bookConferenceInfo = new BookConferenceInfo();
        memberList = new ArrayList<>();
        // Registration happens at construction, so broadcasts can reach onReceive3 before a view
        // is attached; the posted task checks getView2() for that case.
        BroadcastManager.getInstance().register(broadcastListener, broadcastNames);
    }

    // 广播监听
    private void onReceive3(String broadcastName, Object object) {
        // Work is posted rather than run inline, so view calls happen on the handler's thread
        // whichever thread sent the broadcast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.logParams(TAG, "onReceive", "broadcastName is " + broadcastName);
                // 收到广播 取消超时计时
                cancelTimer();
                if (getView2() == null) {
                    AppLogger.logParams(TAG, "onReceive()", "getView2() is null");
                    return;
                }
                switch (broadcastName) {
                    case "com.huawei.join_meeting_overtime":
                        // Overtime is reported as error code -1, the same value startOvertimeTimer
                        // sends as payload.
                        getView2().showErrorCode(-1);
                        break;
                    case "com.talnolin.cloundlink.conf.bookconfresult":
                    case "com.talnolin.cloundlink.conf.createselfconf":
                        // A booking result and a self-conference creation both only switch the
                        // view to its loading state here.
                        getView2().showLoading();
                        break;
                    case "com.talnolin.cloundlink.conf.updateVmrSucceed":
                        // The payload is forwarded only when it is a TsdkCommonResult; any other
                        // payload is ignored.
                        if (object instanceof TsdkCommonResult) {
                            TsdkCommonResult commonResult = (TsdkCommonResult) object;
                            getView2().onResult(commonResult);
                        }
                        break;
                    case "com.talnolin.cloundlink.conf.bookconffail":
                        // Expects the payload to be the Integer error code of the failed booking.
                        getView2().showErrorCode((Integer) object);
                        break;
                    case "com.talnolin.cloundlink.call.end":
                        getView2().finishView();
                        break;
                    case "com.talnolin.cloundlink.networkstate":
                        // Network changes are passed to the view without any payload.
                        getView2().onNetworkStateChanged();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void detach() {
        // Stops a pending overtime timer and removes the broadcast subscription before the base
        // class detaches the view.
        cancelTimer();
        BroadcastManager.getInstance().unregister(broadcastListener, broadcastNames);
        super.detach();
    }


    /**
     * Default start time is now with the minute rounded up by DateTimeUtils.roundUpMinute. When
     * rounding yields "00" the hour is advanced first: if the time were 10:52 and rounding gave
     * "00", the result is 11:00, and seconds keep their current value. An hour of 24 rolls into
     * the next day because Calendar is lenient by default. With isAddView the view also shows the
     * date and its empty state, so a view must be attached.
     */
    public Calendar getDefaultStartCalendar(boolean isAddView) {
        Calendar calendar = Calendar.getInstance();
        String minute = DateTimeUtils.roundUpMinute(calendar.get(Calendar.MINUTE));
        if ("00".equals(minute)) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
        }
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
        if (isAddView) {
            getView2().showStartDate(calendar.getTime());
            getView2().showEmpty();
        }
        return calendar;
    }

    public void setSubject2(String subject) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setSubject()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setSubject(subject);
    }

    public int getTimeZoneId2() {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "getTimeZoneId()", "bookMeetingInfo is null");
            // Falls back to zone id 58 when no booking info exists; initTimeZone uses the same id
            // as its default.
            return Integer.parseInt("58");
        }
        return bookConferenceInfo.getTimeZoneId();
    }

    public void setTimeZoneId2(String id) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setTimeZoneId()", "bookMeetingInfo is null");
            return;
        }
        // The id arrives as text and is parsed here, so a non-numeric id throws
        // NumberFormatException.
        bookConferenceInfo.setTimeZoneId(Integer.parseInt(id));
    }

    public void setTimeOffset2(int offset) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setTimeOffset()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setTimeOffset(offset);
    }

    public void setVmrNumber2(String number) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setVmrNumber()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setVmrNumber(number);
    }

    public void setConfPassword2(String pwd) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setConfPassword()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setConfPassword(pwd);
    }

    public void setChairmanPwd2(String pwd) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setChairmanPwd()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setChairmanPwd(pwd);
    }

    public void setStartTime2(String time) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setStartTime()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setStartTime(time);
    }

    /**
     * 获取会议标题长度
     */
    private int getSubjectLength2() {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "getSubjectLength()", "bookMeetingInfo is null");
            return 0;
        }
        String subject = bookConferenceInfo.getSubject();
        // A null or empty subject counts as length 0, so an unset subject is never too long.
        return TextUtils.isEmpty(subject) ? 0 : subject.length();
    }

    // 会议标题是否太长
    public boolean isSubjectTooLong() {
        // A subject of exactly 64 characters passes. 64 is also the total length the
        // default-subject builders cap at.
        return getSubjectLength2() > 64;
    }

    public void initTimeZone() {
        // Looks up the zone that matches the device offset; when one is found, its id and offset
        // are copied into the booking.
        TsdkTimeZoneInfo timeZoneInfo = DateTimeUtils.findTimeZoneByOffset(getContext());
        if (timeZoneInfo != null) {
            AppLogger.logParams(TAG, "setTimeZoneInfo", timeZoneInfo.toString());
            setTimeZoneId2(timeZoneInfo.getTimeZoneId());
            setTimeOffset2(timeZoneInfo.getOffset());
        }
        // Covers a lookup that found nothing or returned id 0: the booking then falls back to zone
        // id 58 with offset 28800000.
        if (getTimeZoneId2() == 0) {
            setTimeZoneId2("58");
            setTimeOffset2(28800000);
        }
    }

    public void setRecordType2(TsdkConfRecordMode mode) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setRecordType()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setRecordType(mode);
    }

    /**
     * 设置会议时长
     *
     * @param duration 会议时长
     */
    public void setDuration(int duration) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setDuration()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setDuration(duration);
    }

    /**
     * 设置是否即时会议
     */
    public void setInstantConference(boolean isInstantConference) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setBookType()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setInstantConference(isInstantConference);
    }

    /**
     * 设置字幕显示
     */
    public void setSupportSubtitle2(int showType) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setSupportSubtitle()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setSupportSubtitle(showType);
    }

    /**
     * 设置翻译语言
     *
     * @param langId 语言ID
     */
    public void setSrcLanguage2(int langId) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setSrcLanguage()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setSupportSrcLang(langId);
    }

    /**
     * 是否开启自动录制
     */
    public void setAutoRecord2(boolean isAuto) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setAutoRecord()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setIs_auto(isAuto);
    }

    public void startOvertimeTimer() {
        // Runs a 40-second timer on the io scheduler and observes it on the main thread. When it
        // fires it sends the overtime broadcast with payload -1, which onReceive3 turns into error
        // code -1 on the view.
        timer = Observable.timer(40, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> BroadcastManager.getInstance().send("com.huawei.join_meeting_overtime", -1));
    }

    public void cancelTimer() {
        // Repeated calls do nothing once the timer is null or already disposed.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
            timer = null;
        }
    }

    public void setMediaType2(TsdkConfMediaType media) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setMediaType()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setMediaType(media);
    }

    public void setMediaTypeV32(int media) {
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "setMediaTypeV3()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setMediaTypeV3(media);
    }

    /**
     * Submission needs a non-empty memberList, which addSelfAsChairman provides, and that list is
     * attached to the booking first. A missing SDK instance closes the view and shows error code
     * -101. A non-zero result from bookConference2 is shown as an error code and stops here.
     */
    public void createConference2() {
        if (EmptyChecks.isEmptyList(memberList)) {
            logEmptyMemberList("createConference()");
            return;
        }
        if (bookConferenceInfo == null) {
            AppLogger.logParams(TAG, "createConference()", "bookMeetingInfo is null");
            return;
        }
        bookConferenceInfo.setMemberList(memberList);

        if (TsdkManager.getInstance() == null) {
            getView2().finishView();
            getView2().showErrorCode(-101);
            AppLogger.logParams(TAG, "createConference()", "TsdkManager.getInstance() is null");
            return;
        }
        int result = ConferenceManager.getInstance().bookConference2(bookConferenceInfo);
        if (result != 0) {
            getView2().showErrorCode(result);
            return;
        }
        // Outside LDAP mode, a zero result stores the chairman password (empty when none was set)
        // and a meeting-created flag in encrypted preferences.
        if (!CommonUtils2.isLdapMode()) {
            if (bookConferenceInfo.getChairmanPwd() != null) {
                EncryptedSPTool.putString("chairmanpwd_smc_2", bookConferenceInfo.getChairmanPwd());
            } else {
                EncryptedSPTool.putString("chairmanpwd_smc_2", "");
            }
            EncryptedSPTool.putBoolean("create_meeting_smc_2", true);
        }
    }

    /**
     * 使用用户名或账号生成默认会议标题
     */
    public void setDefaultSubject() {
        // Subject is a name plus a suffix, with the name truncated so the total stays within 64
        // characters. The user name is preferred, and the account is used when the name is empty.
        // The result is stored in the booking and shown as the title.
        String subjectSuffix = getContext().getString(R.string.cloudLink_subjectSuffix);
        int maxLength = 64 - subjectSuffix.length();
        StringBuilder subjectBuilder = new StringBuilder();
        if (TextUtils.isEmpty(LoginStateManager.getInstance().getUserName())) {
            appendTruncated(LoginStateManager.getInstance().getAccount(), subjectBuilder, maxLength);
        } else {
            appendTruncated(LoginStateManager.getInstance().getUserName(), subjectBuilder, maxLength);
        }
        subjectBuilder.append(subjectSuffix);

        setSubject2(subjectBuilder.toString());
        getView2().showTitle(subjectBuilder.toString());
    }

    /**
     * 更新VMR来宾密码
     */
    public void updateVmrGuestPwd(String guestPwd) {
        // Only the guest password comes from the caller; the chairman password is read back from
        // the encrypted preference vmr_chairmanpwd.
        TsdkVmrInfo vmrInfo = new TsdkVmrInfo();
        vmrInfo.setGuestPwd(guestPwd);
        vmrInfo.setChairmanPwd(EncryptedSPTool.getStringValue("vmr_chairmanpwd"));
        vmrInfo.getWithoutHostEnable();
        // Without an SDK instance the user sees the login-failure toast; otherwise the update
        // result code is only logged.
        if (TsdkManager.getInstance() == null) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_login_loginFail2));
        } else {
            int result = TsdkManager.getInstance().getConferenceManager().updateVmrInfo(vmrInfo);
            AppLogger.logParams(TAG, "", "result", result);
        }
    }


    // region 与会者事件

    public void loadContactMembers() {
        // Builds members from the contact sections currently held in ContactSectionLiveData; when
        // it holds no value, nothing is added.
        List<ContactSection> sections = ContactSectionLiveData.getInstance().getValue();
        if (sections == null) {
            return;
        }
        List<Member> members = new ArrayList<>();
        for (ContactSection sectionEntity : sections) {
            if (CommonUtils2.isLdapMode()) {
                // In LDAP mode the user's own entry is skipped, so the user does not appear again
                // beside the chairman entry that addSelfAsChairman adds.
                if (LoginStateManager.getInstance().getNumber().equals(
                        sectionEntity.getLdapContactsInfo().getUcAcc())) {
                    continue;
                }
                Member member = new Member();
                String name = sectionEntity.getLdapContactsInfo().getUserName();
                // Account id prefers the LDAP user name and falls back to the name, while the name
                // itself becomes the member number.
                if (name == null) {
                    name = sectionEntity.getLdapContactsInfo().getName();
                }
                member.setAccountId(name);
                member.setEmail(sectionEntity.getLdapContactsInfo().getEmail());
                member.setMobile(sectionEntity.getLdapContactsInfo().getMobile());
                member.setOrganizationName(sectionEntity.getLdapContactsInfo().getDeptName());
                member.setUri(sectionEntity.getLdapContactsInfo().getUcAcc());
                member.setNumber(sectionEntity.getLdapContactsInfo().getName());
                member.setTerminalType(sectionEntity.getLdapContactsInfo().getTerminalType());
                member.setTpSpeed(sectionEntity.getLdapContactsInfo().getTpSpeed());
                // A member without an explicit attendee type gets "1" when it has no department
                // and "5" when it has one.
                if (sectionEntity.getLdapContactsInfo().getAttendeeType() == null) {
                    if (TextUtils.isEmpty(sectionEntity.getLdapContactsInfo().getDeptName())) {
                        member.setAttendeeType("1");
                    } else {
                        member.setAttendeeType("5");
                    }
                } else {
                    member.setAttendeeType(sectionEntity.getLdapContactsInfo().getAttendeeType());
                }
                members.add(member);
            } else {
                // Outside LDAP mode only the UC account (used for two constructor arguments), the
                // attendee role and the name are carried over.
                Member member = new Member(sectionEntity.getLdapContactsInfo().getUcAcc(),
                        sectionEntity.getLdapContactsInfo().getUcAcc(), TsdkConfRole.TSDK_E_CONF_ROLE_ATTENDEE,
                        sectionEntity.getLdapContactsInfo().getName());
                members.add(member);
            }
        }
        // addMembers3 ignores the batch unless memberList is already non-empty, so
        // addSelfAsChairman must run before this.
        addMembers3(members);
    }

    /**
     * 设置自己是主席
     */
    public void addSelfAsChairman() {
        // Resets the attendee list so the chairman becomes the first member; any previously added
        // attendees are dropped.
        memberList.clear();
        Member member = new Member();
        member.setNumber(LoginStateManager.getInstance().getNumber());
        if (CommonUtils2.isLdapMode()) {
            member.setAttendeeType("1");
            if (TextUtils.isEmpty(LoginStateManager.getInstance().getAccountKey())) {
                // An empty account key yields an organization name of a single space.
                member.setOrganizationName(" ");
            } else {
                member.setOrganizationName(LoginStateManager.getInstance().getAccountKey());
            }
            member.setUri(LoginStateManager.getInstance().getNumber());
            member.setDisplayName(LoginStateManager.getInstance().getUserName());
            // Mobile, email and terminal type are copied only when user info exists, and each only
            // when its value is non-empty.
            if (LoginStateManager.getInstance().userInfoParam != null) {
                if (!TextUtils.isEmpty(LoginStateManager.getInstance().userInfoParam.getAccountMobile())) {
                    member.setMobile(LoginStateManager.getInstance().userInfoParam.getAccountMobile());
                }
                if (!TextUtils.isEmpty(LoginStateManager.getInstance().userInfoParam.getAccountEmail())) {
                    member.setEmail(LoginStateManager.getInstance().userInfoParam.getAccountEmail());
                }
                if (!TextUtils.isEmpty(LoginStateManager.getInstance().userInfoParam.getTerminalType())) {
                    member.setTerminalType(LoginStateManager.getInstance().userInfoParam.getTerminalType());
                }
            }
        }
        // Account id and chairman role are set in both modes; only the LDAP branch fills the
        // contact details.
        member.setAccountId(LoginStateManager.getInstance().getAccount());
        member.setRole(TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN);
        addMember2(member);
    }

    /**
     * Appends a batch only when memberList is already non-empty, then removes duplicates as judged
     * by Member.equals, keeping first occurrences in order. The field is replaced by the newly
     * collected list, so references taken earlier no longer see later changes.
     */
    public void addMembers3(List<Member> members) {
        if (EmptyChecks.isEmptyList(memberList)) {
            logEmptyMemberList("addMembers()");
            return;
        }
        if (!EmptyChecks.isEmptyList(members)) {
            memberList.addAll(members);
        }
        memberList = memberList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 添加与会者
     *
     * @param member 与会者信息
     */
    public void addMember2(Member member) {
        // Only a missing list refuses: addSelfAsChairman empties it and adds the chairman first.
        if (EmptyChecks.isNull(memberList)) {
            logEmptyMemberList("addMember()");
            return;
        }
        memberList.add(member);
    }

    // endregion

    public boolean isCurrentUser(TsdkLdapContactsInfo ldapContactsInfo) {
        // Matches a UC account of the form number@domain against the logged-in number: "1001@x"
        // matches number "1001", and an account without "@" never matches.
        return ldapContactsInfo.getUcAcc().contains("@")
                && ldapContactsInfo.getUcAcc().split("@")[0].equals(LoginStateManager.getInstance().getNumber());
    }

    /**
     * Picks the first search result that is the current user (by account, by number or by
     * isCurrentUser) and uses its name, or its UC account when the name is empty, as the subject
     * head. With no match or no results, the stored login_account is used instead. The suffix is
     * then appended, and the subject is stored and shown.
     */
    private void applyLdapSubject(List<TsdkLdapContactsInfo> ldapContactsInfos) {
        StringBuilder subjectBuilder = new StringBuilder();
        String subjectSuffix = getContext().getString(R.string.cloudLink_subjectSuffix);
        int MAX_LENGTH = 64 - subjectSuffix.length();
        if (EmptyChecks.hasMoreThan(ldapContactsInfos, 0)) {
            for (TsdkLdapContactsInfo ldapContactsInfo : ldapContactsInfos) {
                if (ldapContactsInfo.getUcAcc().equals(
                        LoginStateManager.getInstance().getAccount())
                        || ldapContactsInfo.getUcAcc().equals(
                        LoginStateManager.getInstance().getNumber())
                        || isCurrentUser(ldapContactsInfo)) {
                    if (TextUtils.isEmpty(ldapContactsInfo.getName())) {
                        appendTruncated(ldapContactsInfo.getUcAcc(), subjectBuilder, MAX_LENGTH);
                    } else {
                        appendTruncated(ldapContactsInfo.getName(), subjectBuilder, MAX_LENGTH);
                    }
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(subjectBuilder)) {
            appendTruncated(EncryptedSPTool.getString2(getContext(), "login_account"), subjectBuilder, MAX_LENGTH);
        }
        subjectBuilder.append(subjectSuffix);

        setSubject2(subjectBuilder.toString());
        getView2().showTitle(subjectBuilder.toString());
    }

    private void appendTruncated(String text, StringBuilder builder, int maxLength) {
        // Text shorter than maxLength is kept whole; otherwise it is cut to maxLength - 3
        // characters plus "...", so the output is exactly maxLength long. With a 4-character
        // suffix maxLength is 60, and a 70-character name becomes 57 characters plus "...". A name
        // of exactly 60 characters is also shortened.
        if (text.length() < maxLength) {
            builder.append(text);
        } else {
            builder.append(text, 0, maxLength - 3);
            builder.append("...");
        }
    }

    /**
     * 获取自己的名称
     */
    public void searchSelfName() {
        // Searches LDAP by the user's number. Both the failure and result callbacks close the view
        // first, and only a result code of 1 updates the subject from the returned contacts.
        AccountUtils.searchLdapByAccount(LoginStateManager.getInstance().getNumber(), new LdapSearchCallback() {
            @Override
            public void onFailure(int errorCode, String errorDesc) {
                AppLogger.logParams(TAG, "searchNameFormId()", " fail result " + errorCode + " , msg " + errorDesc);
                getView2().finishView();
            }

            @Override
            public void onSearchResult(TsdkOnEvtSearchLdapContactsResult.Param param) {
                getView2().finishView();
                if (param == null) {
                    AppLogger.logParams(TAG, "searchNameFormId()", "param is null");
                    return;
                }
                AppLogger.logParams(TAG, "searchNameFormId()", "success result is " + param.getResult());
                if (param.getResult() == 1) {
                    ArrayList<TsdkLdapContactsInfo> ldapContactsInfos = param.getSearchResultData().getLdapContactList();
                    applyLdapSubject(ldapContactsInfos);
                }
            }
        });
    }

    // region 选择时间

    /**
     * 选择会议时长
     */
    public void showDurationPicker(int durationHour, int durationMin) {
        // The picker is filled from this instance's hour and minute-mark lists, while the callback
        // maps the picked indexes through TimeOptions.getHours() and getMinuteMarks().
        TimeOptions timeUtil = new TimeOptions();
        List<Integer> hourList = timeUtil.getHourList();
        List<Integer> minuteList = timeUtil.getMinuteMarkList();
        com.bigkoo.pickerview.f.b countTime = new com.bigkoo.pickerview.b.a(getContext(),
                new com.bigkoo.pickerview.d.e_2() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // Zero hours with zero minutes is rejected with a toast. Otherwise the duration in
                // minutes is hours * 60 + minutes, so 1 hour and 30 gives 90, and the view
                // receives both indexes and that total.
                if (TimeOptions.getHours().get(options1) == 0 && TimeOptions.getMinuteMarks().get(options2) == 0) {
                    ToastUtils.show(getContext().getString(R.string.cloudLink_meeting_extendConfTimeErr));
                } else {
                    int duration = TimeOptions.getHours().get(options1) * 60 + TimeOptions.getMinuteMarks().get(options2);
                    getView2().showCount(options1, options2, duration);
                }

            }
        })
                .i(getContext().getString(R.string.cloudLink_hour),
                        getContext().getString(R.string.cloudLink_min), "")
                .b(true)
                .f(getContext().getString(R.string.cloudLink_meeting_selectConfTime))
                .k(getContext().getString(R.string.cloudLink_sure))
                .g(false, false, false)
                .d(false)
                .j(durationHour, durationMin, 0)
                .l(ContextCompat.getColor(getContext(), R.color.saveButtonBackground))
                .e(ContextCompat.getColor(getContext(), R.color.contact_text))
                .h(5)
                .c(true)
                .a();
        countTime.z(hourList, minuteList, null);
        countTime.u();
    }

    /**
     * 获取开始时间
     */
    public void showStartTimePicker() {
        Calendar defaultStartCalendar = getDefaultStartCalendar(false);
        Calendar startCalendar = DateTimeUtils.parseCalendar("");
        Calendar endCalendar = Calendar.getInstance();
        // The selectable range ends at the current date moved to the year after the default
        // start's year.
        endCalendar.set(Calendar.YEAR, defaultStartCalendar.get(Calendar.YEAR) + 1);
        com.bigkoo.pickerview.f.c startPvTime = new com.bigkoo.pickerview.b.b(getContext(), (date, v) -> {
            this.onDatePicked(date, v);
        })
                .k(new boolean[]{true, true, true, true, true, false})
                .g(getContext().getString(R.string.cloudLink_meeting_year),
                        getContext().getString(R.string.cloudLink_meeting_month),
                        getContext().getString(R.string.cloudLink_meeting_day),
                        "", "", "")
                .h(startCalendar, endCalendar)
                .b(false)
                .e(getContext().getString(R.string.cloudLink_meeting_selectStartTime))
                .i(getContext().getString(R.string.cloudLink_sure))
                .j(ContextCompat.getColor(getContext(), R.color.saveButtonBackground))
                .d(ContextCompat.getColor(getContext(), R.color.contact_text))
                .f(5)
                .c(true)
                .a();
        // The minute is replaced by minute / 15 before the picker is seeded, so 45 becomes 3.
        // sureStartTime2 later turns the picked minute back into text through
        // DateTimeUtils.getMinuteStringForIndex.
        defaultStartCalendar.set(Calendar.MINUTE, defaultStartCalendar.get(Calendar.MINUTE) / 15);
        startPvTime.B(defaultStartCalendar);
        startPvTime.u();
    }

    /**
     * 用户选择时间之后 确定回调事件
     *
     * @param date time
     * @param v    PickerView
     */
    private void onDatePicked(Date date, View v) {
        // The picker view argument is not used; only the date is confirmed.
        sureStartTime2(date);
    }

    /**
     * 开始时间选择器 时间选择后确认
     */
    private void sureStartTime2(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String minute = DateTimeUtils.getMinuteStringForIndex(calendar.get(Calendar.MINUTE));
        // Rebuilds the pick as year-month-day hour:minute text, adding one to the month because
        // Calendar months start at 0, and parses it back; the text carries no seconds.
        String selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY)
                + ":" + minute;
        AppLogger.logParams(TAG, "sureStartTime()", "selectDate is " + selectDate);
        Date nowDate = new Date();
        Date realDate = DateTimeUtils.parseDate(selectDate);
        calendar.setTime(realDate);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(nowDate);
        // A time before now only triggers a toast; a valid time is shown and the view's empty
        // state refreshed.
        if (calendar.before(nowCalendar)) {
            //选择的时间在现在时间的之前
            ToastUtils.show(getContext().getString(R.string.cloudLink_meeting_bookTimeBeforeNow));
        } else {
            getView2().showStartDate(realDate);
            getView2().showEmpty();
        }
    }
    // endregion

    private void logEmptyMemberList(String methodName) {
        AppLogger.logParams(TAG, methodName, "memberList is empty");
    }
}
