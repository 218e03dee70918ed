/*
 * Wraps app install, availability and status requests in AsyncTasks that call AppNetService on the
 * executor from AppExecutors and hand the results back through small callback interfaces. Each
 * public method builds its own task, makes the network call in doInBackground and invokes the
 * callback in onPostExecute, which Android runs on the main thread. The instance holds the API
 * singleton and the application context, while each request method takes the ids, flags and
 * context it needs as arguments.
 */
package com.selnotro.atwork.api.sdk.app;

import android.content.Context;
import android.os.AsyncTask;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.app.model.InstallOrDeleteAppJSON;
import com.selnotro.atwork.api.sdk.app.model.InstallOrRemoveAppResponseJson;
import common.thread.pool.AppExecutors;

import java.util.List;

public class AppManager {
    private Context appContext;
    private UrlConstantManager api;

    public AppManager(Context context) {
        this.api = UrlConstantManager.getInstance();
        // Keeps the application context rather than the one passed in, so the manager does not
        // hold a reference to an Activity.
        this.appContext = context.getApplicationContext();
    }


    public void installApps(final Context context,
                            final String orgId,
                            final List<InstallOrDeleteAppJSON.AppEntrances> appEntrances,
                            final boolean isOpenCenter,
                            final boolean isShortcut,
                            final InstallCallback callback) {
        // An empty list fails at once: networkFail runs on the caller's thread with code -2000 and
        // no task is started.
        if (appEntrances.isEmpty()) {
            callback.networkFail(-2000, "app list is empty");
            return;
        }

        new AsyncTask<Void, Void, InstallOrRemoveAppResponseJson>() {
            @Override
            protected InstallOrRemoveAppResponseJson doInBackground(Void... voids) {
                // The request body is built from the entries, the org and both flags on the
                // background thread, together with the network call.
                final InstallOrDeleteAppJSON installApps = InstallOrDeleteAppJSON.create(appEntrances, orgId, isOpenCenter, isShortcut);
                final InstallOrRemoveAppResponseJson result = AppNetService.getInstance().installApps(context, installApps);
                return result;
            }

            @Override
            protected void onPostExecute(InstallOrRemoveAppResponseJson result) {
                // Status 0 means installed. A null result reports -1, and any other status is
                // passed through as the error code with an empty message, e.g. status 403 gives
                // networkFail(403, "").
                if (result != null && result.status == 0) {
                    callback.onInstalled(result);
                } else if (result == null) {
                    callback.networkFail(-1, "");
                } else {
                    callback.networkFail(result.status, "");
                }
            }

        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public void checkAppAvailable(final String appId, final String orgId, final BoolCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                final boolean result = AppNetService.getInstance().checkAppAvailable(appId, orgId);
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The callback is optional here, and the Boolean from doInBackground is unboxed
                // into onResult.
                if (callback != null)
                    callback.onResult(result);
            }

        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public void getAppStatus(final String appId, final String orgId, final IntCallback callback) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                final int result = AppNetService.getInstance().getAppStatus(appId, orgId);
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (callback == null)
                    return;
                // The Integer from doInBackground is unboxed into onResult's int parameter.
                callback.onResult(result);
            }

        }.executeOnExecutor(AppExecutors.getExecutor());

    }

    /**
     * Receives the status value from getAppStatus on the main thread.
     */
    public interface IntCallback {
        void onResult(final int result);
    }

    public interface BoolCallback {
        void onResult(final boolean result);
    }

    /**
     * Adds a success path to BaseCallback; failures arrive through networkFail with the codes
     * chosen in installApps.
     */
    public interface InstallCallback extends BaseCallback {
        void onInstalled(final InstallOrRemoveAppResponseJson installJSON);
    }
}
