package com.velbevan.cache;

import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users looked up in this process, found by user id or by username.
 */
public class UserCache extends BaseCache {

    private static final UserCache INSTANCE = new UserCache();

    private final Map<String, User> byId = new ConcurrentHashMap<>();

    private final Map<String, User> byUsername = new ConcurrentHashMap<>();

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    /** The user with this user id, else with this username, or null. */
    public User getUser(String userIdOrUsername) {
        if (null == userIdOrUsername) {
            return null;
        }
        User user = byId.get(userIdOrUsername);
        return null != user ? user : byUsername.get(userIdOrUsername);
    }

    /** Keeps the user under its id and its username; type names the key it was looked up by. */
    public void putUser(User user, String type) {
        if (null != user.userId && !user.userId.isEmpty()) {
            byId.put(user.userId, user);
        }
        if (null != user.username && !user.username.isEmpty()) {
            byUsername.put(user.username, user);
        }
    }

    public void removeUser(String userId) {
        User user = byId.remove(userId);
        if (null != user && null != user.username) {
            byUsername.remove(user.username);
        }
    }
}
