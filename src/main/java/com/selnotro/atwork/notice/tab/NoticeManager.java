/*
 * Keeps light notices in memory and works out an aggregate notice for each tab, all through one
 * eagerly created process-wide instance. Notice data is stored by key in a single map shared by
 * all organizations. Tab subscriptions (tab id to app ids) are kept per current org code, so the
 * subscription methods only ever touch the current organization. Saving a notice or removing a
 * subscription everywhere posts a local REFRESH_ACTION broadcast carrying the tab id, so tab UIs
 * query again through getTabNotice or getTabAggregateNotice.
 */
package com.selnotro.atwork.notice.tab;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
import com.selnotro.atwork.infrastructure.model.app.AppModel;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.w6s.AppContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tab 聚合提醒管理类
 * 提醒数据存储在内存中, 按当前组织记录每个 tab 所订阅的 appId, 并按 tab 聚合提醒
 *
 * 目前没有做持久化
 */
public class NoticeManager {

    /**
     * Keyed by app id or by special keys such as the email and found-colleague keys; not split by
     * organization.
     */
    private ConcurrentHashMap<String, LightNoticeData> noticeDataMap;
    /**
     * Org code to tab id to the set of subscribed app ids.
     */
    private ConcurrentHashMap<String, Map<String, Set<String>>> userTabSubscriptions;
    /**
     * Action and extra key of the broadcast sent by sendTabRefreshBroadcast; receivers read the
     * tab id from the extra.
     */
    public static String REFRESH_ACTION = "TAB_REFRESH_NOTICE";
    public static String REFRESH_TAB_ID_EXTRA = "TAB_REFRESH_TAB_ID";

    private static NoticeManager INSTANCE = new NoticeManager();
    private NoticeManager() {
        noticeDataMap = new ConcurrentHashMap<>();
        userTabSubscriptions = new ConcurrentHashMap<>();
    }

    @NonNull
    private Map<String, Set<String>> getUserTabSubscriptions(Context context) {
        // Creates and stores an empty map the first time an org code is seen, so later
        // subscriptions land in the returned map.
        String currentOrgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context);

        Map<String, Set<String>> subscriptions = userTabSubscriptions.get(currentOrgCode);

        if (subscriptions == null) {
            subscriptions = new HashMap<>();
            userTabSubscriptions.put(currentOrgCode, subscriptions);
        }

