/*
 * Singleton that records behavior logs in the local database and uploads them. Instant logs are
 * inserted once, either on a background executor or on the serial AsyncTask queue. Visit logs are
 * also held in pendingLogs by key until a leave call stamps their end time. After any save, a
 * single-thread timer repeatedly pushes the end time of each pending log forward once it lags a
 * minute behind, and writes the end times back. Entering the client creates the KEY_VISIT_WORKPLUS
 * visit, may upload unsent logs in batches when the upload interval has passed, and adds
 * client-click logs per org; the static lock orders this database work against the timer.
 */
package com.selnotro.atwork.modules.log.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.velbevan.db.service.dao.BehaviorLogDao;
import com.selnotro.atwork.api.sdk.clientlogs.BehaviorLogUploader;
import com.selnotro.atwork.api.sdk.clientlogs.ClientLogApi;
import com.selnotro.atwork.api.sdk.clientlogs.model.request.BehaviorLogRequest;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksGridInfo;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.log.behavior.BehaviorLog;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.plugin.behavior.IBehaviorLogManager;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.dev.DevMessageLogStore;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.infrastructure.utils.MapUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.callback.ResultCallback;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContext;

import common.thread.pool.AppExecutors;
import common.task.executor.BackgroundExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BehaviorLogService implements IBehaviorLogManager {
    /**
     * Visit logs still in progress, by log key. A key present here makes logVisitBehavior drop the
     * new log and makes logEnterWorkplus only reset the start time. Writers synchronize on the map
     * itself.
     */
    private HashMap<String, BehaviorLog> pendingLogs = new HashMap<>();
    /**
     * A single thread, so timer passes never overlap each other.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Non-null while the end-time timer is scheduled; startRefreshTimer checks it so that only one
     * periodic task exists.
     */
    private ScheduledFuture timerFuture;
    /**
     * Wall-clock time of the last successful upload. The value -1 makes the first interval check
     * pass for any realistic interval.
     */
    private long lastUploadTime = -1;

    private static BehaviorLogService instance;

    /**
     * Used by the singleton creation, the timer pass, the serial-queue inserts, the leave update
     * and the enter task, so their database writes do not interleave.
     */
    private static final Object lock = new Object();

    // 是否符合上传时间间隔
    private boolean shouldUploadLogs(boolean needUpload) {
        // For example, with an interval of 3 600 000 ms and a last upload two hours ago, 3 600 000
        // < 7 200 000 and the upload goes ahead. A needUpload of false always skips it.
        return (needUpload) && AtworkConfig.BEHAVIOR_LOG_CONFIG.getUploadInterval(AppContext.getContext()) < (System.currentTimeMillis() - lastUploadTime);
    }

    /**
     * Thread-pool path: the same work as saveItem, but without taking the shared lock.
     */
    private void persistItem(BehaviorLog log) {
        saveItem(log);
    }

    /**
     * Used only by the client-visit entry. It seeds the daily client-click logs first and then
     * inserts this log with positions, but unlike saveItem it leaves starting the timer to its
     * caller.
     */
    private void persistItemForContext(Context context, BehaviorLog log) {
        addClientClickLogs(context, log);

        fillUserPosition(log);

        LogUtil2.log("logBehavior", "logItem -> " + log);

        BehaviorLogDao.insertLog(log);
    }

    /**
     * Sends the rows the DAO returns for the given time and marks them uploaded after success. A
     * batch of 100 or more logs triggers a recursive call from the last log's start time, and the
     * last non-null result wins; an empty next batch keeps the current result. A failed request
     * stops the chain and returns its result without marking anything. Returns null when nothing
     * is found.
     */
    @Nullable
    private HttpResult uploadLogsSince(long time) {
        final List<BehaviorLog> logs = BehaviorLogDao.queryLogsToUpload(AppContext.getContext(), time);

        if (ListUtils.isEmpty(logs)) {
            return null;
        }

        BehaviorLogRequest request = BehaviorLogRequest.newBuilder()
                .setLogs(logs)
                .build();

        HttpResult result = BehaviorLogUploader.uploadLogs(AppContext.getContext(), request);
        if (result.isSuccess()) {
            BehaviorLogDao.markLogsUploaded(logs);
            // 超过上传限制量 递归调用上传直至全部上传完成
            if (100 <= logs.size()) {
                HttpResult next = uploadLogsSince(logs.get(logs.size() - 1).startTime);
                if (null != next) {
                    return next;
                }
            }
        }

        return result;
    }

    /**
     * Timer body. It snapshots the pending logs and moves each log's end to now once now is at
     * least a minute past its end, or past its start when the end is -1. For example, with start
     * 0, end 60 000 and now 125 000 the gap 65 000 ≥ 60 000 moves the end to 125 000, while at now
     * 100 000 it stays. Every snapshot log is written back, changed or not.
     */
    private void updatePendingLogEnds() {
        synchronized (lock) {
            List<BehaviorLog> logs;
            synchronized (pendingLogs) {
                // Copying under the map monitor keeps the loop from running while put or remove
                // change the map.
                logs = new ArrayList<>(pendingLogs.values());
            }
            for (BehaviorLog log : logs) {
                if(null != log) {

                    long end = log.endTime;

                    if(-1 == end) {
                        end = log.startTime;
                    }

                    long now = currentTime();

                    // 距上次结束时间满一分钟时推进结束时间
                    if(60000L <= (now - end)) {
                        // The log objects are shared with pendingLogs, so the new end time is also
                        // seen by a later leave call.
                        log.endTime = now;
                    }


                    LogUtil.d("BehaviorLog", "protectToUpdateLogEnd in loop timer key id -> " + log.key + " end ->" + log.endTime);
                }
            }

            BehaviorLogDao.updateLogEndTimes(logs);
        }
    }

    /**
     * Creates the one instance lazily, under the shared lock.
     */
    public static BehaviorLogService getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new BehaviorLogService();
                }
            }

        }
        return instance;
    }

    /**
     * Copies the positions of the current org's employee into the log; the log is left untouched
     * when no employee loads.
     */
    private void fillUserPosition(BehaviorLog log) {
        String userId = PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext());
        Employee employee = LoginUserLoader.loadEmployee(userId);
        if (null != employee) {
            log.positions = employee.positions;
        }
    }

    /**
     * Synchronized on this so that concurrent callers schedule at most one periodic task. The
     * first pass runs one timer interval after scheduling.
     */
    private synchronized void startRefreshTimer() {
        if (null == timerFuture) {
            timerFuture = scheduler.scheduleAtFixedRate(this::updatePendingLogEnds, AtworkConfig.BEHAVIOR_LOG_CONFIG.getTimerInterval(), AtworkConfig.BEHAVIOR_LOG_CONFIG.getTimerInterval(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs the insert on the background executor without the shared lock; the local email logs use
     * this path.
     */
    private void logItemOnThreadPool(BehaviorLog log) {
        BackgroundExecutors.getExecutor()
                .execute(() -> persistItem(log));
    }

    /**
     * The serial queue plus the lock keep these inserts in order with leave updates and the enter
     * task, which use the same queue.
     */
    @SuppressLint("StaticFieldLeak")
    private void logItemAsync(BehaviorLog log) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                synchronized (lock) {
                    saveItem(log);
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Every save makes sure the end-time timer runs, even for instant logs that never enter
     * pendingLogs.
     */
    private void saveItem(BehaviorLog log) {
        fillUserPosition(log);

        LogUtil2.log("logBehavior", "logItem -> " + log);

        BehaviorLogDao.insertLog(log);

        startRefreshTimer();
    }

    /**
     * When hasClickToday returns false, builds one CLIENT_CLICK log per org of the login user,
     * with the triggering log's start time, and saves them together. It returns early only if the
     * org list is empty and org sync is not done. An empty list with sync done falls through and
     * saves nothing.
     */
    private void addClientClickLogs(Context context, BehaviorLog log) {
        // 验证是否已有 client_click 日志
        if(!BehaviorLogDao.hasClickToday()) {
            // 1.获取当前用户的所有组织id
            List<String> orgIds = OrganizationManager.getInstance().getLoginUserOrgIds();
            // 2.根据组织个数，生成 一条/多条 client_click 日志
            if(ListUtils.isEmpty(orgIds) && !LoginUserInfo.getInstance().isOrganizationSyncStatus(context)) {
                return;
            }
            List<BehaviorLog> clientClicks = new ArrayList<>();
            for (String orgId : orgIds) {
                BehaviorLog clientClick = BehaviorLogFactory.createAppBuilder(context).setStartTime(log.startTime).setType(Type.CLIENT_CLICK).setUserId(orgId).build();
                clientClicks.add(clientClick);
            }
            // 3.插入本地数据库
            if(!ListUtils.isEmpty(clientClicks)) {
                BehaviorLogDao.saveBehaviorLogs(clientClicks);
            }
        }
    }

    /**
     * True from the start of a visit with this key until a leave call removes it.
     */
    public boolean isPendingKey(String key) {
        return pendingLogs.containsKey(key);
    }

    /**
     * Local email events take the thread-pool path rather than the serial queue.
     */
    @Override
    public void logLocalEmailLoginClick() {
        BehaviorLog log = BehaviorLogFactory.createLocalEmailLoginBuilder().build();
        logInstantBehavior(log, true);
    }

    @Override
    public void logLocalEmailWrite() {
        BehaviorLog log = BehaviorLogFactory.createLocalEmailWriteBuilder().build();
        logInstantBehavior(log, true);
    }

    /**
     * App and bundle clicks go through the visit path, so each stays pending under its click key
     * until a leave call names that key. A repeat click with the same key is ignored in the
     * meantime.
     */
    public void logAppClick(App app, String parentAppId) {
        logVisitBehavior(BehaviorLogFactory.createAppClickBuilder(app, parentAppId).build());
    }

    public void logBundlesClick(AppBundles appBundle) {
        logVisitBehavior(BehaviorLogFactory.createBundlesClickBuilder(appBundle).build());
    }

    /**
     * Email, moments and tab clicks are logged once and never enter pendingLogs.
     */
    public void logEmailClick() {
        logInstantBehavior(BehaviorLogFactory.createEmailClickBuilder().build(), false);
    }

    public void logMomentsClick() {
        logInstantBehavior(BehaviorLogFactory.createMomentsClickBuilder().build(), false);
    }

    public void logTabClick(BeeWorksGridInfo tab) {
        logInstantBehavior(BehaviorLogFactory.createTabClickBuilder(tab).build(), false);
    }

    public void logAppVisit(App app) {
        logVisitBehavior(BehaviorLogFactory.createAppVisitBuilder(app).build());
    }

    /**
     * These email and moments visits are not kept pending, so the timer never moves them and their
     * end stays at start plus one minute as built.
     */
    public void logEmailVisit() {
        logInstantBehavior(BehaviorLogFactory.createEmailVisitBuilder().build(), false);
    }

    public void logMomentsVisit() {
        logInstantBehavior(BehaviorLogFactory.createMomentsVisitBuilder().build(), false);
    }

    public void logShakeUrlVisit(String url) {
        logVisitBehavior(BehaviorLogFactory.createShakeVisitBuilder(url).build());
    }

    public void logTabVisit(BeeWorksGridInfo tab) {
        logVisitBehavior(BehaviorLogFactory.createTabVisitBuilder(tab).build());
    }

    /**
     * 查看时长的行为日志
     */
    public void logVisitBehavior(BehaviorLog log) {
        // 判断逻辑开关是否开启
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnabled()) {
            return;
        }

        // 重复性验证
        if(getInstance().isPendingKey(log.key)) {
            // The first pending log keeps its start time; the duplicate is dropped, not merged.
            return;
        }

        synchronized (pendingLogs) {
            // Registered before the insert is queued, so a leave call made right after already
            // finds the key.
            pendingLogs.put(log.key, log);
        }

        LogUtil.d("BehaviorLog", "start logVisitBehavior key id -> " + log.key + " end ->" + log.endTime);

        // 插入数据库
        logItemAsync(log);
    }

    /**
     * Ends every pending visit, the client visit included, through one logLeaveKeys call, so they
     * all get the same end time.
     */
    public void flushAllPending() {
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnabled()) {
            return;
        }

        // Copying the keys lets the leave call remove entries. The client visit key is always
        // added, because logLeaveKeys ignores keys that have no pending log.
        List<String> keys = new ArrayList<>(pendingLogs.keySet());

        keys.add("KEY_VISIT_WORKPLUS");

        getInstance()
                .logLeaveKeys(keys);
    }



    @SuppressLint("StaticFieldLeak")
    public void getTotalDuration(final ResultCallback<Long> callback) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                long durationAll = BehaviorLogDao.sumClientVisitDuration();

                if(BehaviorLogService.getInstance().isPendingKey("KEY_VISIT_WORKPLUS")) {
                    BehaviorLog pending = pendingLogs.get("KEY_VISIT_WORKPLUS");
                    durationAll += currentTime() - pending.startTime;
                }

                return durationAll;
            }

            @Override
            protected void onPostExecute(Long aLong) {

                callback.onSuccess(aLong);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    /**
     * cancel(true) may interrupt a running timer pass. Clearing the future lets the next save
     * schedule a fresh one.
     */
    public void stopRefreshTimer() {
        if (null != timerFuture) {
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    /**
     * Keeps the timer running while any visit is still pending.
     */
    public void stopTimerIfIdle() {
        if (!MapUtils.isEmpty(pendingLogs)) {
            return;
        }

        stopRefreshTimer();
    }

    /**
     * Writes one log without pending tracking. useExecutor chooses the thread pool instead of the
     * serial AsyncTask queue.
     */
    public void logInstantBehavior(BehaviorLog log, boolean useExecutor) {

        // 判断逻辑开关是否开启
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnabled()) {
            return;
        }

        LogUtil.d("BehaviorLog", "start logInstantBehavior key id -> " + log.key + " end ->" + log.endTime);

        if (useExecutor) {
            logItemOnThreadPool(log);
        } else {
            logItemAsync(log);
        }
    }

    /**
     * When the given id differs from the current org, ends the current client visit and starts a
     * new one for that id without uploading. The leave removes the pending key on this thread, so
     * the following enter creates a fresh log instead of only resetting the start time.
     */
    public void onLoginUserChanged(String userId) {
        final Context context = AppContext.getContext();

        final String orgId = PersonalShareInfo.getInstance().getCurrentOrg(context);
        if (userId.equals(orgId)) {
            return;
        }

        logLeaveWorkplus();

        logEnterWorkplus(userId,false);
    }

    public void logLeaveKey(String key) {
        logLeaveKeys(ListUtils.makeSingleList(key));
    }

    @SuppressLint("StaticFieldLeak")
    public void logLeaveKeys(List<String> keys) {
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnabled()) {
            return;
        }

        boolean hasPending = false;

        for (String key : keys) {
            if(getInstance().isPendingKey(key)) {
                hasPending = true;
                break;
            }
        }

        if(!hasPending) {
            return;
        }

        final long now = currentTime();

        final List<BehaviorLog> leaving = new ArrayList<>();
        synchronized (pendingLogs) {
            for (String key : keys) {
                // remove returns null for keys without a pending log; the background loop filters
                // these nulls out.
                leaving.add(pendingLogs.remove(key));
            }
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                synchronized (lock) {
                    List<BehaviorLog> logs = new ArrayList<>();
                    for (BehaviorLog log : leaving) {
                        // The logs have already left the map and the end update happens under the
                        // same lock as the timer, so the timer cannot move a log forward afterwards.

                        if(null != log) {
                            log.endTime = now;
                            logs.add(log);
                            LogUtil.d("BehaviorLog", "start logLeaveBehavior key id -> " + log.key + " end ->" + log.endTime);
                        }
                    }

                    if(!ListUtils.isEmpty(logs)) {
                        BehaviorLogDao.updateLogEndTimes(logs);

                        // Stops the timer only when nothing else is still pending.
                        stopTimerIfIdle();
                    }

                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Looks up the raw app id as a pending key; a null app gives false.
     */
    public boolean isAppPending(App app) {
        if(null == app) {
            return false;
        }

        return isPendingKey(app.getId());
    }

    public void logLeaveWorkplus() {
        logLeaveKey("KEY_VISIT_WORKPLUS");
    }

    @SuppressLint("StaticFieldLeak")
    public void logEnterWorkplus(@Nullable String employeeId, boolean needUpload) {
        if(!AtworkConfig.BEHAVIOR_LOG_CONFIG.isEnabled()) {
            return;
        }

        // 防抖
        if(getInstance().isPendingKey("KEY_VISIT_WORKPLUS")) {
            // Only the in-memory pending log changes here; no database write follows.
            pendingLogs.get("KEY_VISIT_WORKPLUS").startTime = currentTime();
            return;
        }

        long now = currentTime();
        final Context context = AppContext.getContext();

        BehaviorLog.Builder builder = BehaviorLogFactory.createAppBuilder(context)
                .setKey("KEY_VISIT_WORKPLUS")
                .setType(Type.CLIENT_VISIT)
                .setStartTime(now)
                .setEndTime(now + 60000L);

        if(!StringUtils.isEmpty(employeeId)) {
            builder.setUserId(employeeId);
        }

        final BehaviorLog log = builder.build();
        synchronized (pendingLogs) {
            pendingLogs.put(log.key, log);
        }


        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                synchronized (lock) {
                    LogUtil.d("BehaviorLog", "start logEnterWorkplus key id -> " + log.key + " end ->" + log.endTime);

                    BehaviorLogDao.hasUnuploadedLogs();
                    BehaviorLogDao.hasUnfinishedLocalLogs();

                    HttpResult result = null;
                    // 满足上传间隔时上传日志
                    if(shouldUploadLogs(needUpload)) {
                        // The upload runs before this visit's own row is inserted.
                        result = uploadLogsSince(currentTime());

                        DevMessageLogStore.INSTANCE.recordBehaviorLogUpload(AppContext.getContext());

                    }


                    persistItemForContext(context, log);

                    startRefreshTimer();




                    return result;
                }

            }

            @Override
            protected void onPostExecute(HttpResult result) {
                if(null != result) {
                    if (result.isSuccess()) {
                        // Only a successful upload resets the interval. A failure goes to the
                        // shared error handler, and the next enter with needUpload set tries
                        // again.
                        lastUploadTime = System.currentTimeMillis();
                    } else {
                        ResponseDispatcher.dispatchResult(result, ErrorHandleUtil::handleError);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The single clock for start and end times, here and in BehaviorLogFactory.
     */
    public long currentTime() {
        return System.currentTimeMillis();
    }

    @SuppressLint("StaticFieldLeak")
    public void uploadLogsIfNeeded(final Context context) {
        if(AppSettings.isClientLogReported(context)) {
            return;
        }

        AppExecutors.getExecutor().execute(() -> {
            ClientLogApi api = new ClientLogApi();
            HttpResult httpResult = api.uploadReleaseLogs(context);
            if (httpResult.isSuccess()) {
                AppSettings.setClientLogReported(context);
            }
        });
    }
}
