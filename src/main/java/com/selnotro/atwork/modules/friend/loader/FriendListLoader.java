/*
 * Runs off the main thread as an AsyncTaskLoader: it asks AuthApi for the user list, and when that
 * list is not empty it writes those users and one type 1 relationship per user to the database.
 * Either way it returns the friends read back from the database.
 */
package com.selnotro.atwork.modules.friend.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.auth.api.AuthApi;
import com.velbevan.db.service.dao.RelationshipDao;
import com.velbevan.db.service.dao.UserDbService;

import java.util.ArrayList;
import java.util.List;

/**
 * The login user's friends: the server's list is stored (the users and their friend relation)
 * when it can be had, then the stored friends are loaded.
 */
public class FriendListLoader extends AsyncTaskLoader<List<User>> {

    public FriendListLoader(Context context) {
        super(context);
    }

    @Override
    public List<User> loadInBackground() {
        AuthApi.UserListResult result = new AuthApi(getContext()).request(new AuthApi.UserListResult());
        // An empty server list skips every write, so the friends stored on an earlier load are
        // still returned.
        if (!result.users.isEmpty()) {
            UserDbService.getInstance().batchInsertUsers(result.users, 5);
            List<Relationship> relationships = new ArrayList<>();
            // Each relationship carries only the user's id and type 1, so 3 users from the server
            // give 3 relationship rows.
            for (User user : result.users) {
                Relationship relationship = new Relationship();
                relationship.userId = user.userId;
                relationship.type = 1;
                relationships.add(relationship);
            }
            RelationshipDao.getInstance().hasRelationshipOfType(String.valueOf(1));
            RelationshipDao.getInstance().addRelationships(relationships);
        }
        return UserDbService.getInstance().queryFriends();
    }
}
