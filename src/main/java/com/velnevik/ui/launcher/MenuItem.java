/*
 * Plain value holder that gives a menu entry's id and text to VisualGridBean through its getId and
 * getText overrides.
 */
package com.velnevik.ui.launcher;

/**
 * 描述：启动器菜单项实体，由LauncherItemData.tag携带
 */
public class MenuItem extends VisualGridBean {
	public String id;
	public String text;

	public MenuItem(String id, String text) {
		this.id = id;
		this.text = text;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getText() {
		return text;
	}
}
