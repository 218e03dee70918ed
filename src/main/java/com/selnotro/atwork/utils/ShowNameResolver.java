package com.selnotro.atwork.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.thread.pool.AppExecutors;

/**
 * Finds the contacts behind user ids, to show their names and avatars: from the cache and the
 * database, and from the server (in the org or domain given) for the ones not held here. Results
 * arrive on the main thread.
 */
public class ShowNameResolver {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The one user of that id (held here or asked of the server); null when none is found. */
    public static void queryShowListItem(Context context, String orgId, String domainId, String userId, ResultCallback<ShowListItem> callback) {
        AppExecutors.getExecutor().execute(() -> {
            User user = UserManager.getInstance().findUserById(context, userId, domainOf(context, null != domainId ? domainId : orgId));
            MAIN.post(() -> callback.onSuccess(user));
        });
    }

    /** The users of those ids: the server's newest copies, or the ones held here when it can't be reached. */
    public static void loadUsers(Context context, List<String> ids, String orgCode, ResultCallback<List<User>> callback) {
        AppExecutors.getExecutor().execute(() -> {
            List<User> users = new ArrayList<>();
            String domainId = domainOf(context, orgCode);
            for (String id : ids) {
                User user = UserManager.getInstance().findUserById(context, id, domainId);
                if (null != user) {
                    users.add(user);
                }
            }
            MAIN.post(() -> callback.onSuccess(users));
        });
    }

    /** As loadUsers, each as a list item. */
    public static void queryShowListItems(Context context, List<String> ids, String orgCode, ResultCallback<List<ShowListItem>> callback) {
        loadUsers(context, ids, orgCode, users -> callback.onSuccess(new ArrayList<>(users)));
    }

    /** The domain to look users up in: the one given, else the signed-in user's. */
    private static String domainOf(Context context, String domainId) {
        return TextUtils.isEmpty(domainId) ? LoginUserInfo.getInstance().getLoginUserDomainId(context) : domainId;
    }

    /** The users of those ids held on this device (cache, then database), without asking the server. */
    public static List<ShowListItem> getShowListItems(String orgCode, List<String> ids) {
        if (null == ids || ids.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(UserManager.getInstance().getUsersByIds(ids));
    }
}
