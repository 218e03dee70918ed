/*
 * Checks the ZOOM MeetingController obtained from MeetingStatusManagers. A card's status is
 * fetched from ZoomMeetingServiceImpl on the first query and cached, and a later change in the
 * service updates the cache without another query. A card marked cancel reports CANCEL regardless
 * of the meeting's live state. Every status the callback delivers is recorded in answers as
 * "deliveryId:status", so tests can count the answers and check their values.
 */
package com.selnotro.atwork.modules.meeting.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.impl.ZoomMeetingServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** A meeting card's status is asked of the meeting service once, then kept current and answered from the cache; a cancelled card stays cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ZoomMeetingStatusManagerTest {

    /**
     * Callback results in the form "deliveryId:status". JUnit creates a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Builds a ZOOM card pointing at the given meeting's id and number, with a delivery time of
     * now.
     */
    private MeetingTemplateMessage card(ResponseMeetingInfo meeting) {
        MeetingTemplateMessage card = MeetingTemplateMessage.newBuilder()
                .setMeetingId(meeting.getMeetingId()).setMeetingNum(meeting.getMeetingNum()).setMeetingType("ZOOM").build();
        card.deliveryTime = System.currentTimeMillis();
        return card;
    }

    /**
     * The callback is a Kotlin function type, so the lambda returns Unit.INSTANCE. The looper is
     * drained so an asynchronous answer arrives before the caller asserts.
     */
    private void query(MeetingController manager, MeetingTemplateMessage card) {
        manager.queryMeetingStatus(card, (deliveryId, status) -> {
            answers.add(deliveryId + ":" + status);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStatusIsAskedOnceThenAnsweredFromTheCache() {
        MeetingController manager = MeetingStatusManagers.INSTANCE.getManager(MeetingType.ZOOM);
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Planning", null, true, -1, -1);
        MeetingTemplateMessage card = card(meeting);
        // Nothing is cached before the first query, so the status reads null.
        assertNull(manager.getMeetingStatus(card));

        query(manager, card);
        // A meeting created with the true flag is reported as STARTING.
        assertEquals(MeetingStatus.STARTING, manager.getMeetingStatus(card));

        // The service's listener keeps the cached status current; a later query answers from the cache at once.
        ZoomMeetingServiceImpl.endMeeting(meeting.getMeetingNum());
        // Draining the looper lets the service's status listener write END into the cache before
        // the next query.
        shadowOf(Looper.getMainLooper()).idle();
        answers.clear();
        // No looper idle follows this query, so receiving exactly one END answer shows the reply
        // came straight from the cache.
        manager.queryMeetingStatus(card, (deliveryId, status) -> {
            answers.add(deliveryId + ":" + status);
            return Unit.INSTANCE;
        });
        assertEquals(java.util.Collections.singletonList(card.deliveryId + ":" + MeetingStatus.END), answers);
    }

    @Test
    public void aCancelledCardStaysCancelled() {
        MeetingController manager = MeetingStatusManagers.INSTANCE.getManager(MeetingType.ZOOM);
        ResponseMeetingInfo meeting = ZoomMeetingServiceImpl.createMeeting("Planning", null, true, -1, -1);
        MeetingTemplateMessage card = card(meeting);
        // The cancel flag is set before the first query, while the meeting itself is still live in
        // the service.
        card.cancel = true;

        query(manager, card);

        // A cancelled card gets exactly one answer.
        assertEquals(1, answers.size());
        assertEquals(MeetingStatus.CANCEL, manager.getMeetingStatus(card));
        // The UNKNOWN type has no manager.
        assertNull(MeetingStatusManagers.INSTANCE.getManager(MeetingType.UNKNOWN));
    }
}
