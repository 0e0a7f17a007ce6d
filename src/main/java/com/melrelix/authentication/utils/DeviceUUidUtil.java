/*
 * Produces one device UUID per install and keeps it in a static field shared by every instance.
 * The first constructor call reads a saved id from preferences, or derives one from ANDROID_ID or
 * at random and saves it; later calls reuse the static value.
 */
package com.melrelix.authentication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Description：设备标识，首次生成后保存在 SharedPreferences 中，安装期间不变。</br>
 * 由 ANDROID_ID 生成；取不到或为已知的重复值时使用随机 UUID。
 */
public class DeviceUUidUtil {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    // 部分设备共用的 ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * Static, so every instance returns the same value once any constructor has run.
     */
    private static UUID uuid;

    public DeviceUUidUtil(Context context) {
        if (uuid == null) {
            synchronized (DeviceUUidUtil.class) {
                // Checked again inside the lock so that two threads arriving together create and
                // store only one id.
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        if (!StringUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
                            // A name-based UUID is deterministic, so the same ANDROID_ID always
                            // yields the same value.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        // commit writes synchronously, so the id is stored before the constructor
                        // returns.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        // Returns null until a constructor has run.
        return uuid;
    }
}
