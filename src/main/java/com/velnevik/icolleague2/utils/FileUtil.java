/*
 * Small file helpers that copy one stream into another and close both, give a file's size in whole
 * kilobytes, and take the last segment of a slash-separated path.
 */
package com.velnevik.icolleague2.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 复制流，完成后关闭两个流
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed even when reading or writing throws, and the nested finally
        // still closes out if in.close() fails, so the caller must not reuse either stream.
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    /**
     * 文件大小，单位KB
     */
    public static long getFileSize(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        // Integer division truncates, so 1500 bytes gives 1 and anything under 1024 bytes gives 0,
        // the same value returned for a missing file or a directory.
        return file.length() / 1024;
    }

    /**
     * 路径中最后一个"/"之后的文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b/c.txt" gives
        // "c.txt", and a trailing slash gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
