/*
 * Runs recent-file database queries off the main thread and hands the results back on the main
 * thread. It is a shared singleton built on MessageService, and every task runs on the executor it
 * inherits. A count goes to a Handler as a message with what 0x1010. The full recent list goes to
 * a Handler with what 0x1090. A name search goes to a FileDataCallback. Both list results pass
 * through dedupeAndSort before delivery, so callers get distinct files, newest first.
 */
package com.selnotro.atwork.infrastructure.filequery;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;

import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.recent.RecentDbService;
import com.selnotro.atwork.infrastructure.model.file.FileData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class FileDataLoader extends MessageService {

    public interface FileDataCallback {
        void onFilesLoaded(List<FileData> data);
    }

    /**
     * The lock is the string constant LOCK_NAME. Because the field is already set when the class
     * loads, a new loader is built here only if the field is null.
     */
    public static FileDataLoader getInstance() {
        synchronized (LOCK_NAME) {
            if (instance == null) {
                instance = new FileDataLoader();
            }
            return instance;
        }

    }

    private static final String LOCK_NAME = "b";

    private static FileDataLoader instance = new FileDataLoader();

    /**
     * Removes duplicates and orders the files newest first.
     */
    private void dedupeAndSort(List<FileData> data) {
        // Duplicates are dropped according to FileData's equals and hashCode, and the set loses
        // the query order, so the sort that follows is what fixes the final order.
        HashSet set = new HashSet(data);
        data.clear();
        data.addAll(set);
        // The comparator compares d2 before d1, so larger dates come first: dates 5, 9, 7 become
        // 9, 7, 5. Entries with equal dates keep whatever order the set produced.
        Collections.sort(data, (d1,d2) -> {
            return Long.compare(d2.date, d1.date);

        });
    }

    @SuppressLint({"StaticFieldLeak"})
    public void countFiles(Handler handler,String userId, String mediaType) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs on the executor thread; the Integer count becomes the message object in
                // onPostExecute.
                return RecentDbService.getInstance().countFile(userId, mediaType);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Receivers tell this result apart from the file list by the what code 0x1010.
                handler.obtainMessage(0x1010, result).sendToTarget();
            }
        }.executeOnExecutor(this.executor);
    }

    @SuppressLint({"StaticFieldLeak"})
    public void loadAllFiles(Handler handler) {
        new AsyncTask<Void, Void, List<FileData>>() {
            @Override
            protected List<FileData> doInBackground(Void... params) {
                // dedupeAndSort clears and refills this list in place, so queryRecent must return
                // a mutable list.
                List<FileData> data = RecentDbService.getInstance().queryRecent();
                dedupeAndSort(data);
                return data;
            }

            @Override
            protected void onPostExecute(List<FileData> result) {
                // The sorted list is sent as the message object under what 0x1090.
                handler.obtainMessage(0x1090, result).sendToTarget();
            }
        }.executeOnExecutor(this.executor);
    }

    @SuppressLint({"StaticFieldLeak"})
    public void searchFiles(String query,final FileDataCallback callback) {
        new AsyncTask<Void, Void, List<FileData>>() {
            @Override
            protected List<FileData> doInBackground(Void... params) {
                // The search result is modified in place the same way, so it must also be mutable.
                List<FileData> data = RecentDbService.getInstance().searchByName(query);
                dedupeAndSort(data);
                return data;
            }

            @Override
            protected void onPostExecute(List<FileData> result) {
                // onPostExecute runs on the main thread, so the callback may touch views directly.
                callback.onFilesLoaded(result);
            }
        }.executeOnExecutor(this.executor);
    }

}
