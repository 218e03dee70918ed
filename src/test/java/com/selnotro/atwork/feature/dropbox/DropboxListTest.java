/*
 * Builds DropboxList display items from one mixed list and checks both sort modes against the
 * folder id "dir". The shared list holds two files in "dir", one in another folder, a null entry
 * and one in "DIR", so each test shows which entries survive the filter and where the month
 * headers land.
 */
package com.selnotro.atwork.feature.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.modules.dropbox.fragment.UserDropboxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** A folder's files for display: a month header above each month in Time mode, sorted by name in Name mode. */
@RunWith(RobolectricTestRunner.class)
public class DropboxListTest {

    /**
     * Makes a file in folder parent whose modify time falls on day 10 of the given year and month.
     * Month is Calendar's zero-based value, so 3 is April and 1 is February.
     */
    static Dropbox file(String parent, String name, int year, int month) {
        Dropbox dropbox = new Dropbox();
        dropbox.parentId = parent;
        dropbox.fileName = name;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 10);
        dropbox.modifyTime = calendar.getTimeInMillis();
        return dropbox;
    }

    /**
     * Only b.txt, c.txt and A.txt reach the display: x.txt is in another folder, the null entry is
     * dropped, and "DIR" still matches "dir".
     */
    final List<Dropbox> files = Arrays.asList(file("dir", "b.txt", 2020, 3), file("dir", "c.txt", 2020, 3),
            file("other", "x.txt", 2020, 3), null, file("DIR", "A.txt", 2020, 1));

    @Test
    public void timeMode_headsEachMonthAndKeepsOnlyTheFolder() {
        List<Dropbox> items = new DropboxList(files, null, "dir", UserDropboxFragment.SortedMode.Time).displayItems;
        // Five items: the April header, its two files, the February header and its one file.
        assertEquals(5, items.size());
        assertTrue(items.get(0).isTimeHeader);
        assertEquals("04/2020", items.get(0).fileName);
        assertEquals("b.txt", items.get(1).fileName);
        assertEquals("c.txt", items.get(2).fileName);
        assertEquals("02/2020", items.get(3).fileName);
        assertEquals("A.txt", items.get(4).fileName);
    }

    @Test
    public void nameMode_sortsByNameIgnoringCase() {
        List<Dropbox> items = new DropboxList(files, null, "dir", UserDropboxFragment.SortedMode.Name).displayItems;
        // Three items and no header, because Name mode lists only the files.
        assertEquals(3, items.size());
        assertEquals("A.txt", items.get(0).fileName);
        assertEquals("b.txt", items.get(1).fileName);
        assertFalse(items.get(2).isTimeHeader);
    }
}
