/*
 * Maps chat files between FileData and the recent_file_ table, and also creates image_source_, a
 * path-to-url table with no converter here. toContentValues takes the media id as a separate
 * argument and stores it as the key; fromCursor reads it back into both mediaId and identifier.
 * The file type goes through its enum name as text.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.db.SqliteDb;

/**
 * The recent_file_ table: the files sent and received in chats, one row a media id; and image_source_, which remote
 * image each saved local picture came from.
 */
public class RecentFileTable implements DbTableSchema {

    public static final String TABLE_NAME = "recent_file_";
    public static final String MEDIA_ID = "media_id_";
    public static final String TITLE = "title_";
    public static final String FILE_PATH = "file_path_";
    public static final String THUMBNAIL_PATH = "thumbnail_path_";
    public static final String SIZE = "size_";
    public static final String DATE = "date_";
    public static final String FILE_TYPE = "file_type_";
    public static final String FROM = "from_";
    public static final String TO = "to_";
    public static final String IS_DOWNLOAD = "is_download_";

    public static final String IMAGE_SOURCE_TABLE = "image_source_";
    public static final String PATH = "path_";
    public static final String URL = "url_";

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        // Both creates use if not exists so that onUpgrade can call onCreate again on any version
        // change: a missing table is added, while an existing table keeps its rows and its columns
        // as they are.
        sqliteDb.execSql("create table if not exists " + TABLE_NAME + " ( "
                + MEDIA_ID + " text primary key, "
                + TITLE + " text, "
                + FILE_PATH + " text, "
                + THUMBNAIL_PATH + " text, "
                + SIZE + " integer, "
                + DATE + " integer, "
                + FILE_TYPE + " text, "
                + FROM + " text, "
                + TO + " text, "
                + IS_DOWNLOAD + " integer )");
        // Keyed by local path, so each saved file maps to one url.
        sqliteDb.execSql("create table if not exists " + IMAGE_SOURCE_TABLE + " ( "
                + PATH + " text primary key, "
                + URL + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        onCreate(sqliteDb);
    }

    public static ContentValues toContentValues(FileData fileData, String mediaId) {
        ContentValues values = new ContentValues();
        // The key comes from the mediaId argument, not from fileData.mediaId, so the caller
        // chooses it.
        values.put(MEDIA_ID, mediaId);
        values.put(TITLE, fileData.title);
        values.put(FILE_PATH, fileData.filePath);
        values.put(THUMBNAIL_PATH, fileData.thumbnailPath);
        values.put(SIZE, fileData.size);
        values.put(DATE, fileData.date);
        // Stored by enum name; a name that no longer matches a FileData.FileType constant makes
        // valueOf in fromCursor throw IllegalArgumentException, so renaming a constant breaks rows
        // already saved.
        values.put(FILE_TYPE, null == fileData.fileType ? null : fileData.fileType.name());
        values.put(FROM, fileData.from);
        values.put(TO, fileData.to);
        values.put(IS_DOWNLOAD, fileData.isDownload);
        return values;
    }

    public static FileData fromCursor(Cursor cursor) {
        FileData fileData = new FileData();
        fileData.mediaId = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_ID));
        // identifier is set to the media id, so a loaded file's identifier always equals its row
        // key.
        fileData.identifier = fileData.mediaId;
        fileData.title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));
        fileData.filePath = cursor.getString(cursor.getColumnIndexOrThrow(FILE_PATH));
        fileData.thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(THUMBNAIL_PATH));
        fileData.size = cursor.getLong(cursor.getColumnIndexOrThrow(SIZE));
        fileData.date = cursor.getLong(cursor.getColumnIndexOrThrow(DATE));
        String fileType = cursor.getString(cursor.getColumnIndexOrThrow(FILE_TYPE));
        if (null != fileType) {
            fileData.fileType = FileData.FileType.valueOf(fileType);
        }
        fileData.from = cursor.getString(cursor.getColumnIndexOrThrow(FROM));
        fileData.to = cursor.getString(cursor.getColumnIndexOrThrow(TO));
        fileData.isDownload = cursor.getInt(cursor.getColumnIndexOrThrow(IS_DOWNLOAD));
        return fileData;
    }
}
