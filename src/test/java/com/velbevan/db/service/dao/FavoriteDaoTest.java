/*
 * Writes Favorite rows through the FavoriteDao singleton and compares each query result as an
 * ordered list of ids built by ids(). Lists sort by date, newest first. Searches filter by tag, by
 * text or by both. Saving a favorite for a message that already has one replaces the old entry.
 * Tags are a separate list that is saved, read back in order and cleared.
 */
package com.velbevan.db.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Favorites kept, listed newest first, searched by text, tag and kind, replaced and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDaoTest {

    /**
     * searchable goes into the JSON content and also into the field that getNote later returns;
     * the tags are copied into a new list.
     */
    private static Favorite favorite(String favId, String messageId, String type, long date, String searchable, String... tags) {
        return new Favorite(favId, messageId, type, date, "u1", "d1", "Team", "User", "{\"content\":\"" + searchable + "\"}", null,
                new ArrayList<>(Arrays.asList(tags)), "", searchable, false, 0, Collections.emptyList(), "");
    }

    private static List<String> ids(List<Favorite> favorites) {
        List<String> ids = new ArrayList<>();
        for (Favorite favorite : favorites) {
            ids.add(favorite.getFavoriteId());
        }
        return ids;
    }

    @Test
    public void favorites_areSavedListedSearchedReplacedAndDeleted() {
        FavoriteDao dao = FavoriteDao.getInstance();
        assertTrue(dao.saveFavorites(Arrays.asList(favorite("f1", "m1", "TEXT", 100, "hello world", "work"),
                favorite("f2", "m2", "VIDEO", 300, "clip", "home", "work"), favorite("f3", "m3", "FILE", 200, "report"))));

        // Dates 300, 200 and 100 give the order f2, f3, f1.
        assertEquals(Arrays.asList("f2", "f3", "f1"), ids(dao.queryAllFavorites()));
        assertEquals("hello world", dao.queryFavorite("f1").getNote());
        assertEquals(Arrays.asList("home", "work"), dao.queryFavorite("f2").getTags());
        assertEquals(Collections.singletonList("f1"), ids(dao.searchFavorites("", "hello")));
        // An empty text filters by tag alone: f1 and f2 both carry work, listed newest first.
        assertEquals(Arrays.asList("f2", "f1"), ids(dao.searchFavorites("work", "")));
        // Both filters must match here: f2 carries the home tag and its text starts with cl.
        assertEquals(Collections.singletonList("f2"), ids(dao.searchFavorites("home", "cl")));
        // The IMAGE kind returns f2, whose type string is VIDEO.
        assertEquals(Collections.singletonList("f2"), ids(dao.queryFavoritesByType(FavoriteType.IMAGE)));
        assertEquals(Collections.singletonList("f3"), ids(dao.queryFavoritesByType(FavoriteType.FILE)));

        // f1b reuses message m1, so it takes f1's place; with date 400 it is now listed first.
        dao.saveFavorites(Collections.singletonList(favorite("f1b", "m1", "TEXT", 400, "hello again")));
        assertEquals(Arrays.asList("f1b", "f2", "f3"), ids(dao.queryAllFavorites()));

        assertTrue(dao.deleteFavorites(Arrays.asList("f1b", "f3")));
        assertNull(dao.queryFavorite("f3"));
        assertEquals(Collections.singletonList("f2"), ids(dao.queryAllFavorites()));
    }

    @Test
    public void tags_areSavedListedAndCleared() {
        FavoriteDao dao = FavoriteDao.getInstance();
        dao.saveFavoriteTags(Arrays.asList("work", "home"));
        List<String> names = new ArrayList<>();
        for (FavoriteTag tag : dao.queryFavoriteTags()) {
            names.add(tag.getTagName());
        }
        assertEquals(Arrays.asList("work", "home"), names);
        dao.clearFavoriteTags();
        assertTrue(dao.queryFavoriteTags().isEmpty());
    }
}
