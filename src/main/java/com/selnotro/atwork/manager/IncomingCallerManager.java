/*
 * Keeps a local table of incoming callers in step with the server and answers lookups from it.
 * startCallerSync marks the sync as running and starts paged fetches. Each page is saved and its
 * deletions applied on a background executor, then onPostExecute either requests the next page or
 * records the final state. loadCaller queries the table on the database executor and returns the
 * match on the main thread.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velbevan.db.service.dao.EmployeeDao;
import com.velbevan.db.service.dao.IncomingCallDb;
import com.velbevan.db.service.schema.IncomingCallerDao;
import com.selnotro.atwork.api.sdk.Employee.responseModel.CallerResponser;
import com.selnotro.atwork.api.sdk.caller.ApiClient;
import com.selnotro.atwork.api.sdk.caller.request.CallerRequest;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.UserSettings;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.model.incomingCall.IncomingCaller;

import common.thread.executor.DbExecutorHelper;
import common.thread.executor.ExecutorHelper;

import java.util.List;

public class IncomingCallerManager {

    private static final IncomingCallerManager INSTANCE = new IncomingCallerManager();

    public static IncomingCallerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback gets whatever queryCaller returns, which is null when rawQuery yields no
     * cursor; a null callback discards the result.
     */
    public void loadCaller(String callerId, final EmployeeManager.CallerLoadCallback callback) {
        AsyncTask<Void, Void, IncomingCaller> task = new AsyncTask<Void, Void, IncomingCaller>() {

            @Override
            protected IncomingCaller doInBackground(Void... params) {
                return queryCaller(callerId);
            }

            @Override
            protected void onPostExecute(IncomingCaller mutualContacts) {
                if (null == callback) {
                    return;
                }
                callback.onLoaded(mutualContacts);
            }
        };
        task.executeOnExecutor(DbExecutorHelper.getDbExecutor());
    }

    /**
     * The id travels as a bind argument, so only the column name and operator enter the SQL text;
     * the cursor is closed right after fromCursor reads it.
     */
    private IncomingCaller queryCaller(String callerId) {
        StringBuilder builder = new StringBuilder("select * from emp_incoming_call_ where " + IncomingCallerDao.Columns.USER_ID);
        // Longer ids are matched as a substring
        if (!TextUtils.isEmpty(callerId) && callerId.length() > 10) {
            builder.append(" like ?");
            // The wildcards go into the bound value: a 12-character id becomes %id%, while an id
            // of 10 characters or fewer is compared with =.
            callerId = "%" + callerId + "%";
        } else {
            builder.append(" = ?");
        }
        SqliteDb database = IncomingCallDb.getDatabase();
        Cursor cursor = database.rawQuery(builder.toString(), new String[]{callerId});
        if (null == cursor) {
            return null;
        } else {
            IncomingCaller caller = IncomingCallerDao.fromCursor(cursor);
            cursor.close();
            return caller;
        }
    }

    /**
     * State 1 marks the sync as running, and fetchCallers later sets 0 on completion or -1 on
     * failure. No callback is passed, so the outcome is visible only through UserSettings.
     */
    public void startCallerSync(Context context) {
        UserSettings.getInstance().setCallerSyncState(context, 1);
        CallerRequest callerRequest = new CallerRequest();
        callerRequest.userId = LoginUserInfo.getInstance().getLoginUserId(context);
        callerRequest.domainId = UserSettings.getInstance().getDomainId(context);
        fetchCallers(context, callerRequest, null);
    }

    public void fetchCallers(final Context context, final CallerRequest request, EmployeeManager.CallerSyncCallback callback) {
        AsyncTask<Void, Void, HttpResult> task = new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                return syncCallers(context, request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // This runs after syncCallers has already saved the page. The same request object
                // is reused, so its offset advances in place across pages.
                if (httpResult.isSuccess()) {
                    CallerResponser callerResponser = (CallerResponser) httpResult.responseJson;
                    int count = callerResponser.data.callers.size();
                    // A full page means more callers remain, so fetch the next one
                    if (count == 5000) {
                        // Offset grows by limit on each full page; the state stays 1 and the
                        // callback waits until a page whose count is not 5000 arrives.
                        request.offset += request.limit;
                        fetchCallers(context, request, callback);
                        return;
                    }

                    UserSettings.getInstance().setCallerSyncState(context, 0);
                    UserSettings.getInstance().setCallerSyncTime(context, System.currentTimeMillis());
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // A failure on any page records -1, and the pages saved before it stay in the
                    // table.
                    UserSettings.getInstance().setCallerSyncState(context, -1);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        };
        task.executeOnExecutor(ExecutorHelper.getExecutor());
    }

    /**
     * Persistence happens here on the background thread, so onPostExecute only decides about
     * paging; a response of another type is returned without changes.
     */
    private HttpResult syncCallers(Context context, CallerRequest request) {
        HttpResult httpResult = ApiClient.getInstance().execute(context, request);
        if (httpResult.isSuccess()) {
            if (httpResult.responseJson instanceof CallerResponser) {
                CallerResponser callerResponser = (CallerResponser) httpResult.responseJson;
                List<IncomingCaller> callers = callerResponser.data.callers;

                if (!ListUtils.isEmpty(callers)) {
                    EmployeeDao.getInstance().saveIncomingCallers(callers);

                    // The modify time of the page's last caller is stored; after several pages it
                    // holds the one from the final non-empty page.
                    IncomingCaller lastUser = callers.get(callers.size() - 1);
                    UserSettings.getInstance().setCallerSyncModifyTime(context, lastUser.getModifyTime());
                }
                List<String> deleteUserIds = callerResponser.data.deletedUserIds;
                deleteCallers(deleteUserIds);
            }
        }

        return httpResult;
    }

    /**
     * All deletes share one transaction, and an empty or null list returns before the database is
     * opened. If any statement throws, the exception is printed and the transaction ends without
     * being marked successful.
     */
    private void deleteCallers(List<String> userIds) {
        if (ListUtils.isEmpty(userIds)) {
            return;
        }

        SqliteDb db = IncomingCallDb.getDatabase();
        try {
            db.beginTransaction();
            for (String userId : userIds) {
                String sql = "delete from emp_incoming_call_ where " + IncomingCallerDao.Columns.USER_ID + " = ?";
                db.execSqlWithArgs(sql, new String[]{userId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
