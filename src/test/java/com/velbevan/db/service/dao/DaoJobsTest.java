package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.dropbox.DropboxConfig;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.atwork.infrastructure.model.orgization.OrgApply;
import com.selnotro.atwork.infrastructure.model.robot.RobotData;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each DAO's job through the app's own database (BaseDao2 on DatabaseProvider): write, read back,
 * update and delete, then the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoJobsTest {

    private static RobotData robot(String id, String key) {
        RobotData robot = new RobotData();
        robot.setId(id);
        robot.setKey(key);
        robot.setInstruction("open " + id);
        return robot;
    }

    @Test
    public void robotRepository_savesReadsUpdatesAndDeletes() {
        RobotRepository repository = RobotRepository.getInstance();
        assertTrue(repository.saveRobots(new ArrayList<>(Arrays.asList(robot("r1", "weather{x}today"), robot("r2", "mail")))));

        List<RobotData> robots = repository.getAllRobots();
        assertEquals(2, robots.size());
        RobotData first = robots.get(0).getId().equals("r1") ? robots.get(0) : robots.get(1);
        assertEquals("weather", first.getExtraOne());
        assertEquals("today", first.getExtraTwo());

        RobotData changed = robot("r2", "calendar");
        assertTrue(repository.updateRobot(changed));
        assertTrue(repository.existsByOrderId("r1"));
        robots = repository.getAllRobots();
        assertEquals(1, robots.size());
        assertEquals("calendar", robots.get(0).getKey());
        assertFalse(repository.existsByOrderId("r1"));
    }

    @Test
    public void robotRepository_batchWithNullKeyCommitsNothing() {
        ArrayList<RobotData> robots = new ArrayList<>(Arrays.asList(robot("r1", "mail"), robot("r2", null)));
        assertFalse(RobotRepository.getInstance().saveRobots(robots));
        assertTrue(RobotRepository.getInstance().getAllRobots().isEmpty());
    }

    @Test
    public void orgApplyDao_newestFirstOneRowAnOrgAndDelete() {
        OrgApplyDao dao = OrgApplyDao.getInstance();
        OrgApply older = new OrgApply();
        older.orgCode = "o1";
        older.applicantName = "Ann";
        older.time = 100;
        OrgApply newer = new OrgApply();
        newer.orgCode = "o2";
        newer.time = 200;
        assertTrue(dao.insertOrgApply(older));
        assertTrue(dao.insertOrgApply(newer));

        List<OrgApply> applies = dao.getAllOrgApplies();
        assertEquals(Arrays.asList("o2", "o1"), Arrays.asList(applies.get(0).orgCode, applies.get(1).orgCode));
        assertEquals("Ann", applies.get(1).applicantName);

        older.applicantName = "Bob";
        older.time = 300;
        dao.insertOrgApply(older);
        applies = dao.getAllOrgApplies();
        assertEquals(2, applies.size());
        assertEquals("Bob", applies.get(0).applicantName);

        assertTrue(dao.deleteOrgApply("o1"));
        assertFalse(dao.deleteOrgApply("o1"));
        assertEquals(1, dao.getAllOrgApplies().size());
    }

    @Test
    public void dropboxConfigDao_savesAndReadsBackAndRefusesNull() {
        DropboxConfigDao dao = DropboxConfigDao.getInstance();
        DropboxConfig missing = dao.getConfig("u1");
        assertEquals("u1", missing.mSourceId);

        DropboxConfig config = new DropboxConfig();
        config.mSourceId = "u1";
        assertTrue(dao.saveConfig(config));
        assertTrue(dao.saveConfig(config));
        assertEquals("u1", dao.getConfig("u1").mSourceId);
        assertFalse(dao.saveConfig(null));
    }

    @Test
    public void k9AccountDao_savesQueriesAndDeletes() {
        K9AccountDao dao = K9AccountDao.getInstance();
        K9Account account = new K9Account();
        account.identifier = "u1";
        account.accountuuid = "a1";
        account.unread = 3;
        account.latestemailid = "m9";
        assertTrue(dao.saveAccount(account));
        account.accountuuid = "a2";
        assertTrue(dao.insertAccount(account));

        K9Account read = dao.queryAccount("a1");
        assertEquals(3, read.unread);
        assertEquals("m9", read.latestemailid);
        assertEquals(2, dao.queryAccountsByIdentifier("u1").size());
        assertTrue(dao.queryAccountsByIdentifier("u2").isEmpty());

        assertTrue(dao.deleteAccount("a1"));
        assertNull(dao.queryAccount("a1"));
        assertFalse(dao.deleteAccount("a1"));
    }

    @Test
    public void watermarkDao_savesReadsAndDeletesBySourceAndType() {
        WatermarkDao dao = WatermarkDao.getInstance();
        Watermark watermark = new Watermark("d1", Watermark.Type.DISCUSSION);
        assertTrue(dao.saveWatermark(watermark) != -1);
        assertTrue(dao.saveWatermark(watermark) != -1);

        assertEquals(watermark, dao.getWatermark("d1", Watermark.Type.DISCUSSION.toInt()));
        assertNull(dao.getWatermark("d1", Watermark.Type.DROPBOX.toInt()));
        assertNull(dao.getWatermark(null, Watermark.Type.DISCUSSION.toInt()));

        assertEquals(1, dao.countWatermark(watermark));
        assertNull(dao.getWatermark("d1", Watermark.Type.DISCUSSION.toInt()));
        assertEquals(0, dao.countWatermark(watermark));
    }

    @Test
    public void bingFavorDao_addsListsAndRemovesFavors() {
        BingFavorDao dao = BingFavorDao.getInstance();
        assertTrue(dao.addFavor("m1"));
        assertTrue(dao.addFavor("m1"));
        assertTrue(dao.addFavor("m2"));
        assertEquals(2, dao.listFavors().size());

        assertTrue(dao.isFavored("m1"));
        assertFalse(dao.isFavored("m1"));
        assertEquals(Arrays.asList("m2"), dao.listFavors());
    }

    private static K9Contacts contact(String mailBoxId, String addr, String name) {
        K9Contacts contact = new K9Contacts();
        contact.mailBoxId = mailBoxId;
        contact.contactAddr = addr;
        contact.contactName = name;
        return contact;
    }

    @Test
    public void k9ContactsDao_savesOneRowAnAddressAndSearchesAMailbox() {
        K9ContactsDao dao = K9ContactsDao.getInstance();
        assertFalse(dao.saveContacts(new ArrayList<>()));
        assertTrue(dao.saveContacts(Arrays.asList(contact("a1", "ann@x.org", "Ann"), contact("a1", "bob@y.org", "Bob"),
                contact("a2", "cy@x.org", "Cy"))));
        assertTrue(dao.saveContacts(Arrays.asList(contact("a1", "ann@x.org", "Ann B"))));

        try (Cursor cursor = dao.searchContacts("a1", "x.org")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Ann B", cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
        }
        try (Cursor cursor = dao.searchContacts("a3", "x.org")) {
            assertEquals(0, cursor.getCount());
        }
    }

    private static Relationship relationship(String userId, int type) {
        Relationship relationship = new Relationship();
        relationship.userId = userId;
        relationship.type = type;
        return relationship;
    }

    @Test
    public void relationshipDao_followsUnfollowsAndReplacesAType() {
        RelationshipDao dao = RelationshipDao.getInstance();
        assertTrue(dao.addRelationships(Arrays.asList(relationship("u1", 1), relationship("u2", 1), relationship("u1", 2))));
        assertTrue(dao.addRelationship("u3"));
        assertEquals(2, dao.getRelationship("u1", "2").type);

        assertTrue(dao.removeRelationship("u1"));
        assertNull(dao.getRelationship("u1", "1"));
        assertFalse(dao.removeRelationship("u1"));
        assertTrue(dao.hasRelationship("u1", "2"));

        assertTrue(dao.hasRelationshipOfType("1"));
        assertNull(dao.getRelationship("u2", "1"));
        assertNull(dao.getRelationship("u3", "1"));
        assertFalse(dao.hasRelationshipOfType("1"));
    }
}
