package com.velnevik.ui.launcher;

/**
 * 描述： 启动器单个项数据封装类 
 */
public class LauncherItemData {
	/**
	 * 数据文本显示
	 */
	public String title;
	
	/**
	 * 数据图标
	 */
	public int iconId;
	
	/**
	 * 是否为新增启动项按钮
	 */
	public boolean isShow4AppendingNew = false;

    /**
     * 根据默认资源id构造启动器单个项数据封装类
     * @param title 文本标题内容
     * @param iconId 默认资源id
     */
    public LauncherItemData(String title, int iconId) {
        // All other fields keep their defaults: enabled, no badge, no listener, no tag, and
        // iconDisableId 0 until assigned.
        this.iconId = iconId;
        this.title = title;
    }

	/**
	 * 管理启动器项单击事件监听器
	 */
	public OnLauncherItemClickListener onItemClickListener;
	
	/**
	 * 由启动器管理内部数据使用，请勿随意指定
	 */
	public boolean isDisable = false;
	
	/**
	 * 启动器项徽章数量
	 */
	public int badgeNumber = 0;
	
	/**
	 * 扩展Object
	 */
	public Object tag;

    /**
     * 离线时显示图标id
     */
    public int iconDisableId;
}
