/*
 * Streams the file through an MD5 MessageDigest in 8 KB chunks, so memory use stays the same for
 * any file size, then writes the 16-byte digest out as hex.
 */
package com.caldelix.mangrove.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a file, used to check downloaded resource packages.
 */
public class MD5Util {

    /** The file's MD5 as 32 lower-case hex digits. */
    public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases the file handle even when a read throws, and the
            // IOException still reaches the caller.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so "%02x" prints "ff"
            // and each byte gives exactly two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
