/*
 * Supplies a ViewPager with one page per ImageView from the list the caller passes in, and uses
 * each view itself as its page key.
 */
package com.dradano.cf.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图适配器：每页一张图片
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<ImageView> mImageViewList;

    public ViewPagerAdapter(List<ImageView> imageViewList) {
        this.mImageViewList = imageViewList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so there is no position for instantiateItem to fetch.
        return mImageViewList == null ? 0 : mImageViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo keeps the index inside the list; because the count equals the list size,
        // position 2 of 3 maps to 2.
        ImageView imageView = mImageViewList.get(position % mImageViewList.size());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the very view it adds as the page object.
        return view == object;
    }
}
