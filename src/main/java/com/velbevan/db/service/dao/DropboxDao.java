/*
 * Stores cloud disk file entries in cloud_disk_file_ and filters them on the way out. Each lookup
 * runs a query and hands the cursor to one of two private readers. A reader maps the rows, drops
 * rows that map to null, closes the cursor and applies its filter: expired entries are dropped
 * from listings, and entries whose upload failed are dropped from the overdue check. Every write
 * goes through saveFile, so batch saves and single saves both also put the entry into
 * DropboxCache.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velbevan.cache.DropboxCache;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DropboxMapper;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.List;

public class DropboxDao extends BaseDao {

    private static DropboxDao instance = new DropboxDao();

    /**
     * An entry counts as expired when expiredTime minus the current offset time is zero or less.
     * For example, with expiredTime 5000 and a current time of 5000 the difference is 0, so the
     * entry is left out. The cursor is closed in finally, so callers must not use it afterwards.
     */
    private List<Dropbox> readActiveDropboxes(Cursor cursor) {
        List<Dropbox> dropboxList = new ArrayList<>();
        if (cursor == null) {
            return dropboxList;
        }

        try {
            while (cursor.moveToNext()) {
                Dropbox dropbox = DropboxMapper.fromCursor(cursor);
                if (dropbox == null || dropbox.expiredTime - DateTimeUtil.getCurrentTimeWithOffset() <= 0) {
                    continue;
                }
                dropboxList.add(dropbox);
            }
        } finally {
            cursor.close();
        }
        return dropboxList;
    }

    public static DropboxDao getInstance() {
        return instance;
    }

    /**
     * Skips entries whose upload status is Fail, and sets needOverdueReport to true on each entry
     * it keeps.
     */
    private List<Dropbox> readNotFailedDropboxes(Cursor cursor) {
        List<Dropbox> dropboxList = new ArrayList<>();
        if (cursor == null) {
            return dropboxList;
        }

        try {
            while (cursor.moveToNext()) {
                Dropbox dropbox = DropboxMapper.fromCursor(cursor);
                if (dropbox == null) {
                    continue;
                }

                if (dropbox.uploadStatus == Dropbox.UploadStatus.Fail) {
                    continue;
                }

                dropbox.needOverdueReport = true;
                dropboxList.add(dropbox);
            }
        } finally {
            cursor.close();
        }

        return dropboxList;
    }

    /**
     * Runs one delete per id, all inside one transaction. Exceptions are printed and swallowed, so
     * the caller gets no sign of failure and the transaction ends unmarked.
     */
    public void deleteFiles(List<String> fileIds){
        SqliteDb db = getWritableDb();
        try {
            db.beginTransaction();
            for(String fileId : fileIds){
                String sql =  "delete from cloud_disk_file_ where file_id_=?";
                db.execSqlWithArgs(sql,new String[]{fileId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * beginTransaction is called before the try block, so if it throws, the method throws instead
     * of returning false. endTransaction has its own catch, so a failure there does not escape.
     * The result reflects only exceptions from the inserts; each insert's row id is just logged.
     */
    public boolean saveFiles(List<Dropbox> dropbox) {
        boolean result = true;

        SqliteDb db = getWritableDb();
        db.beginTransaction();
        try {
            for(Dropbox item : dropbox) {
                long insertId = saveFile(item);
                LogUtil.log("insert result ->" + insertId);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    // deletes the file's row and returns how many were removed
    public int countFile(String fileId) {
        SqliteDb db = getWritableDb();
        String whereClause =  "file_id_=?";
        String[] whereArgs = new String[]{fileId};
        return db.delete("cloud_disk_file_",whereClause,whereArgs);
    }

    /**
     * A null or empty id returns null without querying. Otherwise it returns the first matching
     * row, or null when there is none.
     */
    public Dropbox getFile(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        SqliteDb db = getReadableDb();
        Cursor cursor = db.rawQuery("select * from cloud_disk_file_ where file_id_ = ?", new String[]{fileId});
        if (cursor == null) {
            return null;
        }

        Dropbox dropbox = null;

        try {
            if (cursor.moveToFirst()) {
                dropbox = DropboxMapper.fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }

        return dropbox;
    }

    /**
     * Filters by source and parent, newest modification first. The reader removes expired entries.
     */
    public List<Dropbox> getFilesInDirectory(String sourceId, Dropbox.DropboxFileType type, String parentId) {
        SqliteDb db = getReadableDb();
        Cursor cursor = db.rawQuery("select * from cloud_disk_file_ where source_id_ = ? and parent_id_ = ? order by last_modify_time_ DESC", new String[]{sourceId, parentId});

        return readActiveDropboxes(cursor);
    }

    public List<Dropbox> getFilesBySource(String sourceId) {
        SqliteDb db = getReadableDb();
        Cursor cursor = db.rawQuery("select * from cloud_disk_file_ where source_id_ = ? order by last_modify_time_ DESC", new String[]{sourceId});
        return readActiveDropboxes(cursor);
    }

    /**
     * Keeps only rows whose is_dir_ column equals the text '1', newest first, with expired entries
     * removed.
     */
    public List<Dropbox> getDirectories(String sourceId) {
        SqliteDb db = getReadableDb();
        Cursor cursor = db.rawQuery("select * from cloud_disk_file_ where is_dir_ = '1' and source_id_ =? order by last_modify_time_ DESC", new String[]{sourceId});

        return readActiveDropboxes(cursor);
    }

    /**
     * The cutoff is the current offset time plus 86,400,000 ms, which is one day. For example,
     * with a current time of 1,000,000 the cutoff is 87,400,000. Entries already expired and
     * entries expiring within the next day are returned, provided is_overdue_report_ is '0'.
     */
    public List<Dropbox> getExpiredFiles() {
        final long time = DateTimeUtil.getCurrentTimeWithOffset() + 24 * 60 * 60 * 1000;
        SqliteDb db = getReadableDb();
        Cursor cursor = db.rawQuery("select * from cloud_disk_file_ where expired_time_ < ?  and is_overdue_report_=?", new String[]{String.valueOf(time), "0"});

        return readNotFailedDropboxes(cursor);
    }

    /**
     * The cache is updated before the insert, whatever the insert's outcome. Returns the row id
     * exactly as insertWithOnConflict gives it.
     */
    public long saveFile(Dropbox dropbox) {
        DropboxCache.getInstance().putDropbox(dropbox);
        SqliteDb db = getWritableDb();
        long insertId = db.insertWithOnConflict("cloud_disk_file_", null, DropboxMapper.toContentValues(dropbox), SQLiteDatabase.CONFLICT_REPLACE);
        return insertId;
    }
}
