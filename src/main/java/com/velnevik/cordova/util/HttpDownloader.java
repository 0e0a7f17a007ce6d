/*
 * Downloads a URL into a file on a worker thread while a ProgressDialog on the main thread shows
 * progress. The worker writes shared fields (fileTotalSize, downloadedSize, errorMsg) and posts
 * status codes to mainThreadHandler, which reads those fields to update the dialog, show toasts,
 * optionally open the file, or delete it on error. downloadFile is the entry point: it checks the
 * path and creates the file, then startDownload builds the dialog and starts the thread.
 * downloadText separately reads a URL as GBK text on the caller's thread.
 */
package com.velnevik.cordova.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.andframework.common.ObjectStores;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载类，用于文件下载
 */
public class HttpDownloader {

    /**
     * Overwritten by each fetch, so it holds the last URL opened.
     */
    private URL url = null;
    private ProgressDialog downloadDialog;
    private static final int START_DOWNLOAD = 0;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_ERROR = -1;
    private static final int PREV_CHECK = 10;
    private Context ctx = null;
    private File file;
    /**
     * Running count of bytes written, read by the handler for the progress bar.
     */
    private int downloadedSize = 0;
    /**
     * Content length reported by the connection; URLConnection gives -1 when the server does not
     * supply one.
     */
    private int fileTotalSize;
    private String errorMsg;
    private String fullFilePath;
    private boolean isOpen;

    public HttpDownloader(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Bound to the main looper, so dialog and toast work runs on the UI thread even though
     * messages come from the worker.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // fileTotalSize is already set, because the stream was opened before this message
                // was sent.
                case START_DOWNLOAD:
                    if (ctx != null) {
                        downloadDialog.show();
                        downloadDialog.setMax(fileTotalSize);
                    }
                    break;
                case DOWNLOADING:
                    if (ctx != null) {
                        downloadDialog.setProgress(downloadedSize);
                    }
                    break;
                case DOWNLOADED:
                    if (ctx != null) {
                        downloadDialog.dismiss();
                    }
                    // Records "Dismiss" under the "downloadDialog" key in ObjectStores.
                    ObjectStores.getInst().putObject("downloadDialog", "Dismiss");
                    Toast.makeText(ctx, "文件下载完成", Toast.LENGTH_SHORT).show();
                    if (isOpen) {
                        OpenFileHelper openFileHelper = new OpenFileHelper(ctx);
                        openFileHelper.openFile(file);
                    }
                    break;
                case DOWNLOAD_ERROR:
                    // The dialog is dismissed only if it exists and is showing, because errors
                    // from downloadFile can arrive before any dialog is created.
                    if (ctx != null && downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        ObjectStores.getInst().putObject("downloadDialog", "Dismiss");
                    }
                    Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
                    if (file != null) {
                        // Removes the created or partly written file; when file creation failed,
                        // the field is null and this step is skipped.
                        FileUtils.delete(file.toString());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void sendMessage(int what) {
        Message msg = mainThreadHandler.obtainMessage();
        msg.what = what;
        mainThreadHandler.sendMessage(msg);
    }

    /**
     * Copies in 4 KB chunks and posts DOWNLOADING after each one; for example, a 10000-byte body
     * takes at least three reads before DOWNLOADED. Any exception posts DOWNLOAD_ERROR; this
     * method closes only the output stream.
     */
    private void write2SDFromInput(InputStream input) {
        FileOutputStream output = null;
        Log.i("HttpDownloader", fullFilePath);
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int size = 0;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
                downloadedSize = downloadedSize + size;
                sendMessage(DOWNLOADING);
            }
            output.flush();
            sendMessage(DOWNLOADED);
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "文件下载失败";
            sendMessage(DOWNLOAD_ERROR);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is built on the calling thread. updateflag "1" makes it non-cancelable, "0" makes
     * it cancelable, and other values keep the default; a null updateflag throws at equals.
     */
    private void startDownload(final String urlStr, String updateflag) {
        if (ctx != null) {
            downloadDialog = new ProgressDialog(ctx);
            if (updateflag.equals("1")) {
                downloadDialog.setCancelable(false);
            } else if (updateflag.equals("0")) {
                downloadDialog.setCancelable(true);
            }
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        new Thread(new Runnable() {
            public void run() {
                InputStream inputStream = null;
                try {
                    // Opening the stream sets fileTotalSize before START_DOWNLOAD is sent, so the
                    // dialog gets the right maximum.
                    inputStream = getInputStreamFromUrl(urlStr);
                    sendMessage(START_DOWNLOAD);
                    write2SDFromInput(inputStream);
                } catch (Exception e) {
                    errorMsg = "URL出错，请检查能否正常访问到下载URL";
                    sendMessage(DOWNLOAD_ERROR);
                    Log.d("HttpDownloader.URL", urlStr);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        errorMsg = "URL出错，请检查能否正常访问到下载URL";
                        sendMessage(DOWNLOAD_ERROR);
                        Log.d("HttpDownloader.URL", urlStr);
                    }
                }
            }
        }).start();
    }

    private InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException,
            IOException {


        //对文件名称（最后一个/到?之间）进行编码，已编码的%XX保持不变
        int end = urlStr.indexOf("?")==-1? urlStr.length() : urlStr.indexOf("?");
        int start = urlStr.lastIndexOf("/", end) +1;
        urlStr = urlStr.substring(0, start) + Uri.encode(urlStr.substring(start, end), "%") + urlStr.substring(end);

        Log.i("HttpDownloader", "urlStr-->" + urlStr);

        url = new URL(urlStr);
        URLConnection urlConn = url.openConnection();
        urlConn.connect();
        InputStream inputStream = urlConn.getInputStream();
        // Read after connect, since the length comes from the response headers.
        fileTotalSize = urlConn.getContentLength();
        return inputStream;
    }

    public void downloadFile(String url, String filePath, boolean isOpen, String updateflag) {
        this.isOpen = isOpen;
        fullFilePath = filePath;
        // This local shadows the field; the field is only assigned once FileUtils.createFile
        // succeeds.
        File file = new File(filePath);
        // A directory path is reported through the handler, and no dialog exists yet.
        if (file.isDirectory()) {
            errorMsg = "存储对象必须是文件，请联系相关开发人员";
            sendMessage(DOWNLOAD_ERROR);
            return;
        }
        if (file.getParent() != null) {
            File parentDir = new File(file.getParent());
            if (!parentDir.exists()) {
                FileUtils.createDir(file.getParent());
            }
        }
        try {
            this.file = FileUtils.createFile(filePath);
        } catch (IOException e) {
            errorMsg = "创建文件失败";
            sendMessage(DOWNLOAD_ERROR);
            return;
        }
        startDownload(url, updateflag);
    }

    /**
     * Blocking network read on the caller's thread. Each line is decoded as GBK and followed by
     * "\r\n", including the last line; on any exception, whatever was read so far is returned,
     * possibly an empty string.
     */
    public String downloadText(String urlStr) {
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConn = null;
        BufferedReader reader = null;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "GBK"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\r\n");
            }
            urlConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
