/*
 * A ViewPager whose swipe handling can be switched off with setNoScroll; both touch callbacks
 * check the same flag.
 */
package com.dradano.cf.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动的ViewPager：setNoScroll(true)时不处理触摸事件
 */
public class ViewPagerCannotScroll extends ViewPager {
    /**
     * Defaults to false, so the pager scrolls normally until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public ViewPagerCannotScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // The event is not consumed, so a drag never turns the page.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Never intercepting lets child views keep receiving their touches while scrolling is
            // off.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
