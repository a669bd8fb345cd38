package com.welvilio.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers of session replay. */
public final class FileUtils {

    private FileUtils() {
    }

    /** The folder, made with its parents when missing; null when it can't be made. */
    public static File createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        return file.createNewFile();
    }

    /** Deletes a file or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Deletes the files last changed longer ago than maxAgeMs. */
    public static void deleteExpiredFiles(File[] files, long maxAgeMs) {
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file != null && now - file.lastModified() > maxAgeMs) {
                deleteFile(file);
            }
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static String readString(String path) throws IOException {
        return new String(readBytes(path), StandardCharsets.UTF_8);
    }

    public static boolean writeString(String path, String content) throws IOException {
        if (!createFile(path)) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }
}
