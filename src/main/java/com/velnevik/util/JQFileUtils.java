/*
 * Resolves file paths for the app: it checks whether a path exists and turns relative paths into
 * absolute ones under the app's files directory.
 */
package com.velnevik.util;

import android.content.Context;

import java.io.File;

/**
 * 文件路径工具
 */
public class JQFileUtils {

    public static boolean isExist(String path) {
        // A null path counts as absent rather than throwing.
        return path != null && new File(path).exists();
    }

    /**
     * 相对路径放到应用的files目录下；创建所在目录，返回可写的完整路径
     */
    public static String detectPath(Context context, String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates every missing ancestor, not only the last one.
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
