/*
 * Drives DiscussionDao's static methods against the database Robolectric provides: each test saves
 * rows built by the helpers and reads them back to see which fields survive. The opening null and
 * zero checks rely on an empty store at the start of each test. Features, tags and templates are
 * kept per discussion id, so a write for one discussion leaves another's untouched. Remote
 * templates form a single list keyed by template id.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionDefinition;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * DiscussionDao's jobs through the app's database: a discussion's features, member tags and
 * template, and the remote template list.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionDaoTest {

    /**
     * Derives the URL and the raw JSON from the id, so a value read back can be traced to the
     * feature that produced it.
     */
    private static DiscussionFeature feature(String id, int sort) {
        DiscussionFeature feature = new DiscussionFeature();
        feature.setId(id);
        feature.setName("feature " + id);
        feature.setSort(sort);
        feature.setLayout(Arrays.asList("chat", "manager"));
        feature.setDefinitions(new DiscussionDefinition("https://app/" + id, null, "app1", null, null, null, null, null));
        feature.setRawFeatureData("{\"id\":\"" + id + "\"}");
        return feature;
    }

    private static DiscussionTemplate template(String id, long time) {
        DiscussionTemplate template = new DiscussionTemplate();
        template.setId(id);
        template.setName("template " + id);
        template.setPrimaryI18nName("en " + id);
        template.setSecondaryI18nName("tw " + id);
        template.setCreateTime(time);
        template.setTagPinned(true);
        return template;
    }

    @Test
    public void features_areReplacedPerDiscussionAndReadBack() {
        assertTrue(DiscussionDao.saveFeatures("d1", "org1", Arrays.asList(feature("f1", 1), feature("f2", 2))));
        // d2 also gets an f1, yet d1 still reads two features, so features are stored per
        // discussion and not by feature id alone.
        assertTrue(DiscussionDao.saveFeatures("d2", "org1", Collections.singletonList(feature("f1", 5))));

        List<DiscussionFeature> features = DiscussionDao.getFeatures("d1");
        assertEquals(2, features.size());
        DiscussionFeature read = features.get(0).getId().equals("f1") ? features.get(0) : features.get(1);
        assertEquals(Arrays.asList("chat", "manager"), read.getLayout());
        assertEquals("https://app/f1", read.getDefinitions().getUrl());
        assertEquals("{\"id\":\"f1\"}", read.getRawFeatureData());

        // A second save for d1 replaces its whole list: f1 and f2 are gone and only f3 remains.
        assertTrue(DiscussionDao.saveFeatures("d1", "org1", Collections.singletonList(feature("f3", 3))));
        assertEquals("f3", DiscussionDao.getFeatures("d1").get(0).getId());
        assertEquals(1, DiscussionDao.getFeatures("d1").size());

        // A null list still reports success and empties d1, while d2's single feature is kept.
        assertTrue(DiscussionDao.saveFeatures("d1", null, null));
        assertTrue(DiscussionDao.getFeatures("d1").isEmpty());
        assertEquals(1, DiscussionDao.getFeatures("d2").size());
    }

    @Test
    public void tags_areReplacedAndSorted() {
        // The tags are passed with sort 2 before sort 1, and t1 is read first, so the read orders
        // by the sort value and not by insertion.
        DiscussionMemberTag second = new DiscussionMemberTag("t2", "lead", "", "", 2);
        DiscussionMemberTag first = new DiscussionMemberTag("t1", "member", "", "", 1);
        assertTrue(DiscussionDao.saveTags("d1", "org1", Arrays.asList(second, first)));
        List<DiscussionMemberTag> tags = DiscussionDao.getTags("d1");
        assertEquals(Arrays.asList("t1", "t2"), Arrays.asList(tags.get(0).getId(), tags.get(1).getId()));
        // The same call gives true and then false, so hasTagRecords changes what a later call
        // sees.
        assertTrue(DiscussionDao.hasTagRecords(null, "d1"));
        assertFalse(DiscussionDao.hasTagRecords(null, "d1"));
    }

    @Test
    public void templates_ofDiscussionsAreSavedReadAndDeleted() {
        assertNull(DiscussionDao.getTemplate("d1"));
        DiscussionTemplate template = template("t1", 100);
        // enabled false comes back as isDisabled true, and scopePinned, never set, reads false.
        template.setEnabled(false);
        assertTrue(DiscussionDao.insertTemplate("d1", template));
        assertTrue(DiscussionDao.insertTemplate("d2", template("t2", 200)));

        DiscussionTemplate read = DiscussionDao.getTemplate("d1");
        assertEquals("template t1", read.getName());
        assertEquals("en t1", read.getI18nInfo().getPrimaryI18nName());
        assertEquals("tw t1", read.getI18nInfo().getSecondaryI18nName());
        assertTrue(read.isDisabled());
        assertTrue(read.isTagPinned());
        assertFalse(read.isScopePinned());
        // d3 has no template and is simply left out of the result.
        assertEquals(2, DiscussionDao.getTemplatesByIds(Arrays.asList("d1", "d2", "d3")).size());

        template.setName("renamed");
        // A second insert for d1 replaces its template instead of adding another.
        assertTrue(DiscussionDao.insertTemplate("d1", template));
        assertEquals("renamed", DiscussionDao.getTemplate("d1").getName());

        // hasTemplateRecords reports that d1 had a template and removes it, so getTemplate then
        // returns null and the next check is false.
        assertTrue(DiscussionDao.hasTemplateRecords("d1"));
        assertNull(DiscussionDao.getTemplate("d1"));
        assertFalse(DiscussionDao.hasTemplateRecords("d1"));
    }

    @Test
    public void remoteTemplates_areSortedOldestFirstAndCleared() {
        assertEquals(0, DiscussionDao.countRemoteTemplates());
        // t2 is saved again with time 300 and the count stays at 2, so a template id replaces its
        // earlier row; the read sorts by createTime, t1 (100) before t2 (300).
        assertTrue(DiscussionDao.saveRemoteTemplates(Arrays.asList(template("t2", 200), template("t1", 100))));
        assertTrue(DiscussionDao.saveRemoteTemplates(Collections.singletonList(template("t2", 300))));
        assertEquals(2, DiscussionDao.countRemoteTemplates());

        List<DiscussionTemplate> templates = DiscussionDao.getRemoteTemplates();
        assertEquals("t1", templates.get(0).getId());
        assertEquals("t2", templates.get(1).getId());
        assertEquals("en t2", templates.get(1).getI18nInfo().getPrimaryI18nName());
        assertFalse(DiscussionDao.saveRemoteTemplates(null));

        // hasRemoteTemplates returns true and clears the list, leaving a count of 0.
        assertTrue(DiscussionDao.hasRemoteTemplates());
        assertEquals(0, DiscussionDao.countRemoteTemplates());
    }
}
