/*
 * Saves a WorkbenchContent through WorkbenchCardDao and reads it back with getWorkbenchCards,
 * which turns each stored row's JSON into a card according to its type column. A second save
 * leaves one card that holds the newer content. The second test writes rows straight into the
 * table through BaseDao's writable database. It shows that rows with an unknown type or with JSON
 * that doesn't parse are skipped, while the readable row is still returned.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.CardContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentItem;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.WorkbenchCardMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * WorkbenchCardDao keeps card contents in workbench_card_data_ as JSON and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchCardDaoTest {

    /**
     * Gives one item titled after the content and a fixed timestamp of 1000, so the nested list
     * and the timestamp can both be checked after the JSON round trip.
     */
    private static WorkbenchContent content(String title) {
        WorkbenchContent content = new WorkbenchContent();
        content.setTitle(title);
        WorkbenchContentItem item = new WorkbenchContentItem();
        item.setTitle(title + " item");
        content.setItems(Collections.singletonList(item));
        content.setTimestamp(1000L);
        return content;
    }

    @Test
    public void savesReadsBackAndReplacesACard() {
        Workbench workbench = new Workbench();
        assertTrue(WorkbenchCardDao.saveWorkbenchCard(content("news")));

        List<? extends CardContent> cards = WorkbenchCardDao.getWorkbenchCards(workbench);
        assertEquals(1, cards.size());
        WorkbenchContent read = (WorkbenchContent) cards.get(0);
        assertEquals("news", read.getTitle());
        assertEquals("news item", read.getItems().get(0).getTitle());
        assertEquals(1000L, read.getTimestamp());

        // Saving weather after news still gives one card, and it holds the new title.
        assertTrue(WorkbenchCardDao.saveWorkbenchCard(content("weather")));
        cards = WorkbenchCardDao.getWorkbenchCards(workbench);
        assertEquals(1, cards.size());
        assertEquals("weather", ((WorkbenchContent) cards.get(0)).getTitle());
    }

    @Test
    public void skipsRowsTheMapperCannotMap() {
        WorkbenchCardDao.saveWorkbenchCard(content("news"));
        ContentValues unknownType = new ContentValues();
        // This row's type names no class the mapper knows.
        unknownType.put(WorkbenchCardMapper.TYPE, "UnknownContent");
        unknownType.put(WorkbenchCardMapper.TIMESTAMP, 1L);
        unknownType.put(WorkbenchCardMapper.CONTENT, "{}");
        BaseDao.getWritableDb().insert(WorkbenchCardMapper.TABLE_NAME, null, unknownType);
        // The type is valid here, but the content stops right after a key, so parsing fails.
        ContentValues brokenJson = new ContentValues();
        brokenJson.put(WorkbenchCardMapper.TYPE, "WorkbenchContent");
        brokenJson.put(WorkbenchCardMapper.TIMESTAMP, 2L);
        brokenJson.put(WorkbenchCardMapper.CONTENT, "{\"title\":");
        BaseDao.getWritableDb().insert(WorkbenchCardMapper.TABLE_NAME, null, brokenJson);

        List<? extends CardContent> cards = WorkbenchCardDao.getWorkbenchCards(new Workbench());
        // Only the news card saved through the DAO survives next to the two bad rows.
        assertEquals(1, cards.size());
        assertEquals("news", ((WorkbenchContent) cards.get(0)).getTitle());
    }
}
