/*
 * Locates the per-user database that holds incoming-caller data. The helper name is
 * "emp_incoming_call_" followed by the logged-in user id, and the database opens with the key from
 * FilePathCallback.getDatabaseKey(). Read and write accessors both return this same static result.
 */
package com.velbevan.db.service.dao;

import com.velbevan.db.service.DatabaseProvider;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.crypto.FilePathCallback;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContextHolder;

public class IncomingCallDb extends DbTableUtils {

    public static String getTableName() {
        // The name is rebuilt on every call, so it follows the current login. For example, user u1
        // gives "emp_incoming_call_u1".
        StringBuilder path = new StringBuilder();
        path.append("emp_incoming_call_");
        path.append(LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()));

        return path.toString();
    }

    public static SqliteDb getDatabase() {
        String tableName = getTableName();
        return DatabaseProvider.getHelper(AppContextHolder.getContext(), tableName).getDatabase(FilePathCallback.getDatabaseKey());
    }

    @Override
    public SqliteDb getReadDatabase() {
        return getDatabase();
    }

    @Override
    public SqliteDb getWriteDatabase() {
        return getDatabase();
    }
}
