/*
 * Decides whether a server version is newer than the client's, and shows a blocking update prompt
 * whose confirm button hands the download to HttpDownloader. A version must be three dot-separated
 * groups of one to four digits. Valid versions are turned into single numbers by zero-padding each
 * group, and those numbers are compared. update and updateMandatory build the same non-cancelable
 * dialog and differ only in the default message, the negative label and whether the dialog closes
 * once the download starts; each call replaces the dialog held in updateDialog.
 */
package com.velnevik.cordova.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velnevik.icolleague2.utils.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateHelper {

    /**
     * Used both to build the dialog and to create the downloader when the user confirms.
     */
    private Context context;

    private CustomDialog updateDialog;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * If the version number legal
     */
    private boolean checkVersion(String version) {
        Pattern pattern = Pattern.compile("[0-9]{1,4}\\.[0-9]{1,4}\\.[0-9]{1,4}");
        Matcher matcher = pattern.matcher(version);
        return matcher.matches();
    }

    /**
     * Whether the server version is newer than the client version
     */
    public boolean checkUpdate(String serverVersion, String clientVersion) {
        // Both strings are validated before parsing, so a malformed version gives false rather
        // than a parse error. Example: "1.2.10" against "1.2.9" compares 100020010 with 100020009
        // and returns true; equal versions return false.
        return checkVersion(serverVersion) && checkVersion(clientVersion) && parseVersion(serverVersion) > parseVersion(clientVersion);
    }

    /**
     * Shows an optional update dialog; search and back keys are blocked.
     */
    public void update(final String des, final String downloadUrl, final String savePath,
                       android.content.DialogInterface.OnClickListener onCancelListener, String updateflag) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                context);
        // A null or empty description falls back to the default prompt.
        String message = TextUtils.isEmpty(des) ? "发现新版本，是否升级？" : des;
        customBuilder.setTitle("")
                .setMessage(message)
                .setPositiveButton("现在升级",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HttpDownloader downloader = new HttpDownloader(context);
                                // The download is started before the dialog is dismissed; the
                                // caller's onCancelListener handles only the negative button.
                                downloader.downloadFile(downloadUrl, savePath, true, updateflag);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("下次提醒", onCancelListener);
        updateDialog = customBuilder.create();
        // Neither cancelable nor dismissible by an outside touch, so the two buttons are the only
        // way to close it.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes search and back so they cannot close the dialog; every
                // other key gets the default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) return true;
                return false;
            }
        });
        updateDialog.show();
    }

    /**
     * Shows a mandatory update dialog; the dialog stays open after the download starts.
     */
    public void updateMandatory(String des, final String downloadUrl, final String savePath,
                                android.content.DialogInterface.OnClickListener onCancelListener, String updateflag) {
        String message = TextUtils.isEmpty(des) ? "发现新版本，请升级！" : des;

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                context);
        customBuilder.setTitle("")
                .setMessage("" + message)
                .setPositiveButton("现在升级",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HttpDownloader downloader = new HttpDownloader(context);
                                // Unlike update, the dialog is not dismissed here, so it stays on
                                // screen while the download runs.
                                downloader.downloadFile(downloadUrl, savePath, true, updateflag);
                            }
                        }).setNegativeButton("取消", onCancelListener);
        updateDialog = customBuilder.create();
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) return true;
                return false;
            }
        });
        updateDialog.show();
    }

    /**
     * Version, parseVersion("01.01.02");
     */
    private long parseVersion(String version) {
        String versionString = "";
        // Each group is left-padded to four digits and the groups are joined: "1.2.10" becomes
        // "0001"+"0002"+"0010" and parses as 100020010. Because checkVersion allows at most four
        // digits per group, no group spills into its neighbour, and twelve digits fit in a long.
        String[] arr = version.split("\\.");
        for (int i = 0; i < arr.length; i++) {
            String s = arr[i];
            while (s.length() < 4) {
                s = "0" + s;
            }
            arr[i] = s;
        }
        for (int i = 0; i < arr.length; i++) {
            versionString += arr[i];
        }
        return Long.parseLong(versionString);
    }
}
