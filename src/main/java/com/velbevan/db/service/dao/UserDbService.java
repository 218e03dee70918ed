package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.RelationshipTable;
import com.velbevan.db.service.schema.UserTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single shared instance for the user_ table. Writing a user replaces the row with its id.
 */
public class UserDbService extends BaseDao {

    private static final UserDbService sInstance = new UserDbService();

    private UserDbService() {
    }

    public static UserDbService getInstance() {
        return sInstance;
    }

    /** Inserts or replaces the row. False only when the insert reports -1. */
    public boolean saveUser(User user) {
        return -1 != getWritableDb().insertWithOnConflict(UserTable.TABLE_NAME, null, UserTable.toContentValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** saveUser; type names the key the user was looked up by. */
    public boolean insertUser(User user, String type) {
        return saveUser(user);
    }

    public boolean updateUser(User user) {
        return saveUser(user);
    }

    /** Writes the users, batchSize rows a transaction. */
    public void batchInsertUsers(List<User> users, int batchSize) {
        SqliteDb db = getWritableDb();
        for (int from = 0; from < users.size(); from += batchSize) {
            db.beginTransaction();
            try {
                for (User user : users.subList(from, Math.min(from + batchSize, users.size()))) {
                    saveUser(user);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Nullable
    public User queryUserById(String userId) {
        List<User> users = query(UserTable.COLUMN_NAME_USER_ID + " = ?", new String[]{userId});
        return users.isEmpty() ? null : users.get(0);
    }

    @Nullable
    public User queryUserByUsername(String username) {
        List<User> users = query(UserTable.COLUMN_NAME_USERNAME + " = ?", new String[]{username});
        return users.isEmpty() ? null : users.get(0);
    }

    /** The stored users among these ids, in the table's order. */
    public List<User> queryUsersByIds(List<String> userIds) {
        List<User> users = new ArrayList<>();
        for (User user : query(null, null)) {
            if (userIds.contains(user.userId)) {
                users.add(user);
            }
        }
        return users;
    }

    /** queryUsersByIds over comma-separated ids; type names the caller's list. */
    public List<User> queryUsers(String userIds, int type) {
        return queryUsersByIds(Arrays.asList(userIds.split(",")));
    }

    /** The ids among these that are not stored yet, which must be fetched from the server. */
    public List<String> queryRefreshUserIds(List<String> userIds) {
        List<String> stored = User.toIds(queryUsersByIds(userIds));
        List<String> refresh = new ArrayList<>();
        for (String userId : userIds) {
            if (!stored.contains(userId) && !refresh.contains(userId)) {
                refresh.add(userId);
            }
        }
        return refresh;
    }

    /** Every stored user. */
    public List<User> getAllUsers() {
        return query(null, null);
    }

    /** The stored users whose name or username holds the key, at most limit of them (all when limit is below 0). */
    public List<User> searchUsers(String key, int limit) {
        List<User> users = new ArrayList<>();
        for (User user : query(null, null)) {
            if (0 <= limit && users.size() >= limit) {
                break;
            }
            if ((null != user.getTitle() && user.getTitle().contains(key)) || (null != user.username && user.username.contains(key))) {
                users.add(user);
            }
        }
        return users;
    }

    /** The stored users the login user is friends with: those with a relationship of type 1. */
    public List<User> queryFriends() {
        return query(UserTable.COLUMN_NAME_USER_ID + " in (select " + RelationshipTable.COLUMN_NAME_USER_ID + " from "
                + RelationshipTable.TABLE_NAME + " where " + RelationshipTable.COLUMN_NAME_TYPE + " = ?)", new String[]{"1"});
    }

    private List<User> query(String selection, String[] args) {
        List<User> users = new ArrayList<>();
        try (Cursor cursor = getReadableDb().query(UserTable.TABLE_NAME, null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                users.add(UserTable.fromCursor(cursor));
            }
        }
        return users;
    }
}
