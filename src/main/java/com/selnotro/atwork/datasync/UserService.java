/*
 * Singleton that keeps stored users in step with connection details learned for them, plus plain
 * save, load and friend-search helpers. updateUserIfChanged checks a cached user first. When that
 * shows a change or no user is cached, it re-reads the user through UserManager on the inherited
 * EXECUTOR and re-checks with isUserChanged before saveUserDetails writes host, port, cert and an
 * ACTIVATED status. Each such write refreshes CalendarCacheUtil before UserDbService saves.
 */
package com.selnotro.atwork.datasync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.velbevan.cache.UserCache;
import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.UserDbService;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;

import java.util.List;

public class UserService extends MessageService {

    private static UserService instance = new UserService();

    private UserService() {

    }

    /**
     * Mutates the given user in place, then points the session whose id equals userId at domainId,
     * refreshes the calendar cache, and finally saves the user.
     */
    private void saveUserDetails(Context context, String domainId, String userId, String host, String port, String cert, User user) {
        user.port = port;
        user.host = host;
        user.cert = cert;
        user.status = "ACTIVATED";

        updateSessionDomain(userId, domainId);

        CalendarCacheUtil.updateCache(context, user);
        UserDbService.getInstance().saveUser(user);
    }

    public static UserService getInstance() {
        return instance;
    }

    /**
     * Checks run in order: an older incoming version never counts as changed, even with different
     * fields; an inactive user always counts; a null host or port is skipped rather than compared;
     * cert is compared last. Example: stored version 5 with incoming 4 gives false, while incoming
     * 5 with an active user, the same host and port and a new cert gives true.
     */
    private boolean isUserChanged(@NonNull User user, String host, String port, String cert, long version) {
        if(version < user.version) {
            // 当前user version 比较旧 不需要更新
            return false;
        }

        if (!user.isActivated()) {
            // 未激活用户需要激活
            return true;
        }

        if (host != null && !host.equals(user.host)) {
            return true;
        }

        if (port != null && !port.equals(user.port)) {
            return true;
        }

        return !cert.equals(user.cert);
    }

    /**
     * Changes the in-memory Session object only; nothing here persists the session.
     */
    private void updateSessionDomain(String sessionId, String domainId) {
        Session session = ChatSessionManager.getInstance().getSessionById(sessionId, null);

        if (session != null) {
            session.domainId = domainId;
        }

    }

    /**
     * Fire-and-forget save; the boolean result is dropped.
     */
    public void storeUser(User user) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return UserDbService.getInstance().saveUser(user);
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * userIds is a single string handed to queryUsers together with type. The callback gets the
     * list back with key so it can tell requests apart.
     */
    @NonNull
    public void loadUsers(String key, String userIds, int type, UserListCallback callback) {
        new AsyncTask<Void, Void, List<User>>() {

            @Override
            protected List<User> doInBackground(Void... params) {
                return UserDbService.getInstance().queryUsers(userIds, type);
            }

            @Override
            protected void onPostExecute(List<User> users) {
                callback.onUsersLoaded(key, users);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public void activateUser(final Context context, final String domainId, final String userId) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                User user = UserManager.getInstance().findUserById(context, domainId, userId);

                if(user == null) {
                    return null;
                }

                // Only an inactive user is rewritten; an already active user causes no write.
                if(!user.isActivated()) {
                    user.status = "ACTIVATED";

                    CalendarCacheUtil.updateCache(context, user);
                    UserDbService.getInstance().saveUser(user);
                }

                return null;
            }


        }.executeOnExecutor(EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public void updateUserIfChanged(Context context, String domainId, String userId, String host, String port, String cert, long version) {
        // An empty host or domainId returns before any cache lookup or task.
        if(StringUtils.isEmpty(host) || StringUtils.isEmpty(domainId)) {
            return;
        }

        // The cache is read by domainId on the calling thread, which allows a quick exit without
        // starting a task.
        User cachedUser = UserCache.getInstance().getUser(domainId);

        if(null != cachedUser && !isUserChanged(cachedUser, host, port, cert, version)) {
            // 更新时, 先与当前存的缓存的 user 进行一致性校验, 判断是否需要更新
            return;
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                User user = UserManager.getInstance().findUserById(context, domainId, userId);

                if(user == null) {
                    return null;
                }
                // The check runs again on the user from UserManager, so a cached copy that looked
                // changed does not cause a write when the looked-up user is already current.
                if(isUserChanged(user, host, port, cert, version)) {
                    saveUserDetails(context, domainId, userId, host, port, cert, user);
                }

                return null;
            }


        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Searches the stored friends (relationship type 1, the one type kept) whose name, its pinyin or
     * username holds the keyword, in the background; the callback is told under key.
     */
    public void searchUsers(String key, String keyword, int type, UserListCallback callback) {
        new AsyncTask<Void, Void, List<User>>() {

            @Override
            protected List<User> doInBackground(Void... params) {
                List<User> found = new java.util.ArrayList<>();
                for (User user : UserDbService.getInstance().queryFriends()) {
                    // A null title is searched as an empty string, so such a user can still match
                    // on username.
                    String name = null == user.getTitle() ? "" : user.getTitle();
                    // String.contains makes matching case-sensitive. The raw title, its pinyin
                    // form and the username are each tried, and a user is added once however many
                    // of them match.
                    if (name.contains(keyword) || com.selnotro.atwork.infrastructure.utils.PinyinUtils.toPinyin(name).contains(keyword)
                            || (null != user.username && user.username.contains(keyword))) {
                        found.add(user);
                    }
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<User> users) {
                callback.onUsersLoaded(key, users);
            }

        }.executeOnExecutor(EXECUTOR);
    }

    public interface UserListCallback {
        void onUsersLoaded(String key, List<User> users);
    }
}
