// Stand-in for the Zendesk Support SDK (not served).
package com.zendesk.util;

import java.util.Locale;

/** Stand-in for the Zendesk SDK's file helper (SDK not served): sizes in B, KB, MB, GB. */
public class FileUtils {
    public static String humanReadableFileSize(Long bytes) {
        if (bytes == null) {
            return "";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
