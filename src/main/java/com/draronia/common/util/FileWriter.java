/*
 * Appends text or bytes to a file and deletes the SD-card log. Every method is synchronized on the
 * class, so appends from different threads do not interleave.
 */
package com.draronia.common.util;

import com.draronia.nextbus.app.NextBusSettings;

import java.io.File;
import java.io.RandomAccessFile;

public final class FileWriter {

	private FileWriter() {

	}

	/**
	 * 清除文件
	 */
	public static synchronized void cleanLog() {
		try {
			File file = new File(NextBusSettings.SDCARD_PATH, "log.txt");
			if (file.exists())
				file.delete();
		} catch (Exception e) {
			// Failures are only printed; callers get no signal.
			e.printStackTrace();
		}
	}

	/**
	 * 写入文件
	 * 
	 * @param absoultFileName
	 * @param data
	 */
	public static synchronized void writeLogToFile(String absoultFileName, String data) {
		// Mode "rw" creates the file if it is missing. Seeking to the current length makes each
		// write an append.
		try (RandomAccessFile randomFile = new RandomAccessFile(absoultFileName, "rw")) {
			data = data + '\n';
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			// getBytes uses the platform default charset.
			randomFile.write(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void writeDataToFile(String absoultFileName, byte[] data) {
		try (RandomAccessFile randomFile = new RandomAccessFile(absoultFileName, "rw")) {
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			randomFile.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
