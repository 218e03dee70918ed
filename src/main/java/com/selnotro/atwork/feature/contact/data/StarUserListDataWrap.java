package com.selnotro.atwork.feature.contact.data;

import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The star contacts as last loaded (from the database) for the contact list; a user is held once. */
public class StarUserListDataWrap {

    private static final StarUserListDataWrap sInstance = new StarUserListDataWrap();

    private final List<User> users = new CopyOnWriteArrayList<>();

    public static StarUserListDataWrap getInstance() {
        return sInstance;
    }

    /** The given users become the star contacts, so one no longer starred drops out. */
    public void addUsers(List<User> newUsers) {
        users.retainAll(newUsers);
        for (User user : newUsers) {
            if (!users.contains(user)) {
                users.add(user);
            }
        }
    }

    public List<User> getUsers() {
        return new ArrayList<>(users);
    }
}
