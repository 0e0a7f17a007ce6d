/*
 * Opens files and directories on the device through other activities. A directory is shown in
 * FileDialogActivity, and a result is requested when the context is an Activity. A file is
 * matched, ignoring case, against named lists of endings loaded once from a raw resource, and the
 * first category that matches picks the JQOpenFiles intent builder used to launch a viewer. When
 * no list matches, or no activity can handle the intent, the user sees a toast instead.
 */
package com.velnevik.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velnevik.R;
import com.velnevik.common.JQFileEndings;
import com.velnevik.ui.FileDialogActivity;
import com.velnevik.ui.FileDialogSelectionMode;
import com.velnevik.util.JQOpenFiles;

import java.io.File;

public class JQOpenFileHelper {

    /** The request code of the file dialog started from an Activity, whose onActivityResult gets the chosen path(s). */
    public static final int REQUEST_CODE_OPEN_DIRECTORY = 1001;

    /**
     * Used to start activities, show toasts and, in the constructor, read the raw resource.
     */
    private Context context;
    /**
     * Static, so the flag is shared by all instances for the life of the process.
     */
    private static boolean endingsLoaded;

    public JQOpenFileHelper(Context context) {
        this.context = context;
        // The ending lists (res/raw/jq_file_endings.xml) are read once, before the first file is opened
        if (!endingsLoaded) {
            JQFileEndings.init(context.getResources().openRawResource(R.raw.jq_file_endings));
            endingsLoaded = true;
        }
    }

    /**
     * The file browser is opened to the specified directory
     *
     * @param dir
     */
    public void openDirectory(File dir, int selectionMode) {
        // A missing path or a plain file is ignored without any message.
        if (dir.exists() && dir.isDirectory()) {
            Intent intent = new Intent(context, FileDialogActivity.class);
            intent.putExtra("START_PATH", dir.getPath());
            // Directory selection is always off here; only the selection mode comes from the
            // caller.
            intent.putExtra("CAN_SELECT_DIR", false);
            intent.putExtra("SELECTION_MODE", selectionMode);

            // Only an Activity can receive a result; from any other context the browser starts
            // without one, so REQUEST_CODE_OPEN_DIRECTORY is never delivered.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OPEN_DIRECTORY);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Convenience form that opens the browser read-only.
     */
    public void openDirectory(File dir) {
        openDirectory(dir, FileDialogSelectionMode.MODE_READ_ONLY);
    }

    public void openFile(File currentPath) {
        Log.d("OpenFileHelper", String.valueOf(currentPath));
        // Only regular files are opened, by their file ending
        if (null != currentPath && currentPath.isFile()) {
            // The whole path string is tested, but matching is by suffix, so in practice only the
            // end of the name decides.
            String fileName = currentPath.toString();

            Intent intent;
            try {
                // Categories are tried in this fixed order and the first match wins, so an ending
                // that appears in two lists opens as the earlier category. Reordering these
                // branches changes which viewer is used.
                if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingImage"))) {
                    intent = JQOpenFiles.getImageFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingWebText"))) {
                    intent = JQOpenFiles.getHtmlFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingPackage"))) {
                    intent = JQOpenFiles.getApkFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingAudio"))) {
                    intent = JQOpenFiles.getAudioFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingVideo"))) {
                    intent = JQOpenFiles.getVideoFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingText"))) {
                    intent = JQOpenFiles.getTextFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingPdf"))) {
                    intent = JQOpenFiles.getPdfFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingWord"))) {
                    intent = JQOpenFiles.getWordFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingExcel"))) {
                    intent = JQOpenFiles.getExcelFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingPPT"))) {
                    intent = JQOpenFiles.getPPTFileIntent(currentPath);
                    context.startActivity(intent);
                } else if (checkEndsWithInStringArray(fileName, JQFileEndings.getFileEndingsByName("fileEndingRAR"))) {
                    intent = JQOpenFiles.getRARFileIntent(currentPath);
                    context.startActivity(intent);
                } else {
                    showMessage("无法打开，请安装相应的软件！");
                }
            } catch (ActivityNotFoundException e) {
                showMessage("无法打开，请安装相应的软件！");
            }
        } else {
            // Null paths, missing paths and directories all end here.
            showMessage("对不起，这不是文件！");
        }
    }

    private void showMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * check file ending
     */
    private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        // Returns true at the first list entry the name ends with, ignoring case; for example, an
        // entry "pdf" matches "/sdcard/Report.PDF". An empty name gives false, and empty entries
        // are skipped.
        boolean isSupported = false;
        if (!TextUtils.isEmpty(checkItsEnd)) {
            for (String aEnd : fileEndings) {
                if (!TextUtils.isEmpty(aEnd)) {
                    if (checkItsEnd.toLowerCase().endsWith(aEnd.toLowerCase())) {
                        isSupported = true;
                        break;
                    }
                }
            }
        }

        return isSupported;
    }
}
