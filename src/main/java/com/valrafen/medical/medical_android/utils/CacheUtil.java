/*
 * Measures and empties the app's internal cache directory, plus the external one when it exists.
 * Both public methods walk the directories recursively through the private helpers: getFolderSize
 * sums file lengths and deleteContents removes entries from the bottom up.
 */
package com.valrafen.medical.medical_android.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存工具类：应用的缓存目录（内部缓存目录与外部缓存目录）
 */
public class CacheUtil {

    /**
     * 缓存大小，以M为单位保留一位小数，如"1.2M"
     */
    public static String getCacheM(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        // Converts bytes to megabytes with one decimal, rounding half up: 1,300,000 bytes gives
        // 1.2398, shown as "1.2M"; an empty cache gives "0.0M".
        BigDecimal m = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 1, BigDecimal.ROUND_HALF_UP);
        return m.toPlainString() + "M";
    }

    /**
     * 清空缓存目录
     *
     * @param deleteDirs 是否同时删除其中的子目录
     */
    public static void deleteFolderFile(Context context, boolean deleteDirs) {
        deleteContents(context.getCacheDir(), deleteDirs);
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir(), deleteDirs);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable directory, which then counts as zero bytes.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Only the contents of the directory passed in are removed, never the directory itself. Each
     * child directory is emptied before its own delete, because a directory delete cannot succeed
     * while it still holds entries. The results of delete() are ignored.
     */
    private static void deleteContents(File dir, boolean deleteDirs) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f, deleteDirs);
                if (deleteDirs) {
                    f.delete();
                }
            } else {
                f.delete();
            }
        }
    }
}
