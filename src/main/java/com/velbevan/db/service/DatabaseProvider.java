/*
 * Hands out one helper per database file name from a static map and builds a new one when the name
 * is unseen or the application context differs. Each helper carries the full list of table schemas
 * from schemas(). Its createTables and upgradeTables overrides walk that list in order, so every
 * table is created or upgraded by its own schema object. BaseDao reaches the database only through
 * getHelper, so the DAOs share the cached helper of their file.
 */
package com.velbevan.db.service;

import android.content.Context;

import com.selnotro.db.DbSchemaHelper;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.dao.OrgSchemaDao;
import com.velbevan.db.service.dao.SessionDb;
import com.velbevan.db.service.mapper.OrgApplyMapper;
import com.velbevan.db.service.schema.AppMapper;
import com.velbevan.db.service.mapper.OrgRelationshipMapper;
import com.velbevan.db.service.mapper.OrganizationMapper;
import com.velbevan.db.service.schema.BehaviorLogTable;
import com.velbevan.db.service.schema.BingMessageFavorTable;
import com.velbevan.db.service.schema.ChatPostMapper;
import com.velbevan.db.service.schema.ConferenceMemberMapper;
import com.velbevan.db.service.schema.ContactPropertySchema;
import com.velbevan.db.service.schema.CustomerMessageNoticeSchema;
import com.velbevan.db.service.dao.UnreadMessageDao;
import com.velbevan.db.service.schema.DbTableSchema;
import com.velbevan.db.service.schema.DiscussionFeatureTable;
import com.velbevan.db.service.schema.DiscussionMemberTable;
import com.velbevan.db.service.schema.DiscussionMemberTagTable;
import com.velbevan.db.service.schema.DiscussionTable;
import com.velbevan.db.service.schema.DiscussionTemplateTable;
import com.velbevan.db.service.schema.DiscussionTemplateTable2;
import com.velbevan.db.service.schema.DocCenterDataTables;
import com.velbevan.db.service.schema.DocCenterTable;
import com.velbevan.db.service.schema.DocCollectionTable;
import com.velbevan.db.service.schema.DropboxConfigMapper;
import com.velbevan.db.service.schema.DropboxMapper;
import com.velbevan.db.service.schema.EmployeeSchema;
import com.velbevan.db.service.schema.FavoriteTable;
import com.velbevan.db.service.schema.FavoriteTagSchema;
import com.velbevan.db.service.schema.IncomingCallerDao;
import com.velbevan.db.service.schema.K9AccountsSchema;
import com.velbevan.db.service.schema.K9ContactsSchema;
import com.velbevan.db.service.schema.MeetingRecordMapper;
import com.velbevan.db.service.schema.MessageRecordTable;
import com.velbevan.db.service.schema.MessageTagsMapper;
import com.velbevan.db.service.schema.PropertyTable;
import com.velbevan.db.service.schema.RelationshipTable;
import com.velbevan.db.service.schema.UserTable;
import com.velbevan.db.service.schema.RobotDataTable;
import com.velbevan.db.service.schema.TodoTable;
import com.velbevan.db.service.pinmessage.PinMessageDao;
import com.velbevan.db.service.schema.VolumeTable;
import com.velbevan.db.service.schema.RecentFileTable;
import com.velbevan.db.service.schema.WatermarkTable;
import com.velbevan.db.service.schema.WorkbenchCardMapper;
import com.velbevan.db.service.schema.calendar.CalendarSharesTable;
import com.velbevan.db.service.schema.calendar.CalendarTable;
import com.velbevan.db.service.schema.calendar.SchedulesAttendeesTable;
import com.velbevan.db.service.schema.calendar.SchedulesTable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database helper: one database file a name, opened once and kept, holding every table
 * schema below.
 */
public class DatabaseProvider extends DbSchemaHelper {

    /** The newest schema version the tables' upgrade steps know. */
    public static final int DB_VERSION = 502;

