/*
 * Re-exports the pattern lock view under this package and adds a static helper that stores a
 * user's new pattern password through LockCache.
 */
package com.velnevik.ui.patternlock;

import android.content.Context;
import android.util.AttributeSet;

import com.velnevik.ui.pattern.LockCache;

/**
 * 手势密码控件，即 {@link com.velnevik.ui.pattern.PatternLockView}，密码同样保存在
 * {@link LockCache} 中。
 */
public class PatternLockView extends com.velnevik.ui.pattern.PatternLockView {

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 保存用户的新手势密码
     */
    public static void resetPassWord(Context ctx, String userId, String password) {
        // Static, so it works without any view instance.
        LockCache.savePassword(ctx, userId, password);
    }
}
