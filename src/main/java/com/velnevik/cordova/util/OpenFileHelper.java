/*
 * Exposes JQOpenFileHelper under this package, adding only the context constructor.
 */
package com.velnevik.cordova.util;

import android.content.Context;

import com.velnevik.helper.JQOpenFileHelper;

/**
 * 按文件类型打开文件；即 JQOpenFileHelper
 */
public class OpenFileHelper extends JQOpenFileHelper {

    public OpenFileHelper(Context context) {
        super(context);
    }
}
