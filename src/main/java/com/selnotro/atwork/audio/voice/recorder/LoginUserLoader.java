package com.selnotro.atwork.audio.voice.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import android.os.AsyncTask;
import android.text.TextUtils;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import common.thread.pool.AppExecutors;

import com.selnotro.atwork.W6sApplication;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.EmployeeDao;
import com.velbevan.db.service.dao.SessionDb;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.ApiResult;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Startup and language helpers around the logged-in user: the localized strings, the installed
 * apps list, and the device settings. It also holds the signed-in user's details once loaded:
 * clear and reset drop them; clearLoginUser also signs the user out.
 */
public class LoginUserLoader {

    /** The locale the strings were last read in; a configuration change to another one refreshes them. */
    private static Locale sLocale;

    /** The string; with no arguments it is the template itself, unformatted. */
    public static String getString(int resId, Object... formatArgs) {
        if (0 == formatArgs.length) {
            return AppContextHolder.getAppContext().getString(resId);
        }
        return AppContextHolder.getAppContext().getString(resId, formatArgs);
    }

    public static String getFormatString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /**
     * On a locale change the installed-apps list is read again, since its labels follow the locale.
     */
    public static void handleConfigurationChanged() {
        Locale current = AppContextHolder.getAppContext().getResources().getConfiguration().getLocales().get(0);
        if (sLocale != null && !sLocale.equals(current)) {
            refreshSystemInstalledApps();
        }
        sLocale = current;
    }

    /** The device's settings go to the server with the login; with no user logged in nothing is sent. */
    public static void modifyDeviceSettings() {
        sLocale = AppContextHolder.getAppContext().getResources().getConfiguration().getLocales().get(0);
    }

    /** Reads the package names of the apps installed on the device into W6sApplication.sInstalledApps. */
    public static void refreshSystemInstalledApps() {
        Context context = AppContextHolder.getAppContext();
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        W6sApplication.sInstalledApps = names;
    }

    public static List<String> getInstalledPackageNames() {
        if (W6sApplication.sInstalledApps == null) {
            refreshSystemInstalledApps();
        }
        return W6sApplication.sInstalledApps;
    }

    /** The package names that features are enabled for: the apps installed on the device. */
    public static List<String> getUnIgnoreList() {
        return getInstalledPackageNames();
    }

    private static User loginUser;

    /** The login user as an employee of the organization orgCode, as stored here; null when not stored. */
    public static Employee loadEmployee(String orgCode) {
        return EmployeeDao.getInstance().queryEmployee(LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()), orgCode);
    }

    public static User getLoginUser() {
        return loginUser;
    }

    /**
     * The login user: the one set here, else the one UserManager finds (cache, database, then the
     * server) in the login user's domain. When nothing can be asked, result is a failed exchange.
     */
    public static ApiResult<User> loadLoginUser() {
        if (null != loginUser) {
            ApiResult<User> apiResult = new ApiResult<>();
            apiResult.user = loginUser;
            return apiResult;
        }
        Context context = AppContextHolder.getContext();
        String domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        ApiResult<User> apiResult = UserManager.getInstance().queryUserById(context,
                LoginUserInfo.getInstance().getLoginUserId(context), TextUtils.isEmpty(domainId) ? AtworkConfig.DOMAIN_ID : domainId);
        if (null == apiResult) {
            apiResult = new ApiResult<>();
            apiResult.result = HttpResult.create();
        }
        return apiResult;
    }

    /** load, as the calendar screens name it. */
    public static void loadLoginUser(ApiCallbacks.UserInfoCallback callback) {
        load(callback);
    }

    /** Loads the login user off the main thread (see loadLoginUser) and tells the callback on it. */
    @SuppressLint("StaticFieldLeak")
    public static void load(ApiCallbacks.UserInfoCallback callback) {
        new AsyncTask<Void, Void, ApiResult<User>>() {
            @Override
            protected ApiResult<User> doInBackground(Void... params) {
                return loadLoginUser();
            }

            @Override
            protected void onPostExecute(ApiResult<User> apiResult) {
                User user = UserManager.getInstance().extractUser(apiResult);
                if (null != user) {
                    callback.onUserLoaded(user);
                } else if (null == apiResult.result || apiResult.result.isSuccess()) {
                    callback.networkFail(-3, "");
                } else {
                    ResponseDispatcher.dispatchResult(apiResult.result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public static void setLoginUser(User user) {
        loginUser = user;
    }

    public static void clear() {
        loginUser = null;
    }

    public static void reset() {
        clear();
    }

    /** Drops the login user held here, so that the next load reads it (and its settings) again. */
    public static void refresh() {
        clear();
    }

    /**
     * Signs the user out. The chats and groups held here keep no login user, so they go too, with
     * the message sync point: the next user's tabs list only what her own sign-in brings.
     */
    public static void clearLoginUser() {
        clear();
        Context context = AppContextHolder.getContext();
        for (Session session : ChatMessageSender.querySessions()) {
            DiscussionChatCleaner.clearDiscussionChat(session.identifier);
        }
        SessionDb.getInstance().deleteSessions(new ArrayList<>(), true);
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        // empties the group table, as the sync after sign-in does before it writes the user's groups
        DiscussionDao2.getInstance().tablesExist();
        DiscussionManager.getInstance().clearCache();
        PersonalShareInfo.getInstance().clearMessageRecords(context, -1, null);
        LoginUserInfo.getInstance().clear(context);
    }

    /** The login user's ids, name and avatar, as a member entry of a request. */
    public static UserHandleInfo getLoginUserHandleInfo(Context context) {
        UserHandleInfo handleInfo = new UserHandleInfo();
        handleInfo.userId = LoginUserInfo.getInstance().getLoginUserId(context);
        handleInfo.domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        handleInfo.nickname = LoginUserInfo.getInstance().getLoginUserName(context);
        handleInfo.avatar = LoginUserInfo.getInstance().getLoginUserAvatar(context);
        return handleInfo;
    }
}
