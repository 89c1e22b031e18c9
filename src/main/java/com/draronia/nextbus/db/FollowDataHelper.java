/*
 * Opens the local bus.db SQLite file and creates its one follow table from the column names in
 * FollowDataColumns. On an upgrade it drops that table and creates it again empty, so saved
 * follows do not survive a version increase.
 */
package com.draronia.nextbus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FollowDataHelper extends SQLiteOpenHelper {
	public static final String FOLLOW_TABLE = "follow_data";
	private static final String DATABASE_NAME = "bus.db";
	private static final int DATABASE_CURRENT_VERSION = 1;
	/**
	 * STATION_NUM is declared TEXT, so the int that FollowsDataSaver writes is stored as text and
	 * matched there with String.valueOf. The LONG type given to ADD_TIME falls under SQLite's
	 * numeric affinity.
	 */
	private String mFollowDataCreateSql = "CREATE TABLE "
			+ FOLLOW_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FollowDataColumns.LINE_DIRECTION
			+ " TEXT, "
			+ FollowDataColumns.LINE_NAME
			+ " TEXT, "
			+ FollowDataColumns.LINE_ID
			+ " TEXT, "
			+ FollowDataColumns.TARGET_STATION
			+ " TEXT, "
			+ FollowDataColumns.STATION_NUM
			+ " TEXT, "
			+ FollowDataColumns.ADD_TIME
			+ " LONG, "
			+ FollowDataColumns.STATE
			+ " INTEGER  ); ";

	public FollowDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_CURRENT_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		log("create followdata table");
		createNewTable(db);
	}

	private void createNewTable(SQLiteDatabase db) {
		db.execSQL(mFollowDataCreateSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropOldTable(db);
		createNewTable(db);
	}

	private void dropOldTable(SQLiteDatabase db) {
		String table = FOLLOW_TABLE;
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}

	private void log(String message) {
		Log.d("FollowDataHelper", message);
	}

}
