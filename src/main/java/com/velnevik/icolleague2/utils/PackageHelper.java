/*
 * Installs a bundled APK when a given package is missing: it checks for the package, copies the
 * APK from the app's assets into a fixed folder on external storage, and hands the copy to the
 * system installer through an ACTION_VIEW intent. installAssertApp drives the flow and reports
 * whether the package was already there. The copy and the launch of the installer run
 * synchronously on the caller's thread.
 */
package com.velnevik.icolleague2.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 
 * @Title: PackageHelper
 * @Description: 安装包帮助类，帮助安装包
 */
public class PackageHelper {
    public  static final String INSTALL_APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/velnevik/apks/";

    /**
     * 安装程序
     * 
     * @param
     * @return
     */
    public static boolean installAssertApp(String packageName, Context context) {
        boolean isInstall = true;
        // Returns false as soon as installation is started, not when it finishes.
        if (!PackageUtils.isInstalled(context, packageName)) {
            isInstall = false;
            startInstallApp(context);
        }
        return isInstall;
    }

    /**
     * 开启安装应用，将assets中的apk复制到存储卡后安装
     * 
     * @param context
     */
    public static void startInstallApp(Context context) {
        String appName = "";
        try {
            
        	AssetManager	manager = context.getAssets();
        	// Scans the root of assets and keeps the last name ending in .apk, so with several
        	// APKs only the last one listed is used.
        	String[] fileNames=manager.list("");
        	for (String string : fileNames) {
        		if(string.endsWith(".apk")){
        			appName=string;
        		}
        	}

            // Without mounted external storage the method returns before copying or installing
            // anything.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            File filePath = new File(INSTALL_APK_PATH);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            boolean isCopy = false;
            File file = new File(INSTALL_APK_PATH + appName);
            // An existing copy is deleted first because the loop below appends to the end of the
            // file; keeping it would double its contents.
            if (file.length() > 0) {
                file.delete();
                isCopy = true;
            }
            if (isCopy) {
                file = new File(INSTALL_APK_PATH + appName);
            }
            RandomAccessFile outFile = new RandomAccessFile(file, "rw");
            InputStream myInput = manager.open(appName);
            int length = -1;
            byte[] buffer = new byte[1024];
            while ((length = myInput.read(buffer)) != -1) {
                // Seeking to the current length before each write appends the chunk; e.g. after
                // two 1024-byte chunks the next write starts at offset 2048.
                outFile.seek(file.length());
                outFile.write(buffer, 0, length);
            }
            myInput.close();
            outFile.close();
            executeInstallApp(INSTALL_APK_PATH + appName,context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行安装
     * 
     * @param apkFilePath
     */
    public static void executeInstallApp(String apkFilePath, Context context) {

        try {
            File file = new File(apkFilePath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            // The MIME type makes the system open the file with the package installer;
            // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an Activity.
            intent.setDataAndType(Uri.fromFile(file), type);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the installer is shown to the user as a short toast.
            e.printStackTrace();
            Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
        }

    }
}
