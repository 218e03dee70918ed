/*
 * Wraps the discussion REST endpoints behind one eagerly created singleton. Most methods fill a
 * UrlConstantManager template with path values and the logged-in user's access token, then send it
 * through HttpClient2 and get back an HttpResult. Only when the network step succeeds is the body
 * parsed by GsonHelper into a response type and stored with setResultResponse. On a network
 * failure the caller gets the HttpResult without a parsed response. Uploads and downloads go
 * through MediaCenterHttpURLConnectionUtil instead, and their result is returned without parsing.
 */
package com.selnotro.atwork.api.sdk.discussion;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq;
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq;
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionRequest;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DismissDiscussionRequest;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionNoteResp;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryReadOrUnreadResponse;
import com.selnotro.atwork.api.sdk.discussion.responseJson.TodoResponse;
import com.selnotro.atwork.api.sdk.discussion.responseJson.TodosResponse;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.LocaleUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组接口
 *
 */
public class DiscussionApi {

    /**
     * Created when the class loads, and the private constructor below keeps it the only instance,
     * so every caller shares it.
     */
    private static DiscussionApi instance = new DiscussionApi();

    private DiscussionApi() {
    }

    public static DiscussionApi getInstance() {
        return instance;
    }

    /**
     * 未指定名称时，以参与者名称拼接（截断至 33 字）作为默认名称
     * */
    private String buildDefaultTitle(@Nullable String discussionName, List<ShowListItem> showListItems) {

        String discussionName2 = discussionName;

        // Only a null or empty name triggers the fallback; any non-empty name, even whitespace, is
        // returned as given.
        if (StringUtils.isEmpty(discussionName2)) {
            StringBuilder builder = new StringBuilder();

            int index = 0;

            for (ShowListItem showListItem : showListItems) {
                // The index guard puts a comma only between titles, so titles "Ann", "Bo" and "Cy"
                // give "Ann,Bo,Cy" with no leading separator.
                if(0 != index) {
                    builder.append(",");
                }

                builder.append(showListItem.getParticipantTitle());
                index ++;
            }

            // The joined string goes through StringUtils.truncate with a limit of 33 and a "..."
            // marker, so a long participant list still yields a short title.
            discussionName2 = StringUtils.truncate(builder.toString(), 33, "...");

        }

        return discussionName2;
    }


