/*
 * Hands progress reports arriving on any thread to an abstract callback that runs on the main
 * thread.
 */
package com.velnevik.icolleague2.utils.net.listen;

import android.os.Handler;
import android.os.Looper;

/**
 * 进度监听
 *
 * @Description: onProgress在写请求体的线程中调用，onUIProgress切到主线程回调，可直接更新界面
 */
public abstract class UIProgressListener {
    /**
     * Bound to the main Looper when the listener is constructed, so the listener can be created on
     * any thread and still deliver on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
        // Each report posts its own Runnable with the captured values, so the main thread receives
        // every step in the order the steps were posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(currentBytes, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);
}
