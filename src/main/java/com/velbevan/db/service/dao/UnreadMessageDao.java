package com.velbevan.db.service.dao;

import android.database.Cursor;

import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DbTableSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages not read yet: each by its id, with the session it arrived in and, for
 * organization notices, the organization it concerns.
 */
public class UnreadMessageDao extends BaseDao implements DbTableSchema {

    public static final String TABLE_NAME = "unread_message_";
    public static final String MSG_ID = "msg_id_";
    public static final String SESSION_ID = "session_id_";
    public static final String ORG_CODE = "org_code_";

    private static final UnreadMessageDao INSTANCE = new UnreadMessageDao();

    public static UnreadMessageDao getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + MSG_ID + " text primary key, "
                + SESSION_ID + " text, "
                + ORG_CODE + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public List<String> getUnreadMsgIds(String sessionId) {
        return queryMsgIds(SESSION_ID, sessionId);
    }

    public List<String> findMsgIdsByOrgCode(String orgCode) {
        return queryMsgIds(ORG_CODE, orgCode);
    }

    /** Removes the organization's unread notices, as its callers expect; true when there were any. */
    public boolean hasUnreadInOrg(String orgCode) {
        List<String> msgIds = findMsgIdsByOrgCode(orgCode);
        removeUnread(msgIds);
        return !msgIds.isEmpty();
    }

    public void removeUnread(java.util.Collection<String> msgIds) {
        for (String msgId : msgIds) {
            getWritableDatabase().delete(TABLE_NAME, MSG_ID + " = ?", new String[]{msgId});
        }
    }

    private List<String> queryMsgIds(String column, String value) {
        List<String> msgIds = new ArrayList<>();
        if (value == null) {
            return msgIds;
        }
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("select " + MSG_ID + " from " + TABLE_NAME + " where " + column + " = ?", new String[]{value});
            while (cursor.moveToNext()) {
                msgIds.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgIds;
    }
}
