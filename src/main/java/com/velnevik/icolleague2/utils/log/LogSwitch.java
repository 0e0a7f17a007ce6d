/*
 * Two-state flag; LogUtil writes only when the configured value is OPEN.
 */
package com.velnevik.icolleague2.utils.log;

/**
 * 日志开关
 */
public enum LogSwitch {
    OPEN, CLOSE
}
