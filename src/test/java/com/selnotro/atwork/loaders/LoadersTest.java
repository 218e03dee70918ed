/*
 * Seeds the DAO singletons directly, then calls loadInBackground on DiscussionMapLoader and
 * DropboxLoader on the test thread and checks what they return. The discussion test relies on
 * organization creation times for key order. The cloud disk test relies on the watermark saved for
 * owner u2.
 */
package com.selnotro.atwork.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.velbevan.cache.WatermarkCache;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.DropboxDao;
import com.velbevan.db.service.dao.OrgDao;
import com.velbevan.db.service.dao.WatermarkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The loaders a loader manager runs in the background: discussions by organization, and a cloud disk owner's entries. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The creation time set here is what orders the organizations in the loaded map.
     */
    private static Organization org(String code, long created) {
        Organization org = new Organization();
        org.orgCode = code;
        org.createTime = created;
        return org;
    }

    @Test
    public void eachOrganizationListsThePublicAreaFirstThenItsDiscussions() {
        // The organizations are inserted late-first, yet the keys are expected in creation order:
        // "early" (10) before "late" (20).
        OrgDao.getInstance().insertOrgs(Arrays.asList(org("late", 20), org("early", 10)));
        Discussion team = new Discussion();
        team.discussionId = "d1";
        team.name = "team";
        team.setOrgId("late");
        DiscussionDao2.getInstance().insertDiscussions(Arrays.asList(team));

        Map<String, List<Discussion>> byOrg = new DiscussionMapLoader(app).loadInBackground();

        assertEquals(Arrays.asList("early", "late"), new ArrayList<>(byOrg.keySet()));
        // "early" has no discussions, yet it lists one entry, the public area.
        assertEquals(1, byOrg.get("early").size());
        // Each organization's list starts with a public area entry: id "PUBLIC_ID" with the
        // localized public_area name. Stored discussions such as d1 follow it.
        assertEquals("PUBLIC_ID", byOrg.get("late").get(0).discussionId);
        assertEquals(app.getString(com.selnotro.atwork.oct.R.string.public_area), byOrg.get("late").get(0).name);
        assertEquals("d1", byOrg.get("late").get(1).discussionId);
    }

    /**
     * Builds a top-level entry (empty parentId) owned by user u2 that expires one day later: 24 *
     * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static Dropbox entry(String id, boolean dir) {
        Dropbox dropbox = new Dropbox();
        dropbox.mDropboxId = id;
        dropbox.mSourceId = "u2";
        dropbox.mSourceType = Dropbox.SourceType.User;
        dropbox.fileName = id;
        dropbox.isDir = dir;
        dropbox.parentId = "";
        dropbox.expiredTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        return dropbox;
    }

    @Test
    public void theOwnersFoldersOrFilesLoadWithItsWatermark() {
        DropboxDao.getInstance().saveFile(entry("folder", true));
        DropboxDao.getInstance().saveFile(entry("file", false));
        Watermark watermark = new Watermark("u2", Watermark.Type.DROPBOX);
        WatermarkDao.getInstance().saveWatermark(watermark);

        // true asks for folders only, so just "folder" is expected. Loading is also expected to
        // put u2's cloud disk watermark into WatermarkCache.
        List<Dropbox> folders = new DropboxLoader(app, "u2", true).loadInBackground();

        assertEquals(1, folders.size());
        assertEquals("folder", folders.get(0).mDropboxId);
        assertTrue(WatermarkCache.getInstance().containsWatermark(watermark));
        // false asks for files. anyMatch only requires "file" to be among them, so other entries
        // do not fail the check.
        assertTrue(new DropboxLoader(app, "u2", false).loadInBackground().stream().anyMatch(each -> "file".equals(each.mDropboxId)));
    }
}
