/*
 * Shows a non-cancelable progress dialog while one image is uploaded for a Cordova call, then
 * reports the result through its CallbackContext. The constructor shows the dialog at once;
 * onUploadImage then compresses the file when needed on a worker thread, posts it with a listener
 * that updates the bar, and on a success status builds a base64 preview alongside the returned
 * fileUrl. finishCallback and uploadFail switch to the main thread to resolve the callback and
 * dismiss the dialog. Back opens a confirm prompt whose cancel choice stops the request and clears
 * the callback so no later result is delivered.
 */
package com.dradano.cf.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnevik.icolleague2.utils.BitmapUtil;
import com.velnevik.icolleague2.utils.FileUtil;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.velnevik.icolleague2.utils.net.UploadFileProgressRequest;
import com.velnevik.icolleague2.utils.net.listen.UIProgressListener;
import com.dradano.cf.R;
import com.dradano.cf.http.HttpConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.iharder.Base64;

import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class UploadFileDialog {
    private AlertDialog mAlertDialog;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    private Context mCtx;
    /**
     * Set to null when the user cancels; finishCallback and uploadFail check it, so a response
     * arriving after cancel only dismisses the dialog.
     */
    private CallbackContext mCallbackContext;
    /**
     * Written from the worker thread and from the network callback, first with the upload copy's
     * path and later with the preview copy's path.
     */
    private String filePath;
    private boolean isCancel;
    private String url;
    /**
     * Selects the upload size limit: 500 when true, 2048 otherwise.
     */
    private boolean imageType;
    public UploadFileDialog(Context ctx,CallbackContext callbackContext,boolean imgType){
        this.mCtx = ctx;
        this.mCallbackContext = callbackContext;
        this.imageType=imgType;
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_download_, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        mTextView = (TextView) view.findViewById(R.id.download_progressbar_result);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        mAlertDialog = builder.create();
        // A non-Activity context has no window token, so the dialog window is given a system type:
        // TYPE_TOAST from KitKat on, TYPE_PHONE before.
        if (!(ctx instanceof Activity)) {
            int type;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            mAlertDialog.getWindow().setType(type);
        }
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        // The listener returns true for every key, so no key reaches the dialog's default
        // handling; only a released Back key, checked on ACTION_UP so one press opens it once,
        // shows the cancel prompt.
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    showCancelDownloadAlert();
                }
                return true;
            }
        });
        mAlertDialog.show();
        // The layout is set after show(), once the dialog has created its window; the builder
        // itself was given no view.
        mAlertDialog.getWindow().setContentView(view);
    }


    public  void onUploadImage(final String path){
        UIProgressListener uiProgressResponseListener=new UIProgressListener() {
            @Override
            public void onUIProgress(long currentBytes, long contentLength, boolean done) {
                if (mProgressBar != null && mTextView != null) {
                    // Percent is currentBytes*100/contentLength truncated to int; e.g. 512 of 2048
                    // bytes shows 25%.
                    mProgressBar.setProgress((int) ((currentBytes * 100.0) / contentLength));
                    mTextView.setText("上传进度:" +(int) ((currentBytes * 100.0) / contentLength) + "%");
                }
            }
        };
        new Thread(){
            @Override
            public void run() {
                //图片限制大小
                long fileSize= FileUtil.getFileSize(new File(path));
                // A file whose size, as FileUtil.getFileSize reports it, exceeds this limit is
                // replaced by a compressed copy scaled to the limit; otherwise the original path
                // is uploaded.
                int imageSize=2048;
                if(imageType){
                    imageSize=500;
                }
                if(fileSize>imageSize){
                    filePath= BitmapUtil.getCompressImageByScaleSize(mCtx,path,imageSize);
                }else{
                    filePath=path;
                }

                // The request receives the file list under "filename" and its name under
                // "imgFile"; LinkedHashMap keeps that insertion order.
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                List<File> files = new ArrayList<>();
                File file = new File(filePath);
                files.add(file);
                map.put("filename", files);
                map.put("imgFile",FileUtil.getFileName(filePath));
                UploadFileProgressRequest request = new UploadFileProgressRequest(map, HttpConfig.getUploadImageUrl(),uiProgressResponseListener);
                NetWork.getInstance().sendRequest(request, new NetWorkCallback() {
                    @Override
                    public void success(String responseString, Response response, Object... args) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Any status other than "success", a missing field or a JSON error
                            // falls through to uploadFail.
                            String status = jsonObject.getString("status");
                            if (TextUtils.equals("success", status)) {
                                //图片限制大小
                                if(FileUtil.getFileSize(new File(path))>500){
                                    // After the upload, the original path is compressed again to
                                    // the fixed 500 limit for the base64 preview, whatever
                                    // imageType was.
                                    filePath= BitmapUtil.getCompressImageByScaleSize(mCtx,path,500);
                                }else{
                                    filePath=path;
                                }
                                //base64
                                byte[] smallBitmap=BitmapUtil.getImageByteByPath(filePath);
                                String fileData="";
                                // If the image bytes can't be read, fileData stays empty and the
                                // fileUrl is still reported.
                                if(smallBitmap!=null){
                                    fileData= Base64.encodeBytes(smallBitmap);
                                }
                                finishCallback(fileData,jsonObject.getString("fileUrl"));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        uploadFail();
                    }

                    @Override
                    public void fail(int code, String message, Object... args) {
                        uploadFail();
                    }
                });
            }
        }.start();

    }

    /**
     * Posts to the main looper so the error callback and the dismiss run on the UI thread,
     * whichever thread the network callback used.
     */
    private void uploadFail(){
        //上传失败
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackContext != null) {
                    mCallbackContext.error("图片上传失败");
                }
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Success is sent only while the callback is set; if it was cleared by cancelling or building
     * the JSON fails, the dialog is still dismissed.
     */
    private void finishCallback(final String imageData,final String fileUrl){
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (mCallbackContext != null) {
                            JSONObject result=new JSONObject();
                            result.put("fileUrl",fileUrl);
                            result.put("fileData",imageData);
                            mCallbackContext.success(result);
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The positive button, labelled cancel, stops the request and clears the callback; the
     * negative button only closes the prompt, so the upload and progress dialog continue.
     */
    private void showCancelDownloadAlert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mCtx);
        dialogBuilder.setMessage("是否取上传");
        dialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Matches the request by the same HttpConfig.getUploadImageUrl() value the upload
                // was built with.
                ICHttpClient.getInstance().cancelRequestByUrl(HttpConfig.getUploadImageUrl());
                mCallbackContext = null;
                mAlertDialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.show();
    }
}
