/*
 * Declares the one method the host supplies to close a web page's activity.
 */
package com.melrelix.authentication.callbacks;

import android.app.Activity;

/**
 * 由App实现：关闭SDK打开的网页所在的Activity。
 */
public interface CloseWebViewListener {

    void closeWebView(Activity activity);
}
