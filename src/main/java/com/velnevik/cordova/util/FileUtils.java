/*
 * File-system helpers for recursive deletion, directory creation, and file creation with any
 * missing parent folders.
 */
package com.velnevik.cordova.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具：删除、建目录、建文件
 */
public class FileUtils {

    /**
     * 删除文件或目录（含其内容）
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * Works depth first, removing children before their parent because a directory must be empty
     * to be deleted; failures on children are ignored, and the result reflects only this file.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so a file goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean createDir(String dir) {
        File file = new File(dir);
        // An existing directory returns true without calling mkdirs, which would return false for
        // it.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * 创建文件（已存在则直接返回），所在目录不存在时一并创建
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        // A bare name such as "a.txt" has no parent, so no directory is created for it.
        if (file.getParentFile() != null) {
            createDir(file.getParent());
        }
        // An existing file is returned untouched; otherwise a false from createNewFile means the
        // file could not be made.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can not create " + path);
        }
        return file;
    }
}
