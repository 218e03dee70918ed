package com.selnotro.atwork.infrastructure.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of each signed-in account (by user id) that switch its features on or off.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    /** Whether the colleague circle is on, by user id; off until the account's settings say so. */
    private final Map<String, Boolean> circleSettings = new ConcurrentHashMap<>();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Whether the colleague circle is on for this user's account. */
    public boolean getCircle(String userId) {
        if (userId == null) {
            return false;
        }
        return Boolean.TRUE.equals(circleSettings.get(userId));
    }
}
