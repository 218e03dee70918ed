/*
 * Loads every user from the local user database on a background thread, as an AsyncTaskLoader
 * result.
 */
package com.selnotro.atwork.session.userloader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.velbevan.db.service.dao.UserDbService;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.List;

public class UserListLoader extends AsyncTaskLoader<List<User>> {

    public UserListLoader(Context context) {
        super(context);
    }

    @Override
    public List<User> loadInBackground() {
        // AsyncTaskLoader calls this off the main thread and delivers the returned list to its
        // callbacks.
        return UserDbService.getInstance().getAllUsers();
    }
}
