/*
 * Collects the settings for booking a conference into one booking object and member list, then
 * submits the booking or joins a VMR conference through the conference SDK. The view sets subject,
 * passwords, media, recording, subtitle and time-zone fields through the setters, and the subject
 * can be filled from an LDAP search on the user's own number or from the local display name.
 * addSelfAsChairman must run before createConference3, which refuses an empty member list. Results
 * arrive as broadcasts that the listener maps onto view calls. A 40-second timer reports a join
 * timeout unless any broadcast or detach cancels it first.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkConfJoinParam;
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
import com.talnolin.cloundlink.bean.meeting.BookConferenceInfo;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ResultView;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.session.UserInfoManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.CollectionUtil;
import com.talnolin.cloundlink.modulev2.utils.TimeZoneUtil;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.LogUtil;
import com.talnolin.cloundlink.utils.PlatformUtil;
import com.talnolin.cloundlink.utils.callback.LdapSearchCallback;
import com.talnolin.common.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 预约会议 presenter
 */
public class BookConferencePresenter2 extends BasePresenter<ResultView> {
    private static final String TAG = "s4";

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * presenter; the listener relies on it to run view calls on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the pending join-timeout timer; cancelTimeout disposes it and sets it back to null.
     */
    private Disposable timeoutSubscription;

    /**
     * Collects every booking setting, and createConference3 submits it; it is assigned once in the
     * constructor, so the null checks in the setters only guard that.
     */
    private BookConferenceInfo bookInfo;

    /**
     * Attendees to book; createConference3 copies this list into the booking and does nothing
     * while it is empty.
     */
    private List<Member> members;

    /**
     * Actions registered in the constructor and unregistered in detach with this same array, so
     * the two sets always match.
     */
    private String[] receiverActions = new String[]{"com.huawei.join_meeting_overtime",
            "com.talnolin.cloundlink.call.end",
            "com.talnolin.cloundlink.conf.createselfconf",
            "com.talnolin.cloundlink.conf.bookconfresult",
            "com.talnolin.cloundlink.conf.bookconffail",
            "com.talnolin.cloundlink.conf.conf_call_failed",
            "com.talnolin.cloundlink.conf.updateVmrSucceed",
            "com.talnolin.cloundlink.joinconfsuccess",
            "com.talnolin.cloundlink.conf.confcallconnected",
            "com.talnolin.cloundlink.networkstate"
    };

