/*
 * Shows one contact's profile: name, avatar, gender, signature and status, one pager tab per
 * organization the contact belongs to, and actions for chat, phone, video or VoIP meetings,
 * following, friendship, business cards, org invites and syncing to the phone's contacts. Data
 * loads in a chain. onStart calls initData, which calls loadUserData. The org search feeds
 * appendOrganizations, then loadOrganizations, then updateEmployees, which refreshes the tabs and
 * friend state through updateLinearTelVisibility and then calls fetchRemoteUser. A successful
 * fetch reloads employees from the server through loadEmployeeData. The employees and
 * organizations lists, isRemoteLoaded, isFriend, isLocalContact and contactShareInfo are shared by
 * these steps and by the click handlers. Actions that start a conversation go through
 * checkTalkAuth, whose callback dismisses the loading dialog and acts only on CAN_TALK.
 */
package com.selnotro.atwork.contact.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.cache.UserCache;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.skin.theme.view.SkinViewUtils;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.employee.callback.EmployeeCallback;
import com.selnotro.atwork.api.sdk.user.callback.ActionCallback;
import com.selnotro.atwork.api.sdk.user.callback.DataCallback;
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback;
import com.selnotro.atwork.feature.chat.service.ChatAuthChecker;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.feature.colleaguecircle.launcher.ColleagueCircleLauncher;
import com.selnotro.atwork.contact.adapter.PersonInfoPagerAdapter;
import com.selnotro.atwork.biz.contact.cache.FavoriteContactCache;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.component.PopupItemDialog;
import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.datasync.EmployeeService;
import com.selnotro.atwork.datasync.OrganizationService;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.NamedValues;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.model.employee.DataSchema;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.permission.PermissionCallback;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ContactSyncer;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.SessionNotifySettingManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.callback.ContactLoadCallback;
import com.selnotro.atwork.manager.model.CheckTalkAuthResult;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.modules.contact.activity.UserAvatarPreviewActivity;
import com.selnotro.atwork.modules.contact.component.ContactInfoItemView;
import com.selnotro.atwork.modules.contact.component.ContactObservableScrollView;
import com.selnotro.atwork.modules.contact.component.ContactScrollListener;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.group.module.TransferMessageMode;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.EmployeeInfoUtils;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageDisplayKt;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ImageViewUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.google.android.material.tabs.TabLayout;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements ContactScrollListener so that registerListener can pass the fragment itself to the
 * scroll view, and onScrollChanged can then drive the title bar text.
 */
public class PersonalInfoFragment extends BaseFragment implements ContactScrollListener {
    private static final String TAG = PersonalInfoFragment.class.getSimpleName();

    private LinearLayout linearMessage;
    private LinearLayout linearTel;
    private LinearLayout linearVideoMeeting;
    private LinearLayout linearDynamicCircle;
    private ImageView avatarContact;
    private LinearLayout handleFriendLayout;
    private ImageView handleFriendIcon;
    private TextView handleFriendText;
    private View viewSeparate;
    private ContactObservableScrollView observableScrollView;
    private LinearLayout personalInfoExtensionBlock;
    private RelativeLayout relativeContactBody;
    private View viewWhiteBelow;
    private RelativeLayout rlPersonalSignature;
    private TextView personalSignatureText;

    /**
     * Loaded again each time the title is revealed in onScrollChanged; hideAnimation is never
     * loaded here.
     */
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    private TextView titleBarPersonalTitle;
    /**
     * True while the title bar shows the name, so the fade-in starts once per reveal rather than
     * on every scroll event.
     */
    private Boolean titleShown = false;
    private TextView personalInfoAccountName;
    private ImageView titleBarPersonalIcon;
    private ImageView titleBarPersonalMore;
    private View avatarNotOnlineBg;
    private ImageView personalInfoAvatar;
    private ImageView genderIcon;
    private TextView accountStatusText;
    private TextView accountNotOnlineText;
    private LinearLayout personalInfoLayout;
    private AdjustHeightViewPager personalViewPager;
    private View vLine;
    private TabLayout personalTabLayout;
    private View tabLayoutLine;
    private User user;
    /**
     * One entry per organization membership of the contact. The list is only cleared and refilled,
     * never reassigned, so the reference handed to the pager adapter in setupViewPager stays the
     * same object. Tab index i is read as employees.get(i).
     */
    private List<Employee> employees = new ArrayList<>();
    /**
     * Grows through appendOrganizations and is replaced as a whole by loadEmployeeData when the
     * server returns a non-empty employee list.
     */
    private List<Organization> organizations = new ArrayList<>();
    private String userId;
    private String userName;
    /**
     * Set by loadUserData when the shown user is the logged-in user. It cuts the more menu down to
     * the sync entry and hides the friend controls.
     */
    private boolean isLocalContact = false;
    /**
     * Last result from checkFollowingAsync; decides between the dismiss and add entries and the
     * text of handleFriendText.
     */
    private boolean isFriend = false;


