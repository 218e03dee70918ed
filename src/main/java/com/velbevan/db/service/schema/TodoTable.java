package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.TodoKeeper;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.TodoOwner;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.TodoSource;
import com.selnotro.db.SqliteDb;
import com.google.gson.Gson;

public class TodoTable implements DbTableSchema {

    public static final String CHAT_ID = "chat_id";
    public static final String TODO_ID = "todo_id";
    public static final String DOMAIN_ID = "domain_id";
    public static final String KEEPER = "keeper";
    public static final String OWNER = "owner";
    public static final String SOURCE = "source";
    public static final String DISABLED = "disabled";
    public static final String CREATE_TIME = "create_time";
    public static final String MODIFY_TIME = "modify_time";
    public static final String TODO_OPERATION_TYPE = "operation_type";
    public static final String TODO_OPERATION_TIME = "operation_time";
    public static final String DONE_COUNT = "done_count";
    public static final String EXTENSION1 = "extension1_";
    public static final String EXTENSION2 = "extension2_";
    public static final String EXTENSION3 = "extension3_";

    /**
     * One step only: an oldVersion below 501 creates the table, anything else leaves it alone;
     * newVersion is not used.
     */
    @Override
    public void upgrade(SqliteDb db, int oldVersion, int newVersion) {
        int version501 = 501;
        if (version501 > oldVersion) {
            final String sql = "create table discussion_todo_ ( "
                    + CHAT_ID + " text "
                    + "," + TODO_ID + " text "
                    + "," + DOMAIN_ID + " text "
                    + "," + KEEPER + " text "
                    + "," + OWNER + " text "
                    + "," + SOURCE + " text "
                    + "," + DISABLED + " integer "
                    + "," + CREATE_TIME + " integer "
                    + "," + MODIFY_TIME + " integer "
                    + "," + TODO_OPERATION_TYPE + " integer "
                    + "," + TODO_OPERATION_TIME + " integer "
                    + "," + DONE_COUNT + " integer "
                    + "," + EXTENSION1 + " blob "
                    + "," + EXTENSION2 + " blob "
                    + "," + EXTENSION3 + " blob "
                    + ", primary key  ( " + CHAT_ID + "," + TODO_ID + " )  " // primary key
                    + ") ";
            db.execSql(sql);
        }
    }

    @Override
    public void create(SqliteDb db) {
        final String sql = "create table discussion_todo_ ( "
                + CHAT_ID + " text "
                + "," + TODO_ID + " text "
                + "," + DOMAIN_ID + " text "
                + "," + KEEPER + " text "
                + "," + OWNER + " text "
                + "," + SOURCE + " text "
                + "," + DISABLED + " integer "
                + "," + CREATE_TIME + " integer "
                + "," + MODIFY_TIME + " integer "
                + "," + TODO_OPERATION_TYPE + " integer "
                + "," + TODO_OPERATION_TIME + " integer "
                + "," + DONE_COUNT + " integer "
                + "," + EXTENSION1 + " blob "
                + "," + EXTENSION2 + " blob "
                + "," + EXTENSION3 + " blob "
                + ", primary key  ( " + CHAT_ID + "," + TODO_ID + " )  " // primary key
                + ") ";

        db.execSql(sql);
    }

    public static ContentValues toContentValues(String chatId, Todo todo) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(CHAT_ID, chatId);
        contentValues.put(TODO_ID, todo.getTodoId().getId());
        contentValues.put(DOMAIN_ID, todo.getTodoId().getDomainId());
        contentValues.put(OWNER, new Gson().toJson(todo.getOwner()));
        contentValues.put(KEEPER, new Gson().toJson(todo.getKeeper()));
        contentValues.put(SOURCE, new Gson().toJson(todo.getSource()));
        contentValues.put(DISABLED, todo.getDisabled());
        contentValues.put(CREATE_TIME, todo.getCreateTime());
        contentValues.put(MODIFY_TIME, todo.getModifyTime());
        contentValues.put(TODO_OPERATION_TYPE, todo.getOperationType());
        contentValues.put(TODO_OPERATION_TIME, todo.getOperationTime());
        contentValues.put(DONE_COUNT, todo.getDoneCount());

        return contentValues;
    }

    public static Todo fromCursor(Cursor cursor) {
        Todo todo = new Todo();

        int columnIndex = cursor.getColumnIndex(CHAT_ID);
        if (columnIndex != -1) {
            todo.setChatId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(TODO_ID);
        if (columnIndex != -1) {
            todo.getTodoId().setId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(DOMAIN_ID);
        if (columnIndex != -1) {
            todo.getTodoId().setDomainId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(KEEPER);
        if (columnIndex != -1) {
            String json = cursor.getString(columnIndex);
            // A NULL column yields a null json string, for which Gson returns null, so the keeper
            // is replaced only when the stored JSON actually describes one.
            TodoKeeper keeper = new Gson().fromJson(json, TodoKeeper.class);
            if (keeper != null) {
                todo.setKeeper(keeper);
            }
        }

        columnIndex = cursor.getColumnIndex(OWNER);
        if (columnIndex != -1) {
            String json = cursor.getString(columnIndex);
            TodoOwner owner = new Gson().fromJson(json, TodoOwner.class);
            if (owner != null) {
                todo.setOwner(owner);
            }
        }

        columnIndex = cursor.getColumnIndex(SOURCE);
        if (columnIndex != -1) {

            String json = cursor.getString(columnIndex);
            TodoSource source = new Gson().fromJson(json, TodoSource.class);
            if (source != null) {
                todo.setSource(source);
            }
        }

        columnIndex = cursor.getColumnIndex(DISABLED);
        if (columnIndex != -1) {
            // the flag is written as a boolean, which SQLite stores as 1/0
            String isDisabled = cursor.getString(columnIndex);
            // Accepts both "1" and "true", in any letter case, as disabled; a stored 0, "false" or
            // NULL all read as not disabled.
            todo.setDisabled("true".equalsIgnoreCase(isDisabled) || "1".equals(isDisabled));
        }

        columnIndex = cursor.getColumnIndex(CREATE_TIME);
        if (columnIndex != -1) {
            todo.setCreateTime(cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(MODIFY_TIME);
        if (columnIndex != -1) {
            todo.setModifyTime(cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(TODO_OPERATION_TYPE);
        if (columnIndex != -1) {
            // A NULL operation type or done count reads as 0 through getInt, and a NULL time reads
            // as 0 through getLong.
            todo.setOperationType(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(TODO_OPERATION_TIME);
        if (columnIndex != -1) {
            todo.setOperationTime(cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(DONE_COUNT);
        if (columnIndex != -1) {
            todo.setDoneCount(cursor.getInt(columnIndex));
        }

        return todo;
    }
}
