package com.velbevan.db.service.recent;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao2;
import com.velbevan.db.service.schema.RecentFileTable;
import com.selnotro.atwork.infrastructure.model.file.FileData;

/** Keeps the recent files of the chats (recent_file_) and where saved pictures came from (image_source_). */
public class RecentDbService extends BaseDao2 {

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
}