    /**
     * Read from the USER_REGISTERED argument with a default of true. False switches initData to a
     * phone-only view, and the message button sends an SMS invite instead of opening a chat.
     */
    private boolean userRegistered;
    /**
     * Becomes true after the first successful queryUserEmployees, even when that call returns no
     * employees. This lets checkAuthState, checkTalkAuth and canSendCard tell "has no employees"
     * apart from "not known yet".
     */
    private boolean isRemoteLoaded = false;
    private PopupItemDialog moreDialog;
    private PersonInfoPagerAdapter pagerAdapter;
    /**
     * Last index reported by onPageSelected; setupTabViews uses it to restyle that tab after the
     * tabs are rebuilt.
     */
    private int currentPage = 0;
    /**
     * Horizontal scroll of the tab strip, saved before the tabs are rebuilt in updateTabContent
     * and restored afterwards.
     */
    private int savedScrollX = -1;
    /**
     * Written as a side effect of every buildMoreMenuItems call, including those from
     * updateMessageButton, and read later by syncToContacts.
     */
    private NamedValues contactShareInfo;
    /**
     * Created only in initData for registered users, so the checkTalkAuth and
     * dismissFriendConfirmed paths depend on initData having run with userRegistered true.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * Loads the login user, finds the first organization whose localized name equals the label
     * picked in the chooser, and looks up the login user's own employee record there to get the
     * inviter name and description. It then builds an org-invite share message addressed to this
     * contact and opens the chat with that message queued. Because matching is by display name,
     * two orgs with the same name resolve to the first one.
     */
    private void shareOrgInvite(List orgs, PopupItemDialog dialog, String orgName) {
        LoginUserLoader.loadLoginUser(new UserInfoCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(@NonNull User loginUser) {
                // orgs arrives as a raw List from showOrgSelectDialog and is cast back to its
                // Organization elements.
                for (Organization organization : (List<Organization>) orgs) {
                    if (organization.getNameI18n(AppContextHolder.getContext()).equals(orgName)) {
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setOrgInviteData(organization);
                        // The employee queried here is the login user, the inviter, in the chosen
                        // org, not the contact shown on this page.
                        EmployeeManager.getInstance().queryEmployeeInOrg(mActivity, loginUser.userId, organization.orgCode, new EmployeeCallback() {
                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                            }

                            @Override
                            public void onSuccess(@NonNull Employee employee) {
                                articleItem.mDescription = EmployeeManager.getInstance().getOrgInviteDescription(mActivity,
                                        organization.domainId, organization.id, loginUser.userId, employee.getShowName());
                                articleItem.mOrgInviterName = employee.getShowName();

                                ShareChatMessage shareChatMessage = ShareChatMessage.newSendShareMessage(AppContextHolder.getContext(), articleItem,
                                        loginUser.userId, loginUser.domainId, loginUser.getShowName(), loginUser.avatar,
                                        ParticipantType.User, BodyType.Share, ShareChatMessage.ShareType.OrgInviteBody);
                                // Re-addresses the message from the login user to this contact,
                                // using userId and user.domainId, before it is handed to the chat
                                // screen.
                                shareChatMessage.reGenerate(mActivity, loginUser.userId, userId, user.domainId, ParticipantType.User,
                                        ParticipantType.User, shareChatMessage.mBodyType, null, user, loginUser.getShowName(), loginUser.avatar);
                                List<ChatPostMessage> messages = new ArrayList<>();
                                messages.add(shareChatMessage);

                                // The user session is created or fetched before the chat screen is
                                // opened with the message list.
                                ChatSession session = ChatSession.create(SessionType.User, user);
                                ChatSessionManager.getInstance().getOrCreateSession(session);
                                startActivity(ChatDetailActivity.createIntentWithMessages(mActivity, userId, messages));
                                // The chooser is dismissed only after a successful employee
                                // lookup; on failure it stays open and the error handler reports
                                // the problem.
                                dialog.dismiss();
                            }
                        });
                        // Stops after the first organization whose name matches.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Reapplies the skin by re-running updateLinearTelVisibility. That path reaches
     * updateTabContent and setupTabViews, which recreate the tab views and set the selected-tab
     * color from the current skin.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        updateLinearTelVisibility();
    }

    /**
     * Callback target of loadOrganizations. Results are dropped once the fragment is detached. The
     * list is replaced in place, and each employee gets its organization's localized name, logo
     * and sort order from the first org whose orgCode matches case-insensitively; for example,
     * employee code "abc" matches org "ABC". The list is then sorted, the dependent UI is
     * refreshed, and finally the server copy of the user is fetched.
     */
    private void updateEmployees(List<Employee> employees) {
        if (!isAdded()){
            return;
        }

        this.employees.clear();
        this.employees.addAll(employees);

        for (Employee employee : this.employees) {
            for (Organization organization : organizations) {
                if (organization.orgCode.equalsIgnoreCase(employee.orgCode)) {
                    employee.setOrgInfo(organization.getNameI18n(AppContextHolder.getContext()), organization.logo, organization.getSortOrder());
                    break;
                }
            }
        }

        Collections.sort(this.employees);
        updateLinearTelVisibility();
        // Runs after the locally known data is shown; its success path triggers a fresh server
        // load of employees through refreshUserData.
        fetchRemoteUser();
    }

    /**
     * Sets the initial visibility of the colleague-circle entry from the first employee;
     * onPageSelected updates it per page afterwards. With no employees, the current visibility is
     * left as it is.
     */
    private void updateDynamicCircle() {
        if (employees == null || employees.size() == 0) {
            return;
        }

        if (!isEmployeeVisible(employees.get(0))) {
            linearDynamicCircle.setVisibility(View.GONE);
            viewSeparate.setVisibility(View.GONE);
        } else {
            linearDynamicCircle.setVisibility(View.VISIBLE);
            viewSeparate.setVisibility(View.VISIBLE);
            bindDynamicCircleClick(employees.get(0));
        }
    }

    private void bindDynamicCircleClick(Employee employee) {
        // The lambda captures this employee, so the click opens the circle of the organization on
        // the tab that bound it.
        linearDynamicCircle.setOnClickListener(v -> onDynamicCircleClick(employee, v));
    }

    /**
     * Callback of searchOrgsAsync. The found orgs are appended, and employees are then loaded for
     * every org code collected so far.
     */
    private void appendOrganizations(List<Organization> mOrganizations) {
        organizations.addAll(mOrganizations);
        loadOrganizations();
    }

    /**
     * Ignored after detach. Otherwise it stores the follow state and refreshes both the friend
     * controls and the more button, because the menu contents depend on isFriend.
     */
    private void onFriendStatusChanged(boolean isFriend) {
        if (! isAdded()){
            return;
        }

        if (!isFriend) {
            ListUtils.isEmpty(organizations);
        }
        this.isFriend = isFriend;

        updateFriendButtons();
        updateMessageButton();
    }

    /**
     * Read by CheckTalkAuthCallback, which reaches the fragment only through a weak reference.
     */
    public LoadingDialog2 getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Pages are tagged TAG_PREFIX plus their index. Passing the current page's view to resetHeight
     * lets the pager resize to that page.
     */
    private void adjustPagerHeight() {
        final View view = personalViewPager.findViewWithTag(
                AdjustHeightViewPager.TAG_PREFIX + personalViewPager.getCurrentItem());
        personalViewPager.resetHeight(view);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reached only through addFriendAction after a CAN_TALK result. It sets the follow state to
     * true, and on success records the user in FavoriteContactCache and shows the filled icon.
     * Errors that handleBaseError does not claim fall back to a database error toast.
     */
    private void addFriend() {
        UserManager userManager = UserManager.getInstance();
        userManager.updateFollowState(mActivity, user, true, new ActionCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                    ToastUtil.showToastFormatted(R.string.database_error);
                }
            }

            @Override
            public void onSuccess() {
                FavoriteContactCache.getInstance().add(user);
                ToastUtil.showToastFormatted(R.string.contact_add_success);
                showFavoriteIcon();
            }
        });
    }

    /**
     * A Kotlin Function1 handed to ChatAuthChecker. Holding the fragment weakly lets it be
     * collected while the check is pending. invoke shows a toast for a refusal or network failure
     * and dismisses the loading dialog if the fragment still exists. Subclasses call super.invoke
     * first and then act only on CAN_TALK.
     */
    public static class CheckTalkAuthCallback implements Function1<CheckTalkAuthResult, Unit> {
        private WeakReference<PersonalInfoFragment> activityRef;

        public CheckTalkAuthCallback(PersonalInfoFragment mActivity) {
            activityRef = new WeakReference<>(mActivity);
        }

        @Override
        public Unit invoke(CheckTalkAuthResult result) {
            PersonalInfoFragment mActivity = activityRef.get();
            switch (result) {
                case CANNOT_TALK:
                case MAY_NOT_TALK:
                    // The message stays empty while the network is up, so the domain-configured
                    // permission tip is shown. When offline, the generic chat_permission_error
                    // text is shown instead.
                    String message = "";
                    if (!DeviceUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                        message = BasicApplication.getResourceString(R.string.chat_permission_error);
                    }
                    if (StringUtils.isEmpty(message)) {
                        ToastUtil.showToastMessage(DomainSettingsManager.getInstance().getChatPermissionTip());
                    } else {
                        ToastUtil.showToastMessage(message);
                    }
                    break;
                case NETWORK_FAILED:
                    ToastUtil.showToastFormatted(R.string.network_not_avaluable);

                    break;
                default:
                    break;
            }

            // Runs for every result, so the dialog opened in checkTalkAuth is closed whether the
            // check passed, was refused or failed.
            if (null != mActivity) {
                mActivity.getLoadingDialog().dismissLoading();
            }

            return null;
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Offline, the add-friend page opens at once. Otherwise handleAuthCheck decides. If the state
     * is still unknown, employees are loaded first and handleAuthCheck runs again. After that load
     * isRemoteLoaded is true, so the second call always decides: with employees it opens the web
     * page, and with none it goes to checkFriendAndAdd. A failed load shows the network toast.
     */
    private void onAddFriendClick() {
        if (!isNetworkAvailable()) {
            openWebView();
            return;
        }
        if (handleAuthCheck()) return;
        loadEmployeeData(new ContactLoadCallback() {
            @Override
            public void onFail() {
                toast(R.string.network_not_avaluable);
            }

            @Override
            public void onSuccess() {
                handleAuthCheck();
            }
        });
    }

    /**
     * Outline icon without tint; counterpart of showFavoriteIcon, shown after an unfollow
     * succeeds.
     */
    private void showUnfavoriteState() {
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setIconfontRes(R.string.w6s_skin_icf_personal_detail_fav);
        displayInfo.setIconRes(R.mipmap.icon_avatar_contact_off);
        ImageDisplayKt.displayImage(avatarContact, displayInfo);
    }

    /**
     * Registered contacts go through the talk-permission check into a chat. Unregistered contacts
     * get an SMS to user.phone whose text is filled with the app name and the domain's download
     * URL. If there are no domain settings, nothing happens.
     */
    private void onSendMessageClick(View v) {
        if (userRegistered) {
            startChat();
        } else {
            DomainSettings setting = BasicApplication.getDomainSetting();
            if (setting != null) {
                String subject = getString(R.string.using_send_msg, getString(com.umeng.umzid.R.string.app_name), setting.getDownloadUrl());
                AppLaunchUtil.sendSms(mActivity, user.phone, subject);
            }
        }
    }

    /**
     * Refused while another meeting is being handled. Otherwise it builds a USER-type meeting
     * keyed by the contact's id and the current org code, loads the login user, and starts a video
     * call with the login user first and the contact second.
     */
    private void startVideoMeeting(Activity activity) {
        if (VoipMeetingManager.isHandlingMeeting()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        MeetingInfo meetingInfo = new MeetingInfo();
        meetingInfo.type = MeetingInfo.Type.USER;
        meetingInfo.id = userId;
        meetingInfo.orgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(AppContextHolder.getContext());
        LoginUserLoader.loadLoginUser(new UserInfoCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(@NonNull User loginUser) {
                List<User> users = new ArrayList<>();
                users.add(loginUser);
                users.add(user);
                CallManager.VoipCallLauncher.startCall(activity, null, meetingInfo, VoipType.VIDEO, false, true, users, null, null);
            }
        });
    }

    /**
     * Opens the phone dialog built from all employee records of this contact.
     */
    private void onPhoneClick(View v) {
        showEmployees();
    }




    /**
     * Three-way state for the add-friend flow. It returns true when any employee is known, false
     * when the server load finished with none, and null when nothing is known yet. For example,
     * with an empty list and isRemoteLoaded false it returns null, and handleAuthCheck then defers
     * to loadEmployeeData.
     */
    @Nullable
    private Boolean checkAuthState() {
        if (!isEmployeeListEmpty()) {
            return true;
        } else if (isRemoteLoaded) {
            return false;
        } else {
            return null;
        }
    }

    /**
     * Asks the server whether adding this contact is forbidden. A non-empty result list counts as
     * forbidden, and an empty one opens the add-friend page. Error code -3 gets the same forbidden
     * tip; other errors go to the generic handler.
     */
    private void checkFriendAndAdd() {
        EmployeeManager.getInstance().checkFriendForbidden(AppContextHolder.getContext(), userId, new ApiCallback3<List<String>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (errorCode == -3) {
                    toast(R.string.add_friend_forbidden_tip);
                } else {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(List<String> checkResult) {
                if (!ListUtils.isEmpty(checkResult)) {
                    toast(R.string.add_friend_forbidden_tip);
                } else {
                    openWebView();
                }
            }
        });
    }

    /**
     * Takes the first entry from buildMeetingOptions, so VoIP wins whenever it is enabled;
     * otherwise "start meeting" is used. updateBasicInfo hides this button when the options list
     * is empty, which keeps get(0) from running on an empty list from a visible button.
     */
    private void onVideoMeetingClick(View v) {
        List<String> options = buildMeetingOptions();
        String choice = options.get(0);
        handleMeetingAction(choice);
    }

    /**
     * If nothing is known locally, no server load has finished and the id is valid, it shows a
     * toast, starts a reload and returns without calling the callback; the user has to tap again.
     * The loading dialog is not shown on that path, so nothing needs dismissing. Otherwise the
     * dialog opens and the callback closes it.
     */
    private void checkTalkAuth(CheckTalkAuthCallback callback) {
        if (ListUtils.isEmpty(employees) && !isRemoteLoaded && UserManager.getInstance().isUserIdValid(userId)) {
            toast(R.string.contact_not_exist_local);
            refreshUserData();
            return;
        }
        loadingDialog.showLoading();
        ChatAuthChecker.Companion.checkTalkAuth(employees, userId, userName, callback);
    }

    /**
     * Shows the org chooser only when the contact may be talked to.
     */
    private void inviteJoinOrg() {
        checkTalkAuth(new CheckTalkAuthCallback(this) {
            @Override
            public Unit invoke(CheckTalkAuthResult result) {
                super.invoke(result);
                if (CheckTalkAuthResult.CAN_TALK == result) {
                    showOrgChooser();
                }
                return Unit.INSTANCE;

            }
        });
    }

    /**
     * Previews the avatar only when an avatar URL exists and the account is initialized; otherwise
     * the tap does nothing.
     */
    private void onAvatarClick(View view) {
        if (!StringUtils.isEmpty(user.avatar) && user.isInitialized()) {
            startActivity(UserAvatarPreviewActivity.createIntent(getActivity(), user.avatar));
        }
    }

    /**
     * Opens the one-to-one chat only after the talk-permission check returns CAN_TALK.
     */
    private void startChat() {
        checkTalkAuth(new CheckTalkAuthCallback(this) {
            @Override
            public Unit invoke(CheckTalkAuthResult result) {
                super.invoke(result);
                if (CheckTalkAuthResult.CAN_TALK == result) {
                    openChatDetail();
                }
                return Unit.INSTANCE;

            }
        });
    }

    /**
     * Follows the contact only after the talk-permission check returns CAN_TALK.
     */
    private void addFriendAction() {
        checkTalkAuth(new CheckTalkAuthCallback(this) {
            @Override
            public Unit invoke(CheckTalkAuthResult result) {
                super.invoke(result);
                if (CheckTalkAuthResult.CAN_TALK == result) {
                    addFriend();
                }
                return Unit.INSTANCE;

            }
        });
    }

    /**
     * Handler of the title bar more button. ClickUtils.isFastClick(2000) gates repeated taps, and
     * the menu opens only when it reports false.
     */
    private void onMessageButtonClick(View v) {
        boolean fastClick = ClickUtils.isFastClick(2000);
        if (!fastClick) {
            showMoreDialog();
        }
    }

    /**
     * Runs the chosen meeting option only after the talk-permission check returns CAN_TALK.
     */
    private void handleMeetingAction(String choice) {
        checkTalkAuth(new CheckTalkAuthCallback(this) {
            @Override
            public Unit invoke(CheckTalkAuthResult result) {
                super.invoke(result);
                if (CheckTalkAuthResult.CAN_TALK == result) {
                    onMeetingOptionSelected(choice);
                }
                return Unit.INSTANCE;

            }
        });
    }

    /**
     * Fills the add-friend URL template with the contact's userId and then user.domainId, in that
     * order, and opens it in WebViewActivity. getActivity() must be non-null here.
     */
    private void openWebView() {
        String url = String.format(UrlConstantManager.getInstance().getAddFriendUrl(), userId, user.domainId);
        WebViewControlAction webViewControlAction = WebViewControlAction.create().setUrl(url).setVisible(false);

        Intent intent = WebViewActivity.getIntent(getActivity(), webViewControlAction);
        getActivity().startActivity(intent);
    }

    /**
     * The avatarContact icon toggles the follow state. The branch depends on FavoriteContactCache
     * membership, not on isFriend.
     */
    private void onHandleFriendClick(View v) {
        if(FavoriteContactCache.getInstance().contains(userId)) {
            removeFriend();
        } else {
            addFriendAction();
        }
    }

    /**
     * Sets the follow state to false. On success the user is removed from FavoriteContactCache,
     * the toast is shown only while an activity is attached because getResources needs one, and
     * the outline icon is restored.
     */
    private void removeFriend() {
        UserManager userManager = UserManager.getInstance();
        userManager.updateFollowState(mActivity, user, false, new ActionCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                    ToastUtil.showToastFormatted(R.string.database_error);
                }
            }

            @Override
            public void onSuccess() {
                FavoriteContactCache.getInstance().remove(user);
                if (PersonalInfoFragment.this.getActivity() != null) {
                    ToastUtil.showToastMessage(PersonalInfoFragment.this.getResources().getString(R.string.contact_remove_success));
                }

                showUnfavoriteState();

            }
        });
    }

