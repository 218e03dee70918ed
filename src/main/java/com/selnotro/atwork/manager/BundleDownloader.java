/*
 * Downloads one bundle's package over HTTP into a .part file on a background thread, unpacks it,
 * then renames the .part file to the kept name. Listener calls are posted to the main looper, so
 * they arrive in the order the worker makes them. Any failure deletes the .part file and posts
 * onError.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils;
import com.selnotro.atwork.infrastructure.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an app bundle's package (androidDownloadUrl) into the app's files, under
 * bundles/<bundle id>, and unpacks it where its pages load from (DomainParamUtils.getOfflineAppPath).
 * The listener is told on the main thread: start, progress (bytes so far, bytes in all; -1 when
 * the server gives no length), then success or error.
 */
public final class BundleDownloader {

    public interface DownloadListener {
        void onStart();

        void onProgress(double progress, double max);

        void onSuccess();

        void onError();
    }

    /**
     * One thread runs every download, so downloads queue in call order and never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BundleDownloader() {
    }

    /** Where the bundle's package is kept once downloaded. */
    public static File bundleFile(Context context, AppBundles bundle) {
        return new File(new File(context.getFilesDir(), "bundles"), bundle.id);
    }

    public static void download(Context context, AppBundles bundle, DownloadListener listener) {
        MAIN.post(listener::onStart);
        EXECUTOR.execute(() -> {
            File target = bundleFile(context, bundle);
            // Writing to a separate .part file means the kept name only appears after the unzip
            // succeeds.
            File partial = new File(target.getPath() + ".part");
            try {
                target.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(bundle.androidDownloadUrl).openConnection();
                try {
                    // Integer division keeps only the status class: 204 / 100 = 2 passes, while
                    // 404 / 100 = 4 throws.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and it goes to onProgress
                    // unchanged.
                    double max = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // The lambda needs a value that does not change, so the running total
                            // is copied for each post.
                            double progress = done;
                            MAIN.post(() -> listener.onProgress(progress, max));
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // The package is unpacked from the .part file before the rename.
                ZipUtil.unzip(partial.getPath(), DomainParamUtils.getOfflineAppPath(context, bundle), true);
                if (!partial.renameTo(target)) {
                    throw new IOException("cannot keep " + target);
                }
                MAIN.post(listener::onSuccess);
            } catch (IOException | RuntimeException e) {
                partial.delete();
                MAIN.post(listener::onError);
            }
        });
    }
}
