/*
 * Opens sourcecode.db at version 33 and creates three tables: the program table, plus history and
 * favorite tables keyed by program and language code. onCreate builds them only when dbExists
 * cannot open a database file at the fixed path, and it creates history and favorite only when
 * sqlite_master does not already list them. onUpgrade drops the program table and reruns onCreate.
 */
package com.vallevo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SourceCodeDAO extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "dim_source_code";
	public static final String TABLE_NAME_HISTORY = "dim_source_code_history";
	public static final String TABLE_NAME_FAVORITE = "dim_source_code_favorite";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PROG_ID = "prog_id";
	public static final String COLUMN_PROG_NAME = "prog_name";
	public static final String COLUMN_PROG_CODE = "prog_code";
	public static final String COLUMN_LANG_CODE = "lang_code";
	public static final String COLUMN_LANG_NAME = "lang_name";
	public static final String COLUMN_COUNTER_HISTORY = "counter";
	public static final String COLUMN_PROG_NAME_HISTORY = "prog_name";
	public static final String COLUMN_PROG_CODE_HISTORY = "prog_code";
	public static final String COLUMN_LANG_CODE_HISTORY = "lang_code";
	public static final String COLUMN_LANG_NAME_HISTORY = "lang_name";
	public static final String COLUMN_CREATE_TIMESTAMP_HISTORY = "sys_create_ts";
	public static final String COLUMN_COUNTER_FAVOURITE = "counter";
	public static final String COLUMN_PROG_NAME_FAVOURITE = "prog_name";
	public static final String COLUMN_PROG_CODE_FAVOURITE = "prog_code";
	public static final String COLUMN_LANG_CODE_FAVOURITE = "lang_code";
	public static final String COLUMN_LANG_NAME_FAVOURITE = "lang_name";
	

	/**
	 * dbExists opens this path joined with DATABASE_NAME, read-only.
	 */
	private static final String DATABASE_PATH = "/data/data/com.vallevo.db/databases/";
	private static final String DATABASE_NAME = "sourcecode.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on a device that holds an older version.
	 */
	private static final int DATABASE_VERSION = 33;

	/**
	 * Program table: _id is the autoincrement key, and every other column is not null, with
	 * lang_code stored as an integer.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_PROG_ID
			+ " text not null, " + COLUMN_PROG_NAME + " text not null, " + COLUMN_PROG_CODE + " text not null, " + COLUMN_LANG_CODE + " integer not null, "
			+ COLUMN_LANG_NAME + " text not null);";

	/**
	 * History table has no key column; rows are matched by prog_code and lang_code, counter holds
	 * the view count and sys_create_ts may be null.
	 */
	private static final String HISTORY_CREATE = "CREATE TABLE " + TABLE_NAME_HISTORY + "(" + COLUMN_PROG_CODE_HISTORY + " text not null, " + COLUMN_PROG_NAME_HISTORY
			+ " text not null, " + COLUMN_LANG_CODE_HISTORY + " integer not null, " + COLUMN_COUNTER_HISTORY + " integer not null, " + COLUMN_CREATE_TIMESTAMP_HISTORY
			+ " text);";

	/**
	 * Favorite table has the same matching columns as history, with no timestamp.
	 */
	private static final String FAVOURITE_CREATE = "CREATE TABLE " + TABLE_NAME_FAVORITE + "(" + COLUMN_PROG_CODE_FAVOURITE + " text not null, " + COLUMN_PROG_NAME_FAVOURITE
			+ " text not null, " + COLUMN_LANG_CODE_FAVOURITE + " integer not null, " + COLUMN_COUNTER_FAVOURITE + " integer not null);";

	public SourceCodeDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}

	public SourceCodeDAO(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// SQLiteOpenHelper calls this with the new database already open, and the statements below
		// run on that handle.
		boolean dbExist = dbExists();

		if (!dbExist) {

			db.execSQL(DATABASE_CREATE);

			boolean historyTableExist = tableExists(db, TABLE_NAME_HISTORY);

			if (!historyTableExist) {

				db.execSQL(HISTORY_CREATE);

			}

			boolean favouriteTableExist = tableExists(db, TABLE_NAME_FAVORITE);

			if (!favouriteTableExist) {

				db.execSQL(FAVOURITE_CREATE);

			}

		}

	}

	/**
	 * Returns true only when openDatabase succeeded; on SQLiteException checkDB stays null and the
	 * result is false.
	 */
	private boolean dbExists() {

		SQLiteDatabase checkDB = null;
		String myPath = DATABASE_PATH + DATABASE_NAME;

		try {

			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			checkDB.close();

		}

		catch (SQLiteException e) {

			Log.w("Database" + DATABASE_NAME + "NOT FOUND", myPath);

		}

		return checkDB != null ? true : false;

	}

	/**
	 * Counts sqlite_master entries of type table with this name; a null name, no row or a query
	 * error all give false.
	 */
	private boolean tableExists(SQLiteDatabase db, String tableName) {

		boolean exists = false;
		if (tableName == null) {

			return false;
		}

		try {

			Cursor c = db.rawQuery("select count(*) from sqlite_master where type = ? and name = ?", new String[] { "table", tableName });

			if (c.moveToFirst()) {

				int count = c.getInt(0);
				c.close();

				// the table exists only if count is more than zero

				if (count > 0) {

					exists = true;
				}

			}

		}

		catch (SQLiteException sqe) {

			sqe.printStackTrace();
		}

		return exists;
	}

	/**
	 * Only the program table is dropped here; history and favorite are created again only if
	 * onCreate finds them missing. The splash screen refills the program table when it counts zero
	 * rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w(SourceCodeDAO.class.getName(), "Upgrading database from version" + oldVersion + " to " + newVersion + " which will destroy all data");

		db.execSQL("Drop table if exists " + TABLE_NAME);

		// onCreate still applies its dbExists check, so the program table is recreated only when
		// that check fails.
		onCreate(db);
	}

}
