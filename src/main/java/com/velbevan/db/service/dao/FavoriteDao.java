/*
 * Stores favorites in favorites_ and tag names in favorite_tag_, and reads them back as Favorite
 * and FavoriteTag objects. The save methods write a whole list inside one transaction with
 * CONFLICT_REPLACE, and saveFavorites then refreshes FavoriteCache. The list queries skip rows
 * whose disabled_ is not '0', which acts as a logical delete, and sort by date_ with the newest
 * first. Lookup by id and the tag queries do not apply that filter.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velbevan.cache.FavoriteCache;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.FavoriteTable;
import com.velbevan.db.service.schema.FavoriteTagSchema;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDao extends BaseDao {

    /**
     * Reports a boolean outcome to a caller.
     */
    public interface ResultCallback {
        void onComplete(boolean result);

    }

    /**
     * Delivers a favorites list together with the keyword that produced it.
     */
    public interface FavoriteListCallback {
        void onFavoritesLoaded(String keyword, List<Favorite> favoriteList);
    }

    public static final FavoriteDao instance = new FavoriteDao();

    public static final FavoriteDao getInstance() {
        return instance;
    }


    /**
     * 删除 Favorite 数据
     *
     * @param favIds 要删除的 fav_id 列表
     */
    public boolean deleteFavorites(List<String> favIds) {
        // An empty list returns true at once, without opening a transaction.
        if (ListUtils.isEmpty(favIds)) return true;

        SqliteDb db = getWritableDb();

        try {
            db.beginTransaction();
            // Each id is deleted by its own statement within the shared transaction.
            for (String favId : favIds) {
                final String sql = "delete from favorites_ where fav_id_ = ?";
                db.execSqlWithArgs(sql, new String[]{favId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * 将标签存入标签表中
     */
    public boolean saveFavoriteTags(List<String> favoriteTagList) {

        SqliteDb db = getWritableDb();
        db.beginTransaction();

        for (String favoriteTag : favoriteTagList) {
            // Each tag name becomes one row. A tag that already exists is replaced instead of
            // duplicated, as long as the table's key conflicts on it.
            getWritableDb().insertWithOnConflict("favorite_tag_", "tag_name_", FavoriteTagSchema.toContentValues(favoriteTag), SQLiteDatabase.CONFLICT_REPLACE);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * 存储收藏.
     *
     * @param favoriteList Favorite 列表.
     */
    public boolean saveFavorites(final List<Favorite> favoriteList) {

        SqliteDb db = getWritableDb();

        db.beginTransaction();

        // If the cache already holds a favorite for the same owner id, its favorite id is copied
        // onto the incoming object. A re-saved item then keeps its id and replaces the old row
        // instead of adding a new one.
        for (Favorite favorite : favoriteList) {
            //check cache, reuse content id if exist
            Favorite exist = FavoriteCache.getInstance().getFavorite(favorite.getOwnerId());
            if (null != exist && !TextUtils.isEmpty(exist.getFavoriteId())) {
                favorite.setFavoriteId(exist.getFavoriteId());
            }

            getWritableDb().insertWithOnConflict("favorites_", "message_id_", FavoriteTable.toContentValues(favorite), SQLiteDatabase.CONFLICT_REPLACE);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        // The same objects, already carrying any reused ids, are pushed into the cache after the
        // transaction ends.
        FavoriteCache.getInstance().putFavorites(favoriteList);
        return true;
    }

    /**
     * 获取一条收藏.
     *
     * @param favId 收藏 id
     */
    public Favorite queryFavorite(String favId) {
        final String sql = "select * from favorites_ where fav_id_ = ?";
        // Looks up by fav_id_ with no disabled_ filter, so a logically deleted favorite can still
        // be read here.
        Cursor cursor = getWritableDb().rawQuery(sql, new String[]{String.valueOf(favId)});
        Favorite favorite = null;
        if (cursor != null) {
            favorite = FavoriteTable.fromCursor(cursor);
            cursor.close();
        }

        return favorite;
    }

    /**
     * 获取所有标签
     */
    public List<FavoriteTag> queryFavoriteTags() {
        final String sql = "select * from favorite_tag_";
        List<FavoriteTag> tagList = new ArrayList<>();
        // Returns every tag row, with no ordering clause.
        Cursor cursor = getWritableDb().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FavoriteTag favoriteTag = FavoriteTagSchema.fromCursor(cursor);
                tagList.add(favoriteTag);
            }
            cursor.close();
        }

        return tagList;
    }

    /**
     * 获取全部的收藏列表.
     */
    public List<Favorite> queryAllFavorites() {

        List<Favorite> favoriteList = new ArrayList<>();
        // 这里用的是逻辑删除
        final String sql = "select * from favorites_ where disabled_ = '0' ORDER BY date_ DESC";
        Cursor cursor = getWritableDb().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Favorite favorite = FavoriteTable.fromCursor(cursor);
                favoriteList.add(favorite);
            }
            cursor.close();
        }
        return favoriteList;
    }


    /**
     * 搜索收藏列表.
     *
     * @param tag 标签.
     * @param key 搜索关键字.
     * @return Favorite 列表.
     */
    public List<Favorite> searchFavorites(String tag, String key) {

        // There are three cases: with an empty tag only the keyword is used, with an empty key
        // only the tag is used, and otherwise both must match. tags_ holds a JSON-style string
        // array, and the three LIKE patterns match the tag in different places. The first pattern,
        // %"work",%, matches work as the first or a middle element. The second, %["work",%,
        // matches it only as the first element. The third, %work"]%, matches it as the last or
        // only element, as in ["work"].
        List<Favorite> favoriteList = new ArrayList<>();
        SqliteDb db = getWritableDb();
        Cursor cursor;
        if (TextUtils.isEmpty(tag)) {
            final String sql = "select * from favorites_ where disabled_ = '0' AND searchable_ like ? ORDER BY date_ DESC";
            cursor = db.rawQuery(sql, new String[]{'%' + key + '%'});
        } else if (TextUtils.isEmpty(key)) {
            final String sql = "select * from favorites_ where disabled_ = '0' AND (tags_ LIKE ?  OR tags_ LIKE ? OR tags_ LIKE ?) ORDER BY date_ DESC";
            cursor = db.rawQuery(sql, new String[]{"%\"" + tag + "\",%", "%[\"" + tag + "\",%", "%" + tag + "\"]%"});
        } else {
            final String sql = "select * from favorites_ where disabled_ = '0' AND searchable_ LIKE ? AND (tags_ LIKE ?  OR tags_ LIKE ? OR tags_ LIKE ?) ORDER BY date_ DESC";
            cursor = db.rawQuery(sql, new String[]{'%' + key + '%', "%\"" + tag + "\",%", "%[\"" + tag + "\",%", "%" + tag + "\"]%"});
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Favorite favorite = FavoriteTable.fromCursor(cursor);
                favoriteList.add(favorite);
            }
            cursor.close();
        }

        return favoriteList;
    }

    /**
     * 根据分类查询.
     *
     * @param type 分类.
     * @return Favorite 列表.
     */
    public List<Favorite> queryFavoritesByType(FavoriteType type) {
        List<Favorite> favoriteList = new ArrayList<>();
        // type.sqlString() is inlined into the SQL text unquoted, so it must already be a valid
        // SQL literal.
        final String sql = "select * from favorites_ where disabled_ = '0' AND (type_ = " + type.sqlString() + ") ORDER BY date_ DESC";
        Cursor cursor = getWritableDb().rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Favorite favorite = FavoriteTable.fromCursor(cursor);
                favoriteList.add(favorite);
            }

            cursor.close();
        }

        return favoriteList;
    }

    public boolean clearFavoriteTags() {
        // Deletes every tag row, and the method always returns true.
        final String sql = "delete from favorite_tag_";
        getWritableDb().execSqlWithArgs(sql, new String[]{});

        return true;
    }

}
