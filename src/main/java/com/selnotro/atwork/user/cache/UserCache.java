package com.selnotro.atwork.user.cache;

import android.content.Context;

import com.selnotro.atwork.api.sdk.online.ApiCallbacks;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.SessionNotifySettingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton that keeps users in a sorted list, plus a map from userId to user that is
 * rebuilt after every change.
 */
public class UserCache {

    public volatile Map<String, User> userMap = new HashMap<>();

    public volatile CopyOnWriteArrayList<User> users = new CopyOnWriteArrayList<>();

    private static UserCache instance = new UserCache();

    private UserCache() {

    }

    public static UserCache getInstance() {

        return instance;
    }

    /**
     * 重建索引
     */
    private void rebuildIndex() {

        // Sorts a copy and then swaps it in. The map is built from the sorted order,
        // so if two users share a userId, the later one in that order wins.
        List<User> clone = new ArrayList<>(users);

        Collections.sort(clone);
        Map<String, User> map = new HashMap<>();

        for (User u : clone) {

            map.put(u.userId, u);

        }
        users = new CopyOnWriteArrayList<>(clone);
        userMap = map;
    }

    /**
     * 添加用户
     */
    public void addUser(User user) {
        synchronized (this) {
            // Duplicates are decided by User.equals, not by userId.
            if (!users.contains(user)) {
                users.add(user);
                rebuildIndex();
            }
        }
    }
    /**
     * 移除用户
     */
    public void removeUser(User user) {
        synchronized (this) {
            if (users.contains(user)) {
                users.remove(user);
                rebuildIndex();
            }
        }
    }
    /**
     * 批量添加用户
     */
    public void addUsers(List<User> user) {
        synchronized (this) {
            for (User u : user) {
                if (!users.contains(u)) {
                    users.add(u);
                }
            }

            // Rebuilds the index once per batch rather than once per user. It rebuilds even when
            // the list is empty or every user was already cached.
            rebuildIndex();
        }
    }

    /**
     * 以缓存用户的 id 批量拉取
     */
    public void fetchUserInfos(Context context, ApiCallbacks.UserListCallback callback) {
        // With an empty cache, nothing is fetched and the callback is never called.
        if(users.isEmpty()) {
            return;
        }
        List<String> userIds = new ArrayList<>();
        for(User user : users) {
            userIds.add(user.userId);
        }
        SessionNotifySettingManager.getInstance().fetchNotifySettingsBatch(context, userIds, callback);
    }



    /**
     * 清空缓存
     */
    public void clearAll() {
        synchronized (this) {
            users.clear();
            rebuildIndex();
        }
    }

    /**
     * 是否缓存过当前uid对应的User
     */
    public boolean containsUser(String uid) {
        return userMap.containsKey(uid);
    }

    /**
     * 获取缓存对象
     */
    public CopyOnWriteArrayList<User> getUsers() {
        // Returns the current list, not a copy; it is replaced on each change. Iterating it walks
        // a snapshot, because it is a CopyOnWriteArrayList.
        return users;
    }

}
