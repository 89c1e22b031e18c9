/*
 * Stores and reads followed stops in the follow table through FollowDataHelper. Each public method
 * opens the database, does its work and closes it again, and every write ends by broadcasting a
 * follow_data_change intent. A row is identified by line id, station number and station name
 * together. Saving updates every row that matches all three or else inserts a new one, and
 * deleting removes every match. Pinning first clears the state of all rows, then writes the given
 * item back.
 */
package com.draronia.nextbus.follows;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.nextbus.app.NextBusApplication;
import com.draronia.nextbus.db.FollowDataColumns;
import com.draronia.nextbus.db.FollowDataHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowsDataSaver {
	/**
	 * Built from the application instance, so NextBusApplication.mINSTANCE must already be set
	 * when a saver is created.
	 */
	private FollowDataHelper mFollowDataHelper = new FollowDataHelper(
			NextBusApplication.mINSTANCE);

	/**
	 * 数据库查询所有关注数据
	 * 
	 * @return
	 */
	public List<FollowsData> getAllFollowsData() {
		List<FollowsData> followsDatas = new ArrayList<FollowsData>();
		SQLiteDatabase db = mFollowDataHelper.getReadableDatabase();
		Cursor cursor = db.query(FollowDataHelper.FOLLOW_TABLE, null, null,
				null, null, null, null, null);
		// On an empty table, moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FollowsData followsData = createFollowsData(cursor);
			if (followsData != null) {
				followsDatas.add(followsData);
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		db.close();
		return followsDatas;
	}

	/**
	 * 获取数据库查询出来的关注数据个数
	 * 
	 * @return
	 */
	public int getFollowDataCount() {
		SQLiteDatabase db = mFollowDataHelper.getReadableDatabase();
		Cursor cursor = db.query(FollowDataHelper.FOLLOW_TABLE, null, null,
				null, null, null, null, null);
		// Counts by running a full select and reading the cursor's row count.
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 获取数据库中一条数据，并返回一个关注数据对象
	 * 
	 * @param cursor
	 * @return
	 */
	private FollowsData createFollowsData(Cursor cursor) {
		// Each column is looked up by name, so column order does not matter. The station number,
		// stored as text, is read back with getInt.
		FollowsData followsData = new FollowsData();
		followsData.mDirection = cursor.getString(cursor
				.getColumnIndex(FollowDataColumns.LINE_DIRECTION));
		followsData.mLineName = cursor.getString(cursor
				.getColumnIndex(FollowDataColumns.LINE_NAME));
		followsData.mLineId = cursor.getString(cursor
				.getColumnIndex(FollowDataColumns.LINE_ID));
		followsData.mStation = cursor.getString(cursor
				.getColumnIndex(FollowDataColumns.TARGET_STATION));
		followsData.mStationNum = cursor.getInt(cursor
				.getColumnIndex(FollowDataColumns.STATION_NUM));
		followsData.mAddTime = cursor.getLong(cursor
				.getColumnIndex(FollowDataColumns.ADD_TIME));
		followsData.mState = cursor.getInt(cursor
				.getColumnIndex(FollowDataColumns.STATE));
		return followsData;
	}

	/**
	 * 删除一条关注的数据
	 * 
	 * @param followsData
	 */
	public void deleteFollowsData(FollowsData followsData) {
		SQLiteDatabase db = mFollowDataHelper.getWritableDatabase();
		// Removes every row matching line id, station number and station name, so duplicate rows
		// go together; the station number is compared as its decimal string.
		String whereClause = FollowDataColumns.LINE_ID + "=?" + " AND "
				+ FollowDataColumns.STATION_NUM + "=?" + " AND "
				+ FollowDataColumns.TARGET_STATION + "=?";
		String[] whereArgs = new String[] { followsData.mLineId,
				String.valueOf(followsData.mStationNum), followsData.mStation };
		int deletedRow = db.delete(FollowDataHelper.FOLLOW_TABLE, whereClause,
				whereArgs);
		log("删除的行数:" + deletedRow);
		db.close();
		sendContentChangeBroadReceiver();
	}

	/**
	 * 删除所有关注的数据
	 */
	public void deleteAllFollowsData() {
		SQLiteDatabase db = mFollowDataHelper.getWritableDatabase();
		int deletedRow = db
				.delete(FollowDataHelper.FOLLOW_TABLE, null, null);
		db.close();
		log("删除的行数:" + deletedRow);
		sendContentChangeBroadReceiver();
	}

	/**
	 * Sent after every write, even when no row changed. Receivers must match this action string
	 * exactly.
	 */
	private void sendContentChangeBroadReceiver() {
		Intent intent = new Intent("follow_data_change");
		NextBusApplication.mINSTANCE.sendBroadcast(intent);
	}

	/**
	 * 保存关注(如果已经保存了的话，就替换，否则，直接插入)
	 * 
	 * @param followsData
	 */
	public void saveFollowsData(FollowsData followsData) {
		SQLiteDatabase db = mFollowDataHelper.getWritableDatabase();
		boolean isSaved = isHasFollowsData(db, followsData);
		if (isSaved) {
			// The update rewrites every column, including add time and state, from followsData.
			updateFollowData(db, followsData);
		} else {
			insertFollowData(db, followsData);
		}
		db.close();
		sendContentChangeBroadReceiver();
	}

	/**
	 * 置顶一个关注
	 * 
	 * @param item
	 */
	public void top(FollowsData item) {
		SQLiteDatabase db = mFollowDataHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// With a null where clause and null args, this update sets state 0 on every row.
		// updateFollowData then writes the item's own state back, so the item ends pinned only if
		// the caller set its mState to 1.
		values.put(FollowDataColumns.STATE, 0);
		String whereClause = null;
		String[] whereArgs = null;
		db.update(FollowDataHelper.FOLLOW_TABLE, values,
				whereClause, whereArgs);
		// If no row matches the item's three key fields, this update changes nothing and every
		// follow ends unpinned.
		updateFollowData(db, item);
		db.close();
		sendContentChangeBroadReceiver();
	}

	/**
	 * 将关注内容存入数据库
	 * 
	 * @param db
	 * @param followsData
	 */
	private void insertFollowData(SQLiteDatabase db, FollowsData followsData) {
		ContentValues values = new ContentValues();
		values.put(FollowDataColumns.LINE_DIRECTION, followsData.mDirection);
		values.put(FollowDataColumns.LINE_NAME, followsData.mLineName);
		values.put(FollowDataColumns.LINE_ID, followsData.mLineId);
		values.put(FollowDataColumns.TARGET_STATION, followsData.mStation);
		values.put(FollowDataColumns.STATION_NUM, followsData.mStationNum);
		values.put(FollowDataColumns.ADD_TIME, followsData.mAddTime);
		values.put(FollowDataColumns.STATE, followsData.mState);
		// The insert result is ignored, so a failed insert still leads to the change broadcast.
		db.insert(FollowDataHelper.FOLLOW_TABLE, null, values);
	}

	/**
	 * 更新关注内容
	 * 
	 * @param db
	 * @param followsData
	 */
	private void updateFollowData(SQLiteDatabase db, FollowsData followsData) {
		ContentValues values = new ContentValues();
		values.put(FollowDataColumns.LINE_DIRECTION, followsData.mDirection);
		values.put(FollowDataColumns.LINE_NAME, followsData.mLineName);
		values.put(FollowDataColumns.LINE_ID, followsData.mLineId);
		values.put(FollowDataColumns.TARGET_STATION, followsData.mStation);
		values.put(FollowDataColumns.STATION_NUM, followsData.mStationNum);
		values.put(FollowDataColumns.ADD_TIME, followsData.mAddTime);
		values.put(FollowDataColumns.STATE, followsData.mState);
		// The where clause matches on the same three key fields being written, so those columns
		// are rewritten with their own values.
		String whereClause = FollowDataColumns.LINE_ID + "=?" + " AND "
				+ FollowDataColumns.STATION_NUM + "=?" + " AND "
				+ FollowDataColumns.TARGET_STATION + "=?";
		String[] whereArgs = new String[] { followsData.mLineId,
				String.valueOf(followsData.mStationNum), followsData.mStation };
		db.update(FollowDataHelper.FOLLOW_TABLE, values, whereClause, whereArgs);
	}

	/**
	 * 是否已经保存过关注内容(根据LINE_ID，TARGET_STATION，STATION_NUM三个字段判断)
	 * 
	 * @param db
	 * @param followsData
	 * @return
	 */
	private boolean isHasFollowsData(SQLiteDatabase db,
			FollowsData followsData) {
		String whereClause = FollowDataColumns.LINE_ID + "=?" + " AND "
				+ FollowDataColumns.STATION_NUM + "=?" + " AND "
				+ FollowDataColumns.TARGET_STATION + "=?";
		String[] whereArgs = new String[] { followsData.mLineId,
				String.valueOf(followsData.mStationNum), followsData.mStation };
		// Selects all columns only to count the matches; any count above zero means the follow is
		// saved.
		Cursor cursor = db.query(FollowDataHelper.FOLLOW_TABLE, null,
				whereClause, whereArgs, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * 保存的关注里面是不是已经存在了followsData
	 * 
	 * @param followsData
	 * @return
	 */
	public boolean isHasFollowsData(FollowsData followsData) {
		// A readable database is enough because the private overload only queries; it is closed
		// before returning.
		SQLiteDatabase db = mFollowDataHelper.getReadableDatabase();
		boolean isHasFollowsData = isHasFollowsData(db, followsData);
		db.close();
		return isHasFollowsData;
	}

	private void log(String message) {
		Log.d("FollowsDataSaver", message);
	}
}
