package com.selnotro.atwork.biz.contact.cache;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login user's favorite contacts (the users they follow): the ids added on this device, and
 * the stored relationships (which a removal on the server takes away).
 */
public class FavoriteContactCache {

    private static final FavoriteContactCache INSTANCE = new FavoriteContactCache();

    private final Set<String> added = ConcurrentHashMap.newKeySet();

    public static FavoriteContactCache getInstance() {
        return INSTANCE;
    }

    public void add(User user) {
        added.add(user.userId);
    }

    public void remove(User user) {
        added.remove(user.userId);
    }

    public boolean contains(String userId) {
        return added.contains(userId) || UserManager.getInstance().isFollowing(userId);
    }
}
