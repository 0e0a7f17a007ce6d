/*
 * Keeps one shared holder, created on the first getInstance call, for the menu list and the menu
 * items removed from it.
 */
package com.velnevik.ui.launcher;

import java.util.ArrayList;
import java.util.List;

public class MenuItemCache {
	private static MenuItemCache mMenuItemCache;
	public final List<MenuItem> deleteItems = new ArrayList<MenuItem>();
	public List<MenuItem> menuList;

	public static MenuItemCache getInstance() {
		if (mMenuItemCache == null) {
			mMenuItemCache = new MenuItemCache();
		}
		return mMenuItemCache;
	}
}
