/*
 * Loads, caches and changes user records, each lookup trying UserCache first, then the
 * UserDbService database, then ApiManager on the server. Most asynchronous methods wrap a blocking
 * call in an AsyncTask on AppExecutors or BackgroundExecutors and report back in onPostExecute, on
 * the main thread; cache hits in loadUserById and loadUserByUsername answer at once on the
 * caller's thread instead. queryUser returns an ApiResult holding either a local user or the raw
 * HttpResult of the server query, and extractUser turns either form into a User. The login-user
 * edits load the login user that way, call the server, and all but updateMyStatus write the
 * changed user to the database only after the call succeeded.
 */
package com.selnotro.atwork.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.cache.UserCache;
import com.velbevan.db.service.dao.RelationshipDao;
import com.velbevan.db.service.dao.UserDbService;
import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.RequestThrottle;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.api.sdk.user.request.ModifySignatureRequest;
import com.selnotro.atwork.api.sdk.user.ApiManager;
import com.selnotro.atwork.api.sdk.user.model.EmployeeInfoBody;
import com.selnotro.atwork.api.sdk.user.model.ProfileBody;
import com.selnotro.atwork.api.sdk.user.model.StatusBody;
import com.selnotro.atwork.api.sdk.users.responseJson.QueryUserResponseJson;
import com.selnotro.atwork.api.sdk.users.responseJson.SearchUserResponseJson;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.datasync.RelationshipService;
import com.selnotro.atwork.datasync.UserService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.model.ApiResult;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailController;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;
import common.thread.pool.AppExecutors;
import common.task.executor.BackgroundExecutors;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static UserManager mInstance = new UserManager();

    public interface AddContactCallback extends BaseCallback {

        void onSuccess();
    }

    private UserManager() {
    }

    /**
     * Makes a blocking server call, so it must run off the main thread; every caller in this class
     * reaches it from a background task or executor. Found users go to the database in one batch
     * insert; an empty result writes nothing.
     */
    private void searchUsersAndStore(Context context, List<String> userIds) {
        HttpResult result = ApiManager.getInstance().searchUsers(context, userIds);
        if (result.isSuccess()) {
            SearchUserResponseJson json = (SearchUserResponseJson) result.data;
            List<User> foundUsers = json.result.users;
            if(!ListUtils.isEmpty(foundUsers)){
                UserDbService.getInstance().batchInsertUsers(foundUsers, 5);
            }
        }else{
            // Errors are passed to ErrorHandleUtil only when the failed result carries data;
            // otherwise the failure is dropped silently.
            if(null != result.data){
                ErrorHandleUtil.handleError(result.getResponse().status, result.getResponse().message);
            }
        }
    }

    public static UserManager getInstance() {
        return mInstance;
    }

    /**
     * 根据联系人或者群成员刷新用户信息
     */
    private void refreshUsersByModels(Context context, List users) {
        // The models are reduced to their user ids and every id is fetched, unlike refreshUsers,
        // which first narrows the ids through the database.
        List<String> userIds = User.toUserIds(users);
        fetchUsersInBatches(context, userIds);
    }

    /**
     * 异步获取用户信息
     */
    @SuppressLint("StaticFieldLeak")
    public void loadUserById(final Context context, final String userId, final String orgCode, final ApiCallbacks.UserInfoCallback callback) {
        // With an empty id the callback is never called. It is also never called when the server
        // query yields no result, for example when orgCode is empty and queryUser returns null.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // A cache hit answers on the caller's thread before returning; only a miss goes through
        // the background task below.
        User user = UserCache.getInstance().getUser(userId);
        if(null != user){
            callback.onUserLoaded(user);
            return;
        }

        new AsyncTask<Void, Void, ApiResult<User>>() {

            @Override
            protected ApiResult<User> doInBackground(Void... params) {
                return queryUserById(context, userId, orgCode);
            }

            @Override
            protected void onPostExecute(@Nullable ApiResult<User> apiResult) {
                // A user, whether found locally or parsed from the server reply, goes to
                // onUserLoaded; otherwise the server's HttpResult is handed to ResponseDispatcher,
                // which reports the failure through the same callback.
                User user1 = extractUser(apiResult);
                if(null != user1){
                     callback.onUserLoaded(user1);
                }
                else if(null != apiResult){
                    ResponseDispatcher.dispatchResult(apiResult
                            .result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Same flow as loadUserById, except the cache, database and server are searched by user name.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadUserByUsername(final Context context, final String userName, final String orgCode, final ApiCallbacks.UserInfoCallback callback) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        User user = UserCache.getInstance().getUser(userName);
        if(null != user){
            callback.onUserLoaded(user);
            return;
        }

        new AsyncTask<Void, Void, ApiResult<User>>() {

            @Override
            protected ApiResult<User> doInBackground(Void... params) {
                return queryUserByUsername(context, userName, orgCode);
            }

            @Override
            protected void onPostExecute(@Nullable ApiResult<User> apiResult) {
                User user1 = extractUser(apiResult);
                if(null != user1){
                    callback.onUserLoaded(user1);
                }
                else if(null != apiResult){
                    ResponseDispatcher.dispatchResult(apiResult
                            .result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * 同步查询用户信息
     */
    @Nullable
    public User findUserById(Context context, String userId, String domainId) {
        // Blocks on the database and possibly the network, so it must not be called on the main
        // thread; returns null when nothing valid was found.
        ApiResult<User> apiResult = queryUserById(context, userId, domainId);
        return extractUser(apiResult);
    }

    /**
     * 同步查询用户信息
     */
    @Nullable
    public ApiResult<User> queryUser(Context context, String userIdOrUserName, String domainId, String type) {
        // Both the key and the domain are required; either one empty gives null rather than an
        // ApiResult.
        if (TextUtils.isEmpty(userIdOrUserName)) {
            return null;
        }
        if (TextUtils.isEmpty(domainId)) {
            return null;
        }
        ApiResult<User> apiResult = new ApiResult<>();
        // The cache is looked up by the raw key whatever the type, so an id and a user name share
        // one lookup here; the database is asked only on a miss, and a type other than "id" or
        // "username" skips the database.
        User user = UserCache.getInstance().getUser(userIdOrUserName);
        if(null == user){
            if ("id".equals(type)) {
                user = UserDbService.getInstance().queryUserById(userIdOrUserName);
            } else if ("username".equals(type)) {
                user = UserDbService.getInstance().queryUserByUsername(userIdOrUserName);
            }
            if(null != user){
                // A user found in the database is put in the cache with its lookup type, so the
                // next query is served from memory.
                UserCache.getInstance().putUser(user, type);
            }
        }
        if (null == user) { // 本地没有,去remote找
            // The server is asked with the key and domain joined by "@", for example "u123@acme"
            // for key "u123" and domain "acme".
            HttpResult result = ApiManager.getInstance().queryUser(context, userIdOrUserName + "@" + domainId, type);


            if (result.isSuccess()) {
                QueryUserResponseJson json = (QueryUserResponseJson) result.data;
                User remoteUser = json.result;
                // A server user that fails isValid is treated as not found.
                if (remoteUser.isValid()) {
                    user = remoteUser;
                }
            }


            if (null != user) {  //remote找到了,就缓存入库
                // A valid server user is written to the database, but not to the cache here.
                UserDbService.getInstance().insertUser(user, type);
            }
            // The returned ApiResult holds the HttpResult for a server lookup and the user only
            // for a local hit, so readers must go through extractUser to get the user in both
            // cases.
            apiResult.result = result;
        } else {
            apiResult.user = user;
        }
        return apiResult;
    }

    public ApiResult<User> queryUserById(Context context, String userIdOrUserName, String domainId) {
        return queryUser(context, userIdOrUserName, domainId, "id");
    }

    public ApiResult<User> queryUserByUsername(Context context, String userIdOrUserName, String domainId) {
        return queryUser(context, userIdOrUserName, domainId, "username");
    }

    /**
     * Fire-and-forget: no callback reports when the refresh ends or fails.
     */
    public void refreshUsersAsync(final Context context, final List<String> userIds) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                refreshUsers(context, userIds);

                return null;
            }
        }.executeOnExecutor(AppExecutors.getExecutor());

    }

    public void refreshUsers(Context context, List<String> userIds) {
        // Only the ids that queryRefreshUserIds returns from the database are fetched, not every
        // id passed in.
        List<String> refreshUserIds = UserDbService.getInstance().queryRefreshUserIds(userIds);
        fetchUsersInBatches(context, refreshUserIds);
    }

    public void cancelCheckUserEmpInfo(final String userId){
        // Marks the same request id that buildCheckUserEmpRequestId gives for this user in
        // RequestThrottle, so a pending or later check for the user is throttled by the id.
        String requestId = buildCheckUserEmpRequestId(userId);
        RequestThrottle.instance.markRequest(requestId);
    }

    public void updateFollowState(Context context, User user, boolean following, ApiCallbacks.ActionCallback callback) {
        final Context _context = context;
        final User _user = user;
        final boolean _following = following;
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                // Runs in the background; the local relationship is changed only when the server
                // accepted the change, so a failed call leaves the database as it was.
                final HttpResult httpResult = ApiManager.getInstance().setFollowing(_context, _user, _following);
                if(httpResult.isSuccess()){
                    if(_following){
                        RelationshipDao.getInstance().addRelationship(_user.userId);
                    } else {
                        RelationshipDao.getInstance().removeRelationship(_user.userId);
                    }
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // onSuccess runs after the relationship was written, so the callback can read the
                // new state.
                if(result.isSuccess()){
                    callback.onSuccess();
                }
                else{
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public void saveUsersAndNotify(Context context, List<User> users, boolean replace) {
        // The relationships are written, and the friends' screens told, once the users are stored:
        // the friends are read from the stored users.
        AppExecutors.getExecutor().execute(() -> {
            refreshUsersByModels(context, users);
            RelationshipService.getInstance().updateRelationships(context, users, replace);
        });
    }

    /** Told whether the friend was removed. */
    public interface DismissFriendCallback extends com.selnotro.atwork.api.sdk.user.callback.ActionCallback {
    }

    /** The login user stops following the user, who leaves the friends. */
    public void dismissFriend(Context context, String domainId, String userId, DismissFriendCallback callback) {
        // Only the id and domain are set; this is all setFollowing needs from the user here.
        User friend = new User();
        friend.userId = userId;
        friend.domainId = domainId;
        updateFollowState(context, friend, false, new com.selnotro.atwork.api.sdk.user.callback.ActionCallback() {
            @Override
            public void onSuccess() {
                // The friend is dropped from FriendManager only after the server accepted the
                // unfollow; failures go to the caller's callback unchanged.
                FriendManager.getInstance().removeFriend(userId);
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    public void notifyUserUpdated(User user) {
        // Storing goes through UserService rather than UserDbService directly.
        UserService.getInstance().storeUser(user);
    }

    public void fetchSelfInfo(Context context, ApiCallbacks.UserInfoCallback callback){
        // Both fetch methods only delegate to ApiCallbacks, which decides threading and caching.
        ApiCallbacks.getInstance().fetchSelfInfo(context, callback);
    }

    public void fetchUserDetail(Context context, String userId, String domainId, ApiCallbacks.DataCallback callback){
        ApiCallbacks.getInstance().fetchUserDetail(context, userId, domainId, callback);
    }


    /**
     * 先从缓存取，缓存中没有的再从数据库取
     */
    public List<User> getUsersByIds(List<String> userIds){
        // Cached users come first in input order, followed by whatever the database returns for
        // the missed ids; ids found in neither place are absent, so the list can be shorter than
        // the input and is not aligned with it.
        List<User> users = new ArrayList<>();
        List<String> needGetNetUserIds = new ArrayList<>();
        for (String userId : userIds) {
            User user = UserCache.getInstance().getUser(userId);
            if(null != user){
                users.add(user);
            }
            else{
                needGetNetUserIds.add(userId);
            }
        }
        if(!ListUtils.isEmpty(needGetNetUserIds)){
            users.addAll(UserDbService.getInstance().queryUsersByIds(needGetNetUserIds));
        }

        return users;
    }

    public void loadUsersByIds(final Context context, List<String> ids, boolean querySvr, final ApiCallbacks.DataCallback callback){
        new AsyncTask<Void, Void, List<User>>(){

            @Override
            protected List<User> doInBackground(Void... params) {
                // With querySvr the server refresh runs first in the same task, so the database
                // read below already sees the fetched users.
                if(querySvr){
                    refreshUsers(context, ids);
                }
                return UserDbService.getInstance().queryUsersByIds(ids);
            }

            @Override
            protected void onPostExecute(List<User> users) {
                callback.onDataLoaded(users);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    public void fetchUsersInBatches(Context context, List<String> userIds) {
        // Ids are sent at most 100 per request. For 250 ids totalRound is 2, and the rounds cover
        // 0 to 100, 100 to 200 and 200 to 250, the last one clipped to the list size.
        final int MAX_CAPACITY = 100;
        if(!ListUtils.isEmpty(userIds)){
            int totalRound = userIds.size() / MAX_CAPACITY;
            for(int i = 0; i <= totalRound; i++){
                int from = i * MAX_CAPACITY;
                int to = (i + 1) * MAX_CAPACITY;
                if(to > userIds.size()){
                    to = userIds.size();
                }
                // subList is a view of the caller's list, so the list must not change while the
                // batches run.
                List<String> userIds_ = userIds.subList(from, to);
                searchUsersAndStore(context, userIds_);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void addContact(Context context, String domainId, final String contactId, final AddContactCallback callback) {
        final Context _context = context;
        final String _domainId = domainId;
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                return ApiManager.getInstance().removeContact(_context, _domainId, contactId);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    BasicResponseJSON json = httpResult.getResponse();
                    if (json.status == 0) {
                        // Local clean-up starts only after the relationship of type "1" was
                        // removed; the callback then clears the session in the background, the
                        // calendar cache and the chat data, and calls onSuccess last.
                        RelationshipService.getInstance().removeRelationship(contactId, String.valueOf(1), results -> {
                            ChatSessionManager.getInstance().removeSessionInBackground(contactId);
                            CalendarCacheUtil.removeByUserId(AppContextHolder.getContext(), contactId);
                            ChatDetailController.clearChatData(AppContextHolder.getContext(), contactId);
                            // When the contact config asks for it, the session is removed a second
                            // time through removeSessionAsync.
                            if(AtworkConfig.CONTACT_CONFIG.isRemoveSessionOnDelete()){
                                ChatSessionManager.getInstance().removeSessionAsync(contactId, true);
                            }

                            callback.onSuccess();
                        });
                    }
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public String getDisplayName(Context context, String userId, String domain) {
        // Falls back to the raw user id when the user cannot be found; blocks, since findUserById
        // may query the server.
        String displayName = userId;
        User user = findUserById(context, userId, domain);
        if (null != user) {
            displayName = user.getShowName();
        }
        return displayName;
    }

    public String buildCheckUserEmpRequestId(final String userId){
        // The id is the fixed prefix plus the user id, so each user gets its own throttle key.
        return "REQUEST_ID_CHECK_USER_EMP_INFO_REMOTE_" + userId;
    }

    @Nullable
    public User extractUser(ApiResult<User> apiResult) {
        // A null ApiResult, as queryUser returns for an empty key or domain, gives null.
        if (null == apiResult) {
            return null;
        }
        if(null != apiResult.user){
            return apiResult.user;
        }

        // The server reply is parsed again here, since queryUser keeps only the HttpResult for
        // server lookups.
        HttpResult result = apiResult.result;
        User user = null;
        if (result.isSuccess()) {
            QueryUserResponseJson json = (QueryUserResponseJson) result.data;
            User remoteUser = json.result;
            if (remoteUser.isValid()) {
                user = remoteUser;
            }
        }
        return user;
    }

    public boolean isUserIdValid(String userId) {
        return true;
    }

    public boolean isLoginUser(String userId){
        // The comparison ignores case, so "Alice" and "alice" both match a login id of "alice".
        return LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getContext()).equalsIgnoreCase(userId);
    }

    public interface UserCheckCallback{
        void onResult(boolean isRelative);
    }

    @SuppressLint("StaticFieldLeak")
    public void checkFollowingAsync(final String userId, final UserCheckCallback callback){
        // The relationship lookup runs on BackgroundExecutors and the answer is delivered on the
        // main thread.
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                return isFollowing(userId);
            }

            @Override
            protected void onPostExecute(Boolean isRelative) {
                callback.onResult(isRelative);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    @NonNull
    public Boolean isFollowing(String userId) {
        // Following means a relationship of type "1" exists in the database for the user.
        return null != RelationshipDao.getInstance().getRelationship(userId, String.valueOf(1));
    }


    @SuppressLint("StaticFieldLeak")
    public void updateMyProfile(Context context, final ProfileBody body, final ApiCallbacks.ActionCallback callback) {
        final Context _context = context;
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                // The login user is loaded first, since the server call needs its id; when loading
                // fails, the HttpResult of that load is returned so onPostExecute reports it.
                ApiResult userApiResult = LoginUserLoader.loadLoginUser();
                User user = extractUser(userApiResult);
                if(null != user){
                    HttpResult httpResult = ApiManager.getInstance().updateProfile(_context, user.userId, body);
                    if (httpResult.isSuccess()) {
                        // Only the profile content is copied onto the local user, and only after
                        // the server accepted it.
                        user.profileContent = body.content;
                        UserDbService.getInstance().updateUser(user);
                    }
                    return httpResult;
                }
                else{
                    return userApiResult.result;
                }
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if(httpResult.isSuccess()){
                    callback.onSuccess();
                }
                else{
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    @SuppressLint("StaticFieldLeak")
    public void updateMyStatus(Context context, final String statusMessage, final ApiCallbacks.ActionCallback callback) {
        final Context _context = context;
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                // Unlike the other edits here, the status is sent to the server only; nothing is
                // written to the local database.
                ApiResult userApiResult = LoginUserLoader.loadLoginUser();
                User user = extractUser(userApiResult);
                if(null != user){
                     StatusBody body = new StatusBody();
                    body.status = statusMessage;
                    return ApiManager.getInstance().updateStatus(_context, user.userId, body);
                }
                else {
                    return userApiResult.result;
                }
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if(httpResult.isSuccess()){
                    callback.onSuccess();
                }
                else{
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    @SuppressLint("StaticFieldLeak")
    public void updateMyProfileField(Context context, final String fieldLabel, final EmployeeInfoBody body, final ApiCallbacks.ActionCallback callback) {
        final Context _context = context;
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                ApiResult userApiResult = LoginUserLoader.loadLoginUser();
                User user = extractUser(userApiResult);
                if (null != user) {
                    HttpResult httpResult = ApiManager.getInstance().updateEmployeeInfo(_context, user.userId, body);
                    if (httpResult.isSuccess()) {
                        // The field is chosen by comparing fieldLabel with the localized strings,
                        // so the label must come from the same resources; a label that matches
                        // none still saves the user, unchanged.
                        if(_context.getString(R.string.nickname).equals(fieldLabel)){//昵称
                            user.name = body.name;
                        }
                        if(_context.getString(R.string.tel).equals(fieldLabel)){//电话
                            user.phone = body.phone;
                        }
                        if(_context.getString(R.string.email).equals(fieldLabel)){//邮箱
                            user.email = body.email;
                        }
                        if(_context.getString(R.string.birthday).equals(fieldLabel)){//生日
                            // The birthday is stored as text by appending an empty string.
                            user.birthday = body.birthday + "";
                        }
                        if(_context.getString(R.string.sex).equals(fieldLabel)){//性别
                            // Gender is matched against the localized male and female words
                            // ignoring case and stored as "MALE" or "FEMALE"; any other value
                            // leaves the stored gender as it was.
                            if(_context.getString(R.string.male).equalsIgnoreCase(body.gender)){
                                user.gender = "MALE";
                            }
                            if(_context.getString(R.string.female).equalsIgnoreCase((body.gender))){
                                user.gender = "FEMALE";
                            }
                        }
                        UserDbService.getInstance().updateUser(user);
                    }
                    return httpResult;
                }
                else {
                    return userApiResult.result;
                }
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if(httpResult.isSuccess()){
                    callback.onSuccess();
                }
                else{
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    @SuppressLint("StaticFieldLeak")
    public void updateMyNickname(Context context, final String nickname, final EmployeeInfoBody body, final ApiCallbacks.ActionCallback callback) {
        final Context _context = context;
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                ApiResult userApiResult = LoginUserLoader.loadLoginUser();
                User user = extractUser(userApiResult);
                if(null != user){
                    HttpResult httpResult = ApiManager.getInstance().updateNickname(_context, user.userId, body);
                    if (httpResult.isSuccess()) {
                        // The name comes from body, not from the nickname argument.
                        user.name = body.name;
                        UserDbService.getInstance().updateUser(user);
                    }
                    return httpResult;
                }
                else {
                    return userApiResult.result;
                }
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if(httpResult.isSuccess()){
                    callback.onSuccess();
                }
                else{
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public User getCachedOrStoredUser(String userId) {
        // Reads only the cache and the database, never the server; returns null when both miss.
        User user = UserCache.getInstance().getUser(userId);
        if(null != user){
            return user;
        }
        return UserDbService.getInstance().queryUserById(userId);
    }


    /** Changes the login user's signature on the server, then in the copy kept here. */
    @SuppressLint("StaticFieldLeak")
    public void modifySignature(Context context, final ModifySignatureRequest request, final ApiCallbacks.ActionCallback callback) {
        // The lambda runs in the background inside updateLoginUser and changes the signature on
        // the loaded user only after the server accepted it; updateLoginUser then stores that
        // user.
        updateLoginUser(callback, user -> {
            HttpResult httpResult = ApiManager.getInstance().updateSignature(context, user.userId, request);
            if (httpResult.isSuccess()) {
                user.signature = request.signature;
            }
            return httpResult;
        });
    }

    /** Makes the uploaded file (its media id) the login user's avatar, on the server, then here. */
    public void modifyAvatar(Context context, final String avatarMediaId, final ApiCallbacks.ActionCallback callback) {
        updateLoginUser(callback, user -> {
            HttpResult httpResult = ApiManager.getInstance().updateAvatar(context, user.userId, avatarMediaId);
            if (httpResult.isSuccess()) {
                // The media id itself becomes the avatar value kept locally.
                user.avatar = avatarMediaId;
            }
            return httpResult;
        });
    }

    /**
     * Gets the loaded login user, may change it, and returns the server result that decides
     * whether the user is stored.
     */
    private interface LoginUserUpdate {
        HttpResult update(User user);
    }

    /** Runs the update of the login user off the main thread; the user is stored again when it went through. */
    @SuppressLint("StaticFieldLeak")
    private void updateLoginUser(final ApiCallbacks.ActionCallback callback, final LoginUserUpdate update) {
        // Shared by modifySignature and modifyAvatar: loading the login user, calling the update,
        // storing and reporting all happen here, so each caller only supplies the server call and
        // the field it changes.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                ApiResult userApiResult = LoginUserLoader.loadLoginUser();
                User user = extractUser(userApiResult);
                if (null == user) {
                    // Without a login user the update is never called, and the load's HttpResult
                    // is reported as the failure.
                    return userApiResult.result;
                }
                HttpResult httpResult = update.update(user);
                if (httpResult.isSuccess()) {
                    // The user changed by the update is written only when the update succeeded, so
                    // a failed call leaves the database as it was.
                    UserDbService.getInstance().updateUser(user);
                }
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }
}
