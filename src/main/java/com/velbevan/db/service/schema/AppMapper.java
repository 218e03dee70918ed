/*
 * Stores apps in app_ and reads them back. toContentValues writes the fields that queries filter
 * on into their own columns, adds derived flags and space-joined search text, and puts the whole
 * app as JSON in data_. fromCursor parses that JSON as a base App and lets the columns override
 * the key fields. It then hands the result to AppConverter to get the app's own kind.
 */
package com.velbevan.db.service.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.selnotro.atwork.infrastructure.utils.AppConverter;
import com.selnotro.db.SqliteDb;

/**
 * The app_ table: one row an app. The columns hold what the queries filter on; data_ holds the
 * whole app as JSON, turned back into its own kind when read.
 */
public class AppMapper implements DbTableSchema {

    public static final String TABLE_NAME = "app_";
    public static final String APP_ID = "app_id_";
    public static final String ORG_ID = "org_id_";
    public static final String IS_DOMAIN_APP = "is_domain_app_";
    public static final String APP_TYPE = "app_type_";
    public static final String KIND = "kind_";
    public static final String NAME = "name_";
    public static final String INITIAL = "initial_";
    public static final String I18N = "i18n_";
    public static final String PINYIN = "pinyin_";
    public static final String SEARCHABLE = "searchable_";
    public static final String SHOW_IN_MARKET = "show_in_market_";
    public static final String MENU = "menu_";
    public static final String SHORTCUT_DATA = "shortcut_data_";
    public static final String BIOMETRIC_AUTHENTICATION = "biometric_authentication_";
    public static final String DATA = "data_";

    /**
     * Gson instances keep no per-call state and may be shared across threads, so this one serves
     * every read and write.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void onCreate(SqliteDb sqliteDb) {
        sqliteDb.execSql("create table " + TABLE_NAME + " ( "
                + APP_ID + " text primary key, "
                + ORG_ID + " text, "
                + IS_DOMAIN_APP + " integer, "
                + APP_TYPE + " integer, "
                + KIND + " text, "
                + NAME + " text, "
                + INITIAL + " text, "
                + I18N + " text, "
                + PINYIN + " text, "
                + SEARCHABLE + " text, "
                + SHOW_IN_MARKET + " integer, "
                + MENU + " text, "
                + SHORTCUT_DATA + " text, "
                + BIOMETRIC_AUTHENTICATION + " text, "
                + DATA + " text )");
    }

    @Override
    public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {
    }

    public static ContentValues toContentValues(App app) {
        ContentValues values = new ContentValues();
        values.put(APP_ID, app.appId);
        values.put(ORG_ID, app.orgId);
        // An app of the whole domain belongs to no organisation.
        values.put(IS_DOMAIN_APP, null == app.orgId || app.orgId.isEmpty() ? 1 : 0);
        // A null type is written as Access's int value.
        values.put(APP_TYPE, (null == app.appType ? AppType.Access : app.appType).intValue());
        values.put(KIND, null == app.appKind ? null : app.appKind.stringValue());
        // name_ falls back to the title when the app has no name.
        values.put(NAME, null != app.name ? app.name : app.title);
        values.put(INITIAL, app.initial);
        values.put(I18N, join(app.cnName, app.twName, app.enName, app.titleEn, app.titleTw));
        values.put(PINYIN, app.pinyin);
        // For an app named Mail with pinyin mail and one bundle named Inbox, this gives Mail mail,
        // and the loop then adds Inbox, for Mail mail Inbox. The for-each needs bundles to be
        // non-null.
        StringBuilder searchable = new StringBuilder(join(app.name, app.title, app.cnName, app.twName, app.enName, app.pinyin));
        for (AppBundles bundle : app.bundles) {
            searchable.append(' ').append(join(bundle.name, bundle.title, bundle.cnName, bundle.twName, bundle.enName, bundle.pinyin));
        }
        // trim drops the lone space left when the last bundle has no names.
        values.put(SEARCHABLE, searchable.toString().trim());
        values.put(SHOW_IN_MARKET, app.hidden ? 0 : 1);
        // Without the flag the column is left out of the values: an insert gives it the column
        // default, and an update leaves the stored value.
        if (null != app.biometricAuthentication) {
            values.put(BIOMETRIC_AUTHENTICATION, app.biometricAuthentication);
        }
        values.put(DATA, GSON.toJson(app));
        return values;
    }

    /** The app of the cursor's row, as the subtype its kind asks for. */
    public static App fromCursor(Cursor cursor) {
        // The JSON in data_ supplies every field; the lines below then take the id, organization,
        // type and kind from their columns instead.
        App stored = GSON.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(DATA)), App.class);
        stored.appId = cursor.getString(cursor.getColumnIndexOrThrow(APP_ID));
        stored.orgId = cursor.getString(cursor.getColumnIndexOrThrow(ORG_ID));
        stored.appType = AppType.fromIntValue(cursor.getInt(cursor.getColumnIndexOrThrow(APP_TYPE)));
        stored.appKind = AppKind.fromStringValue(cursor.getString(cursor.getColumnIndexOrThrow(KIND)));
        // getColumnIndex gives -1 when the cursor has no such column, so such a cursor can still
        // be read; the flag then keeps whatever the JSON held.
        int biometricIndex = cursor.getColumnIndex(BIOMETRIC_AUTHENTICATION);
        if (biometricIndex >= 0) {
            stored.biometricAuthentication = cursor.getString(biometricIndex);
        }

        App app = AppConverter.convert(stored);
        // The converter leaves out the flag; it comes across here.
        app.biometricAuthentication = stored.biometricAuthentication;
        return app;
    }

    /**
     * Joins the non-null, non-empty texts with single spaces: join("Mail", null, "Post") gives
     * Mail Post.
     */
    private static String join(String... texts) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            if (null != text && !text.isEmpty()) {
                builder.append(text).append(' ');
            }
        }
        return builder.toString().trim();
    }
}
