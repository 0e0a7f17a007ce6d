/*
 * Three callbacks that BaseActivity and BaseFragment invoke in order: views, listeners, data.
 */
package com.dradano.cf.common;

public interface Initialization {
    void onInitViews();

    void onInitListener();

    void onInitData();
}
