/*
 * Copies the bundled raw offline database into the app's database directory the first time it is
 * called. It then opens and closes the file once to prove it can be opened. On success it returns
 * that closed handle; on any exception it returns null.
 */
package com.draronia.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.nextbus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBUtils {

	private static final String DATABASE_PATH = "/data/data/com.draronia.nextbus/databases";

	private static final String DATABASE_FILENAME = "offlinedata.db";

	public static SQLiteDatabase cpyDatabase(Context context) {
		SQLiteDatabase db = null;
		try {
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
			File dir = new File(DATABASE_PATH);
			// mkdir creates only the last directory level.
			if (!dir.exists())
				dir.mkdir();
			// An existing file is kept as is, so the copy happens at most once per install.
			if (!(new File(databaseFilename)).exists()) {
				Log.d("temp", "databaseFilename = " + databaseFilename + "不存在，开始创建");
				try (InputStream is = context.getResources().openRawResource(R.raw.offlinedata);
						FileOutputStream fos = new FileOutputStream(databaseFilename)) {
					byte[] buffer = new byte[8192];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (IOException e) {
					// A partial copy is removed, so the next call copies the database again.
					new File(databaseFilename).delete();
					throw e;
				}
			} else {
				Log.d("temp", "databaseFilename = " + databaseFilename + "已经存在，不创建");
			}

			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			// The returned database is already closed, so callers must open their own connection.
			db.close();
		} catch (Exception e) {
			Log.d("open error", e.toString());
			db = null;
		}
		return db;
	}
}
