package com.draronia.version;

import com.draronia.nextbus.version.VersionChecker;

public class VersionUtils {
    /**
     * The last version check says whether a newer version exists.
     */
    public static boolean hasNewVersion(VersionChecker latestVersion) {
        return latestVersion.hasNewVersion();
    }
}
