/*
 * ViewPager that stops paging by touch while the shared LauncherWorkspaceConfig has isPlace set,
 * and otherwise behaves as a normal ViewPager. The config must be supplied through
 * setWorkspaceConfig; until then, touches are never blocked.
 */
package com.velnevik.ui.launcher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：启动器的翻页容器。拖动启动项时不响应滑动，翻页只由OnFlipListener通过setCurrentItem完成
 */
public class LauncherViewPager extends ViewPager {
	private LauncherWorkspaceConfig mWorkspaceConfig;

	public LauncherViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWorkspaceConfig(LauncherWorkspaceConfig workspaceConfig) {
		mWorkspaceConfig = workspaceConfig;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 拖动中的移动事件留给LauncherPageGridView
		if (mWorkspaceConfig != null && mWorkspaceConfig.isPlace) {
			// Not intercepting leaves the move events with the child views.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mWorkspaceConfig != null && mWorkspaceConfig.isPlace) {
			// Returning false also means the pager does not consume touches that reach it directly
			// during a drag.
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
