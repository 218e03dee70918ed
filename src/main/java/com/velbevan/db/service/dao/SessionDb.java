package com.velbevan.db.service.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DbTableSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat sessions kept on this device (table session_): one row a session, by its identifier,
 * with its entry type and the session itself as JSON.
 */
public class SessionDb extends BaseDao implements DbTableSchema {

    static final String TABLE = "session_";
    static final String COLUMN_IDENTIFIER = "identifier_";
    static final String COLUMN_ENTRY_TYPE = "entry_type_";
    static final String COLUMN_DATA = "data_";

    private static final SessionDb INSTANCE = new SessionDb();
    private static final Gson GSON = new Gson();

    public static SessionDb getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        sqliteDb.execSql("create table if not exists " + TABLE + " ( "
                + COLUMN_IDENTIFIER + " text primary key, "
                + COLUMN_ENTRY_TYPE + " text, "
                + COLUMN_DATA + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        onCreate(sqliteDb);
    }

    /** Writes the session, replacing the row it had. */
    public boolean updateSession(Session session) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IDENTIFIER, session.identifier);
        values.put(COLUMN_ENTRY_TYPE, null == session.entryType ? null : session.entryType.name());
        values.put(COLUMN_DATA, GSON.toJson(session));
        return getWritableDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void batchInsertSessions(List<Session> sessions) {
        SqliteDb db = getWritableDb();
        db.beginTransaction();
        try {
            for (Session session : sessions) {
                updateSession(session);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean deleteSession(Session session) {
        return getWritableDb().delete(TABLE, COLUMN_IDENTIFIER + " = ?", new String[]{session.identifier}) > 0;
    }

    /** Deletes the sessions with these ids, or (removeLeft) every session but them. */
    public boolean deleteSessions(List<String> sessionIds, boolean removeLeft) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < sessionIds.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        String where = COLUMN_IDENTIFIER + (removeLeft ? " not in (" : " in (") + marks + ")";
        return getWritableDb().delete(TABLE, where, sessionIds.toArray(new String[0])) > 0;
    }

    /** The sessions that the select over session_ gives. */
    public List<Session> query(String sql) {
        return read(getReadableDb().rawQuery(sql, null));
    }

    /** The first session whose entry leads there, or null. */
    public Session querySessionByEntryType(Session.EntryType entryType) {
        List<Session> sessions = read(getReadableDb().rawQuery("select * from " + TABLE + " where " + COLUMN_ENTRY_TYPE + " = ?", new String[]{entryType.name()}));
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    private static List<Session> read(Cursor cursor) {
        List<Session> sessions = new ArrayList<>();
        if (cursor == null) {
            return sessions;
        }
        int column = cursor.getColumnIndex(COLUMN_DATA);
        while (cursor.moveToNext()) {
            sessions.add(GSON.fromJson(cursor.getString(column), Session.class));
        }
        cursor.close();
        return sessions;
    }
}