    /**
     * Asks for confirmation before dismissing the friendship; the positive button runs
     * dismissFriendConfirmed.
     */
    private void showDismissFriendDialog() {
        new AtworkAlertDialog(getContext(), AtworkAlertDialog.Type.SIMPLE)
                .setContentText(R.string.ask_to_dismiss_friend)
                .setPositiveListener(this::dismissFriendConfirmed)
                .show();
    }

    /**
     * Builds labels aligned by index with the org list from OrganizationService. Entries that are
     * null or have no localized name leave a null slot in the array. With no orgs at all, no
     * dialog is shown.
     */
    private void showOrgChooser() {

        List<Organization> orgs = OrganizationService.getInstance().queryOrganizations(getActivity());
        String[] names = new String[orgs.size()];
        for (int i = 0; i < orgs.size(); i++) {
            Organization organization = orgs.get(i);
            if (organization == null || StringUtils.isEmpty(organization.getNameI18n(AppContextHolder.getContext()))) {
                continue;
            }
            names[i] = organization.getNameI18n(AppContextHolder.getContext());
        }

        if (orgs.size() == 0) {
            return;
        }

        showOrgSelectDialog(names, orgs);
    }

    /**
     * Handler of handleFriendIcon: it dismisses or adds depending on the current isFriend value.
     */
    private void onMoreClick(View v) {
        onHandleFriendAction();
    }

