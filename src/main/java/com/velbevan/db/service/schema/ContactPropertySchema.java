/*
 * Defines the contact_property table and creates it on a fresh database; upgrades leave the schema
 * unchanged.
 */
package com.velbevan.db.service.schema;

import android.util.Log;

import com.selnotro.db.SqliteDb;
import com.w6s.base.BasicApplication;

public class ContactPropertySchema implements DbTableSchema {
	private static final String TAG = ContactPropertySchema.class.getSimpleName();

	@Override
	public void onUpgrade(SqliteDb sqliteDb, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SqliteDb sqliteDb) {
		String contactPropertyTable = "create table " + "contact_property" + " ("
				+ "id_" + " integer primary key autoincrement,"
				+ "identifier_" + " text" + " not null,"
				+ "property_id_" + " text not null,"
				+ "value_" + " text" + ")";
		sqliteDb.execSql(contactPropertyTable);
		// The full CREATE statement is logged only when the application runs in debug mode, after
		// it has already been executed.
		if (BasicApplication.sIsDebug) {
			Log.d(TAG, "CREATE TABLE:" + contactPropertyTable);
		}

	}
}
