/*
 * Saves, bulk-updates and removes relationships through RelationshipService, collecting the
 * replies' first parameters in one list and checking it, and RelationshipDao, after each settle.
 */
package com.selnotro.atwork.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.RelationshipDao;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RelationshipService stores relationships on the shared worker and answers on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationshipServiceTest {

    /** Lets the queued database work finish, then runs what it posted back. */
    private static void settle() throws Exception {
        MessageService.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static User user(String userId) {
        User user = new User();
        user.userId = userId;
        return user;
    }

    @Test
    public void savesFollowsAndRemovesRelationships() throws Exception {
        List<Object> results = new ArrayList<>();
        Relationship relationship = new Relationship();
        relationship.userId = "u1";
        relationship.type = 1;
        // A successful save replies with the string "success" as its first parameter.
        RelationshipService.getInstance().saveRelationship(relationship, data -> results.add(data[0]));
        settle();
        assertEquals(Arrays.asList((Object) "success"), results);

        // Passing users u2 and u3 stores relationships for them. The lookup below finds u2 under
        // type "2".
        RelationshipService.getInstance().updateRelationships(AppContextHolder.getContext(), Arrays.asList(user("u2"), user("u3")), false);
        settle();
        assertNotNull(RelationshipDao.getInstance().getRelationship("u2", "2"));

        // The same relationship is removed twice. results already holds the save's reply, so the
        // expected size of 2 means only one of the two removals answers.
        RelationshipService.getInstance().removeRelationship("u1", "1", data -> results.add(data[0]));
        RelationshipService.getInstance().removeRelationship("u1", "1", data -> results.add(data[0]));
        settle();
        assertEquals(2, results.size());
        assertNull(RelationshipDao.getInstance().getRelationship("u1", "1"));
    }
}
