/*
 * Builds each endpoint URL by filling a format string from UrlConstantManager with path values and
 * the login user's id or access token. It sends the URL through the shared HttpClient2 as a GET,
 * POST or DELETE and hands the result to parse. parse replaces the raw body with the typed
 * response only when the network step succeeded, and the same HttpResult is returned either way.
 * The three employee queries share employeesUrl and differ only in the path segment they pass.
 */
package com.selnotro.atwork.api.sdk.org;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.org.request.DepartmentSearchRequest;
import com.selnotro.atwork.api.sdk.org.request.EmployeeQueryRequest;
import com.selnotro.atwork.api.sdk.org.request.OrgsUpdateRequest;
import com.selnotro.atwork.api.sdk.organization.responseModel.CheckOrgsUpdateResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationListResponse;
import com.selnotro.atwork.api.sdk.organization.responseModel.QueryOrgResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.RecursionEmpListResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.SearchDepartmentResp;
import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

/**
 * The organizations on the app's server: the login user's list, one organization, leaving one,
 * the contact tree and its departments, and the check of the local copies. Each call blocks; a
 * body that came back is attached, so isSuccess follows the server's status.
 */
public class OrganizationApi {

    private static final OrganizationApi INSTANCE = new OrganizationApi();

    public static OrganizationApi getInstance() {
        return INSTANCE;
    }

    private static String token(Context context) {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }

    private static String userId(Context context) {
        return LoginUserInfo.getInstance().getLoginUserId(context);
    }

    /**
     * If the network step fails, the result is left as it came back, so callers must check
     * isNetSuccess before treating the result as type; on success the raw body in
     * httpResult.result is parsed into type and set back with result(...).
     */
    private static HttpResult parse(HttpResult httpResult, Class<? extends BasicResponseJSON> type) {
        if (httpResult.isNetSuccess()) {
            httpResult.result(JsonUtils.fromJson(httpResult.result, type));
        }
        return httpResult;
    }

    /** The organizations the login user belongs to. */
    public HttpResult queryOrganizationList(Context context) {
        // String.format fills placeholders by position, so the user id must stay before the token
        // here.
        String url = String.format(UrlConstantManager.getInstance().getUserOrganizationsUrl(), userId(context), token(context));
        return parse(HttpClient2.getInstance().get(url), OrganizationListResponse.class);
    }

    public HttpResult queryOrganization(Context context, String orgCode) {
        String url = String.format(UrlConstantManager.getInstance().getOrganizationUrl(), orgCode, token(context));
        return parse(HttpClient2.getInstance().get(url), QueryOrgResponseJson.class);
    }

    /** The login user leaves the organization. */
    public HttpResult quitOrganization(Context context, String orgCode) {
        // Sent as a DELETE on the member URL built from the organization code, then the user id,
        // then the token; only the basic status is parsed from the answer.
        String url = String.format(UrlConstantManager.getInstance().getOrganizationMemberUrl(), orgCode, userId(context), token(context));
        return parse(HttpClient2.getInstance().delete(url), BasicResponseJSON.class);
    }

    public HttpResult queryRecursionEmployees(Context context, EmployeeQueryRequest request) {
        return parse(HttpClient2.getInstance().get(employeesUrl(context, request, "employees")), RecursionEmpListResponseJson.class);
    }

    /** The top level of the organization's tree. */
    public HttpResult queryRootEmployeesTree(Context context, EmployeeQueryRequest request) {
        return parse(HttpClient2.getInstance().get(employeesUrl(context, request, "root-tree")), EmployeesTreeResponseJson.class);
    }

    public HttpResult queryEmployeesTree(Context context, EmployeeQueryRequest request) {
        return parse(HttpClient2.getInstance().get(employeesUrl(context, request, "tree")), EmployeesTreeResponseJson.class);
    }

    public HttpResult searchDepartments(Context context, DepartmentSearchRequest request) {
        String url = String.format(UrlConstantManager.getInstance().getSearchDepartmentsUrl(), token(context));
        // Unlike the employee queries, the search criteria go in the POST body as JSON, and the
        // URL carries only the token.
        return parse(HttpClient2.getInstance().post(url, JsonUtils.toJson(request)), SearchDepartmentResp.class);
    }

    public HttpResult checkOrgsUpdate(Context context, OrgsUpdateRequest request) {
        String url = String.format(UrlConstantManager.getInstance().getCheckOrgsUpdateUrl(), userId(context), token(context));
        return parse(HttpClient2.getInstance().post(url, JsonUtils.toJson(request)), CheckOrgsUpdateResponseJson.class);
    }

    private static String employeesUrl(Context context, EmployeeQueryRequest request, String kind) {
        // With no range set, a fresh ContactRange supplies the skip and limit, so callers may
        // leave the range null.
        ContactRange range = request.getRange() == null ? new ContactRange() : request.getRange();
        // Nine arguments go in by position: organization, kind (employees, root-tree or tree),
        // department, the three flags, skip, limit and token. Reordering them shifts values into
        // the wrong parts of the URL. For example, kind "tree" fills the second slot and isSenior
        // true fills the fourth.
        return String.format(UrlConstantManager.getInstance().getOrgEmployeesUrl(), request.getOrgId(), kind,
                request.getDeptId(), request.isSenior(), request.isRecursive(), request.isRestricted(),
                range.getSkip(), range.getLimit(), token(context));
    }
}
