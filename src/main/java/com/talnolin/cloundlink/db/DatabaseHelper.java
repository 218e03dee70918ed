/*
 * Creates and migrates the app's SQLite schema of four tables: LocalContacts, RecentCalls,
 * securityparameters and JoinMeetingHistory. SQLiteOpenHelper calls onCreate on a new database and
 * onUpgrade when the stored version is lower than the one given to the constructor. onUpgrade runs
 * only the single step keyed by the new version number. The steps use hasColumn, which inspects
 * the same db handle, and tableExists, which opens a handle of its own. Apart from version 14's
 * column additions, every step is guarded by IF NOT EXISTS or a column check, so repeating it adds
 * only what is missing.
 */
package com.talnolin.cloundlink.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnolin.cloundlink.utils.AppLogger;

/**
 * SQL数据库管理类
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * name, factory and version pass straight to SQLiteOpenHelper; version is what onUpgrade later
	 * receives as newVersion, so it decides which upgrade branch runs.
	 */
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 判断表中是否有某列；查询失败时按已存在处理，不再添加该列
	 */
	private static boolean hasColumn(SQLiteDatabase db, final String tableName, final String columnToCheck) {
        Cursor cursor = null;
        // The LIMIT 0 query below fetches no rows, but the cursor still carries the table's column
        // names, which is all getColumnIndex needs.
        try {
            // query 1 row
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (cursor == null || cursor.getColumnIndex(columnToCheck) != -1){
                // Returning true makes the caller skip its ALTER; a null cursor is also read as
                // the column being present.
                return true;
            }
        }
        catch ( Exception Exp ) {
            AppLogger.logError("DatabaseHelper", Exp.getMessage());
            return true;
        }
        finally {
            if (cursor != null) {
				cursor.close();
			}
        }
        // Reached only when getColumnIndex gave -1, which lets the caller add the column.
        return false;
    }
	
	/**
	 * 判断某张表是否存在
	 * @param tableName 表名
	 * @return 表存在时返回 true
	 */
	public boolean tableExists(String tableName) {
		// A null name counts as a missing table; any other name is trimmed before the lookup, so "
		// RecentCalls " matches RecentCalls.
		if (tableName == null) {
		    return  false;
		}
	    Cursor cursor = null;
		SQLiteDatabase db = null;
	    try {
	        // Uses its own handle from getReadableDatabase rather than a db argument, and closes
	        // it in finally together with the cursor.
	        db = getReadableDatabase();
	        // count(*) always yields exactly one row; the name is bound as a parameter, and
	        // type='table' keeps indexes and views with the same name from matching.
	        String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
	        cursor = db.rawQuery(sql, new String[]{tableName.trim()});
	        if (cursor.moveToNext()) {
	            int count = cursor.getInt(0);
	            if (count > 0) {
	                return true;
	            }
	        }
	
	    } catch (Exception e) {
	        // A failure falls through to return false, the same result as a missing table.
	        e.printStackTrace();
	        
	    } finally {
	    	if (db != null) {
				db.close();
			}
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	
	    return false;
	}
	
	// 创建表结构
	@Override
	public void onCreate(SQLiteDatabase db) {
		// LocalContacts already has every column the upgrades add (add_type, user_name, gender,
		// personal_id and the six from version 14), so a new install needs no upgrade pass.
		db.execSQL("create table IF NOT EXISTS LocalContacts(id integer primary key autoincrement, name text, first_name text, user_name text, uc_acc text, phone text, company text, dept text, position text, mail text, address text, remark text, signature text, contact_times integer, is_collection text default '0', add_time DATETIME DEFAULT(datetime('now', 'localtime')), add_user text, add_type text, gender text, personal_id text, attendeeType text, fax text, officePhone text, terminalType text, tpSpeed text, webSite text, is_enable text default '1') ");
		// RecentCalls likewise already includes serviceType and is_conf, which version 15 adds to
		// older tables.
		db.execSQL("create table IF NOT EXISTS RecentCalls(id integer primary key autoincrement, account text, name text, number text, isVideo text default '0', isCaller integer default '0', talkTime text, time text, is_conf integer default '0', serviceType integer default '2', status integer default '1') ");
		db.execSQL("create table IF NOT EXISTS securityparameters(id integer primary key autoincrement, userName text, mSrtpMod integer default '0', mSipTransportMode integer default '0', mTunnelMode integer default '0') ");
		db.execSQL("create table IF NOT EXISTS JoinMeetingHistory(id integer primary key autoincrement, account text, version text, title text, accountnumber text, meetingpassword text, addtime text, other text ) ");
	}
	
	
	// 只按新版本号执行对应的升级操作，各分支之间不贯穿
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An equal or lower newVersion maps to -1 and lands in default, so a downgrade changes
		// nothing. Example: old 12 and new 14 run only case 14, and the version 13 step never
		// runs, which is why case 14 checks oldVersion itself.
		switch (newVersion > oldVersion ? newVersion : -1) {
		case 2: {
			db.execSQL("create table IF NOT EXISTS RecentCalls(id integer primary key autoincrement, account text, name text, number text, isVideo text default '0', isCaller integer default '0', talkTime text, time text, is_conf integer default '0', serviceType integer default '2', status integer default '1') ");				
			break;
		}
		// Versions 1 and 3 share the LocalContacts creation, which does nothing when the table
		// already exists.
		case 1:
		case 3: 
		{
			/**
			 * add_type 表示联系人类型：0:本地联系人，1：名片夹联系人；default:'0'
			 */
			db.execSQL("create table IF NOT EXISTS LocalContacts(id integer primary key autoincrement, name text, first_name text, user_name text, uc_acc text, phone text, company text, dept text, position text, mail text, address text, remark text, signature text, contact_times integer, is_collection text default '0', add_time DATETIME DEFAULT(datetime('now', 'localtime')), add_user text, add_type text, gender text, personal_id text, attendeeType text, fax text, officePhone text, terminalType text, tpSpeed text, webSite text, is_enable text default '1') ");				
			break;
		}
		case 5:
		case 6:
		case 7:
		{
			/**
			 * 联系人表缺少 add_type 字段时补充该字段
			 */
			if(!hasColumn(db, "LocalContacts", "add_type")) {
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN add_type VARCHAR(1000) NULL";
				db.execSQL(updateAddType);
			}
			break;
		}
		case 9: {
			// tableExists checks through its own handle, not db; IF NOT EXISTS in the statement
			// below still stops the create from failing on an existing table.
			if(!tableExists("securityparameters")) {
				db.execSQL("create table IF NOT EXISTS securityparameters(id integer primary key autoincrement, userName text, mSrtpMod integer default '0', mSipTransportMode integer default '0', mTunnelMode integer default '0') ");
			}
			break;
		}
		case 10: {
			/**
			 * 联系人-user_name  添加字段
			 */
			if(!hasColumn(db, "LocalContacts", "user_name")) {
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN user_name text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}
			break;
		}
		case 11:{
			/**
			 * 联系人-性别 gender  添加字段
			 */
			if(!hasColumn(db, "LocalContacts", "gender")) {
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN gender text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}
			break;
		}
		case 12: {
			/**
			 * 联系人-个人信息 personal_id  添加字段
			 */
			if(!hasColumn(db, "LocalContacts", "personal_id")) {
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN personal_id text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}
			break;
		}
		case 13:{
			/**
			 * 新增 JoinMeetingHistory 表，记录历史会议数据
			 */
			db.execSQL("create table IF NOT EXISTS JoinMeetingHistory(id integer primary key autoincrement, account text, version text, title text, accountnumber text, meetingpassword text, addtime text, other text ) ");
			break;
		}
		case 14: {
			// From 12 the version 13 step was never run, so JoinMeetingHistory is created here;
			// from 13 it already exists.
			if(oldVersion == 12) {
				db.execSQL("create table IF NOT EXISTS JoinMeetingHistory(id integer primary key autoincrement, account text, version text, title text, accountnumber text, meetingpassword text, addtime text, other text ) ");
			}
				
			// These six ALTERs have no column check: each expects its column to be absent, because
			// SQLite rejects adding a column that already exists.
			db.execSQL("ALTER TABLE LocalContacts ADD COLUMN attendeeType text");
			db.execSQL("ALTER TABLE LocalContacts ADD COLUMN fax text");
			db.execSQL("ALTER TABLE LocalContacts ADD COLUMN officePhone text");
			db.execSQL("ALTER TABLE LocalContacts ADD COLUMN terminalType text");
			db.execSQL("ALTER TABLE LocalContacts ADD COLUMN tpSpeed text");
			db.execSQL("ALTER TABLE LocalContacts ADD COLUMN webSite text");
			break;
		}
		
		case 15: {
			// Version 15 repeats each earlier step behind hasColumn or IF NOT EXISTS, so it can
			// upgrade from any older version, including one where some of those steps already ran.
			if(!hasColumn(db, "LocalContacts", "add_type")) {
				db.execSQL("ALTER TABLE LocalContacts ADD COLUMN add_type VARCHAR(1000) NULL");
			}
			if(!hasColumn(db, "LocalContacts", "user_name")) {
				db.execSQL("ALTER TABLE LocalContacts ADD COLUMN user_name text");
			}
			// Runs every time; IF NOT EXISTS makes it a no-op when version 9 or onCreate already
			// made the table.
			db.execSQL("create table IF NOT EXISTS securityparameters(id integer primary key autoincrement, userName text, mSrtpMod integer default '0', mSipTransportMode integer default '0', mTunnelMode integer default '0') ");
			/**
			 * 联系人-性别 gender  添加字段，兼容该字段
			 */
			if(!hasColumn(db, "LocalContacts", "gender")) {
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN gender text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}
			/**
			 * 联系人-个人信息 personal_id  添加字段
			 */
			if(!hasColumn(db, "LocalContacts", "personal_id")) {
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN personal_id text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}
			// Example: oldVersion 12 creates JoinMeetingHistory here, while 13 or 14 skips it
			// because the version 13 or 14 step already made it.
			if (oldVersion < 13){
				db.execSQL("create table IF NOT EXISTS JoinMeetingHistory(id integer primary key autoincrement, account text, version text, title text, accountnumber text, meetingpassword text, addtime text, other text ) ");
			}
			//增加枚举值与会人类型
			if(!hasColumn(db, "LocalContacts", "attendeeType")){
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN attendeeType text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}

			//增加传真
			if(!hasColumn(db, "LocalContacts", "fax")){
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN fax text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}

			//增加办公电话
			if(!hasColumn(db, "LocalContacts", "officePhone")){
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN officePhone text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}

			//增加终端类型
			if(!hasColumn(db, "LocalContacts", "terminalType")){
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN terminalType text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}

			//增加tp速率
			if(!hasColumn(db, "LocalContacts", "tpSpeed")){
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN tpSpeed text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}

			//增加企业官网
			if(!hasColumn(db, "LocalContacts", "webSite")){
				String updateAddType = "ALTER TABLE LocalContacts ADD COLUMN webSite text";
				db.execSQL(updateAddType);
				AppLogger.logTagged("DatabaseHelper","\u6570\u636e\u5e93\u6267\u884c\u6dfb\u52a0\u64cd\u4f5c ");
			}
			// Existing rows receive the defaults, 2 for serviceType and 0 for is_conf, matching
			// the RecentCalls definition in onCreate.
			if (!hasColumn(db, "RecentCalls", "serviceType")) {
				db.execSQL("ALTER TABLE RecentCalls ADD COLUMN serviceType integer default '2'");
			}
			if (!hasColumn(db, "RecentCalls", "is_conf")) {
				db.execSQL("ALTER TABLE RecentCalls ADD COLUMN is_conf integer default '0'");
			}
			break;
		}
		default:
			break;
	}

	}
}
