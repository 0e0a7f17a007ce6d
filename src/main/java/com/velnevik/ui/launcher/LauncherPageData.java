/*
 * Holds one launcher page: its grid view, the adapter and row maps that grid shows, and its tab
 * indicator image.
 */
package com.velnevik.ui.launcher;

import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：被封装显示的启动项 
 */
public class LauncherPageData {
	public LauncherPageGridView pageView;
	public SimpleAdapter adapter;
	public ArrayList<HashMap<String, Object>> data;
	/**
	 * 标签指示图标
	 */
	public ImageView tabTag;
}
