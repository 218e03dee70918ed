/*
 * Holds favorites in an LRU cache keyed by getFavoriteId(), with maxSize / 10 entries; the
 * instance is reachable through the public field and through getInstance.
 */
package com.velbevan.cache;

import android.util.LruCache;

import com.w6s.model.favorite.Favorite;

import java.util.List;

public class FavoriteCache extends BaseCache {

    public static FavoriteCache instance = new FavoriteCache();

    private LruCache<String, Favorite> favoriteCache = null;

    private FavoriteCache() {
        favoriteCache = new LruCache(maxSize / 10);
    }

    public static FavoriteCache getInstance() {
        return instance;
    }

    public Favorite getFavorite(String id) {
        return favoriteCache.get(id);
    }

    public void removeFavorite(String id) {
        favoriteCache.remove(id);
    }

    public void removeFavorites(List<String> ids) {
        for (String id : ids) {
            removeFavorite(id);
        }
    }

    public void putFavorite(Favorite favorite) {
        putFavoriteInternal(favorite, "id");
    }

    public void putFavoriteInternal(Favorite favorite, String id) {
        // Null favorites are ignored; the cache key always comes from favorite.getFavoriteId().
        if (null == favorite) {
            return;
        }

        favoriteCache.put(favorite.getFavoriteId(), favorite);
    }

    public void putFavorites(List<Favorite> favorites) {
        // Null elements are tolerated here because putFavoriteInternal drops them.
        for (Favorite favorite : favorites) {
            putFavorite(favorite);
        }
    }
}