    /**
     * Any broadcast in the list, even a network-state change, first cancels the join timeout, then
     * maps its action to a view call; the view check runs after the cancel, so the timer is
     * stopped even when no view is attached.
     */
    private BroadcastListener broadcastListener = (broadcastName, data) -> handler.post(new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "onReceive", "broadcastName is " + broadcastName);
            cancelTimeout();
            if (getView2() == null) {
                LogUtil.i(TAG, "onReceive()", "getView2() is null");
                return;
            }
            switch (broadcastName) {
                case "com.talnolin.cloundlink.networkstate":
                    getView2().onNetworkStateChanged();
                    break;
                case "com.talnolin.cloundlink.conf.confcallconnected":
                case "com.talnolin.cloundlink.joinconfsuccess":
                    getView2().hideLoading();
                    getView2().finish();
                    break;
                case "com.talnolin.cloundlink.call.end":
                case "com.talnolin.cloundlink.conf.conf_call_failed":
                    getView2().hideLoading();
                    break;
                case "com.talnolin.cloundlink.conf.createselfconf":
                case "com.talnolin.cloundlink.conf.bookconfresult":
                    getView2().showLoading();
                    break;
                case "com.talnolin.cloundlink.conf.updateVmrSucceed":
                    // For this action the payload is cast to TsdkCommonResult and for bookconffail
                    // to Integer, so a sender must pass those types.
                    TsdkCommonResult tsdkCommonResult = (TsdkCommonResult) data;
                    getView2().onResult(tsdkCommonResult);
                    break;
                case "com.talnolin.cloundlink.conf.bookconffail":
                    getView2().showErrorCode((Integer) data);
                    break;
                case "com.huawei.join_meeting_overtime":
                    // The timer from startJoinTimeout lands here and is shown as error code -1.
                    getView2().showErrorCode(-1);
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * True when the account has an "@" and the part before the first "@" equals the user's number,
     * e.g. "1001@host" matches number "1001"; an account with no "@" never matches here.
     */
    private boolean isSelfContact(TsdkLdapContactsInfo contactInfo) {
        return contactInfo.getUcAcc().contains("@")
                && contactInfo.getUcAcc().split("@")[0].equals(UserInfoManager.getInstance().getNumber());
    }

    /**
     * 构造函数
     */
    public BookConferencePresenter2() {
        members = new ArrayList<>();
        bookInfo = new BookConferenceInfo();
        //注册监听
        BroadcastManager.getInstance().register(broadcastListener, receiverActions);
    }

    /**
     * Builds the subject from the first contact that is the current user, matched by account, by
     * number or by isSelfContact, using its name or else its account; other contacts are skipped.
     * With an empty or null list, the stored login account is used instead. If no contact matches,
     * the subject is only the suffix.
     */
    private void buildSubjectFromContacts(List<TsdkLdapContactsInfo> list) {
        StringBuilder sb = new StringBuilder();
        String end = getContext().getString(R.string.cloudLink_subjectSuffix);
        // The whole subject is kept within 64 characters: the name part gets whatever the suffix
        // leaves.
        int maxLength = 64 - end.length();

        if (CollectionUtil.hasIndex(list, 0)) {
            for (TsdkLdapContactsInfo info : list) {
                if (!info.getUcAcc().equals(UserInfoManager.getInstance().getAccount())
                        && !info.getUcAcc().equals(UserInfoManager.getInstance().getNumber())
                        && !isSelfContact(info)
                ) {
                    continue;
                }
                if (TextUtils.isEmpty(info.getName())) {
                    appendTruncated(info.getUcAcc(), sb, maxLength);
                } else {
                    appendTruncated(info.getName(), sb, maxLength);
                }
                break;
            }
        } else {
            String userAccount = EncryptedSPTool.getString2(getContext(), "login_account");
            appendTruncated(userAccount, sb, maxLength);
        }
        sb.append(end);
        setSubject3(sb.toString());
    }

    /**
     * 初始化时区
     */
    private void initTimeZone() {
        TsdkTimeZoneInfo timeZone = TimeZoneUtil.getTimeZoneInfo(getContext());
        if (timeZone != null) {
            setTimeZoneId3(timeZone.getTimeZoneId());
            setTimeOffset3(timeZone.getOffset());
        }
        // A zero id means no usable zone was found, either because TimeZoneUtil returned null or
        // because it gave id 0. The fallback is id "58" with an offset of 8 * 60 * 60 * 1000 =
        // 28,800,000 ms.
        if (getTimeZoneId3() == 0) {
            setTimeZoneId3("58");
            setTimeOffset3(8 * 60 * 60 * 1000);
        }
    }

    /**
     * Appends the text whole when it is shorter than maxLength; otherwise it appends the first
     * maxLength - 3 characters plus "...", so the appended part is at most maxLength. For example,
     * with a 4-character suffix maxLength is 60, and a 70-character name becomes 57 characters
     * plus "...", which gives 64 once the suffix is added. Empty or null text appends nothing.
     */
    private void appendTruncated(String account, StringBuilder sb, int maxLength) {
        if (TextUtils.isEmpty(account)) {
            LogUtil.i(TAG, "appendInfo()", "account is null");
            return;
        }
        if (account.length() < maxLength) {
            sb.append(account);
        } else {
            String subString = account.substring(0, maxLength - 3);
            sb.append(subString).append("...");
        }
    }

    /**
     * Looks up the user's own number in LDAP to name the subject. On failure the subject falls
     * back to initDefaultSubject. On a result other than 1 the subject is left as it was, and the
     * loading indicator is hidden in both cases.
     */
    public void searchLdapContacts() {
        AccountUtils.searchLdapByAccount(UserInfoManager.getInstance().getNumber(), new LdapSearchCallback() {
            @Override
            public void onFailure(int resultCode, String resultDescription) {
                LogUtil.i(TAG, "searchNameFormId()", " fail result " + resultCode + " , msg " + resultDescription);
                if (getView2() == null) {
                    LogUtil.i(TAG, "searchNameFormId()", "getView2() is null");
                    return;
                }
                getView2().hideLoading();
                initDefaultSubject();
            }

            @Override
            public void onSearchResult(TsdkOnEvtSearchLdapContactsResult.Param eventParam) {
                if (getView2() == null) {
                    LogUtil.i(TAG, "searchNameFormId()", "getView2() is null");
                    return;
                }
                getView2().hideLoading();
                if (eventParam == null) {
                    LogUtil.i(TAG, "searchNameFormId()", "param is null");
                    return;
                }
                LogUtil.i(TAG, "searchNameFormId()", "success result is " + eventParam.getResult());
                // Only result 1 is treated as a usable hit; the contact list then goes to
                // buildSubjectFromContacts, which also handles an empty list.
                if (eventParam.getResult() == 1) {
                    ArrayList<TsdkLdapContactsInfo> contactsInfos
                            = eventParam.getSearchResultData().getLdapContactList();
                    buildSubjectFromContacts(contactsInfos);
                }
            }
        });
    }

    /**
     * 设置自动录制
     *
     * @param isAutoRecord 是否自动录制
     */
    public void setAutoRecord3(boolean isAutoRecord) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setAutoRecord()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setIs_auto(isAutoRecord);
    }

