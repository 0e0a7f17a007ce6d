/*
 * Provides the two fragment pages of the main screen from a fixed array built once per adapter.
 */
package com.dradano.cf.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradano.cf.home.HomeFragment;
import com.dradano.cf.home.HomeFragmentNew;

/**
 * 主页面的页：新版首页在前，旧版首页在后
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Both fragments are built when the adapter is created; index 0 is HomeFragmentNew, index 1 is
     * HomeFragment, and getCount returns 2.
     */
    private final Fragment[] fragments = new Fragment[]{new HomeFragmentNew(), new HomeFragment()};

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
