package com.selnotro.atwork.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.employee.EmployeeApi;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.model.CachedSeniorState;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.db.service.dao.EmployeeDao;
import com.w6s.model.incomingCall.IncomingCaller;

import common.thread.pool.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's employee records, one for each organization the user belongs to.
 */
public class EmployeeManager implements IEmployeeManager {

    private static final EmployeeManager INSTANCE = new EmployeeManager();

    public static EmployeeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the user's employee records from the server in the background and keeps them on
     * this device; a failure goes to the callback, which may be null.
     */
    public void fetchEmployees(Context context, String userId, boolean refresh, BaseCallback callback) {
        String url = String.format(UrlConstantManager.getInstance().getUserEmployeesUrl(), userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        ExecutorHolder.getExecutor().execute(() -> {
            HttpResult result = HttpClient2.getInstance().getHttp(url);
            if (result.isNetSuccess()) {
                result.setResultResponse(GsonHelper.parseResponse(result.responseText, EmployeeListResponse.class));
            }
            if (!result.isRequestSuccess()) {
                ResponseDispatcher.dispatchResult(result, callback);
            } else if (null != ((EmployeeListResponse) result.resultResponse).result) {
                EmployeeDao.getInstance().saveEmployees(((EmployeeListResponse) result.resultResponse).result);
            }
        });
    }

    /**
     * The user's employee record in the organization as kept on this device: the cache first,
     * then the database. Null when neither holds it.
     */
    @Override
    public Employee findEmployee(Context context, String orgCode, String userId) {
        Employee employee = EmployeeCache.getInstance().getEmployeeByIds(orgCode, userId);
        if (employee != null) {
            return employee;
        }
        return EmployeeDao.getInstance().queryEmployee(userId, orgCode);
    }

    @Override
    public Employee queryEmployee(Context context, String userId, String orgCode) {
        return findEmployee(context, orgCode, userId);
    }

    /**
     * The user's employee record in the organization, told to the callback on the main thread: the
     * one kept on this device, else the one fetched from the server; onError when neither has it.
     */
    public void queryEmployee(Context context, String userId, String orgCode, EmployeeApi.EmployeeCallback2 callback) {
        Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(() -> {
            Employee employee = findEmployee(context, orgCode, userId);
            if (employee == null) {
                List<String> userIds = new ArrayList<>();
                userIds.add(userId);
                refreshEmployees(context, userIds, orgCode);
                employee = findEmployee(context, orgCode, userId);
            }
            Employee found = employee;
            main.post(() -> {
                if (found != null) {
                    callback.onEmployeeLoaded(found);
                } else {
                    callback.onError(-1, "no employee " + userId + " in " + orgCode);
                }
            });
        });
    }

    /** The same as queryEmployee. */
    public Employee getEmployee(Context context, String userId, String orgCode) {
        return findEmployee(context, orgCode, userId);
    }

    /** Receives the incoming caller found, or null. */
    public interface CallerLoadCallback {
        void onLoaded(IncomingCaller caller);
    }

    /** Told when the incoming-caller sync has finished or failed. */
    public interface CallerSyncCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Fetches from the server the employee records of those users this device lacks in the
     * organization, and stores them. Runs on the calling thread; a failed fetch leaves the user
     * missing.
     */
    public void loadEmployeesByIds(Context context, List<String> userIds, String orgCode) {
        refreshEmployees(context, userIds, orgCode);
    }

    public void refreshEmployees(Context context, List<String> userIds, String orgCode) {
        List<Employee> fetched = new ArrayList<>();
        for (String userId : EmployeeDao.getInstance().queryMissingUserIds(userIds, orgCode)) {
            String url = String.format(UrlConstantManager.getInstance().getUserEmployeesUrl(), userId,
                    LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = HttpClient2.getInstance().getHttp(url);
            if (!result.isNetSuccess()) {
                continue;
            }
            EmployeesResponse response = GsonHelper.parseResponse(result.responseText, EmployeesResponse.class);
            if (response == null || response.employees == null) {
                continue;
            }
            for (Employee employee : response.employees) {
                if (orgCode.equals(employee.orgCode)) {
                    fetched.add(employee);
                }
            }
        }
        if (!fetched.isEmpty()) {
            EmployeeDao.getInstance().saveEmployees(fetched);
        }
    }

    /** Receives the employees a search found, or why the server could not search. */
    public interface EmployeeSearchCallback extends BaseCallback {
        void onSearchResult(String requestId, List<Employee> employees);

        void onFailure(int errorCode, String errorMsg);

        @Override
        default void networkFail(int errorCode, String errorMsg) {
            onFailure(errorCode, errorMsg);
        }
    }

    /** Receives the employees a search of this device found. */
    public interface EmployeeSearchListener {
        void onSearchResult(String requestId, List<Employee> employees);
    }

    /**
     * Searches the organization's employees on the server; the answer, tagged with requestId,
     * comes on the main thread. Employees marked senior are left out when the state says the
     * searcher may not see them.
     */
    public void searchEmployeesRemote(Context context, String orgCode, String requestId, String keyword,
                                      CachedSeniorState seniorState, EmployeeSearchCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().getSearchEmployeesUrl(), orgCode,
                    Uri.encode(keyword), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult result = HttpClient2.getInstance().getHttp(url);
            if (result.isNetSuccess()) {
                result.setResultResponse(GsonHelper.parseResponse(result.responseText, EmployeesResponse.class));
            }
            main.post(() -> {
                if (result.isRequestSuccess()) {
                    callback.onSearchResult(requestId, visibleTo(seniorState, ((EmployeesResponse) result.resultResponse).employees));
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            });
        });
    }

    /** Searches the employees of the organization kept on this device, as searchEmployeesRemote does the server's. */
    public void searchEmployeesLocal(Context context, String orgCode, String requestId, String keyword,
                                     CachedSeniorState seniorState, EmployeeSearchListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(() -> {
            List<String> orgCodes = new ArrayList<>();
            orgCodes.add(orgCode);
            List<Employee> found = visibleTo(seniorState, EmployeeDao.getInstance().searchEmployees(context, keyword, orgCodes));
            main.post(() -> listener.onSearchResult(requestId, found));
        });
    }

    private static List<Employee> visibleTo(CachedSeniorState seniorState, List<Employee> employees) {
        List<Employee> visible = new ArrayList<>();
        if (null != employees) {
            for (Employee employee : employees) {
                if (!employee.senior || !Boolean.FALSE.equals(seniorState.cachedResult)) {
                    visible.add(employee);
                }
            }
        }
        return visible;
    }

    /** A user's employee records, as the server lists them. */
    static class EmployeesResponse extends BasicResponseJSON {
        @SerializedName("result")
        List<Employee> employees;
    }

    /** Shows an organization invitation's digest (the share's summary) in the view, when it has one. */
    public void setShareOrgDigest(com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage message, android.widget.TextView digestView) {
        if (null == digestView || null == message || null == message.mArticleItem) {
            return;
        }
        String summary = message.mArticleItem.summary;
        if (null != summary && !summary.isEmpty()) {
            digestView.setText(summary);
        }
    }

    /** Told the user's organizations and employee records in them, or that they could not be had. */
    public interface QueryEmployeeListener {
        void onSuccess(List<com.selnotro.atwork.infrastructure.model.orgization.Organization> orgs, List<Employee> employees);

        void onFail();
    }

    /**
     * The user's employee records as the server has them now, kept on this device and told to the
     * listener on the main thread, each with its organization's name, logo and order, with the
     * organizations of this device they belong to.
     */
    public void queryUserEmployees(Context context, String userId, boolean refresh, QueryEmployeeListener listener) {
        String url = String.format(UrlConstantManager.getInstance().getUserEmployeesUrl(), userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(() -> {
            HttpResult result = HttpClient2.getInstance().getHttp(url);
            EmployeeListResponse response = result.isNetSuccess() ? GsonHelper.parseResponse(result.responseText, EmployeeListResponse.class) : null;
            if (null == response || null == response.status || 0 != response.status || null == response.result) {
                main.post(listener::onFail);
                return;
            }
            List<Employee> employees = response.result;
            EmployeeDao.getInstance().saveEmployees(employees);
            List<com.selnotro.atwork.infrastructure.model.orgization.Organization> orgs = new ArrayList<>();
            for (com.selnotro.atwork.infrastructure.model.orgization.Organization org
                    : com.selnotro.atwork.datasync.OrganizationService.getInstance().loadOrganizationsWithNames(context)) {
                for (Employee employee : employees) {
                    if (org.orgCode.equalsIgnoreCase(employee.orgCode)) {
                        employee.setOrgInfo(org.getNameI18n(context), org.logo, org.getSortOrder());
                        if (!orgs.contains(org)) {
                            orgs.add(org);
                        }
                    }
                }
            }
            main.post(() -> listener.onSuccess(orgs, employees));
        });
    }

    /** The user's employee record in the organization: the one held, else the server's. */
    public void queryEmployeeInOrg(Context context, String userId, String orgCode,
                                   com.selnotro.atwork.api.sdk.employee.callback.EmployeeCallback callback) {
        Employee held = findEmployee(context, orgCode, userId);
        if (null != held) {
            callback.onSuccess(held);
            return;
        }
        queryUserEmployees(context, userId, false, new QueryEmployeeListener() {
            @Override
            public void onSuccess(List<com.selnotro.atwork.infrastructure.model.orgization.Organization> orgs, List<Employee> employees) {
                for (Employee employee : employees) {
                    if (employee.orgCode.equalsIgnoreCase(orgCode)) {
                        callback.onSuccess(employee);
                        return;
                    }
                }
                callback.onFailure(404, null);
            }

            @Override
            public void onFail() {
                callback.onFailure(-1, null);
            }
        });
    }

    /** The text of an invitation to the organization sent by the inviter. */
    public String getOrgInviteDescription(Context context, String domainId, String orgId, String userId, String inviterName) {
        return context.getString(com.selnotro.atwork.oct.R.string.invite_you, inviterName);
    }

    /** Told the users of the ids that may not be added as friends: all of them while the domain allows no friends. */
    public void checkFriendForbidden(Context context, String userId, com.selnotro.atwork.api.sdk.ApiCallback3<List<String>> callback) {
        List<String> forbidden = new ArrayList<>();
        if (!com.selnotro.atwork.infrastructure.manager.DomainSettingsManager.getInstance().isAddFriendAllowed()) {
            forbidden.add(userId);
        }
        callback.onSuccess(forbidden);
    }

    /** The server's reply listing a user's employee records. */
    static class EmployeeListResponse extends BasicResponseJSON {
        @SerializedName("result")
        List<Employee> result;
    }

    /** The body that changes one profile field of the employee: {property: value}. */
    public String buildEmployeeUpdateBody(Employee employee, com.selnotro.atwork.infrastructure.model.employee.DataSchema schema, String value) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty(schema.mProperty, value);
        return body.toString();
    }

    /** Told the employees a search tagged with searchKey found (the robot's voice search). */
    public interface SearchEmployeesListener {
        void onSearchSuccess(String searchKey, List<Employee> employees);
    }

    /** SearchEmployeesListener of a search of this device, which may also be told of a failed request. */
    public interface LocalSearchEmployeesListener extends SearchEmployeesListener, BaseCallback {
    }

    /**
     * Searches the current organization's employees on the server (searchEmployeesRemote); a failed
     * request is told as no hit.
     */
    public void searchEmployees(Context context, String searchKey, String keyword, com.selnotro.atwork.manager.model.ExpandEmpTreeAction action, SearchEmployeesListener listener) {
        String orgCode = com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().getCurrentOrgCode(context);
        searchEmployeesRemote(context, orgCode, searchKey, keyword, CachedSeniorState.newInstance().setSenior(false), new EmployeeSearchCallback() {
            @Override
            public void onSearchResult(String requestId, List<Employee> employees) {
                listener.onSearchSuccess(requestId, employees);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.onSearchSuccess(searchKey, new ArrayList<>());
            }
        });
    }

    /** Searches the current organization's employees kept on this device (searchEmployeesLocal). */
    public void searchLocalEmployees(Context context, String searchKey, String keyword, com.selnotro.atwork.manager.model.ExpandEmpTreeAction action, LocalSearchEmployeesListener listener) {
        String orgCode = com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().getCurrentOrgCode(context);
        searchEmployeesLocal(context, orgCode, searchKey, keyword, CachedSeniorState.newInstance().setSenior(false), listener::onSearchSuccess);
    }
}
