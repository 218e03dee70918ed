/*
 * Stores ReceiptMessage rows in two places. BingReceiptDao keeps one receipt per reader of a bing.
 * ReceiptDb keeps chat receipts per session and message and answers with the latest one. Each
 * receipt's identifier joins the message id, sender and time, so every receipt built here has its
 * own.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Read receipts: a bing's receipts and who sent them, and the latest receipt of a chat message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptDaoTest {

    private static ReceiptMessage receipt(String sessionId, String msgId, String from, long time) {
        ReceiptMessage receipt = new ReceiptMessage();
        receipt.identifier = msgId + from + time;
        receipt.sessionId = sessionId;
        receipt.msgId = msgId;
        receipt.receiveFrom = from;
        receipt.receiveTime = time;
        return receipt;
    }

    @Test
    public void bingReceipts_areSavedPerReaderAndListed() {
        BingReceiptDao dao = BingReceiptDao.getInstance();
        assertTrue(dao.getReceipts("b1").isEmpty());
        assertTrue(dao.saveReceipts(Arrays.asList(receipt("b1", "b1", "u1", 10), receipt("b1", "b1", "u2", 20), receipt("b2", "b2", "u1", 30))));
        // u1 reads b1 again at 40 and b1 still has two receipts, so the newer one replaced u1's
        // earlier one; it is listed after u2's receipt at 20.
        assertTrue(dao.saveReceipts(Collections.singletonList(receipt("b1", "b1", "u1", 40))));

        assertEquals(2, dao.getReceipts("b1").size());
        assertEquals(40, dao.getReceipts("b1").get(1).receiveTime);
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2")), new HashSet<>(dao.getReceiveFromList("b1")));
        // Bing receipts are not visible to ReceiptDb's query.
        assertTrue(ReceiptDb.getInstance().queryReceipts("receipt", "b1", null).isEmpty());
    }

    @Test
    public void chatReceipts_giveTheLatestOfAMessage() {
        ReceiptDb db = ReceiptDb.getInstance();
        assertNull(db.queryReceipt("s1", "m1"));
        assertTrue(db.saveReceipts(Arrays.asList(receipt("s1", "m1", "u1", 10), receipt("s1", "m1", "u2", 20), receipt("s2", "m1", "u3", 30))));
        // Of s1's receipts for m1, u2's at 20 is the latest; u3's at 30 belongs to s2 and is
        // ignored.
        assertEquals("u2", db.queryReceipt("s1", "m1").receiveFrom);
        assertNull(db.queryReceipt("s1", "m2"));
    }
}
