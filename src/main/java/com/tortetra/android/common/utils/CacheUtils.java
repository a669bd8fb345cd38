/*
 * Clears image caches and measures cache size on disk. clearAllCache runs three steps in order:
 * Glide's disk cache, Glide's memory cache, then the contents of the image_manager_disk_cache
 * folder under the external cache directory, with each Glide step done only on a thread its rule
 * allows. getCacheSize sums file sizes under a path, recursing into folders, and converts the byte
 * total to the unit chosen by sizeType. deleteDirectory empties a folder through the same
 * recursive walk that deletes nested folders.
 */
package com.tortetra.android.common.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CacheUtils {
    //将字节大小转换成指定单位的大小
    private static double formatSize(long fileS, int sizeType) {
        // "#.00" rounds to two decimals before reparsing; US symbols keep the result parseable.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong = 0;
        // sizeType picks the divisor: 1 bytes, 2 KiB, 3 MiB, 4 GiB; any other value yields 0.
        // Example: 1536 bytes as type 2 gives 1.5, and 512 bytes formats to ".50", which
        // Double.valueOf still reads as 0.5.
        switch (sizeType) {
            case 1:
                fileSizeLong = Double.valueOf(df.format((double) fileS));
                break;
            case 2:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case 3:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case 4:
                fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        clearGlideDiskCache(context);
        clearGlideMemoryCache(context);
        // deleteDirectory removes the folder's files and subfolders but leaves the folder itself
        // in place.
        deleteDirectory(context.getExternalCacheDir() + File.separator + "image_manager_disk_cache");

    }


    /**
     * 清除图片缓存
     */
    private static void clearGlideDiskCache(final Context context) {
        try {
            //2,清除本地缓存
            if (Looper.myLooper() == Looper.getMainLooper()) { //如果是主线程，异步清理
                com.welvilio.sdk.agent.d.a.c_2.e(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }));
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除图片缓存
     */
    private static void clearGlideMemoryCache(final Context context) {
        try {
            // Glide's clearMemory must run on the main thread, so a call from any other thread
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a folder and everything in it, depth first. A null path or a plain file gives false,
     * and a missing path gives true. The first file or subfolder that fails to delete stops the
     * walk and returns false; whatever was removed before that stays deleted.
     */
    private static boolean deleteRecursively(File directory) {
        if (directory == null) {
            return false;
        }

        // don't try to delete a nonexistent directory
        if (!directory.exists()) {
            return true;
        }

        // not a directory, so there is nothing to delete
        if (!directory.isDirectory()) {
            return false;
        }

        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error, and that case is handled like an empty folder.
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteRecursively(
                            file)) { // recursive delete to the nested directory, abort if it fails
                        return false;
                    }
                }
            }
        }
        // Reached only once every child is gone, because delete() fails on a folder that is not
        // empty.
        return directory.delete();
    }

    /**
     * 清空文件夹下的所有文件
     *
     * @param directory 文件夹
     * @return true or false
     */
    private static boolean deleteContents(final File directory) {
        // Works like deleteRecursively but keeps the folder itself, and returns true once all of
        // its children are removed.
        if (directory == null) {
            return false;
        }
        // not an existing directory, so there is nothing to delete
        if (!directory.exists()) {
            return true;
        }
        // not a directory, so there is nothing to delete
        if (!directory.isDirectory()) {
            return false;
        }

        File[] files = directory.listFiles();
        // Delete all files and directories from directory
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteRecursively(file)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A null or whitespace-only path gives false, and a missing folder gives true.
     */
    public static boolean deleteDirectory(String dirPath) {
        return deleteContents(toFile(dirPath));
    }


    private static File toFile(final String filePath) {
        return isBlank(filePath) ? null : new File(filePath);
    }


    /**
     * Any exception while measuring, including listFiles returning null for an unreadable folder,
     * leaves the total at 0, so the method reports 0 rather than a partial sum.
     */
    public static double getCacheSize(String filePath, int sizeType) {
        long blockSize = 0;
        File file = new File(filePath);
        try {
            if (file.isDirectory()) {
                blockSize = getDirSize(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return formatSize(blockSize, sizeType);
    }


    /**
     * 取得文件夹大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    private static long getDirSize(File file) throws Exception {
        // 递归计算目录内容的总大小
        File[] children = file.listFiles();
        long size = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                size = size + getDirSize(children[i]);
            } else {
                size = size + getFileSize(children[i]);
            }
        }
        return size;
    }

    private static long getFileSize(File file) throws Exception {
        FileInputStream fis = null;
        // A missing file counts as 0 bytes.
        if (file.exists()) {
            fis = new FileInputStream(file);
            // available() is used as the file size; for large files the int result may be smaller
            // than the real length.
            try {
                return fis.available();
            } finally {
                // Closing in finally releases the stream even when available() throws.
                fis.close();
            }
        } else {
            return 0;
        }
    }


    /**
     * True for null, empty or all-whitespace text: "  " is blank, but " a" is not.
     */
    private static boolean isBlank(final String filePath) {
        if (filePath == null)
            return true;
        final int len = filePath.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(filePath.charAt(i))) {
                return false;//说明这个字符串不为空
            }
        }
        return true;
    }

}
