/*
 * Static wrappers for the calendar and schedule endpoints. Each method reads the logged-in user's
 * access token and fills a URL template from UrlConstantManager with its arguments. It then sends
 * one request through the shared HttpClient2 and, on network success, parses the body with
 * GsonHelper.parseBasicResponseWithMode in mode true into the type for that endpoint. No state is
 * kept between calls, so the methods can run in any order, and callers read the parsed object from
 * the returned HttpResult. Reads use GET, creates and updates POST a JsonUtils body, and some
 * methods add optional query parameters only when their inputs are set.
 */
package com.selnotro.atwork.api.sdk.calendarapi;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListRequest;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarCreateRequest;
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsRequest;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleRequest;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleStatusRequest;
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleTipsResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse;
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesQuery;
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarExcludeRequest;
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import java.util.ArrayList;

public class CalendarApi {

    /**
     * Fetches schedule tips for the current user, optionally limited to one calendar id string,
     * and returns them as a ScheduleTipsResponse.
     */
    public static HttpResult getScheduleTips(Context context, String calendarId){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getScheduleTipsUrl(), token);

        // A null or empty calendarId leaves the URL unfiltered. For calendarId "c1" the URL gains
        // "&calendar_ids=c1", joined with '&' so it extends the query string the formatted
        // template already has; the id is appended as given, without encoding.
        if(!TextUtils.isEmpty(calendarId)){
            url += "&calendar_ids=" + calendarId;
        }
        HttpResult result = HttpClient2.getInstance().getHttp(url);

