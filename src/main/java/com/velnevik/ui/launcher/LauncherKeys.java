package com.velnevik.ui.launcher;

/**
 * 描述：启动器关键字
 */
public class LauncherKeys {
    /**
     * 标题文本显示key
     */
    public static final String KEY_TXT = "_KEY_TXT";
    /**
     * 启动项图标key
     */
    public static final String KEY_ICON = "_KEY_ICON";
    /**
     * 显示徽章数量key
     */
    public static final String KEY_BADGE_NUM = "_KEY_BADGE_NUMBER";
    /**
     * 启动项移动时是否显示移除图标key
     */
    public static final String KEY_STATUS_DELETE = "_KEY_STATUS_DELETE";
    /**
     * 标示是不是放大牌时的新启动项
     */
    public static final String KEY_TAG_DELETE = "_KEY_TAG_DELETE";

    /**
     * 移动原先位置是否显示
     */
    public static final String KEY_TOP = "_KEY_TOP";
    /**
     * 启动项标签key
     */
    public static final String ITEM_TAG = "_ITEM_TAG";
    /**
     * 启动项数据对象key
     */
    public static final String ITEM_OBJ = "_ITEM_OBJ";
}
