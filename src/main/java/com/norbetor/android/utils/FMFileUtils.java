package com.norbetor.android.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * IO utils
 */
public class FMFileUtils {
    private FMFileUtils() {
    }

    /**
     * read file data
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static byte[] readFile(File file) throws Exception {
        // Returns null, not an empty array, when the file does not exist. toByteArray closes the
        // stream.
        byte[] buf = null;
        if (file.exists()) {
            InputStream ins = new BufferedInputStream(new FileInputStream(
                    file));
            buf = toByteArray(ins);
        }
        return buf;
    }

    /**
     * byte write file
     *
     * @param file
     * @param buf
     * @throws Exception
     */
    public static void writeFile(File file, byte[] buf) throws Exception {
        // Creates or truncates the file. The parent directory must already exist, otherwise
        // FileOutputStream throws FileNotFoundException.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(buf);
            fos.flush();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * assets -> file , without cover
     *
     * @param context
     * @param fileDir
     * @param fileName
     * @param assetsFilePath
     */
    public static void writeRc(Context context, String fileDir, String fileName, String assetsFilePath) {
        writeRc(context, fileDir, fileName, assetsFilePath, false);
    }

    /**
     * assets -> file , without cover
     *
     * @param context
     * @param filePath
     * @param assetsFilePath
     */
    public static void writeRc(Context context, String filePath, String assetsFilePath) {
        // Never overwrites an existing file.
        File file = new File(filePath);
        String fileDir = file.getParent();
        String fileName = file.getName();
        writeRc(context, fileDir, fileName, assetsFilePath, false);
    }

    /**
     * assets -> file , with or without cover
     *
     * @param context        Context object
     * @param fileDir        file dir
     * @param fileName       file name
     * @param assetsFilePath assets path
     * @param cover          overwrite an existing file
     */
    public static void writeRc(Context context, String fileDir, String fileName, String assetsFilePath, boolean cover) {

        // Errors are printed and swallowed, so callers cannot tell whether the copy happened.
        InputStream ins = null;
        FileOutputStream ous = null;
        try {

            // new dir
            forceMkdir(new File(fileDir));

            File outFile = new File(fileDir, fileName);

            // if exists and not cover
            if (outFile.exists() && !cover) {
                // An existing file is left untouched unless cover is true.
                return;
            }

            // open assets file
            ins = context.getAssets().open(assetsFilePath);

            // out stream
            ous = new FileOutputStream(outFile);

            copy(ins, ous);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close stream
            closeQuietly(ins, ous);
        }
    }

    /**
     * decompression zip
     *
     * @param zipFile
     * @param saveDir
     * @throws IOException
     */
    public static void decompressionZipFile(File zipFile, String saveDir) throws IOException {
        // new dir
        forceMkdir(new File(saveDir));

        // Each entry path goes through resolveZipEntry before anything is written. An entry such
        // as "../x" throws IOException and stops extraction, and entries already written stay on
        // disk.
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<?> em = zf.entries();
            while (em.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) em.nextElement();
                File entryFile = resolveZipEntry(saveDir, ze.getName());
                //if dir
                if (ze.isDirectory()) {
                    forceMkdir(entryFile);
                    continue;
                }
                forceMkdirParent(entryFile);
                InputStream is = zf.getInputStream(ze);
                FileOutputStream os = null;
                try {
                    // output stream
                    os = new FileOutputStream(entryFile);
                    copy(is, os);
                } finally {
                    closeQuietly(is, os);
                }
            }
        } finally {
            zf.close();
        }
    }

    /**
     * resolve a zip entry name inside the save dir
     *
     * @param saveDir
     * @param entryName
     * @return
     * @throws IOException
     */
    private static File resolveZipEntry(String saveDir, String entryName) throws IOException {
        // Both paths are canonicalized so that "..", "." and symbolic links are resolved before
        // comparing.
        String basePath = new File(saveDir + File.separator).getCanonicalPath();
        File target = new File(saveDir + File.separator + entryName).getCanonicalFile();
        // The trailing separator keeps a sibling such as "/data/out2" from passing as inside
        // "/data/out". basePath already ends in a separator only when it is the root.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = target.getPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * copy to file ous
     *
     * @param input
     * @param output
     * @throws IOException
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 1 KB chunks until end of stream. Neither stream is closed here.
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = input.read(buf)) != -1) {
            output.write(buf, 0, len);
        }
    }

    /**
     * get byte[] stream
     *
     * @param input
     * @return
     * @throws IOException
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        // Closes input whether or not copy succeeds.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            copy(input, output);
        } finally {
            closeQuietly(input);
        }
        byte[] bytes = output.toByteArray();
        return bytes;
    }

    /**
     * close stream
     *
     * @param closeable
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * IO 关闭
     *
     * @param datas
     */
    public static void closeQuietly(Closeable... datas) {
        // Null elements are skipped by the single-argument overload. A failed close does not stop
        // the remaining ones.
        if (datas == null) {
            return;
        }

        for (Closeable data : datas) {
            closeQuietly(data);
        }
    }

    /**
     * Close socket
     *
     * @param socket
     */
    public static void closeQuietly(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException io) {
            // ignore
        }
    }

    /**
     * new dir
     *
     * @param directory
     * @throws IOException
     */
    public static void forceMkdir(File directory) throws IOException {
        // Succeeds if the directory already exists, and throws if a regular file already has that
        // name.
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                String message =
                        "File "
                                + directory
                                + " exists and is "
                                + "not a directory. Unable to create directory.";
                throw new IOException(message);
            }
        } else {
            if (!directory.mkdirs()) {
                // mkdirs failed, but the directory may exist by now
                if (!directory.isDirectory()) {
                    String message = "Unable to create directory " + directory;
                    throw new IOException(message);
                }
            }
        }
    }

    /**
     * new up directory
     *
     * @param file
     * @throws IOException
     */
    public static void forceMkdirParent(File file) throws IOException {
        // A bare file name has no parent, so there is nothing to create.
        File parent = file.getParentFile();
        if (parent != null) {
            forceMkdir(parent);
        }
    }

    /**
     * get map id (file name without ".fmap")
     *
     * @param path
     * @return
     */
    public static String getFMapId(String path) {
        // Removes every ".fmap", not only a trailing one, then keeps the text after the last
        // separator. For example, "/sdcard/maps/10347.fmap" gives "10347".
        String ret = path.replace(".fmap", "");
        int sep_no = ret.lastIndexOf(File.separator);
        if (sep_no >= 0) {
            ret = ret.substring(sep_no + 1);
        }
        return ret;
    }
}
