/*
 * Turns a tapped search result into the right action: chat, profile, app launch, VoIP call, or
 * returning the result to the caller. dispatchSearchResult is the entry point. Selection requests
 * are answered at once. All other results are sent through a biometric route whose callback calls
 * handleSearchItem. handleSearchItem checks the item's runtime type, with the first matching
 * instanceof branch winning. User-like items then go on to handleUserAction, and native app
 * bundles go on to handleBundleAction. getSearchTitle stands apart and only maps a search category
 * to its display string.
 */
package com.selnotro.atwork.feature.search.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.module.contact.activity.ShowDepartmentActivity;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.ProgressDialogHost;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.permission.PermissionCallback;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BundleType;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.chat.activity.SearchChatContentActivity;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMessageCompatItem;
import com.selnotro.atwork.modules.search.model.SearchMessageItem;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.EmailUtils;
import com.selnotro.atwork.mapping.SelectActionHandler;
import com.selnotro.atwork.biometric.route.BiometricLockManager;
import com.selnotro.atwork.biometric.route.TaggedIntentRoute;
import com.selnotro.atwork.route.model.ActivityInfo2;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;

public class SearchResultHandler {

    /**
     * Users who can be chatted with get a single chat session, created or fetched, and open in
     * chat detail. All other users open their profile page with a slide-in animation.
     */
    private static void openUserDetail(Activity activity, User user) {
        if (user.canChat) {
            ChatSession chatSession = ChatSession.create(SessionType.User, user);
            ChatSessionManager.getInstance().getOrCreateSession(chatSession);
            Intent intent = com.selnotro.atwork.modules.chat.activity.ChatDetailActivity.getIntent(activity, user.userId);
            intent.putExtra("return_back", true);
            activity.startActivity(intent);

        } else {

            activity.startActivity(PersonalInfoActivity.getIntent(activity.getApplicationContext(), user));
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 获取搜索结果标题显示
     */
    public static String getSearchTitle(SearchContent content) {
        String searchTitle = "";
        // Categories without a case here return the empty string. A null content throws
        // NullPointerException from the switch.
        switch (content) {

            case SEARCH_ALL: {
                searchTitle = BasicApplication.getResourceString(R.string.all);
                break;
            }

            case SEARCH_DEVICE: {
                searchTitle = BasicApplication.getResourceString(R.string.device);
                break;
            }

            case SEARCH_APP: {
                searchTitle = BasicApplication.getResourceString(R.string.search_title_app);
                break;
            }

            case SEARCH_USER: {
                searchTitle = BasicApplication.getResourceString(R.string.search_title_user);
                break;
            }

            case SEARCH_DISCUSSION: {
                searchTitle = BasicApplication.getResourceString(R.string.search_title_group);
                break;
            }

            case SEARCH_MESSAGES: {
                searchTitle = BasicApplication.getResourceString(R.string.search_title_chat);
                break;
            }

            case SEARCH_BING: {
                searchTitle = BasicApplication.getResourceString(R.string.search_title_bing);
                break;
            }

            case SEARCH_DEPARTMENT: {
                searchTitle = BasicApplication.getResourceString(R.string.organization2);
                break;
            }

            case SEARCH_NS_SERVICE: {
                searchTitle = BasicApplication.getResourceString(R.string.news_summary_search_service);
                break;
            }

            case SEARCH_NS_ARTICLE: {
                searchTitle = BasicApplication.getResourceString(R.string.news_summary_search_article);
                break;
            }

            case SEARCH_CONTACT_WITH_BING: {
                searchTitle = BasicApplication.getResourceString(R.string.sender);
                break;
            }
        }


        return searchTitle;
    }

    /**
     * 打开搜索结果里的item, 跳转至聊天详情 / personal info等页面中
     */
    private static void handleSearchItem(Activity activity, String keyword, ShowListItem item, final SearchAction action, int requestCode) {

        // Every handled item first sends this local broadcast. The App branch recurses, so an App
        // item sends it twice.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_handle_toast_input"));

        // Only light-app items, as judged by isBundleItem, stop the host's progress dialog here.
        // Other kinds leave it to whatever opens next.
        if(isBundleItem(item) && activity instanceof ProgressDialogHost) {
            ((ProgressDialogHost) activity).stopProgressDialogLoading();
        }

        if(item instanceof Discussion) {
            Discussion discussion = (Discussion) item;
            ChatSession chatSession = ChatSession.create(SessionType.Discussion, discussion);
            ChatSessionManager.getInstance().getOrCreateSession(chatSession);
            Intent intent = ChatDetailActivity.getIntent(activity, discussion.discussionId);
            intent.putExtra("return_back", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            return;

        } else if(item instanceof Employee) {
            Employee employee = (Employee) item;
            // An Employee carries only ids, so the full User is loaded first. The chosen action
            // runs asynchronously in onSuccess, and this method returns before it does.
            UserManager.getInstance().loadUserById(activity, employee.userId, employee.domainId, new ApiCallbacks.UserInfoCallback() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(@NonNull User user) {
                    handleUserAction(activity, user, action);
                }
            });

            return;

        } else if(item instanceof User) {
            handleUserAction(activity, ((User) item), action);
            return;

        } else if(item instanceof SearchMessageCompatItem) {
            SearchMessageCompatItem searchMessageCompatItem = (SearchMessageCompatItem) item;
            SearchChatContentActivity.Companion.launch(activity, searchMessageCompatItem.session.identifier);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);


        } else if (item instanceof SearchMessageItem) {
            SearchMessageItem searchMessageItem = (SearchMessageItem) item;

            Intent intent = ChatDetailActivity.getLocateMessageIntent(activity, searchMessageItem.session.identifier, searchMessageItem.message);
            intent.putExtra("return_back", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        } else if (item instanceof App) {
            // An App is unwrapped to its bundle, and a LightApp's entryParams are copied onto it.
            // The bundle then goes back through this method, where the AppBundles branch handles
            // it. A null bundle does nothing.
            AppBundles appBundles = ((App) item).getAppBundles();
            if (null != appBundles) {

                if (item instanceof LightApp) {
                    appBundles.entryParams = ((LightApp) item).entryParams;
                }

                handleSearchItem(activity, keyword, appBundles, action, requestCode);
            }

        } else if (item instanceof AppBundles) {
            AppBundles appBundles = (AppBundles) item;
            // Only light apps get requestCode. Bundles that are not light, native or service apps
            // fall through and nothing happens.
            if (appBundles.isLightApp()) {
                AppLaunchUtil.startLightApp(activity, appBundles, requestCode);
            } else if (appBundles.isNativeApp()) {
                handleBundleAction(activity, appBundles);

            } else if (appBundles.isServiceApp()) {

                // Service apps open as a chat session keyed by appId, and the session carries the
                // bundle's orgCode.
                ChatSession chatSession = ChatSession.create(SessionType.Service, appBundles).setOrgCode(appBundles.orgCode);
                ChatSessionManager.getInstance().getOrCreateSession(chatSession);

                Intent intent = ChatDetailActivity.getIntent(activity, appBundles.appId);
                intent.putExtra("return_back", true);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        } else if (item instanceof SearchBingItem) {
            activity.startActivity(BingDetailActivity.getStartIntent(activity, ((SearchBingItem) item).getBingId()));

        } else if (item instanceof Department) {
            ShowDepartmentActivity.launch(activity, (Department) item);
        }
    }

    /**
     * Only DEFAULT and VOIP do anything. Any other action, null included, is silently ignored.
     */
    private static void handleUserAction(Activity activity, User user, SearchAction action) {
        if(null == activity) {
            return;
        }
        if (SearchAction.DEFAULT == action) {
            openUserDetail(activity, user);

        } else if(SearchAction.VOIP == action) {
            startVoipWithUser(activity, user);
        }
    }

    private static void handleBundleAction(Activity activity, final AppBundles appBundles) {
        // The email bundle is matched by its URL, ignoring case. It needs WRITE_CONTACTS before
        // the email session opens.
        if("SYSTEM://WORKPLUS-EMAIL".equalsIgnoreCase(appBundles.url)) {
            PermissionManager.getInstance().request(activity, new String[]{Manifest.permission.WRITE_CONTACTS},
                    new PermissionCallback() {

                @Override
                public void onDenied(String permissionName) {
                    // If the permission is denied, a permission dialog is shown. The email session
                    // still opens when the dialog is dismissed, but only if its dismissible flag
                    // is set.
                    final AtworkAlertDialog dialog = KeyboardUtils.createPermissionDialog(activity, permissionName);
                    dialog.setOnDismissListener(di -> {
                        if (dialog.dismissible) {
                            EmailUtils.openEmailSessionById(activity, false, appBundles.appId);
                        }

                    });
                    dialog.show();
                }

                @Override
                public void onGranted() {
                    EmailUtils.openEmailSessionById(activity, false, appBundles.appId);
                }
            });

        } else if(BundleType.System.equals(appBundles.bundleType)) {
            AppLaunchUtil.startSystemApp(activity, appBundles.url);

        } else {
            // Other native bundles launch only if their androidPackage is among the installed
            // package names. If not, a toast says the app is not installed.
            if(LoginUserLoader.getInstalledPackageNames().contains(appBundles.androidPackage)) {
                AppLaunchUtil.startNativeApp(activity, appBundles.androidPackage, true, appBundles);
            }
            else {
                ToastUtil.showToastFormatted(R.string.tip_search_app_not_installed);
            }
        }
    }

    /**
     * A convenience wrapper that passes AppLaunchUtil.DEFAULT_REQUEST_CODE as the request code.
     */
    public static void openSearchResult(Activity activity,
                                        String keyword,
                                        ShowListItem item,
                                        @Nullable SearchAction action,
                                        @Nullable SelectToHandleAction selectAction) {

        dispatchSearchResult(activity, keyword, item, action, selectAction, AppLaunchUtil.DEFAULT_REQUEST_CODE);
    }

    public static void dispatchSearchResult(Activity activity, String keyword, ShowListItem item, @Nullable SearchAction action, @Nullable SelectToHandleAction selectAction, int requestCode) {
        if (null == activity) {
            return;
        }

        // Selection mode bypasses the biometric route entirely. With no selectAction, the item
        // goes back to the calling activity, which then finishes. Otherwise SelectActionHandler
        // handles it. Either way the progress dialog is stopped and the method returns.
        if(SearchAction.SELECT == action) {
            if(null == selectAction) {
                setSelectResult(activity, item);

            } else {
                SelectActionHandler.INSTANCE.handle(activity, selectAction, item);
            }

            if(activity instanceof ProgressDialogHost) {
                ((ProgressDialogHost) activity).stopProgressDialogLoading();
            }

            return;
        }

        // The route carries the FORCE protection tag.
        ActivityInfo2 activityInfo2 = new ActivityInfo2(null, "unknown"
                , ListUtils.makeSingleList(BiometricAuthenticationProtectItemType.FORCE.transferToActivityTag()));

        // opening the result may first require biometric verification
        BiometricLockManager.INSTANCE.onShow(activity, new TaggedIntentRoute(activityInfo2,null, item) {
            @Override
            public void execute2(Context context) {
                // The result opens only when the lock manager calls execute2. If it never does,
                // nothing opens.
                handleSearchItem(activity, keyword, item, action, requestCode);
            }
        });


    }

    /**
     * 设置搜索的结果
     */
    private static void setSelectResult(Activity activity, ShowListItem item) {

        if(null == activity) {
            return;
        }

        Intent result = new Intent();
        // The caller reads the item under this extra key from a RESULT_OK result. Then the search
        // activity finishes.
        result.putExtra("DATA_SEARCH_SELECT_RESULT", item);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Returns true only for light apps, whether as an App whose bundle is light or as a light
     * AppBundles. Both checks run in turn.
     */
    private static boolean isBundleItem(ShowListItem item) {

        if (item instanceof App) {
            AppBundles appBundles = ((App) item).getAppBundles();
            if (null != appBundles) {

                if (appBundles.isLightApp()) {
                    return true;
                }
            }
        }
        if (item instanceof AppBundles) {
            AppBundles appBundles = (AppBundles) item;
            if (appBundles.isLightApp()) {
                return true;
            }

        }

        return false;
    }

    private static void startVoipWithUser(final Activity fromActivity, final User targetUser) {
        // A call is refused with a toast while a system call or a VoIP meeting is in progress. The
        // system-call check comes first.
        if(KeyboardUtils.isHandlingSystemCall()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_system_call);
            return;
        }

        if (VoipMeetingManager.isHandlingVoipMeeting()) {
            ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }


        // The logged-in user is loaded asynchronously. A failure goes to the shared error handler
        // and no call starts.
        LoginUserLoader.load(new ApiCallbacks.UserInfoCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(@NonNull User user) {
                ArrayList<User> users = new ArrayList<>();
                users.add(targetUser);
                // The participant list holds two users: the target first, then the current user.
                // For example, calling Bob gives [Bob, me].
                users.add(user);


                fromActivity.startActivity(VoipSelectModeActivity.getIntent(fromActivity.getApplicationContext(), users));
            }
        });
    }
}
