package com.velbevan.db.service.dao.pin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.pinmessage.PinMessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The pinned messages of each chat, in the pin_ table (PinMessageDao's schema): one row a chat
 * and message, replaced when the message is pinned again.
 */
public class PinRepository extends BaseDao {

    private static final String TABLE = "pin_";

    private static final PinRepository instance = new PinRepository();

    public static PinRepository getInstance() {
        return instance;
    }

    public boolean save(PinMessageData pin) {
        return -1 != getWritableDatabase().insertWithOnConflict(TABLE, null, PinMessageDao.toContentValues(pin), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Keeps the pins in one transaction. */
    public void saveAll(List<PinMessageData> pins) {
        SqliteDb db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PinMessageData pin : pins) {
                save(pin);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Nullable
    public PinMessageData queryPin(String chatId, String msgId) {
        List<PinMessageData> pins = query("chat_id_ = ? and msg_id_ = ?", new String[]{chatId, msgId});
        return pins.isEmpty() ? null : pins.get(0);
    }

    /** The chat's pins, newest pin first. */
    public ArrayList<PinMessageData> queryAllPinListByChatId(String chatId) {
        return query("chat_id_ = ?", new String[]{chatId});
    }

    /** The chat's pins whose message text holds the search value, newest pin first. */
    public ArrayList<PinMessageData> queryBySearch(String chatId, String searchValue) {
        return query("chat_id_ = ? and searchable_text_ like ?", new String[]{chatId, "%" + searchValue + "%"});
    }

    /** Deletes the pin; false when the chat had no such pin. */
    public boolean deletePin(String chatId, String msgId) {
        return 0 < getWritableDatabase().delete(TABLE, "chat_id_ = ? and msg_id_ = ?", new String[]{chatId, msgId});
    }

    private ArrayList<PinMessageData> query(String selection, String[] args) {
        ArrayList<PinMessageData> pins = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "time_ desc");
        try {
            while (cursor.moveToNext()) {
                pins.add(PinMessageDao.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return pins;
    }
}
