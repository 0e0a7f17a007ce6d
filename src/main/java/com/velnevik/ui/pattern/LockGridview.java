/*
 * Measures itself to the full height of its content and consumes no touches.
 */
package com.velnevik.ui.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 手势图案的小预览格：不滚动，也不响应触摸
 */
public class LockGridview extends GridView {

	public LockGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按全部内容展开，不出现滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves touches unconsumed, so they go to the parent.
		return false;
	}
}
