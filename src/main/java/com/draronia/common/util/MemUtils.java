/*
 * Logs the memory use of this app's processes. It walks every running process and prints its name
 * and pid. For each process whose name contains the package name, it queries Debug.MemoryInfo and
 * logs every dirty and PSS field, plus their totals, under tag "TEST". It returns 0 whatever it
 * finds.
 */
package com.draronia.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.util.List;

public class MemUtils {
	public static long getmem_SELF(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfo) {
			System.out.println(runningAppProcessInfo.processName
					+ String.format(",pid = %d", runningAppProcessInfo.pid));
			// This is a substring match, so secondary processes named like "package:remote" are
			// reported too.
			if (runningAppProcessInfo.processName.indexOf(context.getPackageName()) != -1) {
				int[] pids = new int[] { runningAppProcessInfo.pid };
				// Only one pid is passed, so entry 0 holds its figures; Debug.MemoryInfo values
				// are in kilobytes.
				Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);
				StringBuffer strbuf = new StringBuffer();
				
				strbuf.append(" proccess Name:").append(runningAppProcessInfo.processName).append(
						"\n").append("pid:").append(runningAppProcessInfo.pid).append("\n")
						.append("dalvikPrivateDirty:").append(self_mi[0].dalvikPrivateDirty)
						.append("\n").append("dalvikPss:").append(self_mi[0].dalvikPss).append(
								"\n").append("dalvikSharedDirty:").append(
								self_mi[0].dalvikSharedDirty).append("\n").append(
								"nativePrivateDirty:").append(self_mi[0].nativePrivateDirty).append(
								"\n").append("nativePss:").append(self_mi[0].nativePss).append(
								"\n").append("nativeSharedDirty:").append(
								self_mi[0].nativeSharedDirty).append("\n").append(
								"otherPrivateDirty:").append(self_mi[0].otherPrivateDirty).append(
								"\n").append("otherPss:").append(self_mi[0].otherPss).append("\n")
						.append("otherSharedDirty:").append(self_mi[0].otherSharedDirty).append(
								"\n").append("TotalPrivateDirty:").append(
								self_mi[0].getTotalPrivateDirty()).append("\n").append(
								"TotalPss:").append(self_mi[0].getTotalPss()).append("\n").append(
								"TotalSharedDirty:").append(self_mi[0].getTotalSharedDirty());

				Log.v("TEST", strbuf.toString());
			}
		}
		return 0;
	}
}
