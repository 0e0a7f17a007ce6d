/*
 * Exposes the pattern preview grid under this package as a plain subclass that adds nothing to
 * LockGridview's behaviour.
 */
package com.velnevik.ui.patternlock;

import android.content.Context;
import android.util.AttributeSet;

import com.velnevik.ui.pattern.LockGridview;

/**
 * 手势图案的小预览格，即 {@link LockGridview}
 */
public class GrapeGridview extends LockGridview {

    public GrapeGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
