/*
 * Downloads a URL into a named file under the app cache directory on OkHttp's background threads,
 * reporting percentage progress, errors and the finished file to a listener. One lazily created
 * instance holds one client, which uses the platform trust managers and hostname check and speaks
 * only HTTP/1.1. The latest call is stored so cancel can stop it. Starting another download
 * replaces that reference.
 */
package com.talnolin.cloundlink.utils;

import androidx.annotation.NonNull;

import com.talnolin.cloundlink.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Built once per instance, with the socket factory and verifier taken from SslUtils.
     */
    private final OkHttpClient client = new OkHttpClient().newBuilder()
            .sslSocketFactory(SslUtils.createSocketFactory())
            .hostnameVerifier(SslUtils.createHostnameVerifier())
            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
            .build();

    /**
     * Only the latest call is held; an earlier download still running can no longer be stopped
     * through cancel.
     */
    Call call;

    public static FileDownloader instance;

    /**
     * Creates the instance on first use, checking again inside the class lock so two threads
     * racing here do not both construct one.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }


    /**
     * All three callbacks run on OkHttp's callback thread, not the main thread, so UI work needs a
     * thread switch.
     */
    public interface DownloadListener {
        void onProgress(int progress);
        void onError(Exception e);
        void onComplete(File file);
    }

    /**
     * Cancelling makes the call fail, which reaches the listener's onError through onFailure or
     * the read loop's catch.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void download(String url, String fileName, DownloadListener listener)  {
        Request request = new Request.Builder().url(url).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failures before any response arrives, including cancellation, come here.
                listener.onError(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                int times = 0, lastProgress = 0;
                long filesize, progress;
                byte[] bytes = new byte[2048];
                int len;
                progress = 0;
                // The directory is created before the status check, so it exists even when the
                // request fails; a file of the same name is overwritten.
                File file = new File(App.getContext().getCacheDir().getAbsolutePath() + "/HWCloudLink/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(file, fileName);
                try {
                    // A non-2xx status becomes an IOException, so it goes through the same onError
                    // path as read failures.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the size is unknown; progress is then never
                    // reported, only completion.
                    filesize = response.body().contentLength();
                    fileOutputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, len);
                        progress += len;
                        // Computed in floating point, so 1500 of 3000 bytes gives 50. A callback
                        // fires only when the whole percentage changes, which means at most about
                        // 100 per download.
                        int value = (int) (1.0f * progress / filesize * 100);
                        if (filesize > 0 && lastProgress != value) {
                            times++;
                            lastProgress = value;
                            listener.onProgress(value);
                        }
                    }
                    fileOutputStream.flush();

                    // Logs how many progress callbacks were sent.
                    AppLogger.logResult("工具类", "次数", times);
                    // Reached only after the whole body is written and flushed; if the listener
                    // throws here, the catch also reports this download through onError.
                    listener.onComplete(file);
                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    // Both streams are closed in finally whether the copy succeeded or not, and
                    // close errors are dropped.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // 忽略关闭 InputStream 时的异常
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            // 忽略关闭 FileOutputStream 时的异常
                        }
                    }
                }
            }
        });
    }
}
