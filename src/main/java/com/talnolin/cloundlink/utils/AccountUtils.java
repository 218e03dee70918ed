package com.talnolin.cloundlink.utils;

import com.huawei.ecterminalsdk.models.ldap.TsdkLdapFrontstageManager;
import com.huawei.ecterminalsdk.models.maintain.TsdkMaintainManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.utils.callback.ActionCallback;
import com.talnolin.cloundlink.utils.callback.CallEventListener;
import com.talnolin.cloundlink.utils.callback.LdapSearchCallback;
import com.talnolin.cloundlink.utils.callback.PairResultCallback;
import com.talnolin.cloundlink.utils.callback.StatusCallback;

/**
 * The account's requests to the meeting SDK that answer later: each keeps its callback here, and
 * ServiceNotifyHandler hands the SDK's event to it (a call's events, the logout, the cancelled conference, the
 * soft terminal's version, the directory search).
 */
public class AccountUtils {
    public static CallEventListener callEventListener;
    public static StatusCallback logoutCallback;
    public static ActionCallback cancelConfCallback;
    public static PairResultCallback softTerminalCallback;
    public static LdapSearchCallback ldapSearchCallback;
    /** The account whose own name is being looked up in the directory, while that search runs. */
    public static String pendingAdSearch;

    private static AccountUtils instance;
    private final Context context;

    private AccountUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AccountUtils(context);
        }
        return instance;
    }

    /** Clears the callbacks of an earlier account before a new login. */
    public void initialize() {
        callEventListener = null;
        logoutCallback = null;
        cancelConfCallback = null;
        softTerminalCallback = null;
        ldapSearchCallback = null;
        pendingAdSearch = null;
    }

    /** Calls the number; the listener hears the call's events, or the error when it cannot start. */
    public static void startCall(String number, boolean isVideo, String displayName, CallEventListener listener) {
        callEventListener = listener;
        int callId = CallSessionManager.getInstance().startCall(number, isVideo, displayName);
        if (callId == 0 && listener != null) {
            listener.onError(-1, "start call failed");
        }
    }

    public static void logout(StatusCallback callback) {
        logoutCallback = callback;
        int ret = LoginStateManager.getInstance().logout2();
        if (ret != 0 && callback != null) {
            logoutCallback = null;
            callback.onFailure(ret, "logout failed");
        }
    }

    /** Searches the directory for the keyword (a null keyword drops the pending search's callback). */
    public static void searchLdapContacts(String keyword, LdapSearchCallback callback) {
        ldapSearchCallback = callback;
        if (keyword == null || callback == null) {
            return;
        }
        int ret = com.huawei.ecterminalsdk.models.ldap.TsdkLdapFrontstageManager.getObject()
                .searchContacts(keyword, "", "", 0, 1, 50, null);
        if (ret != 0) {
            ldapSearchCallback = null;
            callback.onFailure(ret, "search failed");
        }
    }

    /** Searches the directory for the account's own entry. */
    public static void searchLdapByAccount(String account, LdapSearchCallback callback) {
        pendingAdSearch = account;
        searchLdapContacts(account, callback);
    }

    public static void cancelConference(String confId, ActionCallback callback) {
        cancelConfCallback = callback;
        int ret = TsdkManager.getInstance() == null ? -1 : TsdkManager.getInstance().getConferenceManager().cancelConference(confId);
        if (ret != 0 && callback != null) {
            cancelConfCallback = null;
            callback.onFailure(ret, "cancel conference failed");
        }
    }

    /** Asks the server for the soft terminal's newest version and its link. */
    public static void requestVersion(PairResultCallback callback) {
        softTerminalCallback = callback;
        int ret = TsdkManager.getInstance() == null ? -1 : com.huawei.ecterminalsdk.models.maintain.TsdkMaintainManager.getObject().getSoftTerminalDownloadPath();
        if (ret != 0 && callback != null) {
            softTerminalCallback = null;
            callback.onFailure(ret, "request version failed");
        }
    }

    public static void refreshTimeZones() {
        if (TsdkManager.getInstance() != null) {
            TsdkManager.getInstance().getConferenceManager().getTimeZoneList();
        }
    }

    /** The signed-in account's stored login state, cleared (its password is kept under its own key). */
    public static void clearLocalData() {
        EncryptedSPTool.putBoolean("join_meeting_nologin_ing", false);
        EncryptedSPTool.putBoolean("isqueryMeetingList", false);
    }

    public static boolean isMobileDataNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static void logSuccess(String operation) {
        AppLogger.logTagged("AccountUtils", operation + " success");
    }

    public static void logFailure(String operation, int errorCode, String description) {
        AppLogger.logTagged("AccountUtils", operation + " failed: " + errorCode + " " + description);
    }
}