    /**
     * Posts a JSON body the caller has already built, unchanged; the template takes the discussion
     * id and then the token, and the format arguments must stay in that order.
     */
    public HttpResult updateDiscussion(Context context, String discussionId, String requestJson){
        String url = String.format(UrlConstantManager.getInstance().getUpdateDiscussionUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, requestJson);
        if (result.isNetSuccess()) {
            // A reply the server marks as failed still parses here; callers distinguish it through
            // the HttpResult status.
            result.setResultResponse(GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }


    public HttpResult appendDiscussionNote(Context context, String discussionId, String noteId, AppendDiscussionNoteReq request){
        String url = String.format(UrlConstantManager.getInstance().getAppendDiscussionNoteUrl(), discussionId, noteId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        // Unlike the string-body methods, this one serializes the request object itself with a
        // fresh Gson instance.
        HttpResult result = HttpClient2.getInstance().post(url, new Gson().toJson(request));
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 创建指定的讨论组
     *
     * @param participants 讨论组参与者们
     */
    public HttpResult createDiscussion(@NonNull Context context, @Nullable User creator, @Nullable String discussionName, @Nullable String description, @Nullable String remark, @Nullable String templateId, List<ShowListItem> participants) {
        // Builds the title, maps each participant to a member entry, then adds the optional
        // template and creator fields before posting the serialized request.
        String url = String.format(UrlConstantManager.getInstance().getCreateDiscussionUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        List<UserHandleInfo> memberInfos = new ArrayList<>();

        // The participant list is read here and in the loop below, so it must be non-null even
        // when a name is supplied.
        final String discussionName_ = buildDefaultTitle(discussionName, participants);

        // Each ShowListItem is copied field by field into a UserHandleInfo, and the nickname
        // reuses the same participant title that feeds the default name.
        for (ShowListItem showListItem: participants) {
            UserHandleInfo memberInfo = new UserHandleInfo();
            memberInfo.userId = showListItem.getId();
            memberInfo.domainId = showListItem.getDomainId();
            memberInfo.nickname = showListItem.getParticipantTitle();
            memberInfo.avatar = showListItem.getAvatar();
            memberInfo.status = showListItem.getStatus();
            memberInfos.add(memberInfo);
        }

        CreateDiscussionRequest request = new CreateDiscussionRequest();
        request.title = discussionName_;
        request.description = description;
        request.remark = remark;
        request.members = memberInfos;

        // Only a non-empty templateId sets type to "template"; otherwise neither type nor
        // templateId is assigned, and both keep the request object's defaults.
        if (!StringUtils.isEmpty(templateId)) {

            request.type = "template";
            request.templateId = templateId;
        }


        // With a null creator, creatorId stays unset rather than falling back to the logged-in
        // user.
        if (creator != null) {
            request.creatorId = creator.getUserId();
        }

        HttpResult result = HttpClient2.getInstance().post(url, new Gson().toJson(request));
        if (result.isNetSuccess()) {
            // Parsed into CreateDiscussionResponseJson rather than BasicResponseJSON, so callers
            // can read the created discussion from the result.
            result.setResultResponse( GsonHelper.fromJson(result.result, CreateDiscussionResponseJson.class));
        }
        return result;
    }

    public HttpResult createDiscussionNote(@NonNull Context context, @Nullable String discussionId, CreateDiscussionNoteReq createDiscussionNoteReq) {
        String url = String.format(UrlConstantManager.getInstance().getCreateDiscussionNoteUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        HttpResult result = HttpClient2.getInstance().post(url, new Gson().toJson(createDiscussionNoteReq));
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.fromJson(result.result, CreateDiscussionNoteResp.class));
        }
        return result;

    }

    /**
     * 删除指定用户
     *
     */
    public HttpResult deleteDiscussionMember(@NonNull Context context, @NonNull String discussionId, @NonNull String userId) {
        // Removal is sent as an HTTP DELETE with no body; the discussion id and the user id both
        // go into the path, ahead of the token.
        String url = String.format(UrlConstantManager.getInstance().getDeleteDiscussionMemberUrl(), discussionId, userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().delete(url);
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 解散群聊/讨论组
     *
     */
    public HttpResult dismissDiscussion(@NonNull Context context, @NonNull String discussionId) {
        // The template takes the configured domain id between the discussion id and the token.
        String url = String.format(UrlConstantManager.getInstance().getDismissDiscussionUrl(), discussionId, AtworkConfig.DOMAIN_ID,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        // The body is an empty DismissDiscussionRequest serialized through JsonUtils rather than
        // Gson.
        HttpResult result = HttpClient2.getInstance().post(url, JsonUtils.toJson(new DismissDiscussionRequest()));
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 上传附件
     */
    public HttpResult uploadFile(@NonNull Context context, @NonNull String attachmentId, @NonNull String fileName, @NonNull String presignUrl) {
        // The template takes the attachment id, file name, selected locale and token in that
        // order, while the builder also carries the file name and presign URL for the upload
        // helper.
        String url = String.format(UrlConstantManager.getInstance().getDiscussionFileUploadUrl(),
                attachmentId,
                fileName,
                LocaleUtils.getSelectedLocale(context),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        return MediaCenterHttpURLConnectionUtil.getInstance().upload(RequestBuilder2.Companion.newBuilder().setUrl(url).setFileName(fileName).setPresignUrl(presignUrl));
    }

    public HttpResult queryTodos(@NonNull Context context, @NonNull String userId, long lastFetchedTime, Boolean done) {
        // The template takes the user id, the lastFetchedTime value and the token.
        String url = String.format(UrlConstantManager.getInstance().getQueryTodosUrl(), userId, lastFetchedTime,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        // A null done adds no filter; true or false is appended as an extra query parameter, e.g.
        // "&done=false".
        if (done != null) {

            url += "&done=" + done;
        }

        HttpResult result = HttpClient2.getInstance().get(url);
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, TodosResponse.class));
        }
        return result;
    }


    /**
     * 退出指定讨论组
     *
     */
    public HttpResult exitDiscussion(@NonNull Context context, @NonNull String discussionId, @NonNull String userId) {
        String url = String.format(UrlConstantManager.getInstance().getExitDiscussionUrl(), discussionId, userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        // Exit is a POST with an empty body, because the discussion and the user are identified
        // entirely by the URL.
        HttpResult result = HttpClient2.getInstance().post(url, "");
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 更改讨论组名字
     *
     */
    public HttpResult updateDiscussionName(@NonNull Context context, @NonNull String discussionId, @NonNull String requestJsonString) {
        // The caller supplies the finished JSON body; nothing here checks or builds the name
        // field.
        String url = String.format(UrlConstantManager.getInstance().getModifyDiscussionNameUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, requestJsonString);
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 查询该用户的讨论组列表
     *
     */

    public HttpResult queryDiscussionList(@NonNull Context context, @NonNull String userId) {
        String url = String.format(UrlConstantManager.getInstance().getQueryDiscussionListUrl(), userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().get(url);
        if (result.isNetSuccess()) {
            // List and detail queries both parse into QueryDiscussionResponseJson, so one response
            // type serves both shapes.
            result.setResultResponse( GsonHelper.fromJson(result.result, QueryDiscussionResponseJson.class));
        }
        return result;
    }

    /**
     * 查看指定讨论组
     *
     */
    public HttpResult queryDiscussionDetail(@NonNull Context context, @NonNull String discussionId) {
        String url = String.format(UrlConstantManager.getInstance().getQueryDiscussionDetailUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().get(url);
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, QueryDiscussionResponseJson.class));
        }
        return result;
    }

    public HttpResult queryReadStatus(@NonNull Context context, @NonNull String discussionId, @Nullable String readStatus) {
        // The template is filled with the login user id, the discussion id and the access token
        // from getLoginToken, in that order.
        String url = String.format(UrlConstantManager.getInstance().getQueryReadOrUnreadUrl(), LoginUserInfo.getInstance().getLoginUserId(context), discussionId,
                LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        // Matching ignores case, and the literal is the receiver, so a null readStatus is simply
        // false here. "read" appends READ, "unread" appends RECEIVED,UNRECEIVED so both non-read
        // states are queried, and any other value appends nothing.
        if("read".equalsIgnoreCase(readStatus)){
            url += "READ";
        }else if("unread".equalsIgnoreCase(readStatus)){
            url += "RECEIVED,UNRECEIVED";
        }
        HttpResult result = HttpClient2.getInstance().get(url);
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, QueryReadOrUnreadResponse.class));
        }
        return result;
    }


    public HttpResult queryTodo(Context context, String discussionId, String todoId) {
        String url = String.format(UrlConstantManager.getInstance().getQueryTodoUrl(), discussionId, todoId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));

        // This lookup is sent as a POST with an empty body, not a GET.
        HttpResult result = HttpClient2.getInstance().post(url, "");

        if (result.isNetSuccess()) {

            result.setResultResponse(GsonHelper.fromJson(result.result, TodoResponse.class));
        }


        return result;
    }


    /**
     * 更新讨论组设置
     *
     */
    public HttpResult updateDiscussionSettings(@NonNull Context context, @NonNull String discussionId, @NonNull String requestJsonString) {
        // DiscussionSettingsHelper calls this from a background task, passing a serialized
        // DiscussionSettingsRequest.
        String url = String.format(UrlConstantManager.getInstance().getDiscussionSettingsUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, requestJsonString);
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }


    /**
     * 修改讨论组备注
     *
     */
    public HttpResult updateDiscussionNote(Context context, String discussionId, String noteRequest) {
        String url = String.format(UrlConstantManager.getInstance().getUpdateDiscussionNoteUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, noteRequest);
        if (result.isNetSuccess()) {
            result.setResultResponse( GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }


    /**
     * 增减讨论组成员（或扫码加入）
     */
    public HttpResult addOrRemoveMembers(Context context, String discussionId, String requestJson) {
        // One endpoint serves adding, removing and scan-to-join, so the caller's JSON body decides
        // which change is made.
        String url = String.format(UrlConstantManager.getInstance().getDiscussionMembersUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, requestJson);
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 转让或成为群主
     */
    public HttpResult transferOrBecomeOwner(Context context, String discussionId, String requestJson) {
        // Transferring ownership and claiming it share this endpoint; the request body tells them
        // apart.
        String url = String.format(UrlConstantManager.getInstance().getDiscussionOwnerUrl(), discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, requestJson);
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    public HttpResult completeTodo(Context context, String discussionId, String todoId) {
        String url = String.format(UrlConstantManager.getInstance().getCompleteTodoUrl(), discussionId, todoId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().post(url, "");
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.fromJson(result.result, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     * 下载讨论组中的文件到 path
     */
    public HttpResult downloadFile(Context context, String discussionId, String mediaId, String path) {
        // This template takes the media id before the discussion id, the reverse of most methods
        // here.
        String url = String.format(UrlConstantManager.getInstance().getDiscussionMediaUrl(), mediaId, discussionId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        // The builder carries the media id and the target path, and the download helper's result
        // is returned as is, with no JSON parsing.
        return MediaCenterHttpURLConnectionUtil.getInstance().download(RequestBuilder2.newBuilder().id(mediaId).url(url).path(path));
    }

}