        return subscriptions;
    }

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public boolean isNoticeChanged(String key, LightNoticeData lightNoticeData){
        LightNoticeData cachedNoticeData = getNoticeData(key);
        // Returns false only when both the new and the cached notice are non-null and valid and
        // their tips are equal; a missing or invalid notice on either side counts as a change, for
        // example when nothing is cached yet.
        if(lightNoticeData != null && lightNoticeData.isValid() && cachedNoticeData != null && cachedNoticeData.isValid()){
            if(lightNoticeData.tip.equals(cachedNoticeData.tip)){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    public void clearAll() {
        noticeDataMap.clear();
        userTabSubscriptions.clear();
    }

    @NonNull
    public String getFoundColleagueKey(Context context) {
        // Prefixes the current org code, so the shared notice map keeps one entry per
        // organization, e.g. "A1_FOUND_COLLEAGUE".
        return PersonalShareInfo.getInstance().getCurrentOrgCode(context) + "_FOUND_COLLEAGUE";
    }

    @Nullable
    public LightNoticeData getNoticeData(String key) {
        // Guards the null key because ConcurrentHashMap.get throws NullPointerException on one.
        if (null == key) {
            return null;
        }
        return noticeDataMap.get(key);
    }

    /**
     * 若 tabId 订阅了 appId, 则返回该 appId 的提醒数据
     */
    @Nullable
    public LightNoticeData getTabNotice(String tabId, final String appId) {
        // 获取当前组织下, 这个tab的聚合notice keys
        Set<String> tabNoticeKeys =
                getUserTabSubscriptions(AppContextHolder.getAppContext()).get(tabId);

        // The subscription is checked first, so stored data for an app the tab does not subscribe
        // to is not returned.
        if (null == tabNoticeKeys || !tabNoticeKeys.contains(appId)) {
            return null;
        }

        return getNoticeData(appId);
    }

    /**
     * 针对tabId, 给出对应的tab聚合提醒
     */
    public LightNoticeData getTabAggregateNotice(String tabId) {
        // Numbers are summed; only when the sum is zero does any dot or icon notice produce a
        // single dot, otherwise the result is nothing. Example: nums "3" and "2" plus a dot give
        // num 5 with the dot dropped; a lone dot gives a dot.
        int sumNum = 0;
        boolean mailHintShow = false;
        boolean appHintShow = false;

        LightNoticeData aggregatedNotice;

        // 获取当前组织下, 这个tab的聚合notice keys
        Set<String> tabNoticeKeys =
                getUserTabSubscriptions(AppContextHolder.getAppContext()).get(tabId);

        if (!ListUtils.isEmpty(tabNoticeKeys)) {
            for (String key : tabNoticeKeys) {
                LightNoticeData noticeData = getNoticeData(key);
                if (null == noticeData) {
                    continue;
                }
                if (noticeData.isNum()) {
                    // Integer.parseInt throws NumberFormatException if num is not a decimal
                    // integer string.
                    sumNum += Integer.parseInt(noticeData.tip.num);
                } else if (noticeData.isDot()) {
                    mailHintShow = true;
                } else if (noticeData.isIcon()) {
                    appHintShow = true;
                } else if (noticeData.isNothing()) {
                    // 空提醒不计入聚合
                }
            }
        }

        if (sumNum == 0) {
            if (mailHintShow) {
                return LightNoticeData.createDot();
            }else if(appHintShow){
                return LightNoticeData.createDot();
            }
            return LightNoticeData.createNothing();
        } else {
            aggregatedNotice = LightNoticeData.createNum(sumNum);
        }

        return aggregatedNotice;
    }

    public String getEmailNoticeKey() {
        return "workplus_email_id";
    }

    /**
     * 把 app 订阅到其所属的所有 tab
     */
    public void addAppSubscriptions(AppModel app) {
        // Subscribes in the current organization only and sends no refresh broadcast.
        addSubscriptions(app.getTabIds(), app.getAppId());
    }


    /**
     * 把 appId 订阅到 tabId
     */
    public void addSubscription(String tabId, String appId) {
        Map<String, Set<String>> tabNoticeKeysMap =
                getUserTabSubscriptions(AppContextHolder.getAppContext());

        // 获取这个tab， 所订阅的所有 notice app id
        Set<String> tabNoticeKeys = tabNoticeKeysMap.get(tabId);
        // Creates the tab's set on first use; adding the same app id twice keeps one entry.
        if (tabNoticeKeys == null) {
            tabNoticeKeys = new ArraySet<>();
            tabNoticeKeysMap.put(tabId, tabNoticeKeys);
        }
        tabNoticeKeys.add(appId);
    }

    public void addSubscriptions(List<String> tabIds, String appId) {
        for (String tabId: tabIds) {
            addSubscription(tabId, appId);
        }
    }

    /**
     * A null notice is ignored and any existing entry is kept; a null key throws because
     * ConcurrentHashMap rejects null keys.
     */
    public void putNoticeData(String key, LightNoticeData data) {
        if(null != data){
            noticeDataMap.put(key, data);
        }
    }

    public void removeSubscriptionForAll(String appId) {
        // Removes the app from every tab of the current organization and broadcasts only for tabs
        // that actually held it; the notice data itself stays stored.
        for (Map.Entry<String, Set<String>> entry : getUserTabSubscriptions(AppContextHolder.getAppContext()).entrySet()) {
            String tabId = entry.getKey();
            Set<String> tabNoticeKeys = entry.getValue();

            if (ListUtils.isEmpty(tabNoticeKeys)) {
                continue;
            }

            if (tabNoticeKeys.remove(appId)) {
                sendTabRefreshBroadcast(tabId);
            }
        }

    }
    /**
     * 解除一个 appId 对于 tabId 的订阅
     */
    public void removeSubscription(String tabId, String appId) {
        // Unlike removeSubscriptionForAll, no refresh broadcast is sent.
        Set<String> tabNoticeKeys =
                getUserTabSubscriptions(AppContextHolder.getAppContext()).get(tabId);

        if (ListUtils.isEmpty(tabNoticeKeys)) {
            return;
        }

        tabNoticeKeys.remove(appId);
    }

    /**
     * 清空指定 tabId 的所有订阅
     */
    public void clearTabs(String tabId){
        Map<String, Set<String>> tabNoticeKeysMap =
                getUserTabSubscriptions(AppContextHolder.getAppContext());
        // Drops the tab's whole set in the current organization only.
        tabNoticeKeysMap.remove(tabId);
    }

    /**
     * 保存app的提醒, 则要同时把这个app涉及到的所有tab都刷新一下
     *
     */
    public void saveAppNotice(AppModel app, LightNoticeData noticeData) {
        // Stores the notice under the app id, the key that getTabNotice and the aggregation look
        // up, then broadcasts for every tab the app lists.
        NoticeManager.getInstance().putNoticeData(app.getAppId(), noticeData);
        sendTabRefreshBroadcasts(app.getTabIds());
    }

    /**
     * 通知 tabId 所对应的tab去更新提醒
     */
    public void sendTabRefreshBroadcast(String tabId) {

        // Sent through LocalBroadcastManager, so only receivers in this process get it.
        Intent intent = new Intent(REFRESH_ACTION);
        intent.putExtra(REFRESH_TAB_ID_EXTRA, tabId);
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(intent);
    }

    public void sendTabRefreshBroadcasts(List<String> tabIds) {
        for (String tabId: tabIds) {
            sendTabRefreshBroadcast(tabId);
        }
    }

}
