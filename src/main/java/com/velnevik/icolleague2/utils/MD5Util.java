/*
 * Computes a file's MD5 digest by streaming it in 8 KB chunks and returns it as lowercase hex,
 * turning every failure into an empty string.
 */
package com.velnevik.icolleague2.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5工具
 */
public class MD5Util {

    /**
     * 文件的MD5（小写十六进制），文件不存在或读取失败时返回""
     */
    public static String getFileMD5(String path) {
        File file = new File(path);
        // Missing paths and directories are rejected before any stream is opened.
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns the signed byte into 0-255, so -1 prints as "ff"; two
                // digits per byte give 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // A failure while closing is ignored, since the result has already been decided.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