        // Only a network-successful result gets a parsed response through setResponse. On failure
        // the HttpResult is returned without calling setResponse, so callers must check the result
        // before reading the response.
        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, ScheduleTipsResponse.class));
        }

        return result;
    }

    /**
     * 创建群聊
     */
    public static HttpResult createDiscussion(Context context, String uuid){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getCalendarCreateDiscussionUrl(), uuid, token);
        // The POST body is the JsonUtils serialization of an empty string rather than a request
        // object, so the target is named only by uuid in the URL.
        String jsonData = JsonUtils.toJson("");

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true,
                    CreateDiscussionResponseJson.class));
        }

        return result;
    }


    public static HttpResult deleteCalendar(Context context,String calendarId){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // calendarId and token fill the template in that order. A null calendarId is formatted by
        // String.format as the text "null", so the request still goes out.
        String url = String.format(UrlConstantManager.getInstance().getDeleteCalendarUrl(), calendarId, token);

        HttpResult result = HttpClient2.getInstance().deleteHttp(url);
        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, BasicResponseJSON.class));
        }
        return result;
    }

    public static HttpResult subscribeCalendar(Context context,String calendarId,String createrId){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // calendarId, createrId and token are formatted positionally, so their order must match
        // the placeholders of getSubscribeCalendarUrl. The request is sent with deleteHttp and the
        // reply is read only as a BasicResponseJSON status.
        String url = String.format(UrlConstantManager.getInstance().getSubscribeCalendarUrl(), calendarId,createrId,token);

        HttpResult result = HttpClient2.getInstance().deleteHttp(url);
        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, BasicResponseJSON.class));
        }
        return result;
    }

    /**
     *  改变日程排除优情况
     */
    public static HttpResult updateExcludeData(Context context,String userId,String calendarId,ArrayList<ExcludeBaseData> data){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);

        CalendarExcludeRequest request = new CalendarExcludeRequest();
        // Copies every entry of data into the request's excludeDataList. A null list makes addAll
        // throw NullPointerException before any request is sent, while an empty list posts an
        // empty exclusion list.
        request.excludeDataList.addAll(data);


        // userId and calendarId fill the URL ahead of the token, and the exclusion list travels
        // only in the JSON body.
        String url = String.format(UrlConstantManager.getInstance().getUpdateExcludeDataUrl(), userId,calendarId,token);
        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true,
                    BasicResponseJSON.class));
        }

        return result;
    }

    /**
     * 根据ID 获取日程信息
     */
    public static HttpResult getCalendarDetail(Context context,String calendarId){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getCalendarDetailUrl(), calendarId, token);
        HttpResult result = HttpClient2.getInstance().getHttp(url);

        if (result.isNetSuccess()) {
            // Parsed into CalendarDetailResponse, the same type that createCalendar and
            // updateCalendar set, so one handler can read all three results.
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, CalendarDetailResponse.class));
        }

        return result;
    }

    /**
     * 获取日程表列表
     */
    public static HttpResult getCalendarList(Context context, CalendarListRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // request.skip, request.limit and request.time are formatted positionally before the
        // token, so their order must match the placeholders of getCalendarListUrl. A null request
        // throws NullPointerException at this field access.
        String url = String.format(UrlConstantManager.getInstance().getCalendarListUrl(),request.skip,request.limit,
                request.time, token);
        HttpResult result = HttpClient2.getInstance().getHttp(url);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, CalendarListResponse.class));
        }

        return result;
    }

    /**
     * 获取日程列表
     */
    public static HttpResult getSchedulesList(Context context, SchedulesQuery query){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Uses the same positional skip, limit and time arguments as getCalendarList, taken here
        // from the SchedulesQuery.
        String url = String.format(UrlConstantManager.getInstance().getSchedulesListUrl(),query.skip,query.limit,
                query.time, token);

        // calendarIds is added as a calendar_ids filter only when it is non-empty; for example,
        // "a1" appends "&calendar_ids=a1". A null or empty value returns schedules without that
        // filter.
        if(!TextUtils.isEmpty(query.calendarIds)){
            url += "&calendar_ids=" + query.calendarIds;
        }
        HttpResult result = HttpClient2.getInstance().getHttp(url);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, SchedulesListResponse.class));
        }

        return result;
    }


    /**
     * 获取日程详情
     */
    public static HttpResult getScheduleDetail(Context context,String calendarId,long calTime,String scheduleId){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The template takes calendarId and then scheduleId, even though the method's parameter
        // list puts calTime between them.
        String url = String.format(UrlConstantManager.getInstance().getScheduleDetailUrl(), calendarId,scheduleId, token);

        // A calTime of zero or below omits the date parameter. A positive value such as 5 appends
        // "&date=5".
        if(calTime > 0){
            url += "&date=" + calTime;
        }
        HttpResult result = HttpClient2.getInstance().getHttp(url);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, SchedulesDetailResponse.class));
        }

        return result;
    }

    /**
     *  处理自己的日程状态
     */
    public static HttpResult createSchedule(Context context,String one,String start,ScheduleStatusRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // one and start are formatted into the status URL before the token, and the
        // ScheduleStatusRequest is posted as JSON. The reply uses the SchedulesDetailResponse type
        // that getScheduleDetail and addSchedule also use.
        String url = String.format(UrlConstantManager.getInstance().getHandleScheduleStatusUrl(), one,start,token);
        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, SchedulesDetailResponse.class));
        }

        return result;
    }

    /**
     * 创建日程表
     */
    public static HttpResult createCalendar(Context context, CalendarCreateRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Only the token goes into the URL, and every calendar field travels in the JSON body
        // built from the request.
        String url = String.format(UrlConstantManager.getInstance().getCreateCalendarUrl(), token);
        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, CalendarDetailResponse.class));
        }

        return result;
    }

    /**
     * 创建日程安排
     */
    public static HttpResult addSchedule(Context context, ScheduleRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Follows the same token-only URL and JSON body pattern as createCalendar, but the reply
        // is parsed as SchedulesDetailResponse.
        String url = String.format(UrlConstantManager.getInstance().getAddScheduleUrl(), token);
        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, SchedulesDetailResponse.class));
        }

        return result;
    }

    /**
     * 检查冲突日程
     */
    public static HttpResult checkScheduleConflicts(Context context, ScheduleConflictsRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getCheckScheduleConflictsUrl(), token);
        // The candidate schedule data is posted as JSON, and the reply is parsed into
        // ScheduleConflictsResponse for the caller to inspect.
        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true,
                    ScheduleConflictsResponse.class));
        }

        return result;
    }

    /**
     * 更新日程表
     */
    public static HttpResult updateCalendar(Context context,String id, CalendarCreateRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // Reuses CalendarCreateRequest as the body, with the target calendar's id placed before
        // the token in the URL.
        String url = String.format(UrlConstantManager.getInstance().getUpdateCalendarUrl(),id, token);
        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, CalendarDetailResponse.class));
        }

        return result;
    }


    /**
     * 更新日程
     */
    public static HttpResult updateSchedule(Context context,String id,String eventId, ScheduleRequest request){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getUpdateScheduleUrl(),id,eventId, token);
        String jsonData = JsonUtils.toJson(request);

        HttpResult result = HttpClient2.getInstance().postHttp(url, jsonData);

        if (result.isNetSuccess()) {
            // Unlike addSchedule, this reply is parsed as SchedulesListResponse, so callers must
            // read that type from the result.
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, SchedulesListResponse.class));
        }

        return result;
    }

    /**
     * 删除日程
     */
    public static HttpResult deleteSchedule(Context context, String eventId){
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getDeleteScheduleUrl(), eventId, token);

        // The delete is sent as a POST with an empty string body, not through deleteHttp, and only
        // eventId and token fill the URL.
        HttpResult result = HttpClient2.getInstance().postHttp(url, "");

        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponseWithMode(result.resultText, true, BasicResponseJSON.class));
        }

        return result;
    }
}
