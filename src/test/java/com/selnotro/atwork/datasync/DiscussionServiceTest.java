/*
 * Checks DiscussionService against discussions written directly through DiscussionDao2 and
 * sessions put into the ChatSessionManager singleton. Results are read back through the DAOs and
 * ChatSessionManager. The search answers through a callback, so every assertion that reads it
 * comes after settle.
 */
package com.selnotro.atwork.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.DiscussionDao;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.DiscussionMemberDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DiscussionService searches the stored discussions (those with a recent session first) and
 * deletes a discussion with its members and template.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionServiceTest {

    /**
     * Builds an unsaved discussion whose members each carry the discussion id and domain "d1",
     * kept in the order the ids are given.
     */
    private static Discussion discussion(String id, String name, String... memberIds) {
        Discussion discussion = new Discussion();
        discussion.discussionId = id;
        discussion.name = name;
        for (String memberId : memberIds) {
            discussion.members.add(new DiscussionMember(id, memberId, "d1"));
        }
        return discussion;
    }

    /**
     * Registers a discussion-type session under id in the shared ChatSessionManager. The ordering
     * test changes only lastTime between sessions.
     */
    private static void session(String id, long lastTime) {
        Session session = new Session(id, "d1", SessionType.Discussion);
        session.lastTime = lastTime;
        ChatSessionManager.getInstance().putSession(session);
    }

    /**
     * Blocking on an empty task submitted to MessageService.EXECUTOR waits behind the search
     * queued before it. Idling the main looper then runs the reply that search posted there.
     */
    private static void settle() throws Exception {
        MessageService.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void matchesWithRecentSessionsComeFirst() throws Exception {
        // Only this test's sessions: an earlier test's held ones would come first.
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        // There is no d4, and only d1, d2 and d5 have names containing "team", so at most these
        // three can match.
        DiscussionDao2.getInstance().insertDiscussions(Arrays.asList(discussion("d1", "team one"),
                discussion("d2", "team two"), discussion("d3", "other"), discussion("d5", "team five")));
        session("d2", 100);
        session("d5", 200);
        session("d3", 300);
        // u9 has the most recent session but no stored discussion, and d3's name does not match,
        // so neither can appear in the result.
        session("u9", 400);

        List<List<String>> found = new ArrayList<>();
        // The first callback argument echoes "key"; only the discussion list is recorded.
        DiscussionService.getInstance().loadSortedDiscussions("key", "team", (key, discussions) -> {
            List<String> ids = new ArrayList<>();
            for (Discussion discussion : discussions) {
                ids.add(discussion.discussionId);
            }
            found.add(ids);
        });
        settle();

        // Of the matches, d5 (lastTime 200) comes before d2 (100), and d1 has no session, so it
        // comes last.
        assertEquals(Arrays.asList("d5", "d2", "d1"), found.get(0));
    }

    @Test
    public void membersAreTaggedAndDeletedWithTheirDiscussion() throws Exception {
        // The discussion to delete has a template and two members; d2 shares member u1 to show
        // that deletion stays within one discussion.
        Discussion templated = discussion("d1", "team", "u1", "u2");
        templated.template = new DiscussionTemplate();
        templated.template.setId("t1");
        DiscussionDao2.getInstance().saveDiscussion(templated);
        DiscussionDao2.getInstance().saveDiscussion(discussion("d2", "kept", "u1"));
        DiscussionMember tagged = new DiscussionMember("d1", "u2", "d1");
        tagged.tags = Arrays.asList("lead");
        // u9 is not a member of d1. The count checked next stays at 2, so updating tags does not
        // add members.
        DiscussionMemberDao.getInstance().updateMembersTags(Arrays.asList(tagged, new DiscussionMember("d1", "u9", "d1")));
        // members.get(1) is u2, so members come back in the order they were saved.
        assertEquals(Arrays.asList("lead"), DiscussionDao2.getInstance().getDiscussionDetail("d1").members.get(1).tags);
        assertEquals(2, DiscussionDao2.getInstance().getDiscussionDetail("d1").members.size());

        assertTrue(DiscussionService.getInstance().deleteDiscussion("d1"));

        assertNull(DiscussionDao2.getInstance().findById("d1"));
        assertTrue(DiscussionMemberDao.getInstance().queryMembers("d1").isEmpty());
        assertNull(DiscussionDao.getTemplate("d1"));
        assertEquals(1, DiscussionMemberDao.getInstance().queryMembers("d2").size());
        // A second delete of the same id answers false because nothing is left to remove.
        assertFalse(DiscussionService.getInstance().deleteDiscussion("d1"));
    }
}
