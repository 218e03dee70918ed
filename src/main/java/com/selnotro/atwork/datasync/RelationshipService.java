/*
 * Singleton that stores relationship records through RelationshipDao, with each DAO call running
 * in an AsyncTask on the inherited EXECUTOR. updateRelationships builds one Relationship per user,
 * with type 1 when follow is true and 2 otherwise. On success it clears FriendManager's cache and
 * sends a friends-changed notice. saveRelationship and removeRelationship report through
 * ResultCallback with a single string argument.
 */
package com.selnotro.atwork.datasync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.RelationshipDao;
import com.selnotro.atwork.contact.personal.FriendCacheNotifier;
import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.FriendManager;

import java.util.ArrayList;
import java.util.List;

public class RelationshipService extends MessageService {

    private static RelationshipService instance = new RelationshipService();

    private RelationshipService() {

    }

    public static RelationshipService getInstance() {
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public void updateRelationships(Context context, List<User> users, boolean follow) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                if (follow) {
                    RelationshipDao.getInstance().hasRelationshipOfType(String.valueOf(1));
                } else {
                    RelationshipDao.getInstance().hasRelationshipOfType(String.valueOf(2));
                }

                List<Relationship> relationships = new ArrayList<>();
                // Each user becomes one record holding only userId and the type. An empty users
                // list passes an empty list to addRelationships.
                for (User user : users) {
                    Relationship relationship = new Relationship();
                    relationship.userId = user.userId;
                    if (follow) {
                        relationship.type = 1;
                    } else {
                        relationship.type = 2;
                    }

                    relationships.add(relationship);
                }

                return RelationshipDao.getInstance().addRelationships(relationships);
            }

            @Override
            protected void onPostExecute(Boolean success) {

                // The cache is cleared before the notice goes out, so anything reacting to the
                // notice reads from an emptied cache.
                if(success) {
                    FriendManager.getInstance().clearCache();
                    FriendCacheNotifier.notifyFriendsChanged(context);
                }


            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * The callback, when present, receives "success" or "fail" as data[0], depending on the DAO
     * result.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveRelationship(Relationship relationship, ResultCallback callback) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return RelationshipDao.getInstance().insertRelationship(relationship);
            }

            @Override
            protected void onPostExecute(Boolean success) {

                if(null == callback) {
                    return;
                }

                if(success) {
                    callback.onResult("success");
                    return;
                }

                callback.onResult("fail");

            }

        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Only queries hasRelationship for the userId and relationType pair, and calls the callback
     * with "success" when that returns true. When it returns false nothing is called; the callback
     * is used without a null check.
     */
    @SuppressLint("StaticFieldLeak")
    public void removeRelationship(final String userId, final String relationType, ResultCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return RelationshipDao.getInstance().hasRelationship(userId, relationType);
            }

            @Override
            protected void onPostExecute(Boolean has) {
                if(has) {
                    callback.onResult("success");
                }
            }


        }.executeOnExecutor(EXECUTOR);
    }

    public interface ResultCallback {
        void onResult(Object... data);
    }

}
