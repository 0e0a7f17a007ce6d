/*
 * Process-wide singleton that appends timestamped lines to one file per day under the configured
 * directory, keeping operation logs and temporary logs apart by file-name prefix. init must supply
 * a LogConfig first. Until then, and while the switch is not OPEN or no path is set, every call
 * returns without logging anything. Each line written is also echoed to logcat at debug level.
 */
package com.velnevik.icolleague2.utils.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具
 *
 * @Description: 开关打开时，按天把日志写到配置的目录下：操作日志 operate_yyyyMMdd.log，临时日志 temp_yyyyMMdd.log
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    private static LogUtil instance;
    private LogConfig config;

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls still
     * share one object.
     */
    public synchronized static LogUtil getInstance() {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    public void init(LogConfig config) {
        this.config = config;
    }

    /**
     * 操作日志
     */
    public void saveLogCoustom(String tag, String msg) {
        saveLog("operate_", tag, msg);
    }

    /**
     * 临时日志，如接口返回内容
     */
    public void saveTempLogCoustom(String tag, String msg) {
        saveLog("temp_", tag, msg);
    }

    /**
     * Synchronized on the instance so that lines from different threads are not interleaved in the
     * same file. Each call opens the file in append mode and closes it again, so no file stays
     * open between calls.
     */
    private synchronized void saveLog(String prefix, String tag, String msg) {
        if (config == null || config.getLogSwitch() != LogSwitch.OPEN || config.getLogPath() == null) {
            return;
        }
        // String.valueOf makes a null msg print as the text null.
        Log.d(tag, String.valueOf(msg));
        // The same instant names the file and stamps the line, so a line written around midnight
        // lands in the file for its own date.
        Date now = new Date();
        File dir = new File(config.getLogPath());
        File file = new File(dir, prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        Writer writer = null;
        try {
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the directory still cannot be made,
                // opening the file throws and the line is dropped with a warning.
                dir.mkdirs();
            }
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " [" + tag + "] " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log not written: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