    /**
     * Writes contactShareInfo, as last set by buildMoreMenuItems, into the device contacts through
     * the content resolver. It runs only after both contact permissions are granted in
     * requestContactPermissions.
     */
    private void syncToContacts() {
        boolean success = new ContactSyncer(getActivity().getContentResolver()).sync(contactShareInfo);

        if (success) {
            ToastUtil.showToastMessage(getResources().getString(R.string.sync_success));
        } else {
            ToastUtil.showToastMessage(getResources().getString(R.string.sync_fail));
        }
    }



    private int getTabSelectedColor() {
        return SkinResources.getColor(AppContextHolder.getContext(),
                R.color.skin_secondary);
    }

    /**
     * The activity check lets this run safely from the asynchronous auth callback after detach.
     * The session is created or fetched before the chat screen opens.
     */
    private void openChatDetail() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        //用户会话
        ChatSession session = ChatSession.create(SessionType.User, user);
        ChatSessionManager.getInstance().getOrCreateSession(session);

        startActivity(ChatDetailActivity.createIntent(activity, userId));
    }

    /**
     * Applies a saturation-0 matrix, which turns the avatar grayscale, when the domain shows
     * online status and the per-user notify flag is off. fetchRemoteUser stores user.isOnline()
     * into that flag. For example, after a fetch that reports isOnline false with online status
     * shown, the avatar is drawn gray.
     */
    private void updateAvatarColorFilter() {
        boolean display = DomainSettingsManager.getInstance().isShowUserOnlineStatus() && !SessionNotifySettingManager.getInstance().isNotifyEnabled(userId);
        if (display) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter matrixColorFilter = new ColorMatrixColorFilter(matrix);
            personalInfoAvatar.setColorFilter(matrixColorFilter);

        } else {
            personalInfoAvatar.clearColorFilter();
        }
    }

    /**
     * Returns null when there are no employees. getSelectedTabPosition returns -1 when no tab is
     * selected, and that case maps to index 0. The method relies on tab i matching
     * employees.get(i).
     */
    @Nullable
    private Employee getSelectedEmployee() {
        if (isEmployeeListEmpty()) {
            return null;
        }

        int currentScrollTab = personalTabLayout.getSelectedTabPosition();
        int selectedTabPosition = (-1 == currentScrollTab) ? 0 : currentScrollTab;

        return employees.get(selectedTabPosition);
    }

    private boolean isEmployeeListEmpty() {
        return ListUtils.isEmpty(employees);
    }

    /**
     * Builds the more-menu labels in a fixed order: dismiss or add friend, invite, send card,
     * sync. It also sets contactShareInfo as a side effect. Example: friends enabled, isFriend
     * true, invites enabled, a non-senior selected employee with a mobile phone, and sync setting
     * 0 give [dismiss, invite, send card, sync], with contactShareInfo built from that employee's
     * phones and emails.
     */
    @NonNull
    private List<String> buildMoreMenuItems() {
        List<String> moreArray = new ArrayList<>();

        // 1.优先级本地联系人
        if (isLocalContact){
            moreArray.add(getString(R.string.sync_contact_to_mobile));
            return moreArray;
        }

        // 2.添加好友
        if (DomainSettingsManager.getInstance().isFriendEnabled()) {
            if (isFriend) {
                moreArray.add(getString(R.string.dismiss_to_friend));
            } else {
                // The add entry appears only while offline. Online, updateFriendButtons shows the
                // separate add-friend layout instead.
                if (!isNetworkAvailable()) {
                    moreArray.add(getString(R.string.add_to_friend));
                }
            }
        }

        // 3.邀请加入我的组织
        if (DomainSettingsManager.getInstance().isInviteJoinOrgEnabled()) {
            moreArray.add(getString(R.string.invite_join_my_org));
        }

        // 4.发送名片
        if (canSendCard()){
            moreArray.add(getString(R.string.send_my_card));
        }

        // 5.通讯录
        if (DomainSettingsManager.getInstance().getSyncContactSetting() >= 0) {
            moreArray.add(getString(R.string.sync_contact_to_mobile));

            boolean showSyncContacts = true;
            if (isEmployeeListEmpty()) {
                if (!StringUtils.isEmpty(user.phone)) {
                    contactShareInfo = new NamedValues(user.getShowName(), user.phone);
                } else {
                    showSyncContacts = false;

                }
                // With no employee records and no current org code for the login user, the invite
                // entry added above is removed again.
                if (StringUtils.isEmpty(PersonalShareInfo.getInstance().getCurrentOrgCode(getActivity()))) {
                    moreArray.remove(getString(R.string.invite_join_my_org));
                }
            } else {
                Employee selectEmployee = getSelectedEmployee();
                if (selectEmployee != null) {
                    List<String> phones = EmployeeInfoUtils.getMobilePhones(selectEmployee);
                    if (!ListUtils.isEmpty(phones)) {
                        List<String> emails = new ArrayList<>();
                        List<String> employeeEmails = EmployeeInfoUtils.getEmails(selectEmployee);
                        if (!ListUtils.isEmpty(employeeEmails)) {
                            emails.addAll(employeeEmails);
                        }
                        // The sync payload uses the selected tab's employee: all of that
                        // employee's mobile phones plus any emails.
                        contactShareInfo = new NamedValues(selectEmployee.getShowName(), phones, emails);
                    } else {
                        showSyncContacts = false;
                    }
                } else {
                    showSyncContacts = false;
                }
            }
            // Without a phone number there is nothing to sync, so the entry is removed and the
            // payload is cleared together.
            if (!showSyncContacts) {

                moreArray.remove(getString(R.string.sync_contact_to_mobile));
                contactShareInfo = null;
            }
        }

        return moreArray;
    }

    /**
     * The dismiss entry can only be first, because it is the first one added and the local-contact
     * branch returns earlier. That first row is drawn in the accent color; any other first row
     * uses the primary text color. The dialog is shown only when the list is non-empty and the
     * fragment is attached.
     */
    private void showMoreDialog() {
        List<String> moreArray = buildMoreMenuItems();
        moreDialog.setItems(moreArray.toArray(new String[0]));
        if (!ListUtils.isEmpty(moreArray)) {
            if (getString(R.string.dismiss_to_friend).equals(moreArray.get(0))) {
                moreDialog.setTextColor(0, SkinResources.getColor(getActivity(), R.color.skin_accent0));
            } else {
                moreDialog.setTextColor(0, SkinResources.getColor(getActivity(), R.color.skin_primary_text));
            }
            if (isAdded()) {
                moreDialog.show(getChildFragmentManager(), "show_more");
            }
        }
    }

    /**
     * With no employee record, a card can be sent once the server load has finished. With a
     * selected employee, senior employees are excluded.
     */
    private boolean canSendCard() {
        Employee employee = getSelectedEmployee();
        if (employee == null) {
            return isRemoteLoaded;
        } else {
            return !employee.senior;
        }
    }


    /**
     * The org chooser uses the same fragment tag, show_more, as the more menu.
     */
    private void showOrgSelectDialog(String[] names, List<Organization> orgs) {
        PopupItemDialog dialog = new PopupItemDialog();
        dialog.setItems(names);
        dialog.setListener((orgName) -> {
            shareOrgInvite(orgs, dialog, orgName);
        });
        dialog.show(getChildFragmentManager(), "show_more");
    }

    /**
     * Runs on every start, so the page reloads each time it comes back to the foreground. With
     * neither a user argument nor an id, nothing is loaded. A user from the arguments sets userId
     * and userName. For registered users, the cached copy replaces the argument copy when the
     * cache has one, and the filled favorite icon is shown if the user is followed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(user == null && StringUtils.isEmpty(userId)) {
            return;
        }

        if(user != null) {
            userId = this.user.userId;
            userName = this.user.domainId;
        }

        if(userRegistered) {
            User user = UserCache.getInstance().getUser(userId);
            if(user != null) {
                this.user = user;
            }

            if (FavoriteContactCache.getInstance().contains(userId)) {
                showFavoriteIcon();
            }
        }
        initData();
    }

    /**
     * The layout is chosen by connectivity at creation time. Code that touches handleFriendLayout,
     * handleFriendIcon and handleFriendText null-checks them, which allows a layout without those
     * views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(isNetworkAvailable()){
            return inflater.inflate(R.layout.fragment_contact_personal_info_v2, container, false);
        }else {
            return inflater.inflate(R.layout.fragment_contact_personal_info, container, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Click listeners need the view fields that initViews assigns.
        super.onViewCreated(view, savedInstanceState);
        registerListener();
    }



    private boolean isNetworkAvailable() {
        return DeviceUtil.isNetworkAvailable(AppContextHolder.getContext());
    }

    /**
     * Binds every view and reads the DATA_USER parcelable and the USER_REGISTERED flag, which
     * defaults to true, from the arguments, so getArguments() must be non-null. The pager is set
     * up here with the still-empty employees list and filled later by updateTabContent.
     */
    @Override
    protected void initViews(View view) {
        linearMessage = (LinearLayout) view.findViewById(R.id.linear_message);
        linearTel = (LinearLayout) view.findViewById(R.id.linear_tel);
        linearVideoMeeting = (LinearLayout) view.findViewById(R.id.linear_video_meeting);
        avatarContact = (ImageView) view.findViewById(R.id.image_avatar_contact);
        handleFriendLayout = (LinearLayout) view.findViewById(R.id.ll_handle_friend);
        handleFriendIcon = (ImageView) view.findViewById(R.id.iv_handle_friend);
        handleFriendText = (TextView) view.findViewById(R.id.tv_handle_friend);
        linearDynamicCircle = (LinearLayout) view.findViewById(R.id.linear_dynamic_circle);
        viewSeparate = view.findViewById(R.id.view_separate);
        observableScrollView = (ContactObservableScrollView) view.findViewById(R.id.contact_observable_scroll_view);
        personalInfoExtensionBlock = (LinearLayout) view.findViewById(R.id.personal_info_extension_block);
        relativeContactBody = (RelativeLayout) view.findViewById(R.id.relative_contact_body);
        viewWhiteBelow = view.findViewById(R.id.view_white_below);
        rlPersonalSignature = view.findViewById(R.id.rl_personal_signature);
        personalSignatureText = view.findViewById(R.id.tv_personal_info);
        titleBarPersonalTitle = (TextView) view.findViewById(R.id.title_bar_personal_title);
        personalInfoAccountName = (TextView) view.findViewById(R.id.personal_info_account_name);
        titleBarPersonalIcon = (ImageView) view.findViewById(R.id.title_bar_personal_icon);
        titleBarPersonalMore = (ImageView) view.findViewById(R.id.title_bar_personal_more);
        personalInfoAvatar = (ImageView) view.findViewById(R.id.personal_info_avatar);
        avatarNotOnlineBg = view.findViewById(R.id.avatar_not_online_bg);
        genderIcon = (ImageView) view.findViewById(R.id.person_info_gender);
        accountStatusText = (TextView) view.findViewById(R.id.tv_account_status);
        accountNotOnlineText = (TextView) view.findViewById(R.id.tv_account_not_online);
        personalInfoLayout = (LinearLayout) view.findViewById(R.id.personal_info_layout);
        personalViewPager = (AdjustHeightViewPager) view.findViewById(R.id.personal_viewPager);
        vLine = view.findViewById(R.id.v_line);
        personalTabLayout = (TabLayout) view.findViewById(R.id.personal_tabLayout);
        tabLayoutLine = view.findViewById(R.id.personal_tabLayout_line);
        personalInfoLayout.setOrientation(LinearLayout.VERTICAL);
        user = getArguments().getParcelable("DATA_USER");
        userRegistered = getArguments().getBoolean("USER_REGISTERED", true);
        setupViewPager();
        initMoreDialog();
    }

    private void setupViewPager() {
        // The adapter receives the employees field itself, and updateTabContent later calls
        // notifyDataSetChanged on it after that list changes.
        pagerAdapter = new PersonInfoPagerAdapter(this, employees);
        personalViewPager.setAdapter(pagerAdapter);

        personalTabLayout.setTabTextColors(getTabSelectedColor(), getTabUnselectedColor());
        personalTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // This listener is added before setupWithViewPager, so both the TabLayout and this code
        // react to tab taps.
        personalTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                personalViewPager.setCurrentItem(tab.getPosition());
                // Resizes the pager to the newly selected page, found by its TAG_PREFIX plus index
                // tag.
                final View view = personalViewPager.findViewWithTag(AdjustHeightViewPager.TAG_PREFIX + tab.getPosition());
                personalViewPager.resetHeight(view);

                if (tab.getCustomView() != null) {
                    setTabSelectedStyle(tab);
                }

                // The more button's visibility depends on the selected employee through
                // canSendCard and the sync entry, so it is recomputed on each tab change.
                updateMessageButton();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    setTabSelectedStyle(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    final TextView textView = tab.getCustomView().findViewById(R.id.tv_custom);
                    SkinViewUtils.applyAppTypeface(textView);
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(getTabUnselectedColor());
                }
            }
        });
        // Links tabs and pages. When the adapter data changes, TabLayout repopulates its tabs,
        // which is why setupTabViews reapplies the custom views afterwards.
        personalTabLayout.setupWithViewPager(personalViewPager);

        personalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that setupTabViews can restyle the right tab after a rebuild.
                currentPage = position;
                final View view = personalViewPager.findViewWithTag(AdjustHeightViewPager.TAG_PREFIX + position);
                personalViewPager.resetHeight(view);

                // The page position indexes employees directly; the colleague-circle entry is
                // shown only for organizations the login account can see.
                if (!isEmployeeVisible(employees.get(position))) {
                    linearDynamicCircle.setVisibility(View.GONE);
                    viewSeparate.setVisibility(View.GONE);
                } else {
                    linearDynamicCircle.setVisibility(View.VISIBLE);
                    viewSeparate.setVisibility(View.VISIBLE);
                    bindDynamicCircleClick(employees.get(position));
                }
            }
        });
    }

    private int getTabUnselectedColor() {
        return SkinResources.getColor(AppContextHolder.getContext(),
                R.color.skin_secondary_text);
    }

    /**
     * Only this page's scroll view is handled. While the account name is at least partly on
     * screen, the title bar title is hidden. Once the name scrolls away, its text is copied to the
     * title bar, which fades in once per reveal, guarded by titleShown.
     */
    @Override
    public void onScrollChanged(ContactObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == observableScrollView) {
            if (isViewVisible(personalInfoAccountName)) {
                titleBarPersonalTitle.setVisibility(View.GONE);
                viewWhiteBelow.setVisibility(View.GONE);
                titleShown = false;
            } else {
                titleBarPersonalTitle.setText(personalInfoAccountName.getText());
                titleBarPersonalTitle.setVisibility(View.VISIBLE);
                viewWhiteBelow.setVisibility(View.VISIBLE);

                if (!titleShown) {
                    // trigger show animation
                    showAnimation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.alpha_show);
                    titleBarPersonalTitle.startAnimation(showAnimation);
                    titleShown = true;
                }
            }
        }
    }

    /**
     * An uninitialized account gets a fixed placeholder image and no color filter. Otherwise the
     * gray-or-color filter is applied before the avatar loads, with a default photo as fallback.
     */
    private void updateAvatar() {
        if (user.isInitialized()) {
            updateAvatarColorFilter();
            ImageLoader.displayImage(user.avatar, personalInfoAvatar, ImageLoader.getDefaultOptions(R.mipmap.icon_default_photo, -1));
        } else {
            personalInfoAvatar.setImageResource(R.mipmap.avatar_not_initialize);
        }
    }

    /**
     * The name falls back to the phone number when the display name is empty. The gender icon
     * stays hidden unless the feature is on and the gender is "male" or "female", compared
     * case-insensitively. The meeting button is shown only when at least one meeting option
     * exists. The signature block needs both the feature flag and non-empty text.
     */
    private void updateBasicInfo() {
        personalInfoAccountName.setText(TextUtils.isEmpty(user.getShowName()) ? user.phone : user.getShowName());
        updateAvatar();
        ImageViewUtil.applyAvatarStyle(personalInfoAvatar);

        genderIcon.setVisibility(View.GONE);

        if (DomainSettingsManager.getInstance().isGenderEnabled()) {
            if ("male".equalsIgnoreCase(user.gender)) {
                genderIcon.setBackgroundResource(R.mipmap.icon_gender_male);
                genderIcon.setVisibility(View.VISIBLE);
            }

            if ("female".equalsIgnoreCase(user.gender)) {
                genderIcon.setBackgroundResource(R.mipmap.icon_gender_female);
                genderIcon.setVisibility(View.VISIBLE);
            }
        }

        updateAccountStatus();

        boolean hasMeetingOptions = !ListUtils.isEmpty(buildMeetingOptions());
        ViewUtil.setVisible(linearVideoMeeting, hasMeetingOptions);

        if (!DomainSettingsManager.getInstance().isSignatureEnabled() || StringUtils.isEmpty(user.getSignature())) {
            rlPersonalSignature.setVisibility(View.GONE);
        } else {
            personalSignatureText.setText(user.getSignature());
            rlPersonalSignature.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tabs are shown only when the config allows employee tabs and employees exist; otherwise the
     * plain info layout is shown. When shown, the list is sorted, the tab strip scroll is saved,
     * the adapter is refreshed, the custom tab views are rebuilt and the scroll is restored.
     */
    private void updateTabContent() {
        if (!AtworkConfig.CONTACT_CONFIG.isShowEmployeeTab()) {
            setTabVisibility(View.GONE);
            personalInfoLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (isEmployeeListEmpty()) {
            setTabVisibility(View.GONE);
            personalInfoLayout.setVisibility(View.VISIBLE);
        } else {
            setTabVisibility(View.VISIBLE);
            personalInfoLayout.setVisibility(View.GONE);
            Collections.sort(employees);
            savedScrollX = personalTabLayout.getScrollX();
            updateDynamicCircle();
            pagerAdapter.notifyDataSetChanged();
            setupTabViews();
            personalTabLayout.scrollTo(savedScrollX, 0);
            // re-measure the current page once the tabs are laid out
            personalViewPager.postDelayed(() -> adjustPagerHeight(), 100);
        }
    }

    /**
     * For initialized accounts, or when there is no status text, the status label is hidden. The
     * "not online" label then shows only when the domain shows online status and the user's notify
     * flag is off. Otherwise the status label is shown and the "not online" label is hidden.
     */
    private void updateAccountStatus() {
        if (user.isInitialized() || StringUtils.isEmpty(user.status)) {
            accountStatusText.setVisibility(View.GONE);
            accountNotOnlineText.setVisibility(!DomainSettingsManager.getInstance().isShowUserOnlineStatus()|| SessionNotifySettingManager.getInstance().isNotifyEnabled(userId) ?
                    View.GONE : View.VISIBLE);
        } else {
            accountStatusText.setVisibility(View.VISIBLE);
            accountNotOnlineText.setVisibility(View.GONE);
        }

    }

    /**
     * The order is fixed, VoIP first and "start meeting" second; onVideoMeetingClick relies on it
     * by taking the first entry.
     */
    private List<String> buildMeetingOptions() {
        List<String> options = new ArrayList<>();
        if (VoipMeetingManager.isVoipEnabled(AppContextHolder.getContext())) {
            options.add(getResString(R.string.session_title_voip_meeting));
        }
        if (AtworkConfig.MEETING_CONFIG.isStartMeetingEnabled()) {
            options.add(getResString(R.string.start_meeting));
        }
        return options;
    }

    /**
     * Dispatches by comparing the chosen label with the resource strings, so the two labels must
     * differ.
     */
    private void onMeetingOptionSelected(String choice) {
        if (getResString(R.string.start_meeting).equals(choice)) {
            startVideoMeeting(getActivity());
        } else if (getResString(R.string.session_title_voip_meeting).equals(choice)) {
            startVoipMeeting();
        }
    }

    /**
     * Registered users get the loading dialog, the basic info and the organization search.
     * Unregistered users get only their name and phone, and the more button is hidden.
     */
    private void initData() {
        if (userRegistered) {
            loadingDialog = new LoadingDialog2(getActivity());
            updateBasicInfo();
            loadUserData();
        } else {
            titleBarPersonalMore.setVisibility(View.GONE);
            personalInfoAccountName.setText(user.name);
            addPhoneInfo();
        }
    }

    /**
     * Clears earlier rows so repeated onStart calls do not stack duplicates, then adds a
     * mobile-phone row only when a phone number exists. The row uses a schema whose ops flag is
     * false.
     */
    private void addPhoneInfo() {
        if (personalInfoLayout != null) {
            personalInfoLayout.removeAllViews();
        }
        if (!TextUtils.isEmpty(user.phone)) {
            DataSchema dataSchema = new DataSchema();
            dataSchema.type = Employee.InfoType.MOBILE_PHONE.toString();
            dataSchema.mOpsable = false;
            dataSchema.mAlias = getString(R.string.personal_info_mobile);
            addInfoItem(dataSchema, user.phone);
        }
    }

    /**
     * Makes the info layout visible even if it was hidden by updateTabContent, adds one row
     * wrapped to its content, and binds the row's tap action by type.
     */
    private void addInfoItem(DataSchema schema, String value) {
        personalInfoLayout.setVisibility(View.VISIBLE);
        ContactInfoItemView contactInfoItemView = new ContactInfoItemView(mActivity);
        contactInfoItemView.setInfoData(schema, value);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        personalInfoLayout.addView(contactInfoItemView, layoutParams);
        bindInfoItemAction(contactInfoItemView, schema, value);
    }

    /**
     * Mobile numbers get the SMS-capable binding, landlines the fragment call binding, and emails
     * the activity binding; any other type stays without an action.
     */
    private void bindInfoItemAction(ContactInfoItemView contactInfoItemView, DataSchema schema, String value) {
        if (Employee.InfoType.MOBILE_PHONE.equalsIgnoreCase(schema.type))
            contactInfoItemView.bindForFragmentWithSms(this, value);
        else if (Employee.InfoType.TEL_PHONE.equalsIgnoreCase(schema.type))
            contactInfoItemView.bindForFragment(this, value);
        else if (Employee.InfoType.EMAIL.equalsIgnoreCase(schema.type))
            contactInfoItemView.bindForActivity(mActivity, value);
    }

    /**
     * Shows the phone dialog for all employee records; the else branch always runs, because
     * employees is initialized when the field is declared.
     */
    public void showEmployees() {
        if (employees == null) {
            toast(R.string.network_not_avaluable);
            refreshUserData();
        } else {
            EmployeeInfoUtils.showPhoneDialog(getActivity(), employees);
        }
    }

    /**
     * When the shown user is the logged-in user, the extension block is hidden, the scroll view
     * gets a 10 px bottom padding and the page is marked as a local contact. In every case, the
     * asynchronous org search then starts the loading chain.
     */
    private void loadUserData() {
        if (!TextUtils.isEmpty(userId)
                && User.isLoginUser(getActivity(), userId)) {
            observableScrollView.setPadding(0, 0, 0, 10);

            personalInfoExtensionBlock.setVisibility(View.GONE);
            isLocalContact = true;

        } else {
            personalInfoExtensionBlock.setVisibility(View.VISIBLE);
        }

        OrganizationManager.getInstance().searchOrgsAsync(userId, PersonalInfoFragment.this::appendOrganizations);
    }



    /**
     * A local contact has no follow state to query, so only the more button is refreshed. Other
     * contacts get an asynchronous following check.
     */
    private void refreshFriendStatus() {
        if (isLocalContact) {
            updateMessageButton();

        } else {
            UserManager.getInstance().checkFollowingAsync(userId, PersonalInfoFragment.this::onFriendStatusChanged);
        }
    }







    /**
     * The more button is hidden for the login user or when no menu entry applies. Calling
     * buildMoreMenuItems here also refreshes contactShareInfo.
     */
    private void updateMessageButton() {
        if (isLocalContact || ListUtils.isEmpty(buildMoreMenuItems())) {
            titleBarPersonalMore.setVisibility(View.GONE);
        } else {
            titleBarPersonalMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the adapter's custom view to every tab and styles the one at currentPage as
     * selected. Null tabs are skipped.
     */
    private void setupTabViews() {
        for (int i = 0; i < personalTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = personalTabLayout.getTabAt(i);
            if(tab == null) {
                continue;
            }
            tab.setCustomView(pagerAdapter.createTabView(getActivity(), i));
            if (currentPage == i) {
                setTabSelectedStyle(tab);
            }
        }
    }

    /**
     * Selected tabs use the skin's secondary color and fake bold. onTabUnselected reverts both and
     * reapplies the app typeface.
     */
    private void setTabSelectedStyle(TabLayout.Tab tab) {
        final TextView textView = tab.getCustomView().findViewById(R.id.tv_custom);
        textView.setTextColor(getTabSelectedColor());
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Toggles the tab strip, its divider and the pager together so that they never get out of
     * step.
     */
    private void setTabVisibility(int visibility) {
        personalTabLayout.setVisibility(visibility);
        vLine.setVisibility(visibility);
        personalViewPager.setVisibility(visibility);
    }

    /**
     * Returns true when checkAuthState gave a definite answer and the matching step has run: true
     * opens the add page, false runs the forbidden check. Returns false only when the state is
     * still unknown, which tells the caller to load employees first.
     */
    private boolean handleAuthCheck() {
        Boolean checkResult = checkAuthState();
        if (checkResult != null) {
            if (checkResult) {
                openWebView();
            } else {
                checkFriendAndAdd();
            }
            return true;
        }
        return false;
    }

    /**
     * With the all-orgs-visible setting on, every employee shows the colleague-circle entry.
     * Otherwise only employees of organizations the login account belongs to show it.
     */
    private boolean isEmployeeVisible(Employee employee) {
        if (AtworkConfig.COLLEAGUE_CIRCLE_CONFIG.isAllOrgsVisible()) {
            return true;
        }
        return AccountManager.getInstance().containsOrg(employee.orgCode);
    }
    /**
     * getLocalVisibleRect returns false once the view is entirely clipped out of its scroll
     * parent, which onScrollChanged reads as "name scrolled away".
     */
    private boolean isViewVisible(View view) {
        return view.getLocalVisibleRect(new Rect());
    }

    /**
     * Chooses between the confirmation dialog and the add flow from the cached isFriend value.
     */
    private void onHandleFriendAction() {
        if (isFriend) {
            showDismissFriendDialog();
        } else {
            onAddFriendClick();
        }
    }

    /**
     * Filled favorite icon tinted with the skin's secondary color, shown when the contact is
     * followed.
     */
    private void showFavoriteIcon() {

        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setIconfontRes(R.string.w6s_skin_icf_personal_detail_fav);
        displayInfo.setTintColorRes(R.color.skin_secondary);
        displayInfo.setIconRes(R.mipmap.icon_avatar_contact);
        ImageDisplayKt.displayImage(avatarContact, displayInfo);
    }

    /**
     * Skipped when the layout has no such view; otherwise the label follows isFriend.
     */
    private void updateHandleFriendText() {
        if (handleFriendText == null) {
            return;
        }

        if (isFriend) {
            handleFriendText.setText(R.string.dismiss_friend);

        } else {
            handleFriendText.setText(R.string.add_friend);
        }
    }

    private void updateHandleFriendIcon() {
        if (handleFriendIcon == null) {
            return;
        }
    }

    /**
     * Does nothing offline. The add-friend layout is visible only for a registered, non-local
     * contact who is not yet a friend, and only when the friend feature is enabled.
     */
    private void updateFriendButtons() {
        if (!isNetworkAvailable()) return;
        updateHandleFriendText();
        updateHandleFriendIcon();

        if (handleFriendLayout == null) {
            return;
        }

        if (!isLocalContact && userRegistered && !isFriend) {
            if (!DomainSettingsManager.getInstance().isFriendEnabled()) {
                handleFriendLayout.setVisibility(View.GONE);
            } else {
                handleFriendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            handleFriendLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Opens the colleague-circle detail for the employee captured when the click was bound.
     */
    private void onDynamicCircleClick(Employee employee, View v) {
        ColleagueCircleLauncher.openDetail(mActivity, employee.userId, employee.domainId, employee.username, employee.orgCode);
    }

    /**
     * Reloads employees from the server without a follow-up callback.
     */
    private void refreshUserData() {
        loadEmployeeData(null);
    }

    /**
     * Shows the loading dialog while the dismissal runs, and closes it on both outcomes. After
     * success, and only while still attached, it shows a toast and re-queries the follow state,
     * which updates the buttons and the menu.
     */
    private void dismissFriendConfirmed(AlertDialogActions dialog) {
        loadingDialog.showLoading();
        UserManager.getInstance().dismissFriend(getActivity(), user.domainId, userId, new UserManager.DismissFriendCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDialog.dismissLoading();
                ToastUtil.showToastFormatted(R.string.dismiss_friend_fail);
            }

            @Override
            public void onSuccess() {
                loadingDialog.dismissLoading();
                if (!isAdded()) {
                    return;
                }
                ToastUtil.showToastFormatted(R.string.dismiss_friend_success);
                refreshFriendStatus();
            }
        });
    }

    /**
     * Queries the contact's employees and organizations. On success, while attached, it cancels
     * the pending employee check for this user. Non-empty results replace both lists; an empty
     * result keeps the current ones. The UI is then refreshed. isRemoteLoaded is set even when the
     * fragment is detached. The optional callback reports success or failure.
     */
    private void loadEmployeeData(@Nullable final ContactLoadCallback callback) {
        EmployeeManager.getInstance().queryUserEmployees(AppContextHolder.getContext(), userId, false, new EmployeeManager.QueryEmployeeListener() {
            @Override
            public void onSuccess(List<Organization> organizations, List<Employee> employees) {
                if (isAdded()) {
                    UserManager.getInstance().cancelCheckUserEmpInfo(userId);
                    if (!ListUtils.isEmpty(employees)) {
                        PersonalInfoFragment.this.employees.clear();
                        PersonalInfoFragment.this.organizations.clear();
                        PersonalInfoFragment.this.employees.addAll(employees);
                        PersonalInfoFragment.this.organizations.addAll(organizations);
                    }
                    updateLinearTelVisibility();
                }
                isRemoteLoaded = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    private void updateLinearTelVisibility() {
        //1.是否有电话和邮箱
        boolean visible = !MapUtils.isEmpty(EmployeeInfoUtils.getContactInfoMap(employees));

        ViewUtil.setVisible(linearTel, visible);
        //2.是否有普通和激活tab
        refreshFriendStatus();

        updateTabContent();
    }

    private void loadOrganizations() {
        // Loads employee records for this user in every org collected so far; updateEmployees
        // receives the result.
        EmployeeService.getInstance().loadEmployeesByIds(userId, Organization.getOrgCodes(organizations), list -> updateEmployees(list));
    }

    /**
     * Skipped for ids that UserManager rejects. On success, the fetched user replaces the field,
     * and listeners and the per-user notify flag are updated from user.isOnline(). The page is
     * redrawn, employees are reloaded, the calendar cache is cleared and refreshed, and the local
     * refresh_chat_info broadcast is sent. On failure that handleSpecialError does not claim, the
     * generic handler runs and employees are still reloaded.
     */
    private void fetchRemoteUser() {
        if (!UserManager.getInstance().isUserIdValid(userId)) {
            return;
        }

        UserManager.getInstance().fetchUserDetail(getContext(), userId, user.domainId, new DataCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (!ErrorHandleUtil.handleSpecialError(errorCode, errorMsg)) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                    refreshUserData();
                }
            }

            @Override
            public void onSuccess(Object... result) {
                user = (User) result[0];
                UserManager.getInstance().notifyUserUpdated(user);

                // This flag is what updateAvatarColorFilter and updateAccountStatus read to decide
                // the gray avatar and the "not online" label.
                SessionNotifySettingManager.getInstance().setNotifyEnabled(user.userId, user.isOnline());

                updateBasicInfo();
                refreshUserData();
                CalendarCacheUtil.clear();
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("refresh_chat_info"));
                CalendarCacheUtil.refresh(PersonalInfoFragment.this.mActivity, user);
            }
        });
    }

    /**
     * Built once in initViews and reused; showMoreDialog replaces its items each time it opens.
     */
    private void initMoreDialog() {
        moreDialog = new PopupItemDialog();
        moreDialog.setListener(item -> onMoreItemSelected(item));
    }

    /**
     * Menu entries are identified by comparing the chosen label with resource strings, so every
     * label must stay distinct. Send card loads the login user, builds a business-card share from
     * this user and the selected employee, which may be null, and opens the transfer screen in
     * SEND mode.
     */
    private void onMoreItemSelected(String choice) {
        moreDialog.dismiss();
        if (mActivity.getResources().getString(R.string.add_to_friend).equals(choice)) {
            if (user == null) {
                LogUtil.e(TAG, "user is null");
                return;
            }
            onAddFriendClick();
        } else if (getResources().getString(R.string.dismiss_to_friend).equals(choice)) {
            showDismissFriendDialog();
        } else if (getResources().getString(R.string.send_my_card).equals(choice)) {
            LoginUserLoader.loadLoginUser(new UserInfoCallback() {

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(@NonNull User loginUser) {
                    ArticleItem articleItem = new ArticleItem();
                    articleItem.setBusinessCardData(user, getSelectedEmployee());

                    ShareChatMessage shareChatMessage = ShareChatMessage.newSendShareMessage(AppContextHolder.getContext(), articleItem, loginUser.userId, loginUser.domainId, loginUser.getShowName(), loginUser.avatar, ParticipantType.User, BodyType.Share, ShareChatMessage.ShareType.BusinessCard);
                    List<ChatPostMessage> messages = new ArrayList<>();
                    messages.add(shareChatMessage);

                    TransferMessageControlAction transferMessageControlAction = new TransferMessageControlAction();
                    transferMessageControlAction.setSendMessageList(messages);
                    transferMessageControlAction.setSendMode(TransferMessageMode.SEND);
                    Intent transferMessageIntent = TransferMessageActivity.TransferMessageIntentFactory.createIntent(AppContextHolder.getContext(), transferMessageControlAction);
                    startActivity(transferMessageIntent);
                }
            });
        } else if (getResources().getString(R.string.invite_join_my_org).equals(choice)) {
            inviteJoinOrg();
        } else if (getResources().getString(R.string.sync_contact_to_mobile).equals(choice)) {
            requestContactPermissions();
        }
    }

    /**
     * Asks for WRITE_CONTACTS first and then READ_CONTACTS. The sync runs only when both are
     * granted, and a denial at either step shows the permission alert.
     */
    private void requestContactPermissions() {
        PermissionManager
                .getInstance()
                .requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, new PermissionCallback() {
                    @Override
                    public void onDenied(String permission) {
                        KeyboardUtils.showPermissionDeniedAlert(getContext(), permission);
                    }

                    @Override
                    public void onGranted() {
                        PermissionManager
                                .getInstance()
                                .requestPermissions(PersonalInfoFragment.this, new String[]{Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
                                    @Override
                                    public void onDenied(String permission) {
                                        KeyboardUtils.showPermissionDeniedAlert(getContext(), permission);
                                    }

                                    @Override
                                    public void onGranted() {
                                        syncToContacts();
                                    }
                                });
                    }
                });
    }


    /**
     * Closes the hosting screen.
     */
    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Refused while another meeting is being handled. Otherwise the contact and then the login
     * user are passed to the mode-selection screen, in the reverse order from startVideoMeeting.
     */
    public void startVoipMeeting() {
        if (VoipMeetingManager.isHandlingMeeting()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        ArrayList<User> users = new ArrayList<>();
        users.add(user);

        LoginUserLoader.loadLoginUser(new UserInfoCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (!ErrorHandleUtil.handleSpecialError(errorCode, errorMsg)) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(@NonNull User loginUser) {
                users.add(loginUser);

                Intent intent = VoipSelectModeActivity.createIntent(getActivity(), users);
                startActivity(intent);
            }
        });
    }


    /**
     * Wires every click target to its handler. handleFriendIcon is null-checked because the chosen
     * layout may lack it. Registering the fragment as scroll listener enables the title bar
     * behaviour in onScrollChanged.
     */
    private void registerListener() {
        linearMessage.setOnClickListener(v -> onSendMessageClick(v));
        avatarContact.setOnClickListener(v -> onHandleFriendClick(v));
        if (handleFriendIcon != null) {
            handleFriendIcon.setOnClickListener(v -> onMoreClick(v));
        }
        titleBarPersonalIcon.setOnClickListener(v -> onBackClick(v));
        titleBarPersonalMore.setOnClickListener(v -> onMessageButtonClick(v));

        //详情内容处理
        linearTel.setOnClickListener(v -> onPhoneClick(v));
        linearVideoMeeting.setOnClickListener(v -> onVideoMeetingClick(v));
        personalInfoAvatar.setOnClickListener(v -> onAvatarClick(v));
        observableScrollView.setScrollViewListener(this);
    }


}
