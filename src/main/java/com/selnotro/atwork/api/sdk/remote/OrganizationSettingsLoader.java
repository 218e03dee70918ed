/*
 * Fetches organization settings for a domain in the background, merges them with the copy stored
 * in PersonalShareInfo, saves the result and passes the map to a callback on the main thread. The
 * stored copy is read before the server response is handled, so it is still returned when the
 * request yields null.
 */
package com.selnotro.atwork.api.sdk.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.domain.DomainConfig;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import common.thread.pool.AppExecutors;

import java.util.Map;

public class OrganizationSettingsLoader {
    public static final String lock = "b";
    /**
     * Created eagerly, so the null check in getInstance only matters if the field is ever cleared.
     */
    private static OrganizationSettingsLoader instance = new OrganizationSettingsLoader();

    public static OrganizationSettingsLoader getInstance() {
        synchronized (lock) {
            if (null == instance) instance = new OrganizationSettingsLoader();
        }
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadOrganizationSettings(final Context context, final String domainId, final long versionNo, final OrganizationSettingsCallback callback) {
        new AsyncTask<Void, Void, Map<String, OrganizationSettings>>() {

            @Override
            protected Map<String, OrganizationSettings> doInBackground(Void... voids) {
                // requestSession returns null on any request, network or status failure, and only
                // the stored settings are then used.
                HttpResult result = AccountRequester.getInstance().requestSession(context, domainId, versionNo);
                //result 为空,则返回本地数据
                Map<String, OrganizationSettings> orgSettings = PersonalShareInfo.getInstance().getOrganizationSettings(context);

                if (null != result) {
                    String settingsJson = ResponseJsonFields.getResult(result.result);
                    LogUtil.d("获取到组织设置数据eeee:",settingsJson);
                    // A blank result or "{}" counts as no new data and leaves the stored settings
                    // untouched.
                    if (!TextUtils.isEmpty(settingsJson) && !"{}".equalsIgnoreCase(settingsJson)) {
                        Map<String, OrganizationSettings> tempOrgSettings = new Gson().fromJson(settingsJson,
                                new TypeToken<Map<String, OrganizationSettings>>() {
                                }.getType());

                        //若是本地没有数据, 直接使用返回的
                        if (null == orgSettings) {
                            // With nothing stored, the raw server JSON is saved as it is.
                            PersonalShareInfo.getInstance().saveOrganizationSettings(context, settingsJson);
                            orgSettings = tempOrgSettings;

                        } else {
                            //若是都有, 合并后保存到本地的Sp
                            orgSettings.putAll(tempOrgSettings);
                            // putAll lets server entries replace stored entries with the same key
                            // and keeps keys that exist only locally. Example: stored {A: x, B: y}
                            // and server {B: z} are saved as {A: x, B: z}.
                            PersonalShareInfo.getInstance().saveOrganizationSettings(context, new Gson().toJson(orgSettings));
                        }
                    }
                }

                // May be null when the request failed and nothing was stored before.
                return orgSettings;
            }

            @Override
            protected void onPostExecute(final Map<String, OrganizationSettings> orgSettings) {
                super.onPostExecute(orgSettings);
                // The callback is optional; the settings have already been saved by this point.
                if (null == callback) {
                    return;
                }
                callback.onSettingsLoaded(orgSettings, domainId);
            }
        }.executeOnExecutor(AppExecutors.getDefault());
    }


    public interface DomainCallback extends BaseCallback {
        void onDomainLoaded(final DomainConfig appDomain);
        void onError();
    }

    public interface OrganizationSettingsCallback extends BaseCallback {
        void onSettingsLoaded(Map<String, OrganizationSettings> orgSettings, String domainId);
    }

}
