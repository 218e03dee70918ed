package com.selnotro.atwork.biz.contact.cache;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login user's favorite contacts (the users they follow): the ids added or removed on this
 * device, else the stored relationship.
 */
public class FavoriteContactCache {

    private static final FavoriteContactCache INSTANCE = new FavoriteContactCache();

    private final Set<String> added = ConcurrentHashMap.newKeySet();

    private final Set<String> removed = ConcurrentHashMap.newKeySet();

    public static FavoriteContactCache getInstance() {
        return INSTANCE;
    }

    public void add(User user) {
        removed.remove(user.userId);
        added.add(user.userId);
    }

    public void remove(User user) {
        added.remove(user.userId);
        removed.add(user.userId);
    }

    public boolean contains(String userId) {
        if (added.contains(userId)) {
            return true;
        }
        return !removed.contains(userId) && UserManager.getInstance().isFollowing(userId);
    }
}
