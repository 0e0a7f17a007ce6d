/*
 * Callback interface that passes a camera result back as a string.
 */
package com.velnevik.cordova.util;

/**
 * 调用相机后的结果返回
 *
 */
public interface ICameraCallBack {

    public void onCameraCallBack(String data);

}
