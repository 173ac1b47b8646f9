package com.caldelix.mangrove.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the map resource packages: unpacking, deleting and finding the data file in
 * a directory.
 */
public class FileUtil {

    /** Unpacks the zip file at zipPath into dir, overwriting files of the same name. */
    public static void unzip(String zipPath, String dir) throws IOException {
        unzip(new FileInputStream(zipPath), dir);
    }

    /** Unpacks the zip stream into dir, creating folders as needed; the stream is closed. */
    public static void unzip(InputStream in, String dir) throws IOException {
        File root = new File(dir);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(rootPath)
                        && !targetPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /** Deletes the file, or the directory with everything in it. A missing path is ignored. */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Name of the first entry (by name) in dir, or "" when dir is empty or missing. */
    public static String getSubFolderName(String dir) {
        return getSubFolderName(dir, "");
    }

    /** Name of the first entry (by name) in dir whose name contains key, or "" if there is none. */
    public static String getSubFolderName(String dir, String key) {
        String[] names = new File(dir).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.contains(key)) {
                    return name;
                }
            }
        }
        return "";
    }

    /** Name of the first plain file (by name) in dir, or "" if there is none. */
    public static String getFileName(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    return file.getName();
                }
            }
        }
        return "";
    }
}
