/*
 * Holds the shared state for editing launcher pages: the page list, deleted pages, drag
 * placeholder data, touch coordinates and cached layout measurements. openPlace and closePlace
 * walk every page in dataList. They flip the delete flag on items that already carry it, mark the
 * last item of the last page, and then refresh each page's adapter. updateBadgeNumber writes one
 * item's badge count and refreshes only that page. The two measurement getters keep their first
 * nonzero result, and both cast the Context to Activity.
 */
package com.velnevik.ui.launcher;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 启动中心编辑模式参数配置文件
 */
public class LauncherWorkspaceConfig {
	/**
	 * 编辑模式开关，为true时允许启动中心进入编辑模式，反之为false
	 */
	public boolean isEditable = true;
	/**
	 * placeholder是否正在等待动画或者正在动画移动中
	 */
	public boolean isPlace;
	/**
	 * 编辑模式，是否有placeholder
	 */
	public boolean isOpenPlace;

	public final ArrayList<LauncherPageData> dataList = new ArrayList<LauncherPageData>();
	public final ArrayList<LauncherPageData> deleteData = new ArrayList<LauncherPageData>();
	public HashMap<String, Object> placeData;

	private int contentViewTop;// 测量content的top
	private int windowWidth;// 测量window的width
	/**
	 * 页面状态
	 */
	public int pageStatus;
	/**
	 * 记录down事件的坐标
	 */
	public int downX, downY;
	/**
	 * 记录编辑模式需要使用的数据
	 */
	public int pageIndex, oldPageIndex, deviationW, deviationH;

	/**
	 * 获取contentview的top值
	 */
	public int getContentVieTop(Context context) {
		// Zero means not yet measured, so a content view whose top really is 0 is looked up again
		// on every call.
		if (contentViewTop == 0) {
			contentViewTop = ((Activity) context).getWindow().findViewById(
					android.R.id.content).getTop();
		}
		return contentViewTop;
	}

	/**
	 * 获取window的宽度
	 */
	public int getWindowWidth(Context context) {
		if (windowWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			windowWidth = dm.widthPixels;
		}
		return windowWidth;
	}

	/**
	 * 进入编辑模式
	 */
	public void openPlace() {
		// Does nothing when editing is off or no pages exist, so isOpenPlace stays false.
		if (!isEditable || dataList.size() == 0)
			return;
		LauncherPageData data;
		HashMap<String, Object> temp;
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			if (data.data != null && data.data.size() != 0) {
				for (HashMap<String, Object> map : data.data) {
					// Only items that already have the delete key get it set to true; other items
					// stay without the key.
					if (map.containsKey("_KEY_STATUS_DELETE"))
						map.put("_KEY_STATUS_DELETE", true);
				}
				// On the last page the final item gets the top key and is made not deletable. For
				// example, with 3 pages of 4 items each, that is item index 3 of page index 2.
				if (i == dataList.size() - 1) {
					temp = data.data.get(data.data.size() - 1);
					temp.put("_KEY_STATUS_DELETE", false);
					temp.put("_KEY_TOP", true);
				}
			}
			// Runs for every page, including pages whose data is null or empty, so every page
			// needs a non-null adapter.
			data.adapter.notifyDataSetChanged();
		}
		isOpenPlace = true;
	}

	/**
	 * 退出编辑模式
	 */
	public void closePlace() {
		if (dataList.size() == 0)
			return;
		LauncherPageData data;
		HashMap<String, Object> temp;
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			if (data.data != null && data.data.size() != 0) {
				for (HashMap<String, Object> map : data.data) {
					if (map.containsKey("_KEY_STATUS_DELETE"))
						map.put("_KEY_STATUS_DELETE", false);
				}
				// Unlike openPlace, the top key is cleared only when the last page holds more than
				// one item.
				if (i == dataList.size() - 1 && data.data.size() > 1) {
					temp = data.data.get(data.data.size() - 1);
					temp.put("_KEY_STATUS_DELETE", false);
					temp.put("_KEY_TOP", false);
				}
			}
			data.adapter.notifyDataSetChanged();
		}
		isOpenPlace = false;
	}

	/**
	 * 更新对应页表中数据的未读消息数
	 * @param positionInPage  在指定的page中的位置
	 */
	public void updateBadgeNumber(int pageIndex, int positionInPage, int badgeNum2Update) {
		// Only a pageIndex past the end of the list is screened out here. Callers must pass a
		// non-negative pageIndex and a positionInPage inside that page's data.
		if(dataList.size() <= 0 || pageIndex >= dataList.size()) {
			return;
		}
		
		LauncherPageData pageData = dataList.get(pageIndex);
		HashMap<String, Object> itemData = pageData.data.get(positionInPage);
		if(itemData != null) {
			itemData.put("_KEY_BADGE_NUMBER", badgeNum2Update);
		}
		pageData.adapter.notifyDataSetChanged();
	}
}
