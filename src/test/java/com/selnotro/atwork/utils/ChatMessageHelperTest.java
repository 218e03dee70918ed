/*
 * Stores an image message from u2 in the DAO, the in-memory cache and both file caches. It then
 * passes ChatMessageHelper.handleAckMessage an ack naming that message and checks each store. Two
 * local broadcast receivers append every intent they get to one shared list, so both the count and
 * the order of the broadcasts can be asserted. An ackForward of 1 is expected to remove
 * everything; an ackForward of 0 is expected to leave the message and its image in place.
 */
package com.selnotro.atwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.velbevan.cache.ChatMessageCache;
import com.velbevan.db.service.dao.ChatMessageDao;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Another user's ack that removes an image message takes it out of the database, the cache and the image cache, and tells the screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageHelperTest {

    /**
     * Taken from AppContextHolder when the test object is built; every DAO and file-cache call
     * here is passed this same context.
     */
    private final Context context = AppContextHolder.getContext();
    /**
     * Filled by both receivers that listen registers, in the order the broadcasts arrive.
     */
    private final List<Intent> received = new ArrayList<>();

    /**
     * Puts one message in all four places the removal must clear: database, cache, image file and
     * thumbnail file. Each absence check later then starts from a known present state.
     */
    private ImageChatMessage storedImage(String id) {
        ImageChatMessage image = new ImageChatMessage();
        image.deliveryId = id;
        image.from = "u2";
        image.to = "me";
        image.mediaId = "media-" + id;
        ChatMessageDao.getInstance().saveMessage(context, image);
        // The cache gets a mutable one-element list, keyed by the sender u2, which is also the key
        // the absence check uses.
        ChatMessageCache.getInstance().putMessages("u2", new ArrayList<>(Collections.<ChatPostMessage>singletonList(image)));
        FileCacheUtil.saveImage(context, id, new byte[]{1, 2});
        FileCacheUtil.saveThumbnail(context, id, new byte[]{3});
        return image;
    }

    /**
     * forward goes into ackForward; the two tests pass 1 and 0 to show that this value alone
     * decides whether anything is removed.
     */
    private AckPostMessage ack(String id, int forward) {
        AckPostMessage ack = new AckPostMessage();
        ack.from = "u2";
        ack.ackForward = forward;
        ack.ackIds = new ArrayList<>(Collections.singletonList(id));
        return ack;
    }

    /**
     * Each call registers a new receiver on the app's LocalBroadcastManager; none is unregistered
     * here.
     */
    private void listen(String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
    }

    @Test
    public void removingAck_deletesTheMessageEverywhere() {
        storedImage("i1");
        listen("REMOVE_MESSAGE_SUCCESSFULLY");
        listen(ChatMessageSender.ACTION_ACK_RECEIVED);

        ChatMessageHelper.handleAckMessage(ack("i1", 1));
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper is
        // idled before the database, files and broadcasts are checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(ChatMessageDao.getInstance().queryMessage(context, "u2", "i1"));
        assertNull(ChatMessageCache.getInstance().findMessage("u2", "i1"));
        assertFalse(new File(FileCacheUtil.getImagePath(context, "i1")).exists());
        assertFalse(new File(FileCacheUtil.getThumbnailPath(context, "i1")).exists());
        // One intent is expected per registered action, so an extra or a missing broadcast fails
        // here.
        assertEquals(2, received.size());
        // The ack is handed on first, then the removed ids.
        assertTrue(received.get(0).getSerializableExtra(ChatMessageSender.ACK) instanceof AckPostMessage);
        assertEquals(Collections.singletonList("i1"), received.get(1).getStringArrayListExtra("DATA_MSG_ID_LIST"));
    }

    @Test
    public void ackNotForwarded_touchesNothing() {
        storedImage("i2");
        // No looper idle follows, since nothing should change: the message row and the image file
        // must both survive.
        ChatMessageHelper.handleAckMessage(ack("i2", 0));
        assertNotNull(ChatMessageDao.getInstance().queryMessage(context, "u2", "i2"));
        assertTrue(new File(FileCacheUtil.getImagePath(context, "i2")).exists());
    }
}
