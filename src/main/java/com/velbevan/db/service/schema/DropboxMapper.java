/*
 * Defines the cloud_disk_file_ table and converts Dropbox objects to and from its rows, one row
 * per file id. toContentValues flattens the object, storing three enums by constant name and two
 * booleans in different forms. fromCursor reads the cursor's current row back, turning names into
 * enums and the stored flags into booleans. The table has no index beyond its key, so queries by
 * parent or source scan the rows. onUpgrade is empty, so a column added here only appears in
 * freshly created databases.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.db.SqliteDb;

/**
 * The cloud_disk_file_ table: one row a file or folder, keyed by its file id.
 */
public class DropboxMapper implements DbTableSchema {

    public static final String TABLE_NAME = "cloud_disk_file_";
    public static final String FILE_ID = "file_id_";
    public static final String DOMAIN_ID = "domain_id_";
    public static final String SOURCE_ID = "source_id_";
    public static final String SOURCE_TYPE = "source_type_";
    public static final String PARENT_ID = "parent_id_";
    public static final String FILE_NAME = "file_name_";
    public static final String FILE_TYPE = "file_type_";
    public static final String IS_DIR = "is_dir_";
    public static final String DOWNLOAD_URL = "download_url_";
    public static final String LAST_MODIFY_TIME = "last_modify_time_";
    public static final String EXPIRED_TIME = "expired_time_";
    public static final String UPLOAD_STATUS = "upload_status_";
    public static final String IS_OVERDUE_REPORT = "is_overdue_report_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // is_dir_ is a text column holding 1 or 0 as text, while is_overdue_report_ is an integer
        // column; the two flags are encoded differently and must be read back the same way.
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + FILE_ID + " text primary key, "
                + DOMAIN_ID + " text, "
                + SOURCE_ID + " text, "
                + SOURCE_TYPE + " text, "
                + PARENT_ID + " text, "
                + FILE_NAME + " text, "
                + FILE_TYPE + " text, "
                + IS_DIR + " text, "
                + DOWNLOAD_URL + " text, "
                + LAST_MODIFY_TIME + " integer, "
                + EXPIRED_TIME + " integer, "
                + UPLOAD_STATUS + " text, "
                + IS_OVERDUE_REPORT + " integer )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(Dropbox dropbox) {
        ContentValues values = new ContentValues();
        values.put(FILE_ID, dropbox.mDropboxId);
        values.put(DOMAIN_ID, dropbox.mDomainId);
        values.put(SOURCE_ID, dropbox.mSourceId);
        // Enums are stored by name(): a constant X becomes the text X, and a null enum stays NULL.
        values.put(SOURCE_TYPE, dropbox.mSourceType == null ? null : dropbox.mSourceType.name());
        values.put(PARENT_ID, dropbox.parentId);
        values.put(FILE_NAME, dropbox.fileName);
        values.put(FILE_TYPE, dropbox.fileType == null ? null : dropbox.fileType.name());
        // The flag becomes the text 1 or 0, matching the text column type.
        values.put(IS_DIR, dropbox.isDir ? "1" : "0");
        values.put(DOWNLOAD_URL, dropbox.downloadUrl);
        // Both times are put as long values into integer columns.
        values.put(LAST_MODIFY_TIME, dropbox.modifyTime);
        values.put(EXPIRED_TIME, dropbox.expiredTime);
        values.put(UPLOAD_STATUS, dropbox.uploadStatus == null ? null : dropbox.uploadStatus.name());
        values.put(IS_OVERDUE_REPORT, dropbox.needOverdueReport ? 1 : 0);
        return values;
    }

    public static Dropbox fromCursor(Cursor cursor) {
        Dropbox dropbox = new Dropbox();
        dropbox.mDropboxId = cursor.getString(cursor.getColumnIndexOrThrow(FILE_ID));
        dropbox.mDomainId = cursor.getString(cursor.getColumnIndexOrThrow(DOMAIN_ID));
        dropbox.mSourceId = cursor.getString(cursor.getColumnIndexOrThrow(SOURCE_ID));
        String sourceType = cursor.getString(cursor.getColumnIndexOrThrow(SOURCE_TYPE));
        // A NULL column gives a null enum; text that names no constant makes valueOf throw
        // IllegalArgumentException and the whole row fails to load.
        dropbox.mSourceType = sourceType == null ? null : Dropbox.SourceType.valueOf(sourceType);
        dropbox.parentId = cursor.getString(cursor.getColumnIndexOrThrow(PARENT_ID));
        dropbox.fileName = cursor.getString(cursor.getColumnIndexOrThrow(FILE_NAME));
        String fileType = cursor.getString(cursor.getColumnIndexOrThrow(FILE_TYPE));
        dropbox.fileType = fileType == null ? null : Dropbox.DropboxFileType.valueOf(fileType);
        // Compared as text, with the literal first so that a NULL column yields false instead of
        // throwing; only the text 1 means a folder.
        dropbox.isDir = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow(IS_DIR)));
        dropbox.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_URL));
        // getLong reads the integer columns back as the long values written by toContentValues.
        dropbox.modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(LAST_MODIFY_TIME));
        dropbox.expiredTime = cursor.getLong(cursor.getColumnIndexOrThrow(EXPIRED_TIME));
        String uploadStatus = cursor.getString(cursor.getColumnIndexOrThrow(UPLOAD_STATUS));
        // Read the same way as the other two enums: NULL becomes null, and an unknown name throws.
        dropbox.uploadStatus = uploadStatus == null ? null : Dropbox.UploadStatus.valueOf(uploadStatus);
        // Only the integer 1 reads as true; 0 or any other number gives false.
        dropbox.needOverdueReport = cursor.getInt(cursor.getColumnIndexOrThrow(IS_OVERDUE_REPORT)) == 1;
        return dropbox;
    }
}
