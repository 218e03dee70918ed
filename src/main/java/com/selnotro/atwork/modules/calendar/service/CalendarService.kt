/*
 * Wraps each calendar and schedule call of CalendarApi in its own one-shot AsyncTask, so callers
 * on the main thread get an ApiCallback3 result without blocking. Every public method builds a new
 * task from its arguments and starts it on the executor from AppExecutors.getExecutor(). In each
 * task, doInBackground makes the network call, and a few tasks also read or write the local
 * calendar, schedule or discussion stores there. onPostExecute then runs back on the main thread
 * and either reports a failure or parses result.body with Gson into the type the listener expects.
 * Every failure has the same shape: the HttpResult error code, or -1 when there is no result or no
 * code, always with an empty message.
 */
package com.selnotro.atwork.modules.calendar.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import common.thread.pool.AppExecutors
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.calendarapi.CalendarApi
import com.selnotro.atwork.api.sdk.calendar.model.CalendarCreateRequest
import com.selnotro.atwork.api.sdk.calendar.model.CalendarDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.CalendarEventData
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListRequest
import com.selnotro.atwork.api.sdk.calendar.model.CalendarListResponse
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsRequest
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleConflictsResponse
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleRequest
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleStatusRequest
import com.selnotro.atwork.api.sdk.calendar.model.ScheduleTipsResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesDetailResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesListResponse
import com.selnotro.atwork.api.sdk.calendar.model.SchedulesQuery
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.calendar.ExcludeBaseData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.modules.chat.model.ChatSession
import com.velbevan.db.service.calendar.CalendarDao
import com.velbevan.db.service.calendar.SchedulesDao
import com.velbevan.db.service.dao.DiscussionDao2
import com.google.gson.Gson
import com.w6s.AppContextHolder
import java.util.ArrayList

/**
 * Holds no fields of its own, so calls do not share state here. Each call creates a fresh task
 * because an AsyncTask instance can be executed only once.
 */
object CalendarService {

    /** The service itself, as the calendar screens reach it. */
    val instance: CalendarService get() = this


