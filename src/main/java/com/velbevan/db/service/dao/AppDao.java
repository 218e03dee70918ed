/*
 * Reads and writes app rows in the app_ table, mapping rows to App objects through AppMapper and
 * keeping AppCache in step on single saves, batch saves and deletes. Every query and update gets
 * its database from this class's own getWritableDb or getReadableDb. Those methods first add the
 * biometric column while setup is still pending, so no SQL here touches app_ before that check.
 * Keyword search runs in two stages: a LIKE query narrows the rows in SQL, then in-memory matchers
 * pick the final apps or bundles. The matchers differ by whether DeviceUtil.isPad is true and by
 * locale. Batch writes run in one transaction and report failure as false instead of throwing.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.cache.AppCache;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.AppMapper;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.Shortcut;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.selnotro.atwork.infrastructure.shared.preference.BiometricSettings;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.LocaleUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.DbTableUtils;
import com.selnotro.db.SqliteDb;
import com.w6s.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function1;

public class AppDao extends BaseDao {

    /**
     * Eagerly created single instance; the private constructor makes getInstance the only way to
     * obtain one.
     */
    private static AppDao instance = new AppDao();

    private AppDao() {
    }

    public static AppDao getInstance() {
        return instance;
    }

    /**
     * Returns Access-type apps of one org. A positive limit appends a limit clause, so limit 5
     * gives "... limit 5 offset 0". Zero or a negative value returns every match.
     */
    @NonNull
    public List<App> queryAccessApps(String orgId, final int limit) {
        List<App> apps = new ArrayList<>();
        String sql = "select * from app_ where org_id_ = ? " + " and app_type_ =" + AppType.Access.intValue();

        if (limit > 0) {
            sql += " limit " + limit + " offset 0 ";
        }

        queryAppsWithArgs(sql, orgId, apps);
        return apps;
    }

    /**
     * Passes -1 so no limit clause is added; only Access-type apps of the org are returned.
     */
    @NonNull
    public List<App> queryAllApps(String orgId) {
        return queryAccessApps(orgId, -1);
    }

    /**
     * Looks up Access-type apps by id. The ids are quoted and joined straight into the in clause,
     * so no bind arguments are passed. Rows of other app types are left out even when their id is
     * listed.
     */
    public List<App> queryAppsByIds(List<String> appIds) {
        String appIdParam = DbTableUtils.quoteAndJoin(appIds);

        List<App> apps = new ArrayList<>();
        String sql = "select * from app_ where app_type_ =" + AppType.Access.intValue();
        sql += " and app_id_ in (" + appIdParam + ")";

        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                App app = AppMapper.fromCursor(cursor);
                apps.add(app);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return apps;
    }

    /**
     * Access-type apps of kind ServeNo that belong to the org or are marked domain-wide
     * (is_domain_app_ = 1).
     */
    public List<App> queryServeNoApps(String orgId) {
        List<App> apps = new ArrayList<>();
        String sql = "select * from app_ where (org_id_ = ? or is_domain_app_ = 1 ) and app_type_ = " + AppType.Access.intValue() + " and kind_ = '" + AppKind.ServeNo.stringValue()  + "'";

        queryAppsWithArgs(sql, orgId, apps);

        return apps;
    }

    /**
     * Admin-type apps of the org, plus every domain-wide Admin-type app.
     */
    @NonNull
    public List<App> queryAdminApps(String orgId) {
        List<App> apps = new ArrayList<>();
        String sql = "select * from app_ where (org_id_= ? or is_domain_app_ = 1 ) and app_type_ = " + AppType.Admin.intValue();
        queryAppsWithArgs(sql, orgId, apps);
        return apps;
    }

    /**
     * Shared runner for the org-scoped queries. It binds orgId as the only argument, so the SQL
     * must contain exactly one ? placeholder. It appends mapped rows to the caller's list and
     * returns that same list. The cursor is closed in finally, but query errors propagate to the
     * caller.
     */
    private List<App> queryAppsWithArgs(String sql, String orgId, List<App> apps) {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery(sql, new String[]{orgId});
            while (cursor.moveToNext()) {
                App app = AppMapper.fromCursor(cursor);
                apps.add(app);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return apps;
    }

    /**
     * Returns the first row with this id, or null when none matches or the query throws; the
     * exception is only printed. saveApp and queryAppBundles treat null as "not stored yet".
     */
    public @Nullable App queryAppById(String id) {
        App app = null;

        Cursor cursor = null;
        try {
            cursor = getWritableDb().rawQuery("select * from app_ where app_id_ = ?", new String[]{id});
            if (cursor.moveToNext()) {
                app = AppMapper.fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return app;
    }

    /**
     * Every app whose org_id_ equals the argument, plus all domain-wide apps, of any app type.
     * Errors are printed, and the rows read before the failure are returned.
     */
    public List<App> queryAppsByOrg(String domainId) {

        List<App> apps = new ArrayList<>();

        String sql = "select * from app_ where org_id_ = ?";

        sql += " or is_domain_app_=1";

        Cursor cursor = null;
        try {
            cursor = getWritableDb().rawQuery(sql, new String[]{domainId});
            while (cursor.moveToNext()) {
                App app = AppMapper.fromCursor(cursor);
                apps.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return apps;
    }

    /**
     * Reads the first row of kind NativeEmail; any exception during the read is printed and null
     * is returned instead.
     */
    public App queryNativeEmailApp() {
        App app = null;
        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery("select * from app_ where kind_ = ?", new String[]{AppKind.NativeEmail.stringValue()});
            cursor.moveToFirst();
            app = AppMapper.fromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return app;
    }

    /**
     * Returns the raw menu_ text of the app, or an empty string when no row matches; unlike
     * queryAppById, query errors are not caught here.
     */
    public String queryAppMenu(String appId) {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().rawQuery("select menu_ from app_ where app_id_ = ?", new String[]{appId});
            if (cursor.moveToNext()) {
                String menuStr = cursor.getString(cursor.getColumnIndex("menu_"));
                return menuStr;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return "";
    }


    /**
     * Removes the row and the AppCache entry. The result is always true, and database errors
     * surface as exceptions.
     */
    public boolean deleteApp(String appId) {
        getWritableDb().execSQL("delete from app_ where app_id_ = ?", new String[]{appId});
        AppCache.getInstance().removeApp(appId);
        return true;
    }

    /** The bundles of the app; only the one with bundleId when it is given. */
    public List<AppBundles> queryAppBundles(String appId, String bundleId) {
        List<AppBundles> result = new ArrayList<>();
        App app = queryAppById(appId);
        if (app != null) {
            for (AppBundles bundle : app.bundles) {
                // Id comparison ignores case, and a null bundleId keeps every bundle; an unknown
                // appId yields an empty list.
                if (bundleId == null || bundleId.equalsIgnoreCase(bundle.id)) {
                    result.add(bundle);
                }
            }
        }
        return result;
    }

    /**
     * Bundle search in two stages. First, SQL selects apps whose searchable_ text contains the
     * keyword, ignoring case; keyword "mail" binds "%mail%". Then collectBundles keeps only the
     * bundles whose own names match. With an orgId, rows are limited to that org or to domain-wide
     * apps. Without one, the where clause is "searchable_ match or any domain-wide app".
     */
    public List<AppBundles> searchBundles(String keyword, String orgId) {
        String sql;
        String[] args;
        if (!StringUtils.isEmpty(orgId)) {
            sql = "select * from app_ where searchable_ like ? COLLATE NOCASE " + " and ( org_id_ = ? or is_domain_app_=1)";
            args = new String[]{"%" + keyword + "%", orgId};
        } else {
            sql = "select * from app_ where searchable_ like ? COLLATE NOCASE " + " or ( is_domain_app_=1)";
            args = new String[]{"%" + keyword + "%"};
        }

        List<AppBundles> resultBundles = new ArrayList<>();
        Cursor cursor = null;

        List<App> apps = new ArrayList();

        try {
            cursor = getReadableDb().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                App a = AppMapper.fromCursor(cursor);
                apps.add(a);
            }

            // 生成搜索结果
            resultBundles = collectBundles(keyword, apps);

            return resultBundles;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Concatenates the matching bundles of each app, in query order.
     */
    private List<AppBundles> collectBundles(String keyword, List<App> apps) {
        List<AppBundles> resultBundles = new ArrayList<>();
        for (App a : apps) {
            collectMatchingBundles(keyword, a, resultBundles);
        }
        return resultBundles;
    }

    private void collectMatchingBundles(String keyword, App a, List<AppBundles> resultBundles) {
        for (AppBundles b : a.bundles) {
            if (matchesBundleForSearch(keyword, b)) {
                resultBundles.add(b);
            }
        }
    }

    /**
     * Picks the matcher on each call: matchesBundleExtended when DeviceUtil.isPad is true,
     * otherwise matchesBundle.
     */
    private boolean matchesBundleForSearch(String keyword, AppBundles b) {
        return DeviceUtil.isPad(AppContext.getContext())?
            matchesBundleExtended(keyword,b):
                matchesBundle(keyword,b);
    }

    /**
     * Case-insensitive substring test over all five names; a hit in any one of them is a match.
     */
    private boolean matchesBundle(String keyword, AppBundles b){
        return b.name.toLowerCase().contains(keyword.toLowerCase()) ||
                b.cnName.toLowerCase().contains(keyword.toLowerCase()) ||
                b.twName.toLowerCase().contains(keyword.toLowerCase()) ||
                b.pinyin.toLowerCase().contains(keyword.toLowerCase()) ||
                b.enName.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * Checks the default name first; after that only the locale's names count. Under a Chinese
     * locale those are cnName, twName and pinyin; under any other locale only enName. Example:
     * outside a Chinese locale, a keyword found only in pinyin returns false.
     */
    private boolean matchesBundleExtended(String keyword, AppBundles b){
        //优先比较默认名称
        if (b.name.toLowerCase().contains(keyword.toLowerCase())){
            return true;
        }
        return LocaleUtils.LocaleUtil.isChinese(AppContext.getContext()) ?
            b.cnName.toLowerCase().contains(keyword.toLowerCase()) ||
                    b.twName.toLowerCase().contains(keyword.toLowerCase()) ||
                    b.pinyin.toLowerCase().contains(keyword.toLowerCase()) :

            b.enName.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * Applies the same device switch as matchesBundleForSearch, but to whole apps.
     */
    @NonNull
    private List<App> filterAppsForSearch(String keyword, List<App> apps) {
        return DeviceUtil.isPad(AppContext.getContext())?
            filterAppsExtended(keyword,apps):
                filterAppsByKeyword(keyword,apps);
    }

    /**
     * Keeps apps where any non-null field among name, cnName, twName, pinyin and enName contains
     * the keyword, ignoring case; null fields are skipped rather than failing.
     */
    private List<App> filterAppsByKeyword(final String keyword, List<App> apps){
        return kotlin.collections.CollectionsKt.filter(apps, new Function1<App, Boolean>() {
            @Override
            public Boolean invoke(App app) {
                if (app.name != null && app.name.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
                if (app.cnName != null && app.cnName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
                if (app.twName != null && app.twName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
                if (app.pinyin != null && app.pinyin.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
                if (app.enName != null && app.enName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Locale-aware app filter: the default name always counts. Chinese locales then test cnName,
     * twName and pinyin, while other locales test only enName. Null fields never match.
     */
    private List<App> filterAppsExtended(String keyword,List<App> apps){
        return kotlin.collections.CollectionsKt.filter(apps, app -> {
            //默认名称
            if (app.name != null && app.name.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
            //中文
            if (LocaleUtils.LocaleUtil.isChinese(AppContext.getContext())) {
                if (app.cnName != null && app.cnName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }

                if (app.twName != null && app.twName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }

                if (app.pinyin != null && app.pinyin.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            } else { //英文
                if (app.enName != null && app.enName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }

            return false;
        });
    }

    /**
     * App search in two stages. The SQL matches the keyword in name_, initial_, i18n_ or pinyin_
     * among apps shown in the market, binding four copies of "%keyword%" in that order.
     * filterAppsForSearch then keeps only apps whose in-memory name fields contain the keyword.
     * With an orgId, rows are limited to the org or to domain-wide apps; without one, the where
     * clause ends in "or (is_domain_app_=1)". The argument array must stay in the same order as
     * the placeholders.
     */
    public List<App> searchApps(String keyword,@Nullable String orgId) {

        String sql;
        String[] args;
        if (!StringUtils.isEmpty(orgId)) {
            sql = "select * from app_ where (name_ like ? COLLATE NOCASE or initial_ like ? COLLATE NOCASE or i18n_ like ?  COLLATE NOCASE or pinyin_ like ? COLLATE NOCASE ) and show_in_market_ = ?" +
                    " and ( org_id_ = ? or is_domain_app_=1)";
            args = new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "1", orgId};
        } else {
            sql = "select * from app_ where (name_ like ? COLLATE NOCASE or initial_ like ? COLLATE NOCASE or i18n_ like ?  COLLATE NOCASE or pinyin_ like ? COLLATE NOCASE ) and show_in_market_ = ?" +
                    " or ( is_domain_app_=1)";
            args = new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "1"};
        }

        List<App> apps = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = getReadableDb().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                App a = AppMapper.fromCursor(cursor);
                apps.add(a);
            }

            // 生成搜索结果
            return filterAppsForSearch(keyword, apps);

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Overwrites menu_ for the app and always returns true; an unknown appId simply updates no
     * row.
     */
    public boolean updateMenu(String menuStr, String appId) {
        getWritableDb().execSQL("update app_ set menu_ = ? where app_id_ = ?", new String[]{menuStr, appId});
        return true;
    }


    /**
     * A shortcut flagged removed is written as null, which clears shortcut_data_. Otherwise the
     * whole Shortcut is stored as JSON on the row of its appId.
     */
    public boolean updateShortcut(Shortcut shortcut) {
        String shortcutStr = null;
        if (!shortcut.removed) {
            shortcutStr = JsonUtils.toJson(shortcut);
        }

        getWritableDb().execSQL("update app_ set shortcut_data_ = ? where app_id_ = ?", new String[]{shortcutStr, shortcut.appId});
        return true;
    }

    /**
     * Upserts all apps in one transaction with CONFLICT_REPLACE, which swaps in the full new row
     * on a conflict. AppCache is updated only after the loop finishes without error. An exception
     * is printed and yields false, and the finally block ends the transaction in every case. An
     * empty list returns true without touching the database.
     */
    public boolean saveApps(List<App> apps) {
        if (apps.isEmpty()){
            return true;
        }
        SqliteDb sqliteDb = getWritableDb();
        try {
            sqliteDb.beginTransaction();

            for (App a: apps) {
                getWritableDb().insertWithOnConflict("app_",null, AppMapper.toContentValues(a),SQLiteDatabase.CONFLICT_REPLACE);
            }

            sqliteDb.setTransactionSuccessful();
            AppCache.getInstance().putApps(apps);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqliteDb.endTransaction();
        }

        return true;
    }

    /**
     * Saves apps while keeping bundle authorization. An incoming bundle marked unauthorized takes
     * the authorized flag of a stored bundle that equals() it, or false if there is none. Example:
     * stored bundle B is authorized and incoming B is not, so B is saved as authorized. The stored
     * apps come from queryAppsByIds, so only Access-type rows contribute flags.
     */
    public boolean saveAppsWithBundles(List<App> apps) {
        if (apps.isEmpty()){
            return true;
        }

        List<App> currentAppList = queryAppsByIds(kotlin.collections.CollectionsKt.map(apps, App::getId));

        //收集新bundles
        List<AppBundles> newBundles = apps.stream().flatMap(a -> a.bundles.stream()).collect(Collectors.toList());

        //收集已存在bundles
        List<AppBundles> existsAppBundles = currentAppList.stream().flatMap(a -> a.bundles.stream()).collect(Collectors.toList());

        //保持原有bundle authorize数据
        newBundles.stream().forEach(bundles -> {
            // Only false flags are replaced, so an incoming true is kept even when the stored copy
            // is false.
            if (!bundles.authorized) { //初始未授权
                bundles.authorized = existsAppBundles
                    .stream()
                    .filter(other -> bundles.equals(other)) //匹配原有bundle
                    .map(other -> other.authorized) //返回原有bundle authorize
                    .findAny().orElse(false); //获取原有bundle authorize (默认为false未授权)
            }
        });

        return saveApps(apps);
    }


    /**
     * Deletes each id through deleteApp inside one transaction; the first exception stops the
     * loop, is printed, and returns false.
     */
    public boolean deleteApps(List<String> appIds) {
        SqliteDb sqliteDb = getWritableDb();
        try {
            sqliteDb.beginTransaction();

            for (String a : appIds) {
                deleteApp(a);
            }
            sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqliteDb.endTransaction();
        }

        return true;
    }


    /**
     * Applies updateShortcut to each shortcut inside one transaction; an exception is printed and
     * returns false.
     */
    public boolean saveShortcuts(List<Shortcut> shortcuts) {
        SqliteDb sqliteDb = getWritableDb();
        try {
            sqliteDb.beginTransaction();

            for (Shortcut s : shortcuts) {
                updateShortcut(s);
            }
            sqliteDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqliteDb.endTransaction();
        }

        return true;
    }


    /**
     * Upserts one app after copying biometricAuthentication from the stored row. CONFLICT_REPLACE
     * writes the whole row, so this is how the stored value survives the replace.
     */
    public boolean saveApp(App app) {
        final App temp = queryAppById(app.appId);
        if (temp!=null){
            app.biometricAuthentication = temp.biometricAuthentication;
        }

        long result = getWritableDb().insertWithOnConflict("app_",null, AppMapper.toContentValues(app),SQLiteDatabase.CONFLICT_REPLACE);
        // -1 means the insert failed, in which case the cache is left unchanged.
        if (result == -1) {
            return false;
        }

        AppCache.getInstance().putApp(app);
        return true;
    }

    /**
     * True only when biometric support is configured and BiometricSettings has not yet recorded
     * the setup as done.
     */
    private static boolean needsBiometricSetup() {
        if (!AtworkConfig.BIOMETRIC_CONFIG.isSupported()) return false;
        return !BiometricSettings.INSTANCE.isSetupDone(AppContext.getContext());
    }

    // Adds the biometric column to app_ once, then remembers that it was done
    private static void applyBiometricFlag(SqliteDb db) {
        if (needsBiometricSetup()) {
            DbSchemaHelper.addColumn(db, "app_", "biometric_authentication_", "text");
            BiometricSettings.INSTANCE.setSetupDone(AppContext.getContext(), true);
        }
    }

    /**
     * Hides BaseDao.getWritableDb inside this class: the unqualified calls in AppDao resolve here,
     * so the column check in applyBiometricFlag runs before the handle is returned. The check
     * repeats on every call but does work only until setup is recorded.
     */
    public static SqliteDb getWritableDb() {
        SqliteDb db = BaseDao.getWritableDb();
        applyBiometricFlag(db);
        return db;
    }

    /**
     * Read-side counterpart with the same column check, so reads also run against the added
     * column.
     */
    public static SqliteDb getReadableDb() {
        SqliteDb db = BaseDao.getReadableDb();
        applyBiometricFlag(db);
        return db;
    }
}
