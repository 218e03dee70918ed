/*
 * Keeps the signed-in user's organization data in step across an in-memory set of org codes,
 * OrganizationCache, the local DAOs and the OrganizationApi server calls, and exposes it as a
 * single shared instance. Most public "Async" methods wrap a blocking lookup in an AsyncTask: the
 * database or network work runs on an executor, and onPostExecute hands the result or the failed
 * HttpResult to the caller's callback. A single organization is looked up in a fixed order: memory
 * cache, then local database, then server, with each lower hit copied upward. Org notify messages
 * for applying, rejected and approved events write relationship rows, notice sessions and system
 * chat messages. checkOrgsUpdateAsync applies a server diff in three ordered steps (updated orgs,
 * login org codes, removed orgs). Every removal ends in removeOrganizations, which clears cached
 * and stored data for the orgs and switches the current org if it was one of them.
 */
package com.selnotro.atwork.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.cache.OrganizationCache;
import com.velbevan.db.service.dao.EmployeeDao;
import com.velbevan.db.service.dao.OrgApplyDao;
import com.velbevan.db.service.dao.OrgDao;
import com.velbevan.db.service.dao.OrgRelationshipDao;
import com.velbevan.db.service.dao.UnreadMessageDao;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.org.OrganizationApi;
import com.selnotro.atwork.api.sdk.org.callback.EmployeesTreeCallback;
import com.selnotro.atwork.api.sdk.org.callback.RecursionEmpCallback;
import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.api.sdk.org.request.DepartmentSearchRequest;
import com.selnotro.atwork.api.sdk.org.request.EmployeeQueryRequest;
import com.selnotro.atwork.api.sdk.org.request.OrgsUpdateRequest;
import com.selnotro.atwork.api.sdk.organization.responseModel.CheckOrgsUpdateResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationListResponse;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;
import com.selnotro.atwork.api.sdk.organization.responseModel.QueryOrgResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.RecursionEmpListResponseJson;
import com.selnotro.atwork.api.sdk.organization.responseModel.SearchDepartmentResp;
import com.selnotro.atwork.datasync.DiscussionService;
import com.selnotro.atwork.datasync.OrganizationService;
import com.selnotro.atwork.features.app.display.AppHelper;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.app.refresh.AppRefreshBroadcaster;
import com.selnotro.atwork.app.repository.AppDataRepository;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageBuilder;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.features.chat.notice.NoticeSessionHelper;
import com.selnotro.atwork.contact.personal.FriendCacheNotifier;
import com.selnotro.atwork.binding.contact.SeniorStateResolver;
import com.selnotro.atwork.features.employee.cache.EmployeeCacheWriter;
import com.selnotro.atwork.myaccount.ui.AppFragmentTab;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.orgization.OrgApply;
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtil;
import com.selnotro.atwork.manager.callback.ResultCallback;
import com.selnotro.atwork.manager.model.ApiResult;
import com.selnotro.atwork.manager.model.ApplyingItem;
import com.selnotro.atwork.manager.model.CachedSeniorState;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;
import common.thread.pool.AppExecutors;
import common.task.executor.BackgroundExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 组织管理
 */
public class OrganizationManager {

    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it, so orgIdCache is shared by every caller.
     */
    private static OrganizationManager INSTANCE = new OrganizationManager();

    private OrganizationManager() {
    }

    public static OrganizationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Login user's org codes held in memory. It stays null until getOrgIds first runs, and becomes
     * null again after clearOrgIdCache. While it is null, addOrgIdsToCache, removeOrgIdsFromCache
     * and resetOrgIds change nothing, and the next getOrgIds rebuilds it from the relationship
     * table. The copy-on-write set lets callers iterate the returned set while background tasks
     * add or remove codes.
     */
    private CopyOnWriteArraySet<String> orgIdCache = null;

    // ==================== Callback Interfaces ====================

    /**
     * Callback interface for organization loading results.
     */
    public interface OrganizationCallback {
        void onOrganizationLoaded(@NonNull Organization organization);
    }

    /**
     * Callback interface for organization list loading results.
     */
    public interface OrgListCallback {
        void onOrgsLoaded(List<Organization> organizations);
    }

    /**
     * Callback for organization sync results.
     */
    public interface OrgSyncCallback extends BaseCallback {
        /**
         * Called only when the server check succeeded and a result was built; every failure goes
         * through the BaseCallback methods via ResponseDispatcher.
         */
        void onOrgsChecked(OrgSyncResult syncResult);
    }

    /**
     * Non-static inner class, so each instance is tied to the manager. updated is true when any of
     * the three sync steps in checkOrgsUpdateAsync changed something. organizations is the same
     * localOrgs list the caller passed in, after that list has been edited in place.
     */
    public class OrgSyncResult {
        public boolean updated;

        public List<Organization> organizations;

        public OrgSyncResult(boolean updated, List<Organization> organizations) {
            this.updated = updated;
            this.organizations = organizations;
        }

    }

    // ==================== Organization Cache ====================

