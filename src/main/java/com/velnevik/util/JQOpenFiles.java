/*
 * Builds ACTION_VIEW intents that ask the system to open a local file with an app that handles its
 * MIME type. Every public method passes the file and a fixed type to one private builder, and the
 * audio and video variants add two extras on top. Callers start the returned intent themselves.
 */
package com.velnevik.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 按文件类型生成打开文件的Intent
 */
public class JQOpenFiles {

    /**
     * NEW_TASK lets the intent be started from a non-activity context, and the data is a file: URI
     * built from the File.
     */
    private static Intent getViewIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }

    public static Intent getImageFileIntent(File file) {
        return getViewIntent(file, "image/*");
    }

    public static Intent getHtmlFileIntent(File file) {
        return getViewIntent(file, "text/html");
    }

    public static Intent getApkFileIntent(File file) {
        return getViewIntent(file, "application/vnd.android.package-archive");
    }

    public static Intent getAudioFileIntent(File file) {
        Intent intent = getViewIntent(file, "audio/*");
        // These two extras have no meaning inside this class; they travel with the intent to the
        // receiving app.
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getVideoFileIntent(File file) {
        Intent intent = getViewIntent(file, "video/*");
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getTextFileIntent(File file) {
        return getViewIntent(file, "text/plain");
    }

    public static Intent getPdfFileIntent(File file) {
        return getViewIntent(file, "application/pdf");
    }

    public static Intent getWordFileIntent(File file) {
        return getViewIntent(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return getViewIntent(file, "application/vnd.ms-powerpoint");
    }

    public static Intent getRARFileIntent(File file) {
        return getViewIntent(file, "application/x-rar-compressed");
    }
}
