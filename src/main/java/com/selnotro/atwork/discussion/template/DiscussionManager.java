package com.selnotro.atwork.discussion.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.DiscussionMemberDao;
import com.velbevan.db.service.dao.DiscussionTodoRepository;
import com.velbevan.db.service.dao.EmployeeDao;
import com.velbevan.db.service.dao.UserDbService;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.request.callback.SettingsCallback;
import com.selnotro.atwork.api.sdk.discussion.requestJson.AddOrRemoveDiscussionJSON;
import com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq;
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionUpdateJSON;
import com.selnotro.atwork.api.sdk.discussion.requestJson.TransferOrBecomeOwnerRequestJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.TodoResponse;
import com.selnotro.atwork.api.sdk.discussion.responseJson.TodosResponse;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.discussion.DiscussionJsonParser;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper.CompletionCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper.DiscussionCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper.DiscussionUpdateCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper.StringResultCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper.TodoListCallback;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.audio.voice.recorder.DiscussionChatCleaner;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.contact.personal.FriendCacheNotifier;
import com.selnotro.atwork.discussion.broadcast.DiscussionBroadcaster;
import com.selnotro.atwork.datasync.DiscussionService;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionOwner;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.callback.ResultCallback;
import com.selnotro.atwork.manager.model.ApiResult;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;
import com.google.gson.Gson;
import common.thread.pool.AppExecutors;
import common.task.executor.BackgroundExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stateless apart from the shared list, so every caller goes through the single instance and sees
 * the same cached discussions.
 */
