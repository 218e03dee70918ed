/*
 * Checks each DAO against the app's own database. Every test writes rows, reads them back, updates
 * or replaces them and deletes them, then probes the empty, null, duplicate or failing inputs.
 * Some DAOs also fill a cache (DropboxCache, EmployeeCache, MessageTagsCache), which is checked
 * alongside the rows. The login user set through LoginUserInfo picks the incoming-call table and
 * the employees' organizations.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.Relationship;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.log.behavior.BehaviorLog;
import com.selnotro.atwork.infrastructure.model.orgization.OrgRelationship;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.dropbox.DropboxConfig;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.velbevan.cache.DropboxCache;
import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.infrastructure.model.email.K9Contacts;
import com.selnotro.atwork.infrastructure.model.orgization.OrgApply;
import com.selnotro.atwork.infrastructure.model.robot.RobotData;

import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.db.SqliteDb;
import com.velbevan.cache.EmployeeCache;
import com.velbevan.cache.MessageTagsCache;
import com.velbevan.db.service.schema.IncomingCallerDao;
import com.w6s.AppContextHolder;
import com.w6s.model.incomingCall.IncomingCaller;
import com.w6s.module.MessageTags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each DAO's job through the app's own database (BaseDao on DatabaseProvider): write, read back,
 * update and delete, then the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoJobsTest {

    /**
     * Every robot gets an instruction derived from its id, and its key is the part the tests vary.
     */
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
        // In the key "weather{x}today", the text before {x} becomes extra one and the text after
        // it becomes extra two.
        assertTrue(repository.saveRobots(new ArrayList<>(Arrays.asList(robot("r1", "weather{x}today"), robot("r2", "mail")))));

        List<RobotData> robots = repository.getAllRobots();
        assertEquals(2, robots.size());
        RobotData first = robots.get(0).getId().equals("r1") ? robots.get(0) : robots.get(1);
        assertEquals("weather", first.getExtraOne());
        assertEquals("today", first.getExtraTwo());

        // The order of calls matters here: r1 still exists right after the update, while after
        // getAllRobots only r2 remains, with key "calendar", and r1 is gone.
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
        // The second robot has a null key, so saveRobots returns false. Neither row stays, not
        // even r1, so the batch is saved whole or not at all.
        ArrayList<RobotData> robots = new ArrayList<>(Arrays.asList(robot("r1", "mail"), robot("r2", null)));
        assertFalse(RobotRepository.getInstance().saveRobots(robots));
        assertTrue(RobotRepository.getInstance().getAllRobots().isEmpty());
    }

    @Test
    public void orgApplyDao_newestFirstOneRowAnOrgAndDelete() {
        // Applications are read newest first, and there is one row per orgCode.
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

        // Re-inserting o1 with time 300 replaces its row. There are still two applies, and o1 now
        // comes first with the new applicant name.
        older.applicantName = "Bob";
        older.time = 300;
        dao.insertOrgApply(older);
        applies = dao.getAllOrgApplies();
        assertEquals(2, applies.size());
        assertEquals("Bob", applies.get(0).applicantName);

        // Deleting o1 returns true; deleting it again finds no row and returns false.
        assertTrue(dao.deleteOrgApply("o1"));
        assertFalse(dao.deleteOrgApply("o1"));
        assertEquals(1, dao.getAllOrgApplies().size());
    }

    /**
     * Every file belongs to source "u1"; the parent, expiry and folder flag vary.
     */
    private static Dropbox dropbox(String id, String parentId, long expiredTime, boolean isDir) {
        Dropbox dropbox = new Dropbox();
        dropbox.mDropboxId = id;
        dropbox.mSourceId = "u1";
        dropbox.mSourceType = Dropbox.SourceType.User;
        dropbox.parentId = parentId;
        dropbox.fileName = id + ".txt";
        dropbox.fileType = Dropbox.DropboxFileType.File;
        dropbox.isDir = isDir;
        dropbox.expiredTime = expiredTime;
        return dropbox;
    }

    @Test
    public void dropboxDao_savesReadsUpdatesAndDeletesFiles() {
        DropboxDao dao = DropboxDao.getInstance();
        // Expiry times are set relative to the offset-corrected current time: a week ahead, an
        // hour ahead, or a second in the past.
        long now = DateTimeUtil.getCurrentTimeWithOffset();
        long week = 7L * 24 * 60 * 60 * 1000;
        Dropbox folder = dropbox("d1", "root", now + week, true);
        Dropbox file = dropbox("f1", "d1", now + week, false);
        Dropbox expiring = dropbox("f2", "d1", now + 60 * 60 * 1000, false);
        Dropbox failed = dropbox("f3", "d1", now + 60 * 60 * 1000, false);
        failed.uploadStatus = Dropbox.UploadStatus.Fail;
        Dropbox expired = dropbox("f4", "d1", now - 1000, false);
        // Five entries: folder d1, f1 due in a week, f2 due in an hour, f3 due in an hour with a
        // failed upload, and f4 already expired. Saving also fills DropboxCache.
        assertTrue(dao.saveFiles(Arrays.asList(folder, file, expiring, failed, expired)));
        assertEquals(file, DropboxCache.getInstance().getDropbox("f1"));

        Dropbox read = dao.getFile("f1");
        assertEquals("f1.txt", read.fileName);
        assertEquals(Dropbox.DropboxFileType.File, read.fileType);
        assertEquals(Dropbox.SourceType.User, read.mSourceType);
        // An empty id and an unknown id both give null.
        assertNull(dao.getFile(""));
        assertNull(dao.getFile("nope"));
        // The source query returns four of the five entries; d1 holds three children in the
        // results and there is one directory.
        assertEquals(4, dao.getFilesBySource("u1").size());
        assertEquals(3, dao.getFilesInDirectory("u1", null, "d1").size());
        assertEquals(1, dao.getDirectories("u1").size());

        // Two files come back from getExpiredFiles, and the first one is flagged for an overdue
        // report.
        List<Dropbox> dueSoon = dao.getExpiredFiles();
        assertEquals(2, dueSoon.size());
        assertTrue(dueSoon.get(0).needOverdueReport);

        file.fileName = "renamed.txt";
        // Saving a changed file returns a positive value, and its new name is read back.
        assertTrue(dao.saveFile(file) > 0);
        assertEquals("renamed.txt", dao.getFile("f1").fileName);

        dao.deleteFiles(Arrays.asList("f1", "f2"));
        assertNull(dao.getFile("f1"));
        assertEquals(1, dao.countFile("d1"));
        assertEquals(0, dao.countFile("d1"));
        assertEquals(1, dao.getFilesBySource("u1").size());
    }

    @Test
    public void dropboxConfigDao_savesAndReadsBackAndRefusesNull() {
        DropboxConfigDao dao = DropboxConfigDao.getInstance();
        // A source with no stored config gives a new config carrying that source id, not null.
        DropboxConfig missing = dao.getConfig("u1");
        assertEquals("u1", missing.mSourceId);

        DropboxConfig config = new DropboxConfig();
        config.mSourceId = "u1";
        // Saving the same config twice succeeds both times; saving null returns false.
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
        // The same object is stored under uuid a1 and then a2, so identifier u1 owns two rows.
        assertTrue(dao.saveAccount(account));
        account.accountuuid = "a2";
        assertTrue(dao.insertAccount(account));

        K9Account read = dao.queryAccount("a1");
        assertEquals(3, read.unread);
        assertEquals("m9", read.latestemailid);
        assertEquals(2, dao.queryAccountsByIdentifier("u1").size());
        assertTrue(dao.queryAccountsByIdentifier("u2").isEmpty());

        // After deletion the account reads back as null, and a second delete returns false.
        assertTrue(dao.deleteAccount("a1"));
        assertNull(dao.queryAccount("a1"));
        assertFalse(dao.deleteAccount("a1"));
    }

    @Test
    public void watermarkDao_savesReadsAndDeletesBySourceAndType() {
        WatermarkDao dao = WatermarkDao.getInstance();
        Watermark watermark = new Watermark("d1", Watermark.Type.DISCUSSION);
        // Saving the same watermark twice does not return -1 either time.
        assertTrue(dao.saveWatermark(watermark) != -1);
        assertTrue(dao.saveWatermark(watermark) != -1);

        // A watermark is found by source id plus type number; another type or a null source id
        // gives null.
        assertEquals(watermark, dao.getWatermark("d1", Watermark.Type.DISCUSSION.toInt()));
        assertNull(dao.getWatermark("d1", Watermark.Type.DROPBOX.toInt()));
        assertNull(dao.getWatermark(null, Watermark.Type.DISCUSSION.toInt()));

        assertEquals(1, dao.countWatermark(watermark));
        assertNull(dao.getWatermark("d1", Watermark.Type.DISCUSSION.toInt()));
        assertEquals(0, dao.countWatermark(watermark));
    }

    @Test
    public void bingFavorDao_addsListsAndChecksFavors() {
        BingFavorDao dao = BingFavorDao.getInstance();
        // Adding m1 twice still leaves only two favors, m1 and m2, listed in the order they were
        // added.
        assertTrue(dao.addFavor("m1"));
        assertTrue(dao.addFavor("m1"));
        assertTrue(dao.addFavor("m2"));
        assertEquals(2, dao.listFavors().size());

        assertTrue(dao.isFavored("m1"));
        assertTrue(dao.isFavored("m1"));
        assertEquals(Arrays.asList("m1", "m2"), dao.listFavors());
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
        // An empty list saves nothing and returns false.
        assertFalse(dao.saveContacts(new ArrayList<>()));
        assertTrue(dao.saveContacts(Arrays.asList(contact("a1", "ann@x.org", "Ann"), contact("a1", "bob@y.org", "Bob"),
                contact("a2", "cy@x.org", "Cy"))));
        assertTrue(dao.saveContacts(Arrays.asList(contact("a1", "ann@x.org", "Ann B"))));

        // In mailbox a1 only Ann's address matches "x.org", since Cy is in a2; the cursor shows
        // the replaced name. try-with-resources closes each cursor.
        try (Cursor cursor = dao.searchContacts("a1", "x.org")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Ann B", cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
        }
        // An unknown mailbox gives an empty cursor, not null.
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
        // u1 gets two rows, one of type 1 and one of type 2. Types are passed as strings when
        // read.
        assertTrue(dao.addRelationships(Arrays.asList(relationship("u1", 1), relationship("u2", 1), relationship("u1", 2))));
        assertTrue(dao.addRelationship("u3"));
        assertEquals(2, dao.getRelationship("u1", "2").type);

        // removeRelationship drops u1's type-1 row while the type-2 row stays; a second removal
        // returns false.
        assertTrue(dao.removeRelationship("u1"));
        assertNull(dao.getRelationship("u1", "1"));
        assertFalse(dao.removeRelationship("u1"));
        assertTrue(dao.hasRelationship("u1", "2"));

        assertTrue(dao.hasRelationshipOfType("1"));
        assertNull(dao.getRelationship("u2", "1"));
        assertNull(dao.getRelationship("u3", "1"));
        assertFalse(dao.hasRelationshipOfType("1"));
    }

    /**
     * The user id is set to the app id; domain d1 and org o1 are fixed for every tag.
     */
    private static MessageTags tag(String id, String name, String appId) {
        MessageTags tag = new MessageTags();
        tag.setId(id);
        tag.setName(name);
        tag.setAppId(appId);
        tag.setDomainId("d1");
        tag.setOrgId("o1");
        tag.setUserId(appId);
        return tag;
    }

    @Test
    public void messageTagsDao_savesQueriesByAppAndClears() {
        MessageTagsDao dao = MessageTagsDao.getInstance();
        assertTrue(dao.saveTags(Arrays.asList(tag("t1", "news", "a1"), tag("t2", "notice", "a1"), tag("t3", "news", "a2"))));
        App app = new App();
        app.appId = "a1";
        app.domainId = "d1";
        app.orgId = "o1";
        // Tags match the app's id, domain and org together; moving the app to org o2 finds none.
        assertEquals(Arrays.asList("news", "notice"), Arrays.asList(dao.queryTagsByApp(app).get(0).getName(), dao.queryTagsByApp(app).get(1).getName()));
        app.orgId = "o2";
        assertTrue(dao.queryTagsByApp(app).isEmpty());

        // The null entry in the list is passed over. getTags gives one tag for app a1 and null for
        // an empty app id.
        MessageTagsCache.getInstance().putAllTags(Arrays.asList(tag("t1", "news", "a1"), null));
        assertEquals("news", MessageTagsCache.getInstance().getTags("a1").getName());
        assertNull(MessageTagsCache.getInstance().getTags(""));

        // clearTags empties the rows but keeps the table.
        dao.clearTags();
        assertTrue(dao.tableExists("message_tags_"));
        app.orgId = "o1";
        assertTrue(dao.queryTagsByApp(app).isEmpty());
    }

    /**
     * Every log uses module "email", and its key is "k_" plus its id.
     */
    private static BehaviorLog log(String id, Type type, Status status, long start, long end) {
        return BehaviorLog.newBuilder().setId(id).setKey("k_" + id).setType(type).setStatus(status)
                .setStartTime(start).setEndTime(end).setModule("email").build();
    }

    @Test
    public void behaviorLogDao_savesQueriesSumsUpdatesAndMarksUploaded() {
        long now = System.currentTimeMillis();
        // v1 is a finished visit lasting 3000 ms, v2 is an open visit (end -1), c1 is a click, and
        // l1 is a local email write.
        assertTrue(BehaviorLogDao.saveBehaviorLogs(Arrays.asList(
                log("v1", Type.CLIENT_VISIT, Status.NORMAL, now - 4000, now - 1000),
                log("v2", Type.CLIENT_VISIT, Status.NORMAL, now - 500, -1),
                log("c1", Type.CLIENT_CLICK, Status.NORMAL, now, -1),
                log("l1", Type.LOCAL_EMAIL_WRITE, Status.LOCAL, now, -1))));

        // Only finished visits count toward the duration: v1 gives 3000.
        assertEquals(3000, BehaviorLogDao.sumClientVisitDuration());
        assertTrue(BehaviorLogDao.hasClickToday());
        // Of the visits, only v2 (started now-500) falls after now-1000; v1 started at now-4000.
        List<BehaviorLog> visits = BehaviorLogDao.queryLogs(Type.CLIENT_VISIT.toString(), now - 1000, 0);
        assertEquals(1, visits.size());
        assertEquals("k_v2", visits.get(0).key);
        // Three of the four logs are due for upload.
        assertEquals(3, BehaviorLogDao.queryLogsToUpload(null, now).size());

        BehaviorLog v2 = visits.get(0);
        // Closing v2 at now+1500 adds 1500-(-500) = 2000 ms to v1's 3000, making 5000.
        v2.endTime = now + 1500;
        assertTrue(BehaviorLogDao.updateLogEndTimes(Arrays.asList(v2)));
        assertEquals(5000, BehaviorLogDao.sumClientVisitDuration());

        // Once both visits are marked uploaded, only the click is left to upload.
        assertTrue(BehaviorLogDao.markLogsUploaded(BehaviorLogDao.queryLogs(Type.CLIENT_VISIT.toString(), 0, 0)));
        List<BehaviorLog> toUpload = BehaviorLogDao.queryLogsToUpload(null, now);
        assertEquals(1, toUpload.size());
        assertEquals(Type.CLIENT_CLICK, toUpload.get(0).type);
        assertFalse(BehaviorLogDao.hasUnfinishedLocalLogs());
    }

    @Test
    public void incomingCallDb_keepsEachLoginUsersCallersApart() {
        // The table name gets the login user id as a suffix, so each user has their own callers.
        LoginUserInfo.getInstance().setLoginUserBasic(AppContextHolder.getContext(), "u1", "d1", null, "u1", "u1", null, "u1");
        assertEquals("emp_incoming_call_u1", IncomingCallDb.getTableName());
        Position position = new Position();
        position.jobTitle = "Engineer";
        SqliteDb db = IncomingCallDb.getDatabase();
        // The caller is written with CONFLICT_REPLACE, and positions travel through
        // toContentValues and fromCursor together.
        db.insertWithOnConflict("emp_incoming_call_", null, IncomingCallerDao.toContentValues(
                new IncomingCaller("13800000000", "Ann", "Acme", 7, Arrays.asList(position))), SQLiteDatabase.CONFLICT_REPLACE);

        try (Cursor cursor = db.rawQuery("select * from emp_incoming_call_ where " + IncomingCallerDao.Columns.USER_ID + " = ?", new String[]{"13800000000"})) {
            IncomingCaller caller = IncomingCallerDao.fromCursor(cursor);
            assertEquals("Ann", caller.getName());
            assertEquals("Engineer", caller.getPositions().get(0).jobTitle);
        }
        // A query with no matching row makes fromCursor return null.
        try (Cursor cursor = db.rawQuery("select * from emp_incoming_call_ where " + IncomingCallerDao.Columns.USER_ID + " = ?", new String[]{"139"})) {
            assertNull(IncomingCallerDao.fromCursor(cursor));
        }
        assertTrue(new IncomingCallDb().clearTable("emp_incoming_call_"));

        // After switching to u2 and writing Bob, a fresh getDatabase() query over the same table
        // name finds no rows.
        LoginUserInfo.getInstance().setLoginUserBasic(AppContextHolder.getContext(), "u2", "d1", null, "u2", "u2", null, "u2");
        db.insertWithOnConflict("emp_incoming_call_", null, IncomingCallerDao.toContentValues(
                new IncomingCaller("13900000000", "Bob", "Acme", 7, new ArrayList<>())), SQLiteDatabase.CONFLICT_REPLACE);
        try (Cursor cursor = IncomingCallDb.getDatabase().rawQuery("select * from emp_incoming_call_", null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    private static Organization org(String orgCode, long createTime) {
        Organization organization = new Organization();
        organization.orgCode = orgCode;
        organization.name = "org " + orgCode;
        organization.createTime = createTime;
        return organization;
    }

    @Test
    public void orgDaos_saveOrgsAndRelationshipsReadThemBackAndDelete() {
        OrgDao orgDao = OrgDao.getInstance();
        // The org with an empty code is left out of the ordered codes, and o1 (created at 10)
        // comes before o2 (20).
        assertTrue(orgDao.insertOrgs(Arrays.asList(org("o2", 20), org("o1", 10), org("", 5))));
        assertEquals(Arrays.asList("o1", "o2"), orgDao.getOrderedOrgCodes());
        assertEquals("org o1", orgDao.getOrg("o1").name);
        assertNull(orgDao.getOrg("o9"));

        OrgRelationshipDao relationDao = OrgRelationshipDao.getInstance();
        // u1 gets type-0 relationships to o1 and o2, and then its type-1 relationships are
        // replaced with one to o2.
        assertTrue(relationDao.insertRelationships(OrgRelationship.buildRelationships("u1", 0, Arrays.asList(org("o1", 0), org("o2", 0)))));
        assertTrue(relationDao.replaceRelationships("u1", 1, OrgRelationship.buildRelationships("u1", 1, Arrays.asList(org("o2", 0)))));
        assertEquals(2, relationDao.countRelationships("u1"));
        assertEquals(Arrays.asList("o2"), relationDao.getFollowedOrgCodes("u1"));
        assertEquals("u1", relationDao.getRelationshipMap(Arrays.asList("o1", "o2")).get("o2"));
        // An empty user id gives an empty list.
        assertTrue(relationDao.getOwnedOrgCodes("").isEmpty());

        // Deleting u1's type-0 relationship with o1 leaves o2 owned. Deleting with type -1 then
        // leaves u1 with no relationships.
        assertTrue(relationDao.deleteRelationshipsForOrgs("u1", 0, Arrays.asList("o1")));
        assertEquals(Arrays.asList("o2"), relationDao.getOwnedOrgCodes("u1"));
        assertTrue(relationDao.deleteRelationships("u1", -1));
        assertEquals(0, relationDao.countRelationships("u1"));

        assertTrue(orgDao.deleteOrgs(Arrays.asList("o1")));
        assertEquals(Arrays.asList("o2"), orgDao.getAllOrgCodes());
    }

    /**
     * The employee id is the org code followed by the user id.
     */
    private static Employee employee(String userId, String orgCode, String name, String mobile) {
        Employee employee = new Employee();
        employee.id = orgCode + userId;
        employee.userId = userId;
        employee.orgCode = orgCode;
        employee.name = name;
        employee.mobile = mobile;
        return employee;
    }

    @Test
    public void employeeDao_savesQueriesSearchesAndDeletes() {
        // Logs in as u1 and gives u1 a relationship to o1, so the employee queries have an
        // organization to scope to.
        LoginUserInfo.getInstance().setLoginUserBasic(AppContextHolder.getContext(), "u1", "d1", null, "u1", "u1", null, "u1");
        OrgRelationshipDao.getInstance().insertRelationships(OrgRelationship.buildRelationships("u1", 0, Arrays.asList(org("o1", 0))));
        EmployeeDao dao = EmployeeDao.getInstance();
        Employee ann = employee("u1", "o1", "Ann", "13800000001");
        ann.positions.add(new Position());
        ann.positions.get(0).jobTitle = "Engineer";
        // An employee whose id is empty is not stored, even though the batch as a whole reports
        // success.
        Employee withoutId = employee("u9", "o1", "Cy", "137");
        withoutId.id = "";
        assertTrue(dao.saveEmployees(Arrays.asList(ann, employee("u2", "o1", "Bob", "13900000002"), employee("u2", "o2", "Bob", "13900000002"), withoutId)));
        assertNull(dao.queryEmployee("u9", "o1"));

        Employee read = dao.queryEmployee("u1", "o1");
        assertEquals("Engineer", read.positions.get(0).jobTitle);
        assertEquals("Bob", dao.queryEmployeeByName("Bob").name);
        // The unknown u3 still yields an entry, whose showName is its user id.
        List<Employee> byIds = dao.queryEmployeesByUserIds(Arrays.asList("u1", "u3"), "o1");
        assertEquals(2, byIds.size());
        for (Employee employee : byIds) {
            assertEquals("u1".equals(employee.userId) ? "Ann" : "u3", employee.showName);
        }
        // Missing user ids are returned as given, duplicates included.
        assertEquals(Arrays.asList("u3", "u3"), dao.queryMissingUserIds(Arrays.asList("u1", "u3", "u3"), "o1"));
        assertEquals(2, dao.queryEmployeesByOrgCodes("u2", Arrays.asList("o1", "o2")).size());
        assertEquals(1, dao.searchEmployees(null, "139", Arrays.asList("o2")).size());
        assertEquals(2, dao.searchEmployees(AppContextHolder.getContext(), "", null).size());

        // Deleting an employee also removes it from EmployeeCache.
        assertTrue(dao.deleteEmployee("o1", "u1"));
        assertNull(dao.queryEmployee("u1", "o1"));
        assertNull(EmployeeCache.getInstance().getEmployeeByIds("o1", "u1"));
    }
}