    /**
     * 设置会议类型
     *
     * @param isInstantType 是否即时会议
     */
    public void setInstantType(boolean isInstantType) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setBookType()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setInstantConference(isInstantType);
    }

    /**
     * 预约人员中添加自己为主持人
     */
    public void addSelfAsChairman() {
        Member member = new Member();
        member.setNumber(UserInfoManager.getInstance().getNumber());
        member.setDisplayName(UserInfoManager.getInstance().getDisplayName());

        // Only the SMC3 path sets the attendee type, organization and URI, and initialises the
        // time zone; other platforms keep the booking's time zone as it is.
        if (PlatformUtil.isSmc3()) {
            member.setAttendeeType("1");
            if (TextUtils.isEmpty(UserInfoManager.getInstance().getOrganizationName())) {
                // A single space takes the place of an empty organization name, so the field is
                // never empty on SMC3.
                member.setOrganizationName(" ");
            } else {
                member.setOrganizationName(UserInfoManager.getInstance().getOrganizationName());
            }
            member.setUri(UserInfoManager.getInstance().getNumber());
            initTimeZone();
        }

        member.setAccountId(UserInfoManager.getInstance().getNumber());
        member.setRole(TsdkConfRole.TSDK_E_CONF_ROLE_CHAIRMAN);
        if (UserInfoManager.getInstance().getTerminalType() != null) {
            member.setTerminalType(UserInfoManager.getInstance().getTerminalType());
        }
        addMember3(member);
    }

    /**
     * 设置主席密码
     *
     * @param password 密码
     */
    public void setChairmanPwd3(String password) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setChairmanPwd()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setChairmanPwd(password);
    }

    /**
     * 设置入会密码
     *
     * @param confPassword 会议入会密码
     */
    public void setConfPassword3(String confPassword) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setConfPassword()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setConfPassword(confPassword);
    }

    /**
     * 设置会议时长
     *
     * @param duration 会议时长
     */
    public void setDuration2(int duration) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setDuration()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setDuration(duration);
    }

    /**
     * 设置会议媒体类型
     *
     * @param confMediaTypes 媒体类型
     */
    public void setMediaType3(TsdkConfMediaType confMediaTypes) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setMediaType()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setMediaType(confMediaTypes);
    }

    /**
     * 设置会议的流媒体类型
     *
     * @param mediaType 流媒体
     */
    public void setMediaTypeV3(int mediaType) {
        // Unlike the other setters this writes straight to bookInfo; it is never null after the
        // constructor.
        bookInfo.setMediaTypeV3(mediaType);
    }

    /**
     * 发送即时会议入会超时消息
     */
    public void startJoinTimeout() {
        // Emits once after 40 seconds on the main thread and broadcasts the timeout action with
        // -1. The subscription is kept so cancelTimeout or any incoming broadcast can stop it.
        timeoutSubscription = Observable.timer(40L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> BroadcastManager.getInstance().send("com.huawei.join_meeting_overtime",
                        -1));
    }

    /**
     * 录制类型
     *
     * @param confRecordMode 录制类型
     */
    public void setRecordType3(TsdkConfRecordMode confRecordMode) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setRecordType()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setRecordType(confRecordMode);
    }

    /**
     * 设置字幕语言
     *
     * @param langType 语言
     */
    public void setSrcLanguage3(int langType) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setSrcLanguage()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setSupportSrcLang(langType);
    }

    /**
     * Builds the subject from the display name, or from the account when the name is empty, then
     * appends the same suffix under the same 64-character limit as buildSubjectFromContacts.
     */
    public void initDefaultSubject() {
        String end = getContext().getString(R.string.cloudLink_subjectSuffix);
        int maxLength = 64 - end.length();
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getDisplayName())) {
            appendTruncated(UserInfoManager.getInstance().getAccount(), sb, maxLength);
        } else {
            appendTruncated(UserInfoManager.getInstance().getDisplayName(), sb, maxLength);
        }
        sb.append(end);
        setSubject3(sb.toString());
    }

    /**
     * 设置会议主题
     *
     * @param subject 会议主题
     */
    public void setSubject3(String subject) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setSubject()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setSubject(subject);
    }

    public void setSupportSubtitle3(int languageType) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setSupportSubtitle()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setSupportSubtitle(languageType);
    }

    public void setTimeOffset3(int timeOffset) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setTimeOffset()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setTimeOffset(timeOffset);
    }

    public void setTimeZoneId3(String timeZoneId) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setTimeZoneId()", "bookMeetingInfo is null");
            return;
        }
        // The id is stored as an int, so the string must be a decimal number; Integer.parseInt
        // throws NumberFormatException otherwise.
        bookInfo.setTimeZoneId(Integer.parseInt(timeZoneId));
    }

    /**
     * 设置私有会议号
     */
    public void setVmrNumber3(String vmrNumber) {
        if (bookInfo == null) {
            LogUtil.i(TAG, "setVmrNumber()", "bookMeetingInfo is null");
            return;
        }
        bookInfo.setVmrNumber(vmrNumber);
    }

    /**
     * Sends the new guest password together with the stored chairman password. This method only
     * logs the SDK's return code; the listener passes an updateVmrSucceed broadcast's result on to
     * the view.
     */
    public void updateVmrPassword(String guestPwd) {
        TsdkVmrInfo info = new TsdkVmrInfo();
        info.setGuestPwd(guestPwd);
        info.setChairmanPwd(EncryptedSPTool.getStringValue("vmr_chairmanpwd"));
        info.getWithoutHostEnable();
        if (TsdkManager.getInstance() == null) {
            ToastUtils.show(getContext().getString(R.string.cloudLink_login_loginFail2));
            return;
        }
        int result = TsdkManager.getInstance().getConferenceManager().updateVmrInfo(info);
        LogUtil.i(TAG, "synServerPwd()", "result is" + result);
    }

    /**
     * 取消注册广播
     */
    @Override
    public void detach() {
        // Stops the timer and unregisters the listener so no later broadcast reaches a detached
        // view.
        super.detach();
        cancelTimeout();
        BroadcastManager.getInstance().unregister(broadcastListener, receiverActions);
    }

    /**
     * 添加预约人员
     *
     * @param member com.talnolin.cloundlink.bean.meeting.Member
     */
    public void addMember3(Member member) {
        if (members == null) {
            LogUtil.i(TAG, "addMember()", "memberList is null");
            return;
        }
        members.add(member);
    }

    /**
     * 取消即时会议入会超时消息
     */
    public void cancelTimeout() {
        // Nulling after dispose lets a later startJoinTimeout begin clean and keeps repeat calls
        // harmless.
        if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }
    }

    /**
     * 创建预约会议
     */
    public void createConference3() {
        if (CollectionUtil.isEmpty(members)) {
            LogUtil.i(TAG, "createConference()", "memberList is empty");
            return;
        }

        if (bookInfo == null) {
            LogUtil.i(TAG, "createConference()", "bookMeetingInfo is null");
            return;

        }
        // The loading indicator stays up after a successful submit; the listener hides it when a
        // call-end, call-failed, join-success or call-connected broadcast arrives.
        getView2().showLoading(getContext().getResources().getString(R.string.cloudLink_meeting_createConfIng));
        // Members are copied into the booking just before submission, so members added after this
        // call are not in this booking.
        bookInfo.setMemberList(members);
        if (TsdkManager.getInstance() == null) {
            getView2().hideLoading();
            // -101 is the error code used here when the SDK manager is missing.
            getView2().showErrorCode(-101);
            LogUtil.i(TAG, "createConference()", "TsdkManager.getInstance() is null");
            return;
        }

        int result = ConferenceManager.getInstance().bookConference2(bookInfo);
        LogUtil.i(TAG, "createConference()", "result is " + result);
        // A result of 0 from bookConference2 means the request was accepted; any other value goes
        // straight to the view as an error code.
        if (result != 0) {
            getView2().showErrorCode(result);
        } else {
            // On non-SMC3 platforms a successful booking stores the chairman password, or an empty
            // string when it is null, and sets the created-meeting flag; SMC3 stores neither.
            if (!PlatformUtil.isSmc3() && bookInfo.getChairmanPwd() != null) {
                EncryptedSPTool.putString("chairmanpwd_smc_2", bookInfo.getChairmanPwd());
                EncryptedSPTool.putBoolean("create_meeting_smc_2", true);
            } else {
                if (!PlatformUtil.isSmc3()) {
                    EncryptedSPTool.putString("chairmanpwd_smc_2", "");
                    EncryptedSPTool.putBoolean("create_meeting_smc_2", true);
                }
            }
        }
    }

    /**
     * 创建VMR会议
     *
     * @param strCallNumber 会议号
     * @param strPin        会议密码
     */
    public void createMeetingVmr(String strCallNumber, String strPin) {
        // Joins a VMR conference by access number and PIN, using the user's number as the display
        // name. The meeting-state flags and the initiate_vmr preference are set before the SDK
        // manager check, so they stay set even when that check returns early.
        TsdkConfJoinParam confJoinParam = new TsdkConfJoinParam();
        confJoinParam.setAccessNumber(strCallNumber);
        confJoinParam.setConfPassword(strPin);
        MeetingState.getInstance().speaking = true;

        String displayName = UserInfoManager.getInstance().getNumber();

        MeetingState.getInstance().setAllowMute(true);
        LogUtil.i(TAG, "createMeetingVmr2()", "create  Vmr2 Meeting Vmr2");
        EncryptedSPTool.putBoolean("initiate_vmr", true);
        if (TsdkManager.getInstance() == null) {
            getView2().hideLoading();
            ToastUtils.show(getContext().getString(R.string.cloudLink_login_loginFail2));
            return;
        }
        CallSessionManager.setDefaultCameraPicture();

        int nRet = TsdkManager.getInstance().getConferenceManager().joinConference(confJoinParam, true, displayName);
        // The timer starts before nRet is checked, so it runs whatever the join returned until a
        // broadcast or detach cancels it.
        startJoinTimeout();
        if (nRet != 0) {
            LogUtil.i(TAG, "createMeetingVmr2()", "oin Vmr Conf result :" + nRet);
            // One specific return code gets the conference-id error message; every other non-zero
            // code gets the general create-failure message.
            if (nRet == 67108944) {
                ToastUtils.show(getContext().getString(R.string.cloudLink_error_confid));
            } else {
                ToastUtils.show(getContext().getString(R.string.cloudLink_meeting_createMeetingFail));
            }
            getView2().hideLoading();
        }
    }

    /**
     * 获取时区id
     *
     * @return 时区id
     */
    public int getTimeZoneId3() {
        // Returns 0 when the booking is missing; initTimeZone treats 0 as "no zone set" and
        // applies its fallback.
        if (bookInfo == null) {
            LogUtil.i(TAG, "getTimeZoneId()", "bookMeetingInfo is null");
            return 0;
        }
        return bookInfo.getTimeZoneId();
    }
}
