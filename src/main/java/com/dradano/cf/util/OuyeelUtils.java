/*
 * Reports whether external storage is mounted by comparing Android's storage-state string with
 * MEDIA_MOUNTED.
 */
package com.dradano.cf.util;

import android.os.Environment;

public class OuyeelUtils {
    /**
     * 检测是否有存储卡
     */
    public static boolean checkSDcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