    /**
     * The lint suppression on this and each later launcher silences the StaticFieldLeak check for
     * the task it creates, which keeps the caller's Context until the task is done. The listener
     * is called once, on the main thread, with either the parsed tips or a failure.
     */
    @SuppressLint("StaticFieldLeak")
    fun loadScheduleTips(context: Context,
                         canShowCalendarIds: ArrayList<String>,
                         listener: ApiCallback3<ScheduleTipsResponse?>) {
        // executeOnExecutor sends the work to the app's shared executor instead of AsyncTask's
        // default executor, so ordering against other tasks depends on that executor.
        ScheduleTipsTask(canShowCalendarIds, context, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Carries the calendar ids whose tips are wanted. The listener is nullable here, although the
     * launcher always passes a non-null one.
     */
    private class ScheduleTipsTask(private var canShowCalendarIds: ArrayList<String>, private val context: Context, private val listener: ApiCallback3<ScheduleTipsResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult? {
            // The id list becomes a single string through CalendarManager.joinWithComma on the
            // worker thread; an empty list still makes the request.
            val str = CalendarManager.getInstance().joinWithComma(canShowCalendarIds)
            return CalendarApi.getScheduleTips(context, str)
        }

        override fun onPostExecute(result: HttpResult?) {
            // Failure path shared by every task in this object. A null result gives onFailure(-1,
            // ""), and a result that is unsuccessful with a null errorCode also gives -1. An
            // unsuccessful result whose errorCode is 7 gives onFailure(7, ""). The message passed
            // on is always empty, never taken from the result.
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            // A new Gson is built per response. If result.body is null, Gson's fromJson(String)
            // returns null and onSuccess receives null. A malformed body throws
            // JsonSyntaxException here on the main thread, and neither listener method is then
            // called.
            val scheduleTipsResponse = Gson().fromJson(result.body, ScheduleTipsResponse::class.java)
            listener?.onSuccess(scheduleTipsResponse)
        }
    }

    /**
     * Asks the server to create a discussion for the schedule, then stores it locally and opens
     * its chat session before the listener hears of it.
     */
    @SuppressLint("StaticFieldLeak")
    fun createDiscussion(context: Context, scheduleId: String, listener: ApiCallback3<Discussion?>) {
        CreateDiscussionTask(context, scheduleId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Unlike most tasks here, its work on success includes local writes, all done on the worker
     * thread before onPostExecute runs.
     */
    private class CreateDiscussionTask(var context: Context, var scheduleId: String, var listener: ApiCallback3<Discussion?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            val result: HttpResult = CalendarApi.createDiscussion(context, scheduleId)

            if (result.isSuccess) {
                // A successful create carries its parsed response in resultResponse, so it is
                // cast to CreateDiscussionResponseJson; any other type there throws
                // ClassCastException on the worker thread.
                val discussion: Discussion = (result.resultResponse as CreateDiscussionResponseJson).discussion
                // The discussion is saved first, then a Discussion-type ChatSession is built from
                // it and looked up or created synchronously. These blocking calls are why this
                // work stays inside doInBackground rather than the main-thread callback.
                DiscussionDao2.getInstance().saveDiscussion(discussion)
                val data: ChatSession = ChatSession.create(SessionType.Discussion, discussion)
                ChatSessionManager.getInstance().getOrCreateSessionSync(data)
                // Member discussionIds are stamped only after the save and the session call above.
                // The loop is skipped when ListUtils.isEmpty reports no members.
                if (!ListUtils.isEmpty(discussion.members)) {
                    for (user in discussion!!.members!!) {
                        user.discussionId = discussion!!.discussionId
                    }
                }
            }

            return result
        }

        /**
         * A failed create does no local writes, because doInBackground only saves on success, so
         * the listener's failure call is the only effect.
         */
        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            // The discussion handed to the listener is read from result.resultResponse with the same cast
            // as in doInBackground, not parsed from result.body.
            val discussion = (result.resultResponse as CreateDiscussionResponseJson).discussion
            listener?.onSuccess(discussion)
        }
    }

    /**
     * Sends a delete for one calendar and reports the server's basic response.
     */
    @SuppressLint("StaticFieldLeak")
    fun deleteCalendar(context: Context, calendarId: String, listener: ApiCallback3<BasicResponseJSON?>) {
        DeleteCalendarTask(context, calendarId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class DeleteCalendarTask(var context: Context, var calendarId: String, var listener: ApiCallback3<BasicResponseJSON?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            // This task itself removes nothing from CalendarDao; any local cleanup after a delete
            // is left to the listener.
            return CalendarApi.deleteCalendar(context, calendarId)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            // Success is decided by result.isSuccess alone; the parsed BasicResponseJSON is passed
            // on as is, even if its own fields report a problem.
            val basicResponseJSON = Gson().fromJson(result.body, BasicResponseJSON::class.java)
            listener?.onSuccess(basicResponseJSON)
        }
    }

    /**
     * Sends scheduleId and typeId to CalendarApi.subscribeCalendar and reports the basic response.
     */
    @SuppressLint("StaticFieldLeak")
    fun setScheduleType(context: Context,
                        scheduleId: String,
                        typeId: String,
                        listener: ApiCallback3<BasicResponseJSON?>) {
        ScheduleTypeTask(context, scheduleId, typeId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Ids are held as nullable fields, but the launcher passes only non-null strings.
     */
    private class ScheduleTypeTask(var context: Context, var scheduleId: String?, var typeId: String?, var listener: ApiCallback3<BasicResponseJSON?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.subscribeCalendar(context, scheduleId, typeId)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val basicResponseJSON = Gson().fromJson(result.body, BasicResponseJSON::class.java)
            listener?.onSuccess(basicResponseJSON)
        }
    }

    /**
     * Sends the exclusion entries for one schedule and type through CalendarApi.updateExcludeData.
     */
    @SuppressLint("StaticFieldLeak")
    fun excludeSchedules(context: Context,
                         scheduleId: String,
                         typeId: String,
                         excludes: ArrayList<ExcludeBaseData>,
                         listener: ApiCallback3<BasicResponseJSON?>) {
        ExcludeSchedulesTask(context, scheduleId, typeId, excludes, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class ExcludeSchedulesTask(var context: Context?, var scheduleId: String?, var typeId: String?, var excludes: ArrayList<ExcludeBaseData>?, var listener: ApiCallback3<BasicResponseJSON?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            // The caller's excludes list is passed on without a copy, and it is read on the worker
            // thread. If the caller changes the list before this call runs, the changed list is
            // what is sent.
            return CalendarApi.updateExcludeData(context, scheduleId, typeId, excludes)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val basicResponseJSON = Gson().fromJson(result.body, BasicResponseJSON::class.java)
            listener?.onSuccess(basicResponseJSON)
        }
    }

    /**
     * Fetches one calendar's detail by id and returns it parsed as CalendarDetailResponse.
     */
    @SuppressLint("StaticFieldLeak")
    fun getCalendarDetail(context: Context, calendarId: String, listener: ApiCallback3<CalendarDetailResponse?>) {
        CalendarDetailTask(context, calendarId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class CalendarDetailTask(var context: Context, var calendarId: String, var listener: ApiCallback3<CalendarDetailResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {


        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.getCalendarDetail(context, calendarId)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val calendarDetailResponse = Gson().fromJson(result.body, CalendarDetailResponse::class.java)
            listener?.onSuccess(calendarDetailResponse)
        }
    }

    /**
     * Lists calendars, first filling the request with the newest calendar id held locally.
     */
    @SuppressLint("StaticFieldLeak")
    fun getCalendarList(context: Context, request: CalendarListRequest, listener: ApiCallback3<CalendarListResponse?>) {
        CalendarListTask(request, context, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class CalendarListTask(var request: CalendarListRequest, var context: Context, var listener: ApiCallback3<CalendarListResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            // This writes into the caller's own request object on the worker thread, so the caller
            // sees latestCalendarId changed once the task has started. The DAO read happens here
            // because database access must stay off the main thread.
            request.latestCalendarId = CalendarDao.getInstance().getLatestCalendarId()
            return CalendarApi.getCalendarList(context, request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val calendarListResponse = Gson().fromJson(result.body, CalendarListResponse::class.java)
            listener?.onSuccess(calendarListResponse)
        }
    }

    /**
     * Fetches one schedule's detail; time is passed through unchanged with scheduleId and typeId.
     */
    @SuppressLint("StaticFieldLeak")
    fun getScheduleDetail(context: Context,
                          scheduleId: String,
                          time: Long,
                          typeId: String,
                          listener: ApiCallback3<SchedulesDetailResponse?>) {
        ScheduleDetailTask(context, scheduleId, time, typeId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class ScheduleDetailTask(var context: Context, var scheduleId: String?, var time: Long, var typeId: String?, var listener: ApiCallback3<SchedulesDetailResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.getScheduleDetail(context, scheduleId, time, typeId)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val schedulesDetailResponse = Gson().fromJson(result.body, SchedulesDetailResponse::class.java)
            listener?.onSuccess(schedulesDetailResponse)
        }
    }

    /**
     * Lists schedules for the given calendars, first setting latestScheduleId on the caller's
     * query from the local schedule store.
     */
    @SuppressLint("StaticFieldLeak")
    fun getSchedulesList(context: Context, calendarsId: ArrayList<String>, request: SchedulesQuery, listener: ApiCallback3<SchedulesListResponse?>) {
        SchedulesListTask(calendarsId, request, context, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class SchedulesListTask(var calendarsId: ArrayList<String>, var request: SchedulesQuery, var context: Context, var listener: ApiCallback3<SchedulesListResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            // Stays 0 when calendarsId is empty, and 0 is then what the request carries.
            var latestScheduleId = 0L
            var smallScheduleId = 0L
            // Keeps the smallest non-zero id over all calendars; -1 from any calendar wins at once
            for (calendarId in calendarsId) {
                // smallScheduleId only holds the value just read for the current calendar; it is
                // not used after the loop.
                smallScheduleId = SchedulesDao.getInstance().getLatestScheduleId(calendarId)
                // Any calendar that reports -1 ends the scan at once, and -1 is sent whatever the
                // other calendars hold. For example, ids read as 4, -1, 2 give -1 and the 2 is
                // never read.
                if (smallScheduleId == -1L) {
                    latestScheduleId = smallScheduleId
                    break
                }
                // A value is taken when it is not larger than the current pick, or when the pick
                // is still 0. Reads of 5, 3, 8 give 5, then 3, then keep 3. Reads of 5, 0, 8 give
                // 5, then 0 (5 >= 0), then 8 (the pick is 0 again).
                if (latestScheduleId >= smallScheduleId || latestScheduleId == 0L) {
                    latestScheduleId = smallScheduleId
                }
            }

            // Like CalendarListTask, this changes the caller's query object itself.
            request.latestScheduleId = latestScheduleId
            return CalendarApi.getSchedulesList(context, request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val schedulesListResponse = Gson().fromJson(result.body, SchedulesListResponse::class.java)
            listener?.onSuccess(schedulesListResponse)
        }
    }

    /**
     * Sends the status request for one schedule and type through CalendarApi.createSchedule, and
     * reports the basic response.
     */
    @SuppressLint("StaticFieldLeak")
    fun updateSchedule(context: Context,
                       scheduleId: String,
                       typeId: String,
                       request: ScheduleStatusRequest,
                       listener: ApiCallback3<BasicResponseJSON?>) {
        UpdateScheduleTask(context, scheduleId, typeId, request, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class UpdateScheduleTask(var context: Context, var scheduleId: String?, var typeId: String?, var request: ScheduleStatusRequest, var listener: ApiCallback3<BasicResponseJSON?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.createSchedule(context, scheduleId, typeId, request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val basicResponseJSON = Gson().fromJson(result.body, BasicResponseJSON::class.java)
            listener?.onSuccess(basicResponseJSON)
        }
    }

    /**
     * Sends the create request through CalendarApi.createCalendar and hands back the new calendar
     * parsed as CalendarDetailResponse.
     */
    @SuppressLint("StaticFieldLeak")
    fun getCalendarDetailByRequest(context: Context, request: CalendarCreateRequest, listener: ApiCallback3<CalendarDetailResponse?>) {
        CalendarDetailByRequestTask(context, request, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class CalendarDetailByRequestTask(var context: Context, var request: CalendarCreateRequest, var listener: ApiCallback3<CalendarDetailResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.createCalendar(context, request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val detailResponse = Gson().fromJson(result.body, CalendarDetailResponse::class.java)
            listener?.onSuccess(detailResponse)
        }
    }

    /**
     * Sends the schedule request through CalendarApi.addSchedule and hands back the result parsed
     * as SchedulesDetailResponse.
     */
    @SuppressLint("StaticFieldLeak")
    fun getScheduleDetailByRequest(context: Context, request: ScheduleRequest, listener: ApiCallback3<SchedulesDetailResponse?>) {
        ScheduleDetailByRequestTask(context, request, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class ScheduleDetailByRequestTask(var context: Context, var request: ScheduleRequest, var listener: ApiCallback3<SchedulesDetailResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.addSchedule(context, request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val detailResponse = Gson().fromJson(result.body, SchedulesDetailResponse::class.java)
            listener?.onSuccess(detailResponse)
        }
    }

    /**
     * Takes no Context; the task uses the application context from AppContextHolder, so nothing
     * tied to a screen is held while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    fun getScheduleConflicts(startTime: Long,
                             endTime: Long,
                             owner: SchedulesOwnerData,
                             attendeesData: ArrayList<SchedulesAttendeesData>,
                             excludeScheduleIds: ArrayList<String>,
                             listener: ApiCallback3<ScheduleConflictsResponse?>) {
        // Argument order differs from the task's constructor: attendeesData comes before owner
        // there.
        ScheduleConflictsTask(startTime, endTime, attendeesData, owner, excludeScheduleIds, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class ScheduleConflictsTask(var startTime: Long, var endTime: Long, var attendeesData: ArrayList<SchedulesAttendeesData>, var owner: SchedulesOwnerData, var excludeScheduleIds: ArrayList<String>, var listener: ApiCallback3<ScheduleConflictsResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            // Builds the request on the worker thread from the stored times, people and excluded
            // ids.
            val request = ScheduleConflictsRequest()
            request.startTime = startTime
            request.endTime = endTime
            val arrayList: ArrayList<CalendarEventData.Attendee> = ArrayList()
            var i = 0
            val size = attendeesData.size
            // Copies only userId and domainId from each attendee into a new
            // CalendarEventData.Attendee, keeping input order.
            while (i < size) {
                val attendee = CalendarEventData.Attendee()
                attendee.userId = attendeesData.get(i).userId
                attendee.domainId = attendeesData.get(i).domainId
                arrayList.add(attendee)
                i++
            }
            // The owner is always appended last, even when attendeesData is empty or already lists
            // the same user. Two attendees give a three-entry list, and an empty list gives just
            // the owner.
            val scheduleOnwer = CalendarEventData.Attendee()
            scheduleOnwer.userId = owner.userId
            scheduleOnwer.domainId = owner.domainId
            arrayList.add(scheduleOnwer)
            request.attendees = arrayList
            // The caller's excluded-id list is set on the request as is, without a copy.
            request.excludeScheduleIds = excludeScheduleIds
            return CalendarApi.checkScheduleConflicts(AppContextHolder.getAppContext(), request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val scheduleConflictsResponse = Gson().fromJson(result.body, ScheduleConflictsResponse::class.java)
            listener?.onSuccess(scheduleConflictsResponse)
        }
    }


    /**
     * Sends the edited calendar for calendarId through CalendarApi.updateCalendar and returns the
     * updated detail.
     */
    @SuppressLint("StaticFieldLeak")
    fun updateCalendar(context: Context,
                       calendarId: String,
                       request: CalendarCreateRequest,
                       listener: ApiCallback3<CalendarDetailResponse?>) {
        UpdateCalendarTask(context, calendarId, request, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class UpdateCalendarTask(var context: Context, var calendarId: String?, var request: CalendarCreateRequest, var listener: ApiCallback3<CalendarDetailResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.updateCalendar(context, calendarId, request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val detailResponse = Gson().fromJson(result.body, CalendarDetailResponse::class.java)
            listener?.onSuccess(detailResponse)
        }
    }

    /**
     * Sends the schedule request for one schedule and type through CalendarApi.updateSchedule. A
     * successful body is parsed as SchedulesListResponse, not as a single detail.
     */
    @SuppressLint("StaticFieldLeak")
    fun getSchedulesListByRequest(context: Context,
                                  scheduleId: String,
                                  typeId: String,
                                  request: ScheduleRequest,
                                  listener: ApiCallback3<SchedulesListResponse?>) {
        SchedulesListByRequestTask(context, scheduleId, typeId, request, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class SchedulesListByRequestTask(var context: Context, var scheduleId: String?, var typeId: String?, var request: ScheduleRequest, var listener: ApiCallback3<SchedulesListResponse?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.updateSchedule(context, scheduleId, typeId, request)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            val listResponse = Gson().fromJson(result.body, SchedulesListResponse::class.java)
            listener?.onSuccess(listResponse)
        }
    }


    /**
     * Sends calendarId through CalendarApi.deleteSchedule and reports the basic response.
     */
    @SuppressLint("StaticFieldLeak")
    fun unsubscribeCalendar(context: Context, calendarId: String, listener: ApiCallback3<BasicResponseJSON?>) {
        UnsubscribeCalendarTask(context, calendarId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    private class UnsubscribeCalendarTask(var context: Context, var calendarId: String, var listener: ApiCallback3<BasicResponseJSON?>?) : AsyncTask<Void?, Void?, HttpResult?>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return CalendarApi.deleteSchedule(context, calendarId)
        }

        override fun onPostExecute(result: HttpResult?) {
            if (result == null || !result.isSuccess) {
                var errorCode = -1
                if (result != null && result?.errorCode != null) {
                    errorCode = result?.errorCode!!
                }

                listener?.onFailure(errorCode, "")
                return
            }
            // As in the other tasks, a successful result with a null body reaches the listener as
            // onSuccess(null).
            val basicResponseJSON = Gson().fromJson(result.body, BasicResponseJSON::class.java)
            listener?.onSuccess(basicResponseJSON)
        }
    }
}