    /**
     * Retrieves organization IDs asynchronously.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadOrgIdsAsync(ResultCallback<CopyOnWriteArraySet<String>> callback) {
        // Runs on BackgroundExecutors rather than the AppExecutors pool used by the other loaders.
        // The callback receives the live orgIdCache set itself, not a snapshot, so later cache
        // updates show through it.
        new AsyncTask<Void, Void, CopyOnWriteArraySet<String>>() {
            @Override
            protected CopyOnWriteArraySet<String> doInBackground(Void... params) {
                return getOrgIds();
            }

            @Override
            protected void onPostExecute(CopyOnWriteArraySet<String> orgIds) {
                // A null callback is allowed; the background run still fills orgIdCache as a side
                // effect.
                if (callback == null) {
                    return;
                }
                callback.onSuccess(orgIds);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor(), new Void[]{});
    }

    @NonNull
    public CopyOnWriteArraySet<String> getOrgIds() {
        // The cache is refilled from the database whenever it is empty, not only when it is null.
        // A user with no orgs therefore queries the relationship table on every call. After
        // clearOrgIdCache, a fresh set is created here and loaded with the user's owned codes.
        if (ListUtils.isEmpty(orgIdCache)) {
            if (orgIdCache == null) {
                orgIdCache = new CopyOnWriteArraySet<>();
            }
            List<String> loginUserOrgIds = getLoginUserOrgIds();
            orgIdCache.addAll(loginUserOrgIds);
        }
        return orgIdCache;
    }

    /**
     * Loads organizations from local database asynchronously.
     *
     * @param callback Called when organizations are loaded
     */
    @SuppressLint("StaticFieldLeak")
    public void loadOrgsAsync(OrgListCallback callback) {
        // Resolves the login user's org codes first, then loads all matching Organization rows in
        // one batch query. The callback is called without a null check, so it must be non-null.
        new AsyncTask<Void, Void, List<Organization>>() {
            @Override
            protected List<Organization> doInBackground(Void... params) {
                // 1. 查询所有的org code
                List<String> orgCodes = getLoginUserOrgIds();
                // 2. 批量查询org
                return OrgDao.getInstance().getOrgsByCodes(orgCodes);
            }

            @Override
            protected void onPostExecute(List<Organization> organizations) {
                callback.onOrgsLoaded(organizations);
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    /**
     * Loads organization from local database or server asynchronously.
     *
     * @param context Application context
     * @param orgCode Organization code to load
     * @param callback Callback for result
     */
    @SuppressLint("StaticFieldLeak")
    public void loadOrgAsync(Context context, @Nullable String orgCode, ApiCallback<Organization> callback) {
        // The three-level lookup runs on the executor. On the main thread the result is either an
        // organization or the raw server failure.
        new AsyncTask<Void, Void, ApiResult<Organization>>() {
            @Override
            protected ApiResult<Organization> doInBackground(Void... params) {
                return loadOrganization(context, orgCode);
            }

            @Override
            protected void onPostExecute(ApiResult<Organization> result) {
                Organization org = extractOrganization(result);
                if (org != null) {
                    callback.onSuccess(org);
                } else {
                    // Reached when cache and database both missed and the server call gave no
                    // organization. That includes a successful response whose organization field
                    // is null.
                    ResponseDispatcher.dispatchResult(result.httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    @Nullable
    public Organization extractOrganization(ApiResult<Organization> result) {
        // The data field is checked before httpResult because loadOrganization sets httpResult
        // only when it had to go to the server. On a cache or database hit httpResult stays null
        // and must not be read.
        if (result == null) {
            return null;
        }
        Organization org = null;
        if (result.data != null) {
            org = result.data;
        } else if (result.httpResult.isSuccess()) {
            // Assumes a successful queryOrganization response always carries a
            // QueryOrgResponseJson payload; any other payload type would fail this cast.
            org = ((QueryOrgResponseJson) result.httpResult.data).organization;
        }
        return org;
    }

    @SuppressLint("StaticFieldLeak")
    public void searchOrgsAsync(String userId, OrgListCallback callback) {
        new AsyncTask<Void, Void, List<Organization>>() {
            @Override
            protected List<Organization> doInBackground(Void... params) {
                // Blocking intersection query; only the filtered list reaches the main thread.
                return searchOrgs(userId);
            }

            @Override
            protected void onPostExecute(List<Organization> organizations) {
                if (callback == null) {
                    return;
                }
                callback.onOrgsLoaded(organizations);
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    @NonNull
    public List<Organization> searchOrgs(String userId) {
        List<Organization> orgList = new ArrayList<>();
        // 1. 获取当前登录用户的组织编码
        List<String> loginUserOrgIds = getLoginUserOrgIds();
        // Either side being empty means the intersection is empty, so the method returns before
        // querying the org table.
        if (loginUserOrgIds.isEmpty()) {
            return orgList;
        }

        // 2. 查询该用户的组织编码
        List<String> ownedOrgCodes = OrgRelationshipDao.getInstance().getOwnedOrgCodes(userId);
        if (ownedOrgCodes.isEmpty()) {
            return orgList;
        }
        // 3. 取交集
        ownedOrgCodes.retainAll(loginUserOrgIds);
        // retainAll above edits the list returned by getOwnedOrgCodes in place, which requires the
        // DAO to return a modifiable list.
        return OrgDao.getInstance().getOrgsByCodes(ownedOrgCodes);
    }

    /**
     * Loads all accessible organizations asynchronously.
     *
     * @param context Application context
     * @param callback Called when organizations are loaded
     */
    public void loadAccessibleOrgsAsync(Context context, OrgListCallback callback) {
        // Filtering by AccountManager happens in the background; the callback is invoked
        // unconditionally, so it must be non-null.
        new AsyncTask<Void, Void, List<Organization>>() {
            @Override
            protected List<Organization> doInBackground(Void... params) {
                return loadAccessibleOrganizations(context);
            }

            @Override
            protected void onPostExecute(List<Organization> organizations) {
                callback.onOrgsLoaded(organizations);
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    /**
     * Fetches organization from server.
     * Caches the result in memory cache.
     *
     * @param context Application context
     * @param orgCode Organization code
     * @return Organization or null if not found
     */
    @Nullable
    public Organization fetchOrganization(Context context, String orgCode) {
        // Blocking network call, so it must run off the main thread. A loaded org is put only into
        // the memory cache, not the database, unlike the server path in loadOrganization.
        HttpResult result = OrganizationApi.getInstance().queryOrganization(context, orgCode);
        // The instanceof check keeps a success whose payload is some other type from being cast.
        if (result.isSuccess() && result.data instanceof QueryOrgResponseJson) {
            Organization loadedOrg = ((QueryOrgResponseJson) result.data).organization;
            OrganizationCache.getInstance().putOrganization(loadedOrg);
            return loadedOrg;
        }

        // Any result that gave no organization but carries data has its response status and
        // message passed to ErrorHandleUtil. A failure with null data just returns null without
        // reporting.
        if (result.data != null) {
            ErrorHandleUtil.handleError(result.getResponse().status, result.getResponse().message);
        }

        return null;
    }

    /**
     * Resolves organization synchronously.
     * First checks cache, then local database, finally fetches from server.
     *
     * @param context Application context
     * @param orgCode Organization code (null for current org)
     * @return Organization or null if not found
     */
    @Nullable
    public Organization resolveOrganization(Context context, @Nullable String orgCode) {
        // Blocking and may reach the server on a cache and database miss. A null or empty orgCode
        // resolves the current org.
        ApiResult<Organization> result = loadOrganization(context, orgCode);
        return extractOrganization(result);
    }

    // ==================== Employee Loading ====================

    /**
     * Load recursion employees from organization
     *
     * @param context Application context
     * @param orgCode Organization code
     * @param deptId Department ID
     * @param contactRange Contact range configuration
     * @param seniorState 高管状态
     * @param callback Callback for result
     */
    @SuppressLint("StaticFieldLeak")
    public void loadRecursionEmployeesAsync(
            Context context,
            String orgCode,
            String deptId,
            ContactRange contactRange,
            @NonNull CachedSeniorState seniorState,
            RecursionEmpCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                // Null means the senior state could not be determined. The task then returns a
                // failure with no payload and sends no request.
                Boolean _isSenior = SeniorStateResolver.resolveSeniorState(context, seniorState, orgCode);
                if (_isSenior == null) {
                    return HttpResult.create().failure(null);
                }
                // The inverted restricted flag of the cached senior state is the value passed to
                // setRestricted below.
                boolean _useCache = !seniorState.restricted;

                EmployeeQueryRequest request = new EmployeeQueryRequest();
                request.setOrgId(orgCode);
                request.setDeptId(deptId);
                request.setIsSenior(_isSenior);
                request.setRecursive(true);
                request.setRestricted(_useCache);
                request.setRange(contactRange);

                return OrganizationApi.getInstance().queryRecursionEmployees(context, request);
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // The cast assumes a successful recursion query always returns
                // RecursionEmpListResponseJson; its employees list goes to the callback as is.
                if (result.isSuccess()) {
                    RecursionEmpListResponseJson responseJson = (RecursionEmpListResponseJson) result.data;
                    callback.onSuccess(responseJson.employees);
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    /**
     * Load employees tree
     *
     * @param context Application context
     * @param orgCode Organization code
     * @param deptId Department ID
     * @param level 当前组织层级
     * @param contactRange Contact range configuration
     * @param seniorState 高管状态
     * @param callback Callback for result
     */
    @SuppressLint("StaticFieldLeak")
    public void loadEmployeesTreeAsync(
            Context context,
            String orgCode,
            String deptId,
            int level,
            ContactRange contactRange,
            @NonNull CachedSeniorState seniorState,
            EmployeesTreeCallback callback) {
        // Runs on the platform THREAD_POOL_EXECUTOR instead of AppExecutors. Pruning, caching and
        // marking all happen in doInBackground, so the main thread only delivers the finished
        // list.
        new AsyncTask<String, Double, HttpResult>() {
            @Override
            protected HttpResult doInBackground(String... addInfo) {
                Boolean _isSenior = SeniorStateResolver.resolveSeniorState(context, seniorState, orgCode);
                if (_isSenior == null) {
                    return HttpResult.create().failure(null);
                }
                boolean _useCache = !seniorState.restricted;

                EmployeeQueryRequest request = new EmployeeQueryRequest();
                request.setOrgId(orgCode);
                request.setDeptId(deptId);
                request.setIsSenior(_isSenior);
                request.setRecursive(true);
                request.setRestricted(_useCache);
                request.setRange(contactRange);

                HttpResult result;
                // Use different API based on whether it's root level
                if ("-1".equals(deptId)) {
                    result = OrganizationApi.getInstance().queryRootEmployeesTree(context, request);
                } else {
                    result = OrganizationApi.getInstance().queryEmployeesTree(context, request);
                }

                // Process result data within background thread
                if (result.isSuccess()) {
                    EmployeesTreeResponseJson treeResponseJson = (EmployeesTreeResponseJson) result.data;
                    List<OrganizationResult> organizationResults = treeResponseJson.children;

                    // Pruning comes before both the cache write and marking, so neither sees the
                    // deeper levels the server returned.
                    clearChildrenAndEmployees(organizationResults);

                    // Save to cache
                    if (contactRange.isCacheEnabled()) {
                        // The cache write runs on this background thread before marking and
                        // receives the already pruned tree.
                        EmployeeCacheWriter.INSTANCE.saveEmployeeTree(deptId, _isSenior, _useCache, organizationResults);
                    }

                    // Mark loading status
                    markLoadStatus(organizationResults, level, contactRange, 3);
                }

                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (result.isSuccess()) {
                    EmployeesTreeResponseJson treeResponseJson = (EmployeesTreeResponseJson) result.data;
                    List<OrganizationResult> organizationResults = treeResponseJson.children;
                    // Reads the same response object that doInBackground already pruned and
                    // marked, so the callback gets that edited tree together with the matching
                    // status value 3.
                    callback.onTreeLoaded(3, organizationResults);
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * Fetches organization list from server.
     *
     * @param context Application context
     * @return List of organizations or null
     */
    @Nullable
    public List<Organization> fetchOrganizationList(Context context) {
        // Blocking. It returns null on failure, not an empty list, so callers must handle null.
        HttpResult result = OrganizationApi.getInstance().queryOrganizationList(context);
        List<Organization> orgs = null;
        if (result.isSuccess()) {
            OrganizationListResponse response = (OrganizationListResponse) result.data;
            orgs = response.organizations;
        } else if (result.data != null) {
            ErrorHandleUtil.handleError(result.getResponse().status, result.getResponse().message);
        }
        return orgs;
    }

    /**
     * Handles organization notification commands (audit, join, etc.).
     *
     * @param command The organization notification command
     * @param realTimeCommand true for real-time command, false for history sync
     */
    public void handleOrgNotify(final OrgNotifyMessage command, boolean realTimeCommand) {
        // Runs synchronously on the caller's thread. The APPROVED branch makes a blocking server
        // call through fetchOrganization, so this method cannot run on the main thread. Operations
        // other than the three handled below are ignored.
        Context context = AppContextHolder.getContext();
        UserIdentity loginUser = LoginUserInfo.getInstance().getLoginUserBasic(context);

        if (OrgNotifyMessage.Operation.APPLYING.equals(command.mOperation)) {
            // Real-time notices are always handled. Notices replayed during history sync are kept
            // only if the org is already stored locally.
            if (realTimeCommand || OrgDao.getInstance().getAllOrgCodes().contains(command.mOrgCode)) {
                // The login user's own application produces no notice for that user.
                if (loginUser.userId.equals(command.mAddresser.userId)) {
                    return;
                }
                // save org relationship
                OrgRelationship applying = new OrgRelationship();
                applying.orgCode = command.mOrgCode;
                applying.userId = command.mAddresser.userId;
                // Relationship types used in this file: 2 here for the applicant, 0 for joined and
                // updated orgs and in quitOrganization's delete, 1 for the login-org replacement
                // in syncLoginOrgs, and -1 in the delete done by removeOrganizations.
                applying.type = 2;
                applying.time = command.deliveryTime;

                List<OrgRelationship> relationships = new ArrayList<>();
                relationships.add(applying);
                OrganizationService.getInstance().saveOrgRelationships(relationships);

                // generate a chat item which use session title to display
                ChatSession session = ChatSession.builder()
                        .setType(SessionType.Notice)
                        .setTitle("组织申请")
                        .setFrom(command.from)
                        .setDomainId(command.mFromDomain)
                        .setOrgCode(command.mOrgCode);
                Session chatSession = ChatSessionManager.getInstance().getOrCreateSessionSync(session);
                ChatSessionManager.getInstance().handleNotifyMessage(chatSession, command, realTimeCommand);

                // Only real-time notices may raise a system notification, so a history sync never
                // produces a burst of alerts.
                if (realTimeCommand && DomainSettingsManager.getInstance().isNotifyEnabled()) {
                    ChatNotificationManager.getInstance().notifySession(context, chatSession);
                }
            }

        } else if (OrgNotifyMessage.Operation.REJECTED.equals(command.mOperation)) {
            String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
            // If the login user is the auditor who rejected the application, nothing is shown,
            // since that user acted on it directly.
            if (loginUserId.equals(command.mAuditor.userId)) {
                return;
            }

            FriendCacheNotifier.notifyFriendCacheChanged(context);
            String rejectTip = "";
            // Picks the message by whether the login user is the applicant. Example: an admin who
            // was not the auditor sees the "someone rejected" text naming both auditor and
            // applicant. The applicant sees the shorter text naming only the auditor.
            if (!loginUserId.equalsIgnoreCase(command.mAddresser.userId)) {
                rejectTip = context.getString(R.string.tip_rejected_someone_to_join_org, command.mOrgName, command.mAuditor.displayName, command.mAddresser.displayName) + " " + context.getString(R.string.tip_org_end_key);
            } else {
                rejectTip = context.getString(R.string.tip_rejected_to_join_org, command.mOrgName, command.mAuditor.displayName) + " " + context.getString(R.string.tip_rejected_to_join_org_end_key);
            }
            // The system message is first recorded in its session, then dispatched through
            // ChatMessageSender, and only then are chat lists refreshed, so the refresh includes
            // the new message.
            SystemChatMessage chatMessage = ChatMessageBuilder.createSystemMessage(rejectTip, command);
            ChatSessionManager.getInstance().handleReceivedMessage(chatMessage, realTimeCommand);
            ChatMessageSender.sendMessage(chatMessage);
            ChatMessageHelper.refreshChats();
        } else if (OrgNotifyMessage.Operation.APPROVED.equals(command.mOperation)) {
            String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
            // As with rejection, the auditor gets no approval notice.
            if (loginUserId.equals(command.mAuditor.userId)) {
                return;
            }
            // 拿到org身份信息
            Organization org = fetchOrganization(context, command.mOrgCode);
            // If the server fetch fails, the basic org carried in the command is used, so joining
            // still records a relationship and an org row.
            if (org == null) {
                org = command.getBasicOrg();
            }
            List<Organization> orgResults = new ArrayList<>();
            orgResults.add(org);
            // 存储关系
            List<OrgRelationship> joinedRelationships = OrgRelationship.buildRelationships(loginUserId, 0, orgResults);
            OrganizationService.getInstance().saveOrgRelationships(joinedRelationships);

            // 保存组织
            OrganizationService.getInstance().saveOrganizations(orgResults);

            // Cache the org codes of the login user
            List<String> orgCodes = OrgRelationship.extractOrgCodes(joinedRelationships);
            addOrgIdsToCache(orgCodes);

            // With no current org set, the newly joined org becomes current, without the third
            // switch option.
            if (StringUtil.isEmpty(PersonalShareInfo.getInstance().getCurrentOrgCode(context))) {
                OrgSettingsManager.getInstance().switchOrganization(context, org.orgCode, false);
            }
            FriendCacheNotifier.notifyFriendCacheChanged(context);
            // load apps once joined the organization
            AppManager.getInstance().getAppLoader().loadAppsForOrg(org.orgCode, null, new AppManager.AppLoadCallback() {
                @Override
                public void onLoaded(boolean freshLoaded) {
                    if (freshLoaded) {
                        AppRefreshBroadcaster.sendHeavyRefresh();
                    }
                }

                @Override
                public void onFailed(int errorResultCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorResultCode, errorMsg);
                }
            });

            String approveTip = "";
            // The applicant sees a short approval text. Anyone else sees a text naming the org,
            // the auditor and the applicant.
            if (loginUserId.equalsIgnoreCase(command.mAddresser.userId)) {
                approveTip = context.getString(R.string.tip_approved_to_join_org, command.mOrgName);
            } else {
                approveTip = context.getString(R.string.tip_approved_to_join_org_by_admin, command.mOrgName, command.mAuditor.displayName, command.mAddresser.displayName) + " " + context.getString(R.string.tip_org_end_key);
            }

            SystemChatMessage chatMessage = ChatMessageBuilder.createSystemMessage(approveTip, command);

            ChatSessionManager.getInstance().handleReceivedMessage(chatMessage, realTimeCommand);
            ChatMessageSender.sendMessage(chatMessage);
            ChatMessageHelper.refreshChats();

            // Runs after the approval message so organization settings are reloaded once the new
            // org and relationships are in place.
            OrgSettingsManager.getInstance().refreshIfStale(context, -1L);

        }
    }

    /**
     * Removes organization IDs from cache.
     *
     * @param orgCodesToDelete List of org codes to remove
     */
    public void removeOrgIdsFromCache(List<String> orgCodesToDelete) {
        // With a null cache nothing is removed here; the next getOrgIds reloads from the database,
        // which removeOrganizations has already cleaned.
        if (orgIdCache != null) {
            orgIdCache.removeAll(orgCodesToDelete);
        }
    }

    /**
     * Callback for department search results.
     */
    public interface DepartmentSearchCallback extends BaseCallback {
        /**
         * tag is echoed back from the request, so a caller running several searches can tell which
         * result belongs to which query.
         */
        void onDepartmentsFound(String tag, List<Department> departments);
    }

    // ==================== Quit Organization API ====================

    /**
     * Callback interface for quit organization results.
     */
    public interface QuitCallback extends BaseCallback {
        void onSuccess();
    }

    /**
     * Callback interface for login organization IDs query.
     */
    public interface LoginOrgIdsCallback {
        void onLoginOrgIdsLoaded(List<String> orgIds);
    }

    /**
     * Quit organization from server and local data cleanup.
     *
     * @param context Application context
     * @param orgCode Organization code to quit
     * @param callback Callback to notify the result
     */
    public void quitOrganization(Context context, String orgCode, QuitCallback callback) {
        // Local data is touched only after the server accepts the quit. On failure the database
        // and caches are left unchanged and the error is dispatched.
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                HttpResult result = OrganizationApi.getInstance().quitOrganization(context, orgCode);
                if (result.isSuccess()) {
                    // Deletes the org row, the login user's type-0 relationship and that user's
                    // own employee row. removeOrganization then runs the wider cleanup shared with
                    // sync removals.
                    OrgDao.getInstance().deleteOrg(orgCode);
                    String userId = LoginUserInfo.getInstance().getLoginUserId(context);
                    List<String> orgCodes = new ArrayList<>();
                    orgCodes.add(orgCode);
                    OrgRelationshipDao.getInstance().deleteRelationshipsForOrgs(userId, 0, orgCodes);
                    EmployeeDao.getInstance().deleteEmployee(orgCode, LoginUserInfo.getInstance().getLoginUserId(context));

                    // Runs on this background thread, so removeOrganizations' blocking DAO calls
                    // stay off the main thread.
                    OrganizationManager.getInstance().removeOrganization(context, orgCode);
                }
                
                return result;
            }
            
            @Override
            protected void onPostExecute(HttpResult result) {
                if (result.isSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    // ==================== Department Search API ====================

    /**
     * Asynchronously searches departments with keyword.
     *
     * @param context Application context
     * @param tag Search request tag
     * @param searchKey Search keyword
     * @param orgCodes Organization codes to search in (null or empty for the joined orgs)
     * @param callback Callback to receive search results
     */
    public void searchDepartments(Context context
            , String tag
            , String searchKey
            , List<String> orgCodes, DepartmentSearchCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                DepartmentSearchRequest request = new DepartmentSearchRequest();
                // A null or empty orgCodes list is replaced by the joined org codes from the
                // database before the request is built.
                request.setOrgCodes(ListUtils.isEmpty(orgCodes) ? OrgDao.getInstance().getJoinedOrgCodes(context) : orgCodes);
                request.setRecursive(true);
                request.setKeyword(searchKey);
                return OrganizationApi.getInstance().searchDepartments(context, request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                // With no callback the search still runs, but its result is dropped.
                if (callback == null) {
                    return;
                }
                if (httpResult.isSuccess()) {
                    SearchDepartmentResp searchResp = (SearchDepartmentResp) httpResult.data;
                    // A successful response with no body is reported as a failure with code -1 and
                    // message "error".
                    if (searchResp == null) {
                        callback.onFailed(-1, "error");
                    } else {
                        callback.onDepartmentsFound(tag, searchResp.departments);
                    }
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    // ==================== Internal Helper Methods ====================

    /**
     * Loads organization from database or fetches from server if not found.
     *
     * @param context Application context
     * @param orgCode Organization code (null for current org)
     * @return ApiResult containing organization or error
     */
    private ApiResult<Organization> loadOrganization(Context context, @Nullable String orgCode) {
        // Its httpResult stays null unless the server was contacted. extractOrganization depends
        // on that to tell a local hit from a server answer.
        ApiResult<Organization> result = new ApiResult<>();

        // A null or empty code is replaced by the current org code, so callers can omit it to mean
        // the current org.
        if (StringUtil.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context);
        }

        // Check cache first
        Organization dbOrganization = OrganizationCache.getInstance().getOrganization(orgCode);
        if (dbOrganization != null) {
            result.data = dbOrganization;
            return result;
        }

        // Then check local database
        dbOrganization = OrgDao.getInstance().getOrg(orgCode);
        // A database hit is copied into the memory cache so the next lookup stops at the first
        // check.
        if (dbOrganization != null) {
            OrganizationCache.getInstance().putOrganization(dbOrganization);
            result.data = dbOrganization;
            return result;
        }

        // Fetch from server if not found
        HttpResult httpResult = (OrganizationApi.getInstance().queryOrganization(context, orgCode));
        result.httpResult = httpResult;

        if (httpResult.isSuccess()) {
            QueryOrgResponseJson responseJson = (QueryOrgResponseJson) (httpResult.data);
            Organization fetchOrg = responseJson.organization;
            if (fetchOrg != null) {
                // The fetched org is cached only if the database save reports success, so this
                // path never caches an org the database did not store.
                if (OrgDao.getInstance().saveOrg(fetchOrg)) {
                    OrganizationCache.getInstance().putOrganization(fetchOrg);
                }
            }
        }
        return result;
    }

    /**
     * Loads all organizations and filters out the inaccessible ones.
     *
     * @param context Application context
     * @return Filtered list of organizations
     */
    @NonNull
    private List<Organization> loadAccessibleOrganizations(Context context) {
        // Null entries in the service result are skipped; each remaining org is kept only if
        // AccountManager reports its code accessible.
        List<Organization> organizations = OrganizationService.getInstance().queryOrganizations(context);
        List<Organization> accessibleOrgs = new ArrayList<>();

        for (Organization organization : organizations) {
            if (organization == null) {
                continue;
            }

            if (AccountManager.getInstance().isOrgAccessible(organization.orgCode)) {
                accessibleOrgs.add(organization);
            }
        }

        return accessibleOrgs;
    }

    /**
     * Finds matching organization applications from the provided list.
     *
     * @param orgIds List of organization IDs to match against
     * @param orgs List of organization applications
     * @return The matching OrgApply or null if not found
     */
    @Nullable
    private OrgApply findMatchingApply(List<String> orgIds, List<OrgApply> orgs) {
        // Returns the first apply, in the DAO's order, whose org code is in orgIds. It returns
        // null when none match or orgs is empty.
        OrgApply targetOrg = null;
        for (OrgApply orgApply : orgs) {
            if (orgIds.contains(orgApply.orgCode)) {
                targetOrg = orgApply;
                break;
            }
        }
        return targetOrg;
    }

    /**
     * Updates the organization notification session with latest application status.
     *
     * @param orgIds List of organization IDs
     */
    private void updateOrgNotifySession(List<String> orgIds) {
        // Get session synchronously
        Session session = ChatSessionManager.getInstance().getSessionByIdSync(OrgNotifyMessage.FROM, null);
        // When the org notice session exists, it is retitled with the matching apply's applicant
        // and time, or removed when no apply belongs to a login org.
        if (session != null) {
            List<OrgApply> orgs = OrgApplyDao.getInstance().getAllOrgApplies();
            OrgApply targetOrg = findMatchingApply(orgIds, orgs);
            if (targetOrg != null) {
                session.title = targetOrg.applicantName;
                session.lastTime = targetOrg.applyTime;
                // Unread ids are reloaded from the database in both branches, so the session's
                // badge reflects stored unread messages.
                session.setUnreadIds(UnreadMessageDao.getInstance().getUnreadMsgIds(session.identifier), true);

                ChatSessionManager.getInstance().saveSessionAndRebuild(session);
            } else {
                session.setUnreadIds(UnreadMessageDao.getInstance().getUnreadMsgIds(session.identifier), true);

                // The session is removed by its fixed id in the background after its unread ids
                // were set on the local object.
                ChatSessionManager.getInstance().removeSessionInBackground(OrgNotifyMessage.FROM);
            }
        }
        // Chats are refreshed even when no notice session existed.
        ChatMessageHelper.refreshChats();
    }

    /**
     * Clears children and employees from organization tree.
     *
     * @param organizationResults Organization tree to clear
     */
    private void clearChildrenAndEmployees(List<OrganizationResult> organizationResults) {
        // Only the first top-level node is handled. Each of its direct children keeps its own
        // fields but loses its children and employees. Example: [R] where R has D1 and D2 with
        // members gives D1 and D2 with empty lists; R's own employees are kept.
        if (!ListUtils.isEmpty(organizationResults)) {
            List<OrganizationResult> childOrgs = organizationResults.get(0).children;
            for (OrganizationResult childOrganizationResult : childOrgs) {
                childOrganizationResult.children = new ArrayList<>();
                childOrganizationResult.employeeResults = new ArrayList<>();
            }
        }
    }

    /**
     * Replaces the cached codes with orgIds. When the cache is still null nothing is stored, and
     * getOrgIds later loads from the database instead.
     */
    public void resetOrgIds(List<String> orgIds) {
        if (orgIdCache != null) {
            orgIdCache.clear();
        }
        addOrgIdsToCache(orgIds);
    }

    /**
     * Adds organization IDs to the cache.
     *
     * @param orgCodes List of organization codes to add
     */
    public void addOrgIdsToCache(List<String> orgCodes) {
        // No-op while the cache is null, so codes added before the first getOrgIds are picked up
        // from the relationship table rather than from here.
        if (orgIdCache != null) {
            orgIdCache.addAll(orgCodes);
        }
    }

    /**
     * Marks organization tree nodes with loading status and pagination info.
     *
     * @param contactModels List of contact models to mark
     * @param level Current organization level
     * @param contactRange Contact range configuration
     * @param loadStatus Loading status
     */
    public void markLoadStatus(List<OrganizationResult> contactModels, int level, ContactRange contactRange, int loadStatus) {
        // Null entries are skipped. Each remaining node gets the load status, is expanded and
        // takes the given level.
        for (ContactModel contactModel : contactModels) {
            if (null == contactModel) {
                continue;
            }
            contactModel.addLoadedStatus(loadStatus);
            contactModel.expand = true;
            contactModel.level = level;

            if (contactModel instanceof OrganizationResult) {
                OrganizationResult organizationResult = ((OrganizationResult) contactModel);
                if (!ListUtils.isEmpty(organizationResult.employeeResults)) {
                    // A page smaller than the limit means the server had nothing more, so the last
                    // item is flagged complete. Example: limit 20 and 7 employees flags the
                    // seventh employee. Exactly 20 flags nothing, since more may exist.
                    if (organizationResult.employeeResults.size() < contactRange.getEmployeeLimit()) {
                        organizationResult.employeeResults.get(organizationResult.employeeResults.size() - 1).isLoadCompleted = true;
                    }
                }

                if (!ListUtils.isEmpty(organizationResult.children)) {
                    // The same rule applies to child departments against the child limit.
                    if (organizationResult.children.size() < contactRange.getChildLimit()) {
                        organizationResult.children.get(organizationResult.children.size() - 1).isLoadCompleted = true;
                    }
                }
            }
            // Only one level down is updated: sub-items take level plus one, inherit the parent's
            // selected flag and record the parent's id. Deeper levels are left as they are.
            List<?> subItems = contactModel.subContactModel();
            for (Object object : subItems) {
                ContactModel subContactModel = (ContactModel) object;
                subContactModel.level = level + 1;
                subContactModel.selected = contactModel.selected;
                subContactModel.parentOrgId = contactModel.id;
            }
        }
    }

    /**
     * Saves organizations to database.
     *
     * @param organizations List of organizations to save
     */
    public void saveOrganizations(List<Organization> organizations) {
        // An empty list skips the service call; a null list is not accepted and would throw here.
        if (organizations.isEmpty()) {
            return;
        }
        OrganizationService.getInstance().saveOrganizations(organizations);
    }

    /**
     * Check orgs update from server(async task will be executed)
     *
     * @param context Application context
     * @param localOrgs Local organizations
     * @param callback Callback for sync result
     */
    @SuppressLint("StaticFieldLeak")
    public void checkOrgsUpdateAsync(Context context, List<Organization> localOrgs, OrgSyncCallback callback) {
        new AsyncTask<Void, Void, ApiResult<OrgSyncResult>>() {
            @Override
            protected ApiResult<OrgSyncResult> doInBackground(Void... params) {
                ApiResult<OrgSyncResult> apiResult = new ApiResult<>();
                // The request is built from the caller's local orgs, so the server can answer with
                // what changed against them.
                OrgsUpdateRequest orgsUpdateRequest = OrgsUpdateRequest.create(localOrgs);
                HttpResult httpResult = OrganizationApi.getInstance().checkOrgsUpdate(context, orgsUpdateRequest);
                boolean orgChanged = false;
                if (httpResult.isSuccess()) {
                    CheckOrgsUpdateResponseJson responseJson = (CheckOrgsUpdateResponseJson) httpResult.data;
                    // 更新组织结构
                    orgChanged = syncOrgs(orgChanged, responseJson);

                    // 同步组织信息
                    orgChanged = syncLoginOrgs(orgChanged, responseJson);
                    // 移除不存在的信息
                    orgChanged = removeOrgs(orgChanged, responseJson);

                    // Result data is built only on success. Otherwise onPostExecute falls back to
                    // dispatching httpResult.
                    apiResult.data = new OrgSyncResult(orgChanged, localOrgs);

                    // The organization-synced flag is set only after all three steps have run on a
                    // successful response.
                    LoginUserInfo.getInstance().setOrganizationSyncStatus(AppContextHolder.getContext(), true);
                }
                apiResult.httpResult = httpResult;
                return apiResult;
            }

            private boolean syncLoginOrgs(boolean orgChanged, CheckOrgsUpdateResponseJson responseJson) {
                // Rebuilds OrganizationCache's id set from the orgs in localOrgs that belong to
                // the login user, as decided by belongsTo.
                OrganizationCache.getInstance().clearIds();
                List<String> toTagLoginOrgs = new ArrayList<>();
                for (Organization organization : localOrgs) {
                    if (organization.belongsTo(context)) {
                        toTagLoginOrgs.add(organization.orgCode);
                        OrganizationCache.getInstance().addId(organization.orgCode);
                    }
                }

                // Replacement runs when the local and server login sets differ in size or
                // contents. Example: local [A, B] and server [A, B] change nothing. Server [A, C]
                // replaces the type-1 rows with A and C.
                if (toTagLoginOrgs.size() != responseJson.data.loginOrgCodes.size() || !toTagLoginOrgs.containsAll(responseJson.data.loginOrgCodes)) {
                    String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
                    // 更新关联表
                    List<OrgRelationship> relationships = new ArrayList<>();
                    for (String orgCode : responseJson.data.loginOrgCodes) {
                        OrgRelationship orgRelationship = new OrgRelationship();
                        orgRelationship.orgCode = orgCode;
                        orgRelationship.userId = loginUserId;
                        orgRelationship.type = 1;
                        relationships.add(orgRelationship);
                    }
                    // All of the login user's type-1 rows are replaced by the server's list in one
                    // call.
                    OrgRelationshipDao.getInstance().replaceRelationships(loginUserId, 1, relationships);
                    // 切换登录状态
                    markLoginOrgs(responseJson.data.loginOrgCodes);
                    orgChanged = true;
                    updateOrgNotifySession(responseJson.data.loginOrgCodes);
                }
                return orgChanged;
            }

            private boolean syncOrgs(boolean orgChanged, CheckOrgsUpdateResponseJson responseJson) {
                if (!ListUtils.isEmpty(responseJson.data.updatedOrgs)) {
                    orgChanged = true;
                    // Updated orgs are inserted, linked to the login user with type 0, and their
                    // codes added to orgIdCache when it exists.
                    OrgDao.getInstance().insertOrgs(responseJson.data.updatedOrgs);
                    // 存储关系
                    String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
                    List<OrgRelationship> relationships = OrgRelationship.buildRelationships(loginUserId, 0, responseJson.data.updatedOrgs);
                    OrgRelationshipDao.getInstance().insertRelationships(relationships);
                    // Cache the org codes of the login user
                    List<String> orgCodes = OrgRelationship.extractOrgCodes(relationships);
                    addOrgIdsToCache(orgCodes);

                    mergeOrgs(responseJson);

                    // With no current org, the updated orgs are sorted by Organization's natural
                    // order and the first becomes current. Sorting here reorders the response list
                    // only, because localOrgs was already merged.
                    String curOrgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context);
                    if (StringUtil.isEmpty(curOrgCode)) {
                        Collections.sort(responseJson.data.updatedOrgs);
                        Organization organization = responseJson.data.updatedOrgs.get(0);
                        OrgSettingsManager.getInstance().switchOrganization(context, organization.orgCode, false);
                    }
                }
                return orgChanged;
            }

            private boolean removeOrgs(boolean orgChanged, CheckOrgsUpdateResponseJson responseJson) {
                if (!ListUtils.isEmpty(responseJson.data.removedOrgCodes)) {
                    orgChanged = true;

                    // 删除已退出的org
                    removeDeletedOrgs(responseJson);
                    // 清理本地信息
                    removeOrganizations(context, responseJson.data.removedOrgCodes);

                }
                return orgChanged;
            }

            private void mergeOrgs(@NonNull CheckOrgsUpdateResponseJson responseJson) {
                // Replaces local orgs by code with their updated versions and appends new ones,
                // then sorts. Example: local [A, B], updated [B', C] gives [A, B', C] in natural
                // order. Codes are compared case-sensitively here.
                List<Organization> needToRemoved = new ArrayList<>();
                for (Organization organization : localOrgs) {
                    for (Organization localOrg : responseJson.data.updatedOrgs) {
                        if (organization.orgCode.equals(localOrg.orgCode)) {
                            needToRemoved.add(organization);
                            break;
                        }
                    }
                }

                // Matches are collected before removal because removing while iterating a
                // fail-fast list throws ConcurrentModificationException.
                localOrgs.removeAll(needToRemoved);
                localOrgs.addAll(responseJson.data.updatedOrgs);
                Collections.sort(localOrgs);
            }

            private void removeDeletedOrgs(@NonNull CheckOrgsUpdateResponseJson responseJson) {
                // The iterator's remove deletes entries during the scan. Null entries are kept,
                // and codes are compared ignoring case.
                Iterator<Organization> iterator = localOrgs.iterator();
                while (iterator.hasNext()) {
                    Organization organization = iterator.next();
                    if (organization == null) {
                        continue;
                    }
                    boolean shouldRemove = false;
                    for (String orgCode : responseJson.data.removedOrgCodes) {
                        if (organization.orgCode.equalsIgnoreCase(orgCode)) {
                            shouldRemove = true;
                            break;
                        }
                    }
                    if (shouldRemove) {
                        iterator.remove();
                    }
                }
            }

            private void markLoginOrgs(List<String> orgCodes) {
                OrganizationCache.getInstance().clearIds();
                for (Organization organization : localOrgs) {
                    // Every local org is first reset to an empty relationship. Only those whose
                    // code matches the login list, ignoring case, get the login user id and are
                    // re-added to the cache ids.
                    organization.relationship = "";
                    for (String orgCode : orgCodes) {
                        if (organization.orgCode.equalsIgnoreCase(orgCode)) {
                            organization.relationship = LoginUserInfo.getInstance().getLoginUserId(context);
                            OrganizationCache.getInstance().addId(organization.orgCode);
                            break;
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(ApiResult<OrgSyncResult> result) {
                // Without a callback the sync side effects still happen, but nothing is reported.
                if (callback == null) {
                    return;
                }
                if (result.data != null) {
                    callback.onOrgsChecked(result.data);
                } else {
                    ResponseDispatcher.dispatchResult(result.httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    /**
     * Clears the organization ID cache.
     */
    public void clearOrgIdCache() {
        // Setting the field to null, not just clearing it, makes the next getOrgIds rebuild from
        // the database and turns add and remove into no-ops until then.
        if (orgIdCache != null) {
            orgIdCache.clear();
            orgIdCache = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void loadCurrentOrganizationAsync(Context context, OrganizationCallback callback) {
        // Reads the database only, through loadOrganizationAsync. The callback is never called
        // when there is no current org code or no stored row.
        loadOrganizationAsync(context, PersonalShareInfo.getInstance().getCurrentOrgCode(context), callback);
    }

    /** Told the organizations the login user belongs to. */
    public interface LoginOrgsCallback {
        void onLoginOrgsLoaded(List<Organization> organizations);
    }

    /** The login user's organizations, as this device keeps them, told on the main thread. */
    @SuppressWarnings("unchecked")
    public void queryLoginOrgs(LoginOrgsCallback callback) {
        // The service's loaded list arrives as the first untyped parameter and is cast to a list
        // of organizations.
        OrganizationService.getInstance().loadOrganizations(AppContextHolder.getContext(),
                params -> callback.onLoginOrgsLoaded((List<Organization>) params[0]));
    }

    public void saveOrganizationInfo(Context context, OrgDao.QueryCallback callback) {
        // A null callback returns without starting any load; otherwise the callback is handed to
        // OrganizationService.loadOrganizations.
        if (callback == null) {
            return;
        }
        OrganizationService.getInstance().loadOrganizations(context, callback);
    }

    @NonNull
    public List<String> getLoginUserOrgIds() {
        // Always reads the relationship table, not orgIdCache, so its result reflects the database
        // even when the cache is stale.
        return OrgRelationshipDao.getInstance().getOwnedOrgCodes(LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()));
    }

    public Organization getOrganization(Context context, String loginOrgId) {
        // Same blocking three-level lookup as resolveOrganization, so it may reach the server.
        return resolveOrganization(context, loginOrgId);
    }

    public void removeOrganization(Context context, String orgCode) {
        // Wraps a single code so quitting one org uses the same cleanup as a sync removal.
        List<String> orgCodes = new ArrayList<>();
        orgCodes.add(orgCode);
        removeOrganizations(context, orgCodes);
    }

    public void removeOrganizations(Context context, List<String> orgCodes) {
        // 删除内存缓存
        OrganizationManager.getInstance().removeOrgIdsFromCache(orgCodes);
        // 删除组织
        OrgDao.getInstance().deleteOrgs(orgCodes);
        // 删除关系
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String currentOrgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context);


        OrgRelationshipDao.getInstance().deleteRelationshipsForOrgs(userId, -1, orgCodes);

        // refresh the organization notification session
        Session orgNotifySession = ChatSessionManager.getInstance().getSessionByIdSync(OrgNotifyMessage.FROM, null);
        if (orgNotifySession != null) {
            // The org codes returned by OrgApplyManager are put into a HashSet before the notice
            // session is refreshed, so duplicates collapse.
            NoticeSessionHelper.refreshOrgSession(context, orgNotifySession, new HashSet<>(OrgApplyManager.getInstance().findAllOrgCodes(orgCodes)));
        }

        for (String orgCode : orgCodes) {
            // delete org relative discussions
            removeOrgDiscussions(orgCode);

            UnreadMessageDao.getInstance().hasUnreadInOrg(orgCode);

            OrgApplyDao.getInstance().deleteOrgApply(orgCode);

            // 删除app
            removeOrgApps(orgCode);

            //删除组织chat session
            removeOrgSessions(orgCode);
        }

        FriendCacheNotifier.notifyFriendCacheChanged(context);
        // If removed org is current org, switch to the first remaining org
        if (orgCodes.contains(currentOrgCode)) {
            // When the current org was removed, the first remaining login org from the database
            // becomes current. This lookup runs after the relationship rows were deleted above.
            // With none left, the current org is switched to an empty code, and default apps and
            // tabs are reloaded either way.
            loadLoginOrgIdsAsync(orgIds -> {
                if (!ListUtils.isEmpty(orgIds)) {
                    String newCurOrgCode = orgIds.get(0);
                    OrgSettingsManager.getInstance().switchOrganization(context, newCurOrgCode, false);
                } else {
                    OrgSettingsManager.getInstance().switchOrganization(context, "", false);
                }
                AppHelper.loadDefaultApps();
                AppFragmentTab.refreshTabs();
            });
        }
    }

    private void removeOrgDiscussions(String orgCode) {
        // Loading and each removal are asynchronous, so discussions may still exist when
        // removeOrganizations returns.
        DiscussionService.getInstance().loadDiscussionsForKey(orgCode, discussions -> {
            if (discussions.isEmpty()) {
                return;
            }

            for (Discussion discussion : discussions) {
                DiscussionService.getInstance().removeDiscussionAsync(discussion.discussionId);
            }
        });

    }

    /**
     * Only sessions that are org sessions with a matching org code, compared ignoring case, are
     * removed; null entries are skipped.
     */
    private void removeOrgSessions(String orgCode) {
        List<Session> sessions = ChatSessionManager.getInstance().getAllSessions();
        for (Session session : sessions) {
            if (session == null) {
                continue;
            }

            if (session.isOrgSession() && orgCode.equalsIgnoreCase(session.orgCode)) {
                ChatSessionManager.getInstance().removeSessionAsync(session.identifier, true);
            }
        }
    }

    private void removeOrgApps(String orgCode) {
        // Apps are dropped from AppManager first, then the repository's stored apps for the org
        // are loaded and removed one by one.
        AppManager.getInstance().removeAppsByOrg(orgCode);
        AppDataRepository.getInstance().loadApps(orgCode, (key, apps) -> {
            if (apps.isEmpty()) {
                return;
            }
            for (App app : apps) {
                AppDataRepository.getInstance().removeApp(app.appId, null);
            }
        });
    }

    // ==================== Query Helper Methods ====================

    /**
     * Checks if current user has joined the current organization.
     *
     * @param context Application context
     * @return true if user has joined this org
     */
    public boolean isCurrentOrgMember(Context context) {
        // Membership is decided by whether the current code has a row in the org table, not by the
        // relationship table.
        String curOrgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context);
        return containsOrganization(context, curOrgCode);
    }

    // ==================== Organization Query Methods ====================

    /**
     * Checks if organization exists in local database.
     *
     * @param context Application context
     * @param orgCode Organization code to check
     * @return true if organization exists
     */
    public boolean containsOrganization(Context context, String orgCode) {
        // Loads every stored org code and checks for an exact, case-sensitive match.
        List<String> orgCodes = OrgDao.getInstance().getOrgCodes(context);
        return orgCodes.contains(orgCode);
    }

    /**
     * Gets list of organization applications with unread message ids.
     *
     * @param context Application context
     * @return List of ApplyingItem representing pending applications
     */
    public List<ApplyingItem> getOrgApplyList(Context context) {
        // Applies whose org row is missing locally are skipped. Each remaining apply costs one org
        // query and one unread-id query.
        List<OrgApply> orgs = OrgApplyDao.getInstance().getAllOrgApplies();
        List<ApplyingItem> results = new ArrayList<>();
        for (OrgApply orgApply : orgs) {
            Organization organization = OrgDao.getInstance().getOrg(orgApply.orgCode);
            if (organization == null) {
                continue;
            }
            ApplyingItem applyingItem = new ApplyingItem();
            applyingItem.applicantName = orgApply.applicantName;
            applyingItem.orgCode = orgApply.orgCode;
            applyingItem.orgName = organization.name;
            applyingItem.avatar = organization.avatar;
            applyingItem.banner = organization.banner;
            applyingItem.avatarUrl = organization.avatarUrl;
            // 申请时间
            applyingItem.applyTime = orgApply.applyTime;
            // 获取指定组织的未读消息id
            applyingItem.unreadMsgIds = UnreadMessageDao.getInstance().findMsgIdsByOrgCode(orgApply.orgCode);
            results.add(applyingItem);
        }
        return results;

    }

    /**
     * Loads organization asynchronously from local database.
     *
     * @param context Application context
     * @param orgCode Organization code
     * @param callback Callback invoked with loaded organization
     */
    @SuppressLint("StaticFieldLeak")
    public void loadOrganizationAsync(final Context context, final String orgCode, final OrganizationCallback callback) {
        new AsyncTask<Void, Void, Organization>() {
            @Override
            protected Organization doInBackground(Void... params) {
                // A null or empty code skips the query and yields null, which means the callback
                // is never invoked.
                if (!StringUtil.isEmpty(orgCode)) {
                    return OrgDao.getInstance().getOrg(orgCode);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Organization org) {
                // The callback fires only when an org was found; a miss produces no call at all.
                if (org != null) {
                    callback.onOrganizationLoaded(org);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    /**
     * Callback for local organization IDs loading.
     */
    public interface OrgIdsCallback {
        void onOrgIdsLoaded(List<String> orgIds);
    }

    /**
     * Asynchronously loads organization IDs from local database.
     *
     * @param context Application context
     * @param callback Callback invoked with organization IDs
     */
    @SuppressLint("StaticFieldLeak")
    public void loadLocalOrgIdsAsync(Context context, OrgIdsCallback callback) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                // Returns every org code stored in the org table, which may differ from the login
                // user's relationship-based codes.
                return OrgDao.getInstance().getOrgCodes(context);
            }

            @Override
            protected void onPostExecute(List<String> orgIds) {
                callback.onOrgIdsLoaded(orgIds);
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

    /**
     * Asynchronously loads organization IDs for login user from database.
     *
     * @param callback Callback to notify the result
     */
    @SuppressLint("StaticFieldLeak")
    public void loadLoginOrgIdsAsync(LoginOrgIdsCallback callback) {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                // Reads the relationship table directly and bypasses orgIdCache.
                // removeOrganizations relies on this to see the state after its own deletes.
                return getLoginUserOrgIds();
            }

            @Override
            protected void onPostExecute(List<String> orgIds) {
                if (callback == null) {
                    return;
                }
                callback.onLoginOrgIdsLoaded(orgIds);
            }
        }.executeOnExecutor(AppExecutors.getExecutor(), new Void[]{});
    }

}