public class DiscussionManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static DiscussionManager INSTANCE = new DiscussionManager();

    /**
     * Null means "not loaded yet"; ensureLoaded fills it from the database on first use, and
     * clearCache sets it back to null so the next read reloads. An empty but non-null list is
     * treated as loaded and is never re-queried.
     */
    private List<Discussion> discussions;

    /**
     * Guards every structural change to discussions. Java monitors are reentrant, so methods that
     * hold LOCK can still call ensureLoaded, which takes it again.
     */
    private static final Object LOCK = new Object();

    private DiscussionManager() {
    }

    /**
     * The member count must be strictly greater than the domain limit. With a limit of 200, a
     * group of 200 gives false and a group of 201 gives true. A null discussion counts as not over
     * the limit.
     */
    private boolean isOverMemberLimit(Discussion discussion) {

        return discussion != null && discussion.members.size() > DomainSettingsManager.getInstance().getDiscussionMemberLimit();

    }

    private void ensureLoaded() {
        // The null check and the load happen under one lock, so two threads racing on first use
        // cannot both query the database and append duplicate rows.
        synchronized (LOCK) {
            //put the operation in sync block
            if (discussions == null) {
                discussions = new ArrayList<>();
                discussions.addAll(DiscussionDao2.getInstance().queryAllWithTemplates());
            }
        }

    }

    public static DiscussionManager getInstance() {
        return INSTANCE;
    }


    /**
     * Blocking: it goes through queryDiscussion, which may read the database and call the server,
     * so it must run off the main thread (checkMemberLimit does this through isOverLimit). It
     * returns null when neither local data nor a successful server response yields a discussion.
     */
    @Nullable
    public Discussion fetchDiscussion(Context context, String discussionId, boolean queryFromServer) {

        ApiResult<Discussion> result = queryDiscussion(context, discussionId, queryFromServer, false);

        return extractDiscussion(result);
    }


    /**
     * Removes the given user from the discussion on the server. On success it drops every local
     * trace of the group: calendar cache, stored discussion and chat session. The callback is
     * invoked without a null check, so callers must pass one.
     */
    @SuppressLint("StaticFieldLeak")
    public void exitDiscussion(Context context, String userId, String discussionId, CompletionCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                // The local cleanup runs only after the server confirms the removal. A failed call
                // leaves the group intact locally, so the user still sees it.
                HttpResult result = DiscussionApi.getInstance().deleteDiscussionMember(context, discussionId, userId);
                if (result.isSuccess()) {
                    CalendarCacheUtil.clearDiscussionCache(AppContextHolder.getContext(), discussionId);
                    DiscussionService.getInstance().deleteDiscussion(discussionId);
                    ChatSessionManager.getInstance().removeSessionInBackground(discussionId);
                }
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onDone();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());

    }

    public void fetchTodo(Context context, String discussionId, String todoId, TodoListCallback callback) {

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {

                HttpResult httpResult = DiscussionApi.getInstance().queryTodo(context, discussionId, todoId);
                // Parsing or database failures are logged and swallowed, so the callback still
                // reports success whenever the HTTP call itself succeeded.
                try {
                    if (httpResult.isSuccess()) {
                        final TodoResponse todoResponse = (TodoResponse) httpResult.data;
                        final Todo todo = todoResponse.getResult().getTodo().asTodo();
                        DiscussionTodoManager.INSTANCE.dbBatchInsertTodosSync(discussionId, new ArrayList<>(Collections.singletonList(todo)));
                        DiscussionBroadcaster.notifyTodoChanged(discussionId, todo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil2.log("[todo]", Log.getStackTraceString(e));
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (callback == null) {
                    return;
                }

                if (result.isSuccess()) {
                    callback.onTodosLoaded(null);
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }


    /**
     * 从缓存中清除讨论组
     */
    public void removeFromCache(String discussionId) {
        // Loads the list from the database first if needed, then removes only the first entry
        // whose id matches. discussionId must be non-null because equals is called on it.
        // DiscussionCache and the database are left as they are.
        synchronized (LOCK) {
            ensureLoaded();
            Discussion toDelete = null;
            for (Discussion discussion : discussions) {
                if (discussionId.equals(discussion.discussionId)) {
                    toDelete = discussion;
                    break;
                }
            }
            if (toDelete != null) {
                discussions.remove(toDelete);
            }
        }

    }


    /**
     * Removes one member through the same endpoint used for adding. The request body is built from
     * the list item.
     */
    @SuppressLint("StaticFieldLeak")
    public void removeMember(Context context, String discussionId, ShowListItem item, CompletionCallback callback) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {

                // The id is read before the request is built, and it is the key used to delete the
                // local member row once the server accepts the change.
                String userId = item.getId();
                AddOrRemoveDiscussionJSON delete = AddOrRemoveDiscussionJSON.createRemoveRequest(item);

                HttpResult httpResult = DiscussionApi.getInstance().addOrRemoveMembers(context, discussionId, new Gson().toJson(delete));

                if (httpResult.isSuccess()) {
                    // Only the member table is updated. The discussion's members list in
                    // DiscussionCache and in the in-memory list still includes the removed user
                    // until those are refreshed.
                    DiscussionMemberDao.getInstance().deleteMember(discussionId, userId);
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onDone();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * 更新设置
     *
     * @param context             上下文
     * @param discussionId        讨论组ID
     * @param settingsRequestJSON 设置
     * @param callback            回调
     */
    public void updateSettings(Context context, String discussionId, DiscussionSettingsRequest settingsRequestJSON, SettingsCallback callback) {
        // Pure delegation; DiscussionSettingsHelper does the threading and callback dispatch.
        DiscussionSettingsHelper.getInstance().updateSettingsAsync(context, discussionId, settingsRequestJSON, callback);
    }

    /**
     * 替换缓存中的值
     */
    public void replaceCache(List<Discussion> discussions) {
        // Replaces the list contents while keeping the same list object, so references returned
        // earlier by getDiscussions see the new contents.
        synchronized (LOCK) {
            //put the operation in sync block
            if (this.discussions == null) {
                this.discussions = new ArrayList<>();
            }

            this.discussions.clear();

            // Duplicates are dropped by equals, keeping the first occurrence. For input [A, B, A2]
            // where A2 equals A, the list becomes [A, B]. Each contains call scans the list, so
            // the cost grows with the square of the input size.
            for (Discussion discussion : discussions) {
                if (!this.discussions.contains(discussion)) {
                    this.discussions.add(discussion);
                }
            }
        }
    }


    /**
     * 保存多个讨论组
     */
    @SuppressLint("StaticFieldLeak")
    public void saveDiscussions(final Context context, final List<Discussion> discussionList) {
        // An empty or null list does nothing at all: no task runs, no cache is cleared and no
        // refresh is sent.
        if (!ListUtils.isEmpty(discussionList)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    DiscussionDao2.getInstance().tablesExist();
                    // Stale DiscussionCache entries are evicted before the insert, so later
                    // getDiscussion lookups miss and queryDiscussion reloads them from the
                    // database.
                    for (Discussion discussion : discussionList) {
                        DiscussionCache.getInstance().removeDiscussion(discussion.discussionId);
                    }
                    return DiscussionDao2.getInstance().insertDiscussions(discussionList);
                }

                @Override
                protected void onPostExecute(Boolean saved) {
                    // The list is read again from the stored groups, and the contact screens show it.
                    clearCache();
                    // Runs whether or not the insert reported success; the saved flag is not
                    // consulted.
                    FriendCacheNotifier.notifyRefresh(context);
                }
            }.executeOnExecutor(BackgroundExecutors.getExecutor());
        }
    }

    /**
     * Builds one member per identity, keeping the input order; an empty input gives an empty list.
     * Each element is read as a UserIdentity, so only the user id and domain id are carried over.
     */
    public List<DiscussionMember> toMembers(String discussionId, List<UserHandleInfo> userHandleInfo) {
        List<DiscussionMember> members = new ArrayList<>();
        for (UserIdentity userIdentity : userHandleInfo) {
            members.add(new DiscussionMember(discussionId, userIdentity.userId, userIdentity.domainId));
        }
        return members;
    }


    @SuppressLint("StaticFieldLeak")
    public void checkMemberLimit(Context context, String discussionId, ResultCallback<Boolean> resultCallback) {
        // A DiscussionCache hit answers synchronously on the caller's thread, before this method
        // returns. Otherwise the answer arrives later on the main thread after a background lookup
        // that may hit the database or the server.
        Discussion discussion = DiscussionCache.getInstance().getDiscussion(discussionId);
        if (discussion != null) {
            resultCallback.onSuccess(isOverMemberLimit(discussion));
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return isOverLimit(context, discussionId);
                }

                @Override
                protected void onPostExecute(Boolean isOver) {
                    resultCallback.onSuccess(isOver);
                }
            }.executeOnExecutor(AppExecutors.getExecutor());

        }
    }

    /**
     * Blocking and not cached. A discussion that cannot be found anywhere counts as not over the
     * limit.
     */
    public boolean isOverLimit(Context context, String discussionId) {
        return isOverMemberLimit(findDiscussion(context, discussionId));
    }

    /**
     * Transfers ownership to the given list item. The Discussion object the caller passed is
     * changed in place.
     */
    @SuppressLint("StaticFieldLeak")
    public void transferOwner(Context context, Discussion discussion, ShowListItem item, ApiCallback apiCallback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                UserHandleInfo newOwner = MemberUtil.toUserHandleInfo(item);
                TransferOrBecomeOwnerRequestJson transfer = new TransferOrBecomeOwnerRequestJson(newOwner);
                HttpResult result = DiscussionApi.getInstance().transferOrBecomeOwner(context, discussion.discussionId, JsonUtils.toJson(transfer));
                if (result.isSuccess()) {
                    //update local discussion owner
                    discussion.owner.setFromListItem(item);
                    DiscussionDao2.getInstance().updateOwner(discussion.discussionId, discussion.owner);
                }
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    apiCallback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, apiCallback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Remove-then-add relies on Discussion.equals to find the old entry. The replaced discussion
     * ends up at the end of the list, so list order changes on every update. Any exception is
     * printed and swallowed.
     */
    public void updateCache(Discussion discussion) {
        try {
            synchronized (LOCK) {
                ensureLoaded();
                discussions.remove(discussion);
                discussions.add(discussion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server, then database, then in-memory list, and the contact screens are told; DiscussionCache
     * is not touched here. Returns null on failure, after fetchFromServer has handled any error body.
     */
    @Nullable
    public Discussion refreshDiscussion(Context context, String discussionId) {
        // The result is written to the database before the in-memory list, so a later clearCache
        // and reload still sees the same data.
        Discussion discussion = fetchFromServer(context, discussionId);
        if (discussion != null) {
            DiscussionDao2.getInstance().saveDiscussion(discussion);
            // Goes through getInstance, but that is this same singleton; this is equivalent to
            // calling updateCache directly.
            DiscussionManager.getInstance().updateCache(discussion);
            FriendCacheNotifier.notifyRefresh(context);
        }
        return discussion;
    }


    /**
     * Updates only the in-memory list; the database and DiscussionCache are not touched.
     */
    public void updateFields(String discussionId, @Nullable String name, @Nullable String notice, @Nullable String remark, @Nullable String avatar) {
        synchronized (LOCK) {
            // With the list not loaded there is nothing to patch. A later load reads whatever the
            // database holds instead.
            if (discussions == null) {
                return;
            }
            for (Discussion discussion : discussions) {
                if (discussionId.equals(discussion.discussionId)) {
                    // A null argument leaves that field unchanged, while an empty string
                    // overwrites it. Only the first entry with a matching id is patched.
                    if (name != null) discussion.name = name;
                    if (notice != null) discussion.notice = notice;
                    if (remark != null) discussion.remark = remark;
                    if (avatar != null) discussion.avatar = avatar;
                    break;
                }
            }
        }
    }


    /**
     * @param members      增加人员
     */

    @SuppressLint("StaticFieldLeak")
    public void addMembers(Context context, String discussionId, List<UserHandleInfo> members, CompletionCallback callback) {
        // Adds the members on the server, then stores them in the member table using toMembers.
        // Discussion objects in either cache are not updated.
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                AddOrRemoveDiscussionJSON add = AddOrRemoveDiscussionJSON.createAddRequest(members);
                HttpResult result = DiscussionApi.getInstance().addOrRemoveMembers(context, discussionId, new Gson().toJson(add));
                if (result.isSuccess()) {
                    DiscussionMemberDao.getInstance().saveMembers(toMembers(discussionId, members));
                }
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onDone();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Server call only; no local state changes. On success the callback receives the literal
     * string "success", not data from the response.
     */
    public void appendNote(Context context, String discussionId, String noteId, AppendDiscussionNoteReq appendRequest, StringResultCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult httpResult = DiscussionApi.getInstance().appendDiscussionNote(context, discussionId, noteId, appendRequest);
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (callback == null) {
                    return;
                }

                if (result.isSuccess()) {
                    callback.onSuccess("success");
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());


    }

    /**
     * Makes the logged-in user the owner. It replaces the discussion's owner with a fresh
     * DiscussionOwner built from that user's handle info, then persists it.
     */
    @SuppressLint("StaticFieldLeak")
    public void becomeOwner(Context context, Discussion discussion, ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {

                TransferOrBecomeOwnerRequestJson becomeRequestJson = new TransferOrBecomeOwnerRequestJson();
                becomeRequestJson.options = TransferOrBecomeOwnerRequestJson.Options.OWNER;
                HttpResult result = DiscussionApi.getInstance().transferOrBecomeOwner(context, discussion.discussionId, JsonUtils.toJson(becomeRequestJson));
                if (result.isSuccess()) {
                    //update local discussion owner
                    UserHandleInfo userInfo = LoginUserLoader.getLoginUserHandleInfo(context);
                    // A new DiscussionOwner is created rather than updating the existing one, so
                    // any other holder of the old owner object keeps the previous values.
                    discussion.owner = new DiscussionOwner();
                    discussion.owner.setFromHandleInfo(userInfo);
                    DiscussionDao2.getInstance().updateOwner(discussion.discussionId, discussion.owner);
                }

                return result;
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

    /**
     * Setting the field to null, not just clearing it, is what makes the next getDiscussions or
     * ensureLoaded re-query the database. A cleared but non-null list would stay empty. Exceptions
     * are printed and swallowed.
     */
    public void clearCache() {
        try {
            synchronized (LOCK) {
                if (discussions != null) {
                    discussions.clear();
                    discussions = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the group on the server, then in order: persists it, puts it in the in-memory list,
     * and creates its chat session. The callback receives the same Discussion object that was
     * stored.
     */
    @SuppressLint("StaticFieldLeak")
    public void createDiscussion(Context context, List<ShowListItem> allMembers, @Nullable String name, @Nullable String remark, @Nullable String notice, @Nullable String customExtension, boolean zeroDiscussion, DiscussionUpdateCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... params) {
                User user = LoginUserLoader.getLoginUser();
                HttpResult result = DiscussionApi.getInstance().createDiscussion(context, user, name, remark, notice, customExtension, allMembers);
                if (result.isSuccess()) {
                    CreateDiscussionResponseJson json = (CreateDiscussionResponseJson) result.data;
                    Discussion discussion = json.discussion;
                    // Re-parses the raw response body into the already parsed discussion, so the
                    // stored object carries whatever DiscussionJsonParser adds beyond the typed
                    // response.
                    DiscussionJsonParser.applyDiscussionResult(result.body, discussion);
                    DiscussionDao2.getInstance().saveDiscussion(discussion);
                    DiscussionManager.getInstance().updateCache(discussion);
                    //save discussion session
                    ChatSession discussionSession = ChatSession.create(SessionType.Discussion, discussion);
                    ChatSessionManager.getInstance().getOrCreateSessionSync(discussionSession);
                    if (!ListUtils.isEmpty(discussion.members)) {
                        // Each member is stamped with the new discussion id on the shared object.
                        // onPostExecute reads json.discussion from the same HttpResult, so the
                        // callback sees the stamped members.
                        for (DiscussionMember member : discussion.members) {
                            member.discussionId = discussion.discussionId;
                        }
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    CreateDiscussionResponseJson json = (CreateDiscussionResponseJson) httpResult.data;
                    Discussion discussion = json.discussion;
                    callback.onDiscussionUpdated(discussion);
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Server call only, like appendNote. The parameter id is passed as the discussion id, and
     * success is reported as the literal string "success".
     */
    public void createNote(Context context, String id, CreateDiscussionNoteReq createReq, StringResultCallback callback) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult result = DiscussionApi.getInstance().createDiscussionNote(context, id, createReq);
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (callback == null) {
                    return;
                }

                if (result.isSuccess()) {
                    callback.onSuccess("success");
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    /**
     * Dismisses the whole group on the server. On success it performs the same local cleanup as
     * exitDiscussion: calendar cache, stored discussion and chat session.
     */
    @SuppressLint("StaticFieldLeak")
    public void dismissDiscussion(Context context, String discussionId, CompletionCallback callback) {

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult result = DiscussionApi.getInstance().dismissDiscussion(context, discussionId);

                if (result.isSuccess()) {
                    CalendarCacheUtil.clearDiscussionCache(AppContextHolder.getContext(), discussionId);
                    DiscussionService.getInstance().deleteDiscussion(discussionId);
                    ChatSessionManager.getInstance().removeSessionInBackground(discussionId);
                }

                return result;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onDone();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    /**
     * Downloads the media item into a local file named from mediaId, then returns the file's text,
     * read as a string, as the URL.
     */
    public void fetchMediaUrl(Context context, String discussionId, String mediaId, StringResultCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String path = AppStorageConfig.getInstance().getFilePath(context, mediaId);
                HttpResult result = DiscussionApi.getInstance().downloadFile(context, discussionId, mediaId, path);
                // The download is checked with isOk rather than isSuccess, unlike the other calls
                // in this class. A failed check yields null, which onPostExecute reports through
                // onError.
                if (result.isOk()) {
                    return MediaCenterHttpURLConnectionUtil.getInstance().readFileAsString(context, path, true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String url) {
                if (callback == null) {
                    return;
                }

                // Both null and empty content go to onError, so a downloaded but empty file counts
                // as a failure.
                if (TextUtils.isEmpty(url)) {
                    callback.onError();
                } else {
                    callback.onSuccess(url);
                }
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }


    public void loadTodos(final Context context, final String discussionId, final long startTime, final Boolean endTime, final TodoListCallback callback) {
        new AsyncTask<Void, Void, ArrayList<Todo>>() {
            @Override
            protected ArrayList<Todo> doInBackground(Void... voids) {

                boolean isNeedLoadFromDB = false;
                HttpResult httpResult = DiscussionApi.getInstance().queryTodos(context, discussionId, startTime, endTime);
                if (httpResult.isSuccess()) {
                    final TodosResponse todosResponse = (TodosResponse) httpResult.data;
                    List<String> completedIds = todosResponse.getResult().getDoneTodoIds();
                    List<String> deletedIds = todosResponse.getResult().getRecalledTodoIds();
                    List<String> deleteIds = new ArrayList<>();

                    if (!ListUtils.isEmpty(completedIds)) {
                        isNeedLoadFromDB = true;
                        todosResponse.getResult().getTodos().stream().forEach(todo -> {
                            if (completedIds.contains(todo.getTodoId().getId())) {
                                todo.setOperationType(2);
                            }
                        });
                    }

                    if (!ListUtils.isEmpty(deletedIds)) {
                        isNeedLoadFromDB = true;
                        deleteIds.addAll(deletedIds);
                    }

                    if (!ListUtils.isEmpty(deleteIds)) {
                        DiscussionTodoManager.INSTANCE.dbDeleteTodosSync(discussionId, deleteIds);
                    }

                    List<Todo> updateTodos = todosResponse.getResult().getTodos().stream()
                            .filter(todo -> !deleteIds.contains(todo.getTodoId().getId()))
                            .collect(Collectors.toList());
                    if (!ListUtils.isEmpty(updateTodos)) {
                        isNeedLoadFromDB = true;
                        DiscussionTodoManager.INSTANCE.dbBatchInsertTodosSync(discussionId, new ArrayList<>(updateTodos));
                    }
                }

                ArrayList<Todo> dbResultTodos = null;
                // Reads back from the database instead of using the server list, so the callback
                // receives the merged local set rather than just the server's slice.
                if (isNeedLoadFromDB) {
                    dbResultTodos = DiscussionTodoRepository.INSTANCE.getActiveTodos(discussionId);
                }

                return dbResultTodos;
            }

            @Override
            protected void onPostExecute(ArrayList<Todo> todos) {
                if (callback == null) {
                    return;
                }


                callback.onTodosLoaded(todos);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }


    /**
     * The session is ensured synchronously before the intent is built, so the chat screen can find
     * it by sessionId. This runs on the caller's thread.
     */
    public void openChat(Activity activity, ChatSession session) {
        ChatSessionManager.getInstance().getOrCreateSessionSync(session);
        Intent intent = ChatDetailActivity.createIntent(activity, session.sessionId);
        activity.startActivity(intent);
        // Must follow startActivity to apply the slide transition to that launch.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Prefers the discussion resolved locally or by the server in queryDiscussion, and falls back
     * to the parsed server response. For results from queryDiscussion, httpResult is always set
     * whenever data is null, so the second branch always has a response to read.
     */
    @Nullable
    public Discussion extractDiscussion(ApiResult<Discussion> result) {
        Discussion discussion;
        if (result.data != null) {
            discussion = result.data;
        } else if (result.httpResult.isSuccess()) {
            discussion = ((QueryDiscussionResponseJson) result.httpResult.data).discussion;
        } else {
            discussion = null;
        }
        return discussion;
    }

    @Nullable
    public List<Discussion> getCachedDiscussions() {
        if (!ListUtils.isEmpty(discussions)) {
            // Copies only the name and avatar from DiscussionCache into the list entries in place,
            // so the entries pick up renames made through that cache.
            for (Discussion discussOld : discussions) {
                DiscussionCache discussionCache = DiscussionCache.getInstance();
                Discussion discussionCacheNew = discussionCache.getDiscussion(discussOld.discussionId);
                if (discussionCacheNew != null) {
                    discussOld.name = discussionCacheNew.name;
                    discussOld.avatar = discussionCacheNew.avatar;
                }
            }
        }
        return discussions;
    }

    /**
     * Returns the live list object, not a copy; callers that change it change the manager's cache.
     */
    public List<Discussion> getDiscussions() {
        ensureLoaded();
        return discussions;
    }

    public List<Discussion> getSortedDiscussions() {
        List<Discussion> list = getDiscussions();
        if (list != null) {
            try {
                // sortedBy returns a new list in ascending sort-key order, so callers of this
                // method get a copy. If sorting throws, the live unsorted list is returned
                // instead.
                list = kotlin.collections.CollectionsKt.sortedBy(list, Discussion::getSortKey);
            } catch (Exception e) {
                // keep the unsorted list
            }
        }
        return list;
    }

    public void openDiscussionChat(Activity activity, Discussion discussion) {
        // A discussion session is built from the discussion itself, then opened the same way as
        // any other chat.
        openChat(activity, ChatSession.create(SessionType.Discussion, discussion));
    }

    @SuppressLint("StaticFieldLeak")
    public void joinByQrCode(Activity activity, WorkplusQrCodeInfo workplusQrCodeInfo, CompletionCallback callback) {

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                User user = new User();
                user.userId =  workplusQrCodeInfo.getUserId();
                user.domainId = workplusQrCodeInfo.getDomainId();
                // The request combines the user and domain ids carried in the QR code info with
                // the logged-in user and the QR key. It is sent to the discussion named in the
                // code.
                AddOrRemoveDiscussionJSON discussionJSON = AddOrRemoveDiscussionJSON.createQrJoinRequest(user, LoginUserLoader.getLoginUserHandleInfo(activity), workplusQrCodeInfo.getQrKey());
                // Joining uses the add/remove members endpoint. Nothing is stored locally on
                // success, so the group only appears once it is fetched or synced.
                HttpResult httpResult = DiscussionApi.getInstance().addOrRemoveMembers(activity, workplusQrCodeInfo.getDiscussionId(), new Gson().toJson(discussionJSON));
                httpResult.isSuccess();
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onDone();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }

        }.executeOnExecutor(AppExecutors.getExecutor());

    }


    public boolean isAccessDenied(ApiResult<Discussion> result) {
        // Requires a non-null httpResult, which holds for any result where data is null. Only the
        // two membership and not-found status codes count as denial, and only when the response
        // has a parsed body.
        return result.httpResult.data != null
                && (ErrorCodes.NOT_DISCUSSION_MEMBER == result.httpResult.status
                || ErrorCodes.DISCUSSION_NOT_FOUND == result.httpResult.status);
    }

    @SuppressLint("StaticFieldLeak")
    public void updateTodoState(Context context, String discussionId, String todoId, TodoListCallback callback) {

        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult result = DiscussionApi.getInstance().completeTodo(context, discussionId, todoId);
                if (result.isSuccess()) {
                    DiscussionTodoManager.INSTANCE.updateTodoOperationType(discussionId, todoId, 2, DateTimeUtil.getCurrentTimeWithOffset());
                }
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (callback == null) {
                    return;
                }

                if (result.isSuccess()) {
                    callback.onTodosLoaded(null);
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());

    }

    /**
     * Sends the edited discussion to the server, and on success applies it to the database row,
     * DiscussionCache and the in-memory list, in that order.
     */
    @SuppressLint("StaticFieldLeak")
    public void updateDiscussion(Context context, Discussion discussion, CompletionCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                DiscussionUpdateJSON updateJSON = DiscussionUpdateJSON.create(discussion);
                HttpResult result = DiscussionApi.getInstance().updateDiscussion(context, discussion.discussionId, new Gson().toJson(updateJSON));
                if (result.isSuccess()) {
                    DiscussionDao2.getInstance().insertDiscussionRow(discussion);
                    // The DiscussionCache entry is patched in place for the name, type and avatar
                    // only. Other edited fields reach the in-memory list through updateCache but
                    // not this cached object.
                    Discussion tmp = DiscussionCache.getInstance().getDiscussion(discussion.discussionId);
                    if (tmp != null) {
                        LogUtil.debug("discussion.mName " + discussion.name);
                        tmp.name = discussion.name;
                        tmp.type = discussion.type;
                        tmp.avatar = discussion.avatar;
                    }
                    updateCache(discussion);
                }
                return result;
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if (result.isSuccess()) {
                    callback.onDone();
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            }


        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public void getDiscussion(Context context, String discussionId, DiscussionCallback callback) {
        // Cache-first: a DiscussionCache entry with members is returned at once, without any
        // background work.
        loadDiscussion(context, discussionId, false, false, callback);
    }

    /** The discussion as the server has it now, members included; see loadDiscussion. */
    public void queryDiscussion(Context context, String discussionId, DiscussionCallback callback) {
        // Passing queryFromServer as true skips the cache shortcut in loadDiscussion. Inside
        // queryDiscussion it also refreshes member user or employee records, while the detail
        // request itself is still sent only when no local copy has members.
        loadDiscussion(context, discussionId, true, false, callback);
    }

    /**
     * When the shortcut applies, the callback runs synchronously on the caller's thread. Otherwise
     * it runs later on the main thread after queryDiscussion finishes in the background.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadDiscussion(Context context, String discussionId, boolean queryFromServer, boolean queryEmployee, DiscussionCallback callback) {
        Discussion temp = DiscussionCache.getInstance().getDiscussion(discussionId);
        // The shortcut needs a non-empty member list; a cached entry without members always goes
        // through the background lookup.
        if (!queryFromServer && temp != null && !ListUtils.isEmpty(temp.members)) {
            callback.onDiscussion(temp);
            return;
        }

        new AsyncTask<Void, Void, ApiResult<Discussion>>() {

            @Override
            protected ApiResult<Discussion> doInBackground(Void... voids) {

                return queryDiscussion(context, discussionId, queryFromServer, queryEmployee);
            }

            @Override
            protected void onPostExecute(ApiResult<Discussion> result) {
                Discussion discussion = extractDiscussion(result);

                if (discussion != null) {
                    callback.onDiscussion(discussion);
                } else {
                    // For a membership or not-found denial, local chat data for the group is
                    // cleaned before the error is dispatched to the callback.
                    if (isAccessDenied(result)) {
                        DiscussionChatCleaner.cleanDiscussion(discussionId);
                    }
                    ResponseDispatcher.dispatchResult(result.httpResult, callback);
                }
            }

        }.executeOnExecutor(BackgroundExecutors.getExecutor());

    }

    /**
     * Blocking single server fetch with no caching; refreshDiscussion does the storing.
     */
    @Nullable
    public Discussion fetchFromServer(Context context, String discussionId) {
        Discussion discussion;
        HttpResult result = DiscussionApi.getInstance().queryDiscussionDetail(context, discussionId);
        if (result.isSuccess()) {
            QueryDiscussionResponseJson json = (QueryDiscussionResponseJson) result.data;
            DiscussionJsonParser.applyDiscussionResult(result.body, json.discussion);
            discussion = json.discussion;
        } else {
            // The error handler runs only when the failed response carries a parsed body.
            // Transport failures without one return null silently.
            if (result.data != null) {
                ErrorHandleUtil.handleError(result.status, result.error);
            }
            discussion = null;
        }
        return discussion;
    }

    /**
     * Blocking. It resolves the discussion in this order: DiscussionCache, then the database, then
     * the server, stopping at the first copy that has members. It can then refresh the members'
     * user or employee records.
     */
    public ApiResult<Discussion> queryDiscussion(Context context, String discussionId, boolean queryFromServer, boolean queryEmployee) {
        ApiResult<Discussion> result = new ApiResult<>();
        Discussion discussion = DiscussionCache.getInstance().getDiscussion(discussionId);
        if (discussion != null) {
            String discussionName = discussion.name;
            // A cached entry without members is replaced by the database detail. The cached name
            // is remembered first so it can be restored.
            if (ListUtils.isEmpty(discussion.members)) {
                discussion = DiscussionDao2.getInstance().getDiscussionDetail(discussionId);
                // If the stored name is the string "0", the cached name is kept. For example, a
                // cached name "Design" with a stored name "0" yields a result named "Design".
                if (discussion != null && "0".equalsIgnoreCase(discussion.name)) {
                    discussion.name = discussionName;
                }
            }
        }

        // Reached also after the step above when the database copy had no members. The database is
        // then read again, and any row found is put into DiscussionCache so later lookups hit it.
        if (discussion == null || ListUtils.isEmpty(discussion.members)) {
            // members are missing, load the discussion from the local db
            discussion = DiscussionDao2.getInstance().getDiscussionDetail(discussionId);
            if (discussion != null) {
                DiscussionCache.getInstance().putDiscussion(discussion.discussionId, discussion);
            }
        }
        // data records the locally found copy, possibly without members. The server response is
        // kept separately in httpResult.
        result.data = discussion;

        // The server is asked only when no local copy has members. A successful reply is saved to
        // the database and to the in-memory list.
        if (discussion == null || ListUtils.isEmpty(discussion.members)) {
            HttpResult httpResult = DiscussionApi.getInstance().queryDiscussionDetail(context, discussionId);
            result.httpResult = httpResult;

            if (httpResult.isSuccess()) {
                QueryDiscussionResponseJson json = (QueryDiscussionResponseJson) httpResult.data;
                DiscussionJsonParser.applyDiscussionResult(httpResult.body, json.discussion);
                discussion = json.discussion;
            }

            if (discussion != null) {
                DiscussionDao2.getInstance().saveDiscussion(discussion);
                DiscussionManager.getInstance().updateCache(discussion);
            }
        }

        // Member refresh runs only on request and only when there are members to refresh. It
        // updates the discussion held in this method's local variable.
        if (queryFromServer && discussion != null && !ListUtils.isEmpty(discussion.members)) {
            List<String> userIds = discussion.getMemberIds();
            // Non-employee discussions load plain users, unless queryEmployee forces the employee
            // path. Employee discussions always take the employee branch.
            if (!discussion.isEmployeeDiscussion() && !queryEmployee) {
                UserManager.getInstance().refreshUsers(context, userIds);
                List<User> users = UserDbService.getInstance().queryUsersByIds(userIds);
                discussion.setEmployees(users);
            } else {
                String orgId = discussion.getOrgId();
                // A discussion without an org id falls back to the current org code from
                // PersonalShareInfo.
                if (StringUtils.isEmpty(orgId)) {
                    orgId = PersonalShareInfo.getInstance().getCurrentOrgCode(AppContextHolder.getContext());
                }
                EmployeeManager.getInstance().refreshEmployees(context, userIds, orgId);
                List<Employee> employees = EmployeeDao.getInstance().queryEmployeesByUserIds(userIds, orgId);
                // Each employee is flagged as a participant before being attached to the
                // discussion.
                for (Employee employee : employees) {
                    employee.setEmpParticipant();
                }
                discussion.setEmployees(employees);
            }
        }

        return result;
    }

    /**
     * Same as fetchDiscussion without the member refresh, and just as blocking.
     */
    @Nullable
    public Discussion findDiscussion(Context context, String discussionId) {
        return fetchDiscussion(context, discussionId, false);
    }
}