    /**
     * Keyed by database file name; in the shown code it is read and written only inside the
     * synchronized getHelper, which keeps a plain HashMap consistent across threads.
     */
    private static final Map<String, DatabaseProvider> sHelpers = new HashMap<>();

    /**
     * The application context this helper was built with; getHelper compares it by identity to
     * decide whether the cached helper can be reused.
     */
    private final Context mContext;

    public DatabaseProvider(Context context, String name) {
        super(context, name, DB_VERSION);
        mContext = context;
    }

    /**
     * The helper of this database name, made once an application.
     */
    public static synchronized DatabaseProvider getHelper(Context context, String name) {
        // Normalising to the application context keeps a cached helper from holding an Activity or
        // Service. It also lets callers passing different components of one app get the same
        // helper.
        Context appContext = context.getApplicationContext();
        DatabaseProvider helper = sHelpers.get(name);
        // Reuse needs both the same name and the very same application context object. Otherwise a
        // fresh helper replaces the map entry, and the old one is not closed here.
        if (helper == null || helper.mContext != appContext) {
            helper = new DatabaseProvider(appContext, name);
            sHelpers.put(name, helper);
        }
        return helper;
    }

    /**
     * The key is for an encrypted database; this plain SQLite database opens without one.
     */
    public SqliteDb getDatabase(String key) {
        return writableDb(key);
    }

    public static List<DbTableSchema> schemas() {
        // Builds a new fixed-size list of new schema objects on every call, so callers can't share
        // state through it. Its order is the order createTables and upgradeTables run them.
        return Arrays.asList(
                new AppMapper(),
                new BehaviorLogTable(),
                new BingMessageFavorTable(),
                new CalendarTable(),
                new CalendarSharesTable(),
                new ChatPostMapper(),
                new ConferenceMemberMapper(),
                new ContactPropertySchema(),
                new CustomerMessageNoticeSchema(),
                new DiscussionTable(),
                new DiscussionMemberTable(),
                new DiscussionFeatureTable(),
                new DiscussionMemberTagTable(),
                new DiscussionTemplateTable(),
                new DiscussionTemplateTable2(),
                new DocCenterTable(),
                new DocCenterDataTables(),
                new DocCollectionTable(),
                new DropboxConfigMapper(),
                new DropboxMapper(),
                new EmployeeSchema(),
                new FavoriteTable(),
                new FavoriteTagSchema(),
                new IncomingCallerDao(),
                new K9AccountsSchema(),
                new K9ContactsSchema(),
                new MeetingRecordMapper(),
                new MessageRecordTable(),
                new MessageTagsMapper(),
                new OrgApplyMapper(),
                new OrgSchemaDao(),
                new OrgRelationshipMapper(),
                new OrganizationMapper(),
                new PropertyTable(),
                new RecentFileTable(),
                new RelationshipTable(),
                new RobotDataTable(),
                new SessionDb(),
                new TodoTable(),
                new PinMessageDao(),
                new SchedulesTable(),
                new SchedulesAttendeesTable(),
                new UnreadMessageDao(),
                new UserTable(),
                new VolumeTable(),
                new WatermarkTable(),
                new WorkbenchCardMapper());
    }

    @Override
    public void createTables(SqliteDb sqliteDb) {
        // On a fresh database each schema's onCreate runs in list order. An exception from one
        // ends the loop, so later schemas are not created in that call.
        for (DbTableSchema schema : schemas()) {
            schema.onCreate(sqliteDb);
        }
    }

    @Override
    public void upgradeTables(SqliteDb sqliteDb, int oldVersion, int newVersion) {
        // Every schema gets the same version pair and decides for itself which steps apply. For
        // example, going from 500 to DB_VERSION 502 calls each schema's onUpgrade once with (500,
        // 502), not once per version step.
        for (DbTableSchema schema : schemas()) {
            schema.onUpgrade(sqliteDb, oldVersion, newVersion);
        }
    }
}
