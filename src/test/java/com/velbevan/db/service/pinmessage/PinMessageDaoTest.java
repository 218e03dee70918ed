/*
 * Writes rows straight into the pin_ table with PinMessageDao.toContentValues and reads them back
 * with fromCursor. The tests then check whether the stored body type and message data become a
 * message object again. Each test stores under its own chat id, and the read helper fails the test
 * if no row matches.
 */
package com.velbevan.db.service.pinmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.velbevan.db.service.BaseDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pin stored in the app's database comes back with its message parsed from the stored body. */
@RunWith(RobolectricTestRunner.class)
public class PinMessageDaoTest {

    private static PinMessageData readPin(String chatId) {
        // The query selects by chat id, and moveToNext must succeed before fromCursor reads the
        // row. The try-with-resources closes the cursor once the mapping is done.
        try (Cursor cursor = BaseDao.getDatabase().rawQuery("select * from pin_ where chat_id_ = ?", new String[]{chatId})) {
            assertTrue(cursor.moveToNext());
            return PinMessageDao.fromCursor(cursor);
        }
    }

    private static void store(String chatId, String bodyType, String msgData) {
        PinMessageData pin = new PinMessageData();
        pin.chatId = chatId;
        pin.msgId = "m1";
        pin.deliveryTime = 1000L;
        pin.bodyType = bodyType;
        pin.msgData = msgData;
        // CONFLICT_REPLACE makes a repeated insert replace the conflicting row instead of failing.
        BaseDao.getDatabase().insertWithOnConflict("pin_", null, PinMessageDao.toContentValues(pin), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Test
    public void storedPin_isReadBackWithItsMessage() {
        store("c1", "SHARE", "{\"share_type\":\"LINK\",\"share_message\":{\"title\":\"Plan\",\"url\":\"https://x\"}}");

        PinMessageData pin = readPin("c1");
        assertEquals("m1", pin.msgId);
        ShareChatMessage message = (ShareChatMessage) pin.postMessage;
        // The message's delivery id and time match the pin's msgId and deliveryTime. The stored
        // JSON holds neither of them.
        assertEquals("m1", message.deliveryId);
        assertEquals(1000L, message.deliveryTime);
        assertEquals("Plan", message.getSearchAbleString());
        assertEquals("https://x", message.mArticleItem.url);
    }

    @Test
    public void unreadableOrUnknownBody_leavesNoMessage() {
        store("c2", "SHARE", "not json");
        assertNull(readPin("c2").postMessage);
        store("c3", "UNKNOWN_KIND", "{\"a\":1}");
        assertNull(readPin("c3").postMessage);
    }
}
