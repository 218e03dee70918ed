package com.velbevan.db.service.recent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.RecentFileTable;
import com.selnotro.atwork.infrastructure.model.file.FileData;

import java.util.ArrayList;
import java.util.List;

/** Keeps the recent files of the chats (recent_file_) and where saved pictures came from (image_source_). */
public class RecentDbService extends BaseDao {

    private static final RecentDbService INSTANCE = new RecentDbService();

    public static RecentDbService getInstance() {
        return INSTANCE;
    }

    /** Keeps the file under its media id, in place of what was kept there. A file with no media id is not kept. */
    public long saveFileData(FileData fileData, String mediaId) {
        if (null == mediaId || mediaId.isEmpty()) {
            return -1;
        }
        return getWritableDb().insertWithOnConflict(RecentFileTable.TABLE_NAME, "",
                RecentFileTable.toContentValues(fileData, mediaId), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The file of that media id changed (it was downloaded): kept anew. */
    public long updateFileData(FileData fileData, String mediaId) {
        return saveFileData(fileData, mediaId);
    }

    public long saveImageSource(String path, String url) {
        ContentValues values = new ContentValues();
        values.put(RecentFileTable.PATH, path);
        values.put(RecentFileTable.URL, url);
        return getWritableDb().insertWithOnConflict(RecentFileTable.IMAGE_SOURCE_TABLE, "", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All the recent files kept, in a list the caller may change. */
    public List<FileData> queryRecent() {
        return query(null, null);
    }

    /** The recent files whose title holds the text. */
    public List<FileData> searchByName(String name) {
        return query(RecentFileTable.TITLE + " like ?", new String[]{"%" + name + "%"});
    }

    /** Drops the recent files that user sent or was sent; the count dropped. */
    public int deleteFile(String userId) {
        return getWritableDb().delete(RecentFileTable.TABLE_NAME,
                RecentFileTable.FROM + " = ? or " + RecentFileTable.TO + " = ?", new String[]{userId, userId});
    }

    /** How many recent files of that type (a FileData.FileType name) that user sent or was sent. */
    public int countFile(String userId, String fileType) {
        try (Cursor cursor = getReadableDb().rawQuery("select count(*) from " + RecentFileTable.TABLE_NAME + " where ("
                + RecentFileTable.FROM + " = ? or " + RecentFileTable.TO + " = ?) and " + RecentFileTable.FILE_TYPE + " = ?",
                new String[]{userId, userId, fileType})) {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        }
    }

    private List<FileData> query(String selection, String[] args) {
        List<FileData> files = new ArrayList<>();
        try (Cursor cursor = getReadableDb().query(RecentFileTable.TABLE_NAME, null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                files.add(RecentFileTable.fromCursor(cursor));
            }
        }
        return files;
    }
}
