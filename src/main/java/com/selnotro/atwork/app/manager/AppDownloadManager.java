/*
 * Tracks in-progress bundle downloads in a static set of entries keyed by app id, starts downloads
 * through BundleDownloader, and relays their events as refresh broadcasts. startDownload adds an
 * entry and sets AppFragment.openAfterDownload, then on success opens the bundle in
 * WebViewActivity if that flag is still set. On failure it removes the entry and shows a dialog
 * whose retry relaunches the app. downloadBundle forwards events to a caller's listener after
 * broadcasting, and removes the entry when the download ends.
 */
package com.selnotro.atwork.app.manager;

import android.content.Context;
import android.util.ArraySet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.app.refresh.AppRefreshBroadcaster;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.manager.BundleDownloader;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.fragment.AppFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppLaunchUtil;

public class AppDownloadManager {
    /**
     * Guards lazy creation of the single instance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static AppDownloadManager instance;
    /**
     * Static, so it is shared by every caller. DownloadEntry equality uses only appId, so adding a
     * second entry with an id already present leaves the set unchanged.
     */
    public static ArraySet<DownloadEntry> downloadingEntries = new ArraySet<>();
    /**
     * Initial progress for entries made by startDownload; addDownloading starts entries at 0
     * instead.
     */
    public static double defaultProgress = 100;

    private AppDownloadManager() {
    }

    public static AppDownloadManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppDownloadManager();
            }
            return instance;
        }
    }

    public static boolean isDownloading(String appId) {
        // appId must not be null, since equals is called on it.
        return downloadingEntries.stream().anyMatch(entry -> appId.equals(entry.getAppId()));
    }

    /**
     * When no entry matches, remove(null) is called and false is returned.
     */
    public static boolean removeDownloading(String appId) {
        DownloadEntry entry = downloadingEntries.stream().filter(entry1 -> appId.equals(entry1.getAppId()))
                .findAny().orElse(null);
        return downloadingEntries.remove(entry);
    }

    public  void addDownloading(String appId) {
        DownloadEntry entry = new DownloadEntry();
        entry.setAppId(appId);
        entry.setProgress(0);
        downloadingEntries.add(entry);
    }

    public void updateDownloadingView(Context context, AppBundles bundle, ViewGroup pb, ViewGroup progressLayout, TextView speed, TextView progressTxt) {

        // The speed view's tag names the bundle its row shows. A row tagged with another bundle id
        // is left alone, while an untagged row is updated. The progress text is cleared rather
        // than filled with a number.
        if (speed.getTag() != null && !speed.getTag().equals(bundle.id)) {
            return;
        }
            pb.setEnabled(true);
            progressLayout.setVisibility(View.VISIBLE);
            speed.setText(context.getString(R.string.file_transfer_status_downloading2));
            progressTxt.setText("");

    }

    private long lastTime = 0;

    public void startDownload(Context context, AppBundles bundle) {
        // A repeated request for a bundle already downloading starts nothing; it only sets the
        // open-after-download flag again.
        if (downloadingEntries.size() > 0) {
            for (DownloadEntry entry : downloadingEntries) {
                if (entry.getAppId().equals(bundle.id)) {
                    AppFragment.openAfterDownload = true;
                    return;
                }
            }
        }

        DownloadEntry entry = new DownloadEntry();
        entry.setAppId(bundle.id);
        entry.setProgress(defaultProgress);
        downloadingEntries.add(entry);

        // The flag is static and is read when the download succeeds, so any change made to it in
        // between decides whether the page opens.
        AppFragment.openAfterDownload = true;
        BundleDownloader.download(context, bundle, new BundleDownloader.DownloadListener() {
            @Override
            public void onStart() {


            }

             @Override
                 public void onProgress(double progress, double max) {
                     // Only progress is broadcast; max is ignored.
                     AppRefreshBroadcaster.updateDownloadProgress(progress, bundle);
            }

            @Override
            public void onSuccess() {
                // The entry is removed before the light refresh, so isDownloading already returns
                // false for this bundle when the refresh goes out.
                removeDownloading(bundle.id);
                AppRefreshBroadcaster.sendLightRefresh(bundle.id);

                if (AppFragment.openAfterDownload) {
                    WebViewControlAction webViewControlAction = WebViewControlAction.create()
                            .setAppBundles(bundle)
                            .setDescription(bundle.getTitleI18n(context))
                            .setArticle(null);
                    context.startActivity(WebViewActivity.getIntent(context, webViewControlAction));
                }
            }

            @Override
            public void onError() {
                removeDownloading(bundle.id);
                AppRefreshBroadcaster.sendLightRefresh(bundle.id);

                new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                        .setContentText(R.string.offline_failed)
                        .setPositiveText(R.string.retry)
                        .setPositiveListener(v-> {
                            // Retry goes through AppLaunchUtil.startApp rather than calling this
                            // download directly.
                            AppLaunchUtil.startApp(context, bundle);
                        })
                        .show();
            }
        });
    }

    /**
     * Adds no downloading entry, but removes one on success or error. Every event except onStart
     * is forwarded to listener after the broadcast; onStart only broadcasts.
     */
    public void downloadBundle(Context context, AppBundles bundle, BundleDownloader.DownloadListener listener) {

        com.selnotro.atwork.manager.BundleDownloader.download(context, bundle, new com.selnotro.atwork.manager.BundleDownloader.DownloadListener() {

            @Override
            public void onProgress(double progress, double max) {
                AppRefreshBroadcaster.updateDownloadProgress(progress, bundle);

                listener.onProgress(progress, max);
            }

            @Override
            public void onError() {
                removeDownloading(bundle.id);
                AppRefreshBroadcaster.sendLightRefresh(bundle.id);

                listener.onError();
            }

            @Override
            public void onStart() {
                AppRefreshBroadcaster.sendLightRefresh(bundle.id);
            }

            @Override
            public void onSuccess() {
                removeDownloading(bundle.id);
                AppRefreshBroadcaster.sendLightRefresh(bundle.id);

                listener.onSuccess();
            }
        });
    }

    /**
     * Equality and hashCode use only appId, so progress never affects set membership, and two
     * entries with null ids are equal.
     */
    public class DownloadEntry {
        private String appId;
        private double progress;

        public String getAppId() {
            return appId;
        }

        public double getProgress() {
            return progress;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setProgress(double progress) {
            this.progress = progress;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;

            // Requires the exact class, so subclass instances never compare equal.
            if (DownloadEntry.class != obj.getClass()) return false;

            DownloadEntry another = (DownloadEntry) obj;

            return this.appId == null ? another.appId == null : this.appId.equals(another.appId);
        }

        @Override
        public int hashCode() {
            return appId != null ? appId.hashCode() : 0;
        }
    }

}
