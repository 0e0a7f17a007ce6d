/*
 * Holds the on/off switch and the target directory that LogUtil checks on every write.
 */
package com.velnevik.icolleague2.utils.log;

import android.content.Context;

/**
 * 日志配置，set方法可链式调用
 */
public class LogConfig {
    private Context context;
    /**
     * Starts as CLOSE, so nothing is logged until setLogSwitch(LogSwitch.OPEN) is called.
     */
    private LogSwitch logSwitch = LogSwitch.CLOSE;
    /**
     * While this is null, LogUtil writes nothing even with the switch open.
     */
    private String logPath;

    public LogConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public LogConfig setLogSwitch(LogSwitch logSwitch) {
        this.logSwitch = logSwitch;
        return this;
    }

    public LogConfig setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public LogSwitch getLogSwitch() {
        return logSwitch;
    }

    public String getLogPath() {
        return logPath;
    }
}
