/*
 * Opens a light app either straight in a web view or through one of its offline bundles. When a
 * bundle is outdated, it asks the user to update instead of opening it. Launches from a session
 * first fetch the app asynchronously through AppManager, convert it, and hand it to the light-app
 * path. The bundle path stores the chosen bundle on the caller's WebViewControlAction before
 * building the web view intent, so the call changes that action object. Accepting the update
 * dialog broadcasts a refresh for the app tab and then starts the bundle download.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.app.manager.AppDownloadManager;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.utils.AppConverter;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

/**
 * 应用启动辅助类
 */
public class AppLaunchHelper {

    /**
     * Sends an in-process broadcast that names the app tab and the bundle's app id. Only receivers
     * registered with LocalBroadcastManager see it.
     */
    private static void sendTabRefresh(AppBundles appBundles) {
        Intent tabRefreshIntent = new Intent("TAB_ROUTE_NOTICE");
        tabRefreshIntent.putExtra("TAB_ROUTE_TAB_ID", "app");
        tabRefreshIntent.putExtra("TAB_REFRESH_APP_ID", appBundles.appId);

        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(tabRefreshIntent);
    }

    public static void showUpdateDialog(Context context, AppBundles appBundles, Intent webViewIntent) {
        AtworkAlertDialog dialog = new AtworkAlertDialog(context);
        dialog.setContentText(context.getString(R.string.app_offline_data_update))
                .setPositiveText(context.getString(R.string.update))
                .setNegativeText(context.getString(R.string.cancel))
                .setTitleText(context.getString(R.string.tip))
                .setPositiveListener(v -> {
                    // The refresh is broadcast before the download starts. Both run only when the
                    // user taps the positive button, and touching outside the dialog does not
                    // dismiss it.
                    sendTabRefresh(appBundles);
                    AppDownloadManager.getInstance().startDownload(context, appBundles);
                })
                .setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void openLightApp(Context context, LightApp lightApp, WebViewControlAction action) {
        if(TextUtils.isEmpty(action.url) || action.url.startsWith("local://")) {
            // With no bundles there is nothing to pick, so the web view opens with the action as
            // given.
            if(lightApp.bundles.isEmpty()) {
                context.startActivity(WebViewActivity.getIntent(context, action));
                return;
            }

            AppBundles defaultAppBundles = null;
            // The loop does not stop at a match, so if several bundles report being the main one,
            // the last of them is used. If none does, the first bundle is the fallback.
            for(AppBundles appBundles: lightApp.bundles) {
                if(appBundles.isMainBundle()) {
                    defaultAppBundles = appBundles;
                }
            }


            if(defaultAppBundles != null) {
                openBundle(context, defaultAppBundles, action);
            } else {
                openBundle(context, lightApp.bundles.get(0), action);
            }

        } else {
            context.startActivity(WebViewActivity.getIntent(context, action));
        }
    }


    /**
     * The launch continues in the fetch callback, after the app is looked up by the session's
     * identifier and domain. Only a converted LightApp is opened; its routeUrl is taken from the
     * same action url that openLightApp then inspects.
     */
    public static void openSessionApp(Context context, Session session, WebViewControlAction action) {
        AppManager.getInstance().fetchApp(context, session.identifier, session.domainId, new AppManager.AppFetchCallback() {
            @Override
            public void onSuccess(@NonNull App source) {
                // The url is written to the object returned by AppConverter.convert, not to source.
                App app = AppConverter.convert(source);
                if(app instanceof LightApp) {
                    LightApp lightApp = (LightApp) app;
                    lightApp.routeUrl = action.url;
                    openLightApp(context, lightApp, action);

                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    private static void openBundle(Context context, AppBundles appBundles, WebViewControlAction action) {

        // The bundle is attached before the intent is built so the intent carries it.
        action.setAppBundles(appBundles);
        final Intent intent = WebViewActivity.getIntent(context, action);


        // On the outdated path the prepared intent is not started here; only the dialog is shown.
        if (AppManager.getInstance().needsUpdate(appBundles)) {
            showUpdateDialog(context, appBundles, intent);
        } else {
            context.startActivity(intent);
        }
    }



}
