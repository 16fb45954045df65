/*
 * Measures and empties the app's internal and external cache folders. Sizes are summed recursively
 * and turned into a short text. Clearing deletes everything inside each folder but keeps the
 * folders themselves. A missing external folder counts as zero and is skipped.
 */
package com.lorneria.android.bsl.tool;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存: the size of the app's cache folders (internal and external) and their clearing.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        return formatSize(size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * A null or missing file counts as 0, and an unreadable folder adds nothing, because listFiles
     * then returns null.
     */
    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child folder is emptied first because File.delete removes a folder only when it
            // is empty.
            deleteContents(child);
            child.delete();
        }
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // For example, 1,572,864 bytes gives 1536 KB, and one more division gives "1.50MB"; sizes
        // beyond the last unit stay in TB.
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }
}
