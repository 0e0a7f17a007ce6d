/*
 * Keeps a locally extracted image bundle in step with the server and seeds first-run home data.
 * checkLocalZip copies the bundled asset zip and default home JSON into app storage when absent;
 * checkUpdateImgRequest asks the server for the current image count, MD5 and version, and
 * parseToList compares them with cached values and the files on disk, calling doDownLoadWork on
 * any mismatch. doDownLoadWork fetches, verifies and extracts the zip on a new thread, writing the
 * cache keys only after the MD5 check passes. checkAppUpdateInfo separately fetches app version
 * info on its own thread.
 */
package com.dradano.cf.util;

import android.text.TextUtils;

import com.velnevik.cordova.util.FileUtils;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.FileUtil;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.MD5Util;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.dradano.cf.common.ZipExtractorTask;
import com.dradano.cf.home.HomeFragment;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.request.CheckImgVersionRequest;
import com.dradano.cf.request.CheckVersionRequest;
import com.dradano.cf.request.ImageDownloadRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class UpdateImgUtil {
    /**
     * Failures are ignored; on success the raw response text goes to parseToList, which makes
     * every comparison and download decision.
     */
    public static void checkUpdateImgRequest(){
        NetWork.getInstance().sendRequest(new CheckImgVersionRequest(), new NetWorkCallback() {
            @Override
            public void success(String responseString, Response response, Object... args) {
                parseToList(responseString);
            }

            @Override
            public void fail(int code, String message, Object... args) {
            }
        });
    }


    private static void parseToList(String jsonObj){
        try {
            JSONObject jsonObjectZ=new JSONObject(jsonObj);
            // Each of the three response fields is itself a JSON string holding a value member, so
            // it is parsed a second time.
            String imgNum=new JSONObject(jsonObjectZ.getString("idxSrcImgNum")).getString("value");
            String zipMd5=new JSONObject(jsonObjectZ.getString("idxSrcMD5")).getString("value");
            String imgVersion=new JSONObject(jsonObjectZ.getString("idxSrcVersion")).getString("value");

            //取得本地包含个数和MD5
            String oldImgNum=CacheUtil.getInstance().getAppData("app_imgNum");
            String oldImgMd5=CacheUtil.getInstance().getAppData("app_zipMd5");
            String oldImgVersion=CacheUtil.getInstance().getAppData("app_imgVersion");
            //判定服务器的版本是否一致
            if(TextUtils.equals(oldImgNum,imgNum)&&TextUtils.equals(oldImgMd5,zipMd5)&&TextUtils.equals(oldImgVersion,imgVersion)){
                //本地包和服务器包是否一致
                String tempPath=CacheUtil.getInstance().getContext().getFilesDir()+ File.separator+"srcimag"+File.separator;
                // Matching cache values are not enough: the zip on disk is rehashed and compared
                // case-insensitively, so a deleted or altered file still leads to a fresh
                // download.
                String fileMd5=MD5Util.getFileMD5(tempPath+ "idxSrc.zip");
                if(!zipMd5.equalsIgnoreCase(fileMd5)){
                    doDownLoadWork(imgNum,zipMd5,imgVersion);
                }else {
                    //确保目录文件夹内的包含个数和服务器一致
                    File file=new File(tempPath+"idxSrc");
                    // The number of entries in the extracted idxSrc directory, as a decimal
                    // string, must equal imgNum; e.g. imgNum "12" with 12 entries leaves
                    // everything as is, while 11 entries or a missing directory re-downloads.
                    if(file.exists()&&TextUtils.equals(file.list().length+"",imgNum)){
                        //一致不错任何处理
                    }else{
                        doDownLoadWork(imgNum,zipMd5,imgVersion);
                    }
                }
            }else{
                doDownLoadWork(imgNum,zipMd5,imgVersion);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing field lands here; nothing is downloaded and the cached
            // values stay unchanged.
            e.printStackTrace();
        }
    }


    /**
     * Runs on a new thread because execute() blocks. The srcimag directory is not created here but
     * by checkLocalZip; if it is missing, FileOutputStream throws and the IOException is only
     * printed.
     */
    private static void  doDownLoadWork(final String imgNum, final String zipMd5, final String imgVersion){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Response response = ICHttpClient.getInstance().getClient()
                            .newCall(new ImageDownloadRequest().getRequest()).execute();
                    ResponseBody responseBody = response.body();
                    if (responseBody != null && response.isSuccessful()) {
                        String tempPath=CacheUtil.getInstance().getContext().getFilesDir()+ File.separator+"srcimag"+File.separator;
                        InputStream inputStream = responseBody.byteStream();
                        String fileName="idxSrc.zip";
                        //删除原文件
                        FileUtils.delete(tempPath+fileName);
                        OutputStream outputStream = new FileOutputStream(tempPath+fileName);
                        try {
                            FileUtil.copyStream(inputStream,outputStream);
                        } catch (IOException e) {
                            //下载中断，删除不完整的包
                            FileUtils.delete(tempPath+fileName);
                            // Rethrowing after removing the partial file sends control to the
                            // outer catch, so no cache value changes and the next check downloads
                            // again.
                            throw e;
                        }
                        outputStream.close();
                        // A hash mismatch deletes the file and returns before the cache is
                        // touched, so the stored values never describe an unverified zip.
                        if(!zipMd5.equalsIgnoreCase(MD5Util.getFileMD5(tempPath+fileName))){
                            FileUtils.delete(tempPath+fileName);
                            return;
                        }
                        // The server's count, MD5 and version are stored only here, after
                        // verification, which is what lets parseToList skip the download on the
                        // next check.
                        CacheUtil.getInstance().saveAppData("app_imgNum",imgNum);
                        CacheUtil.getInstance().saveAppData("app_zipMd5",zipMd5);
                        CacheUtil.getInstance().saveAppData("app_imgVersion",imgVersion);
                        //解压包更新
                        ZipExtractorTask task=new ZipExtractorTask(tempPath+fileName,tempPath,true);
                        // Extracts into srcimag, the directory where parseToList looks for the
                        // idxSrc folder and the zip.
                        task.execute();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }



    /**
     * Each of the two home-data cache keys that is empty is filled from an asset file chosen by
     * HttpConfig.IS_TEST, with its lines joined without newlines. Then, if no zip exists in
     * files/srcimag, the directory is created and the bundled asset zip is copied in and
     * extracted, giving parseToList a baseline to compare against.
     */
    public static void checkLocalZip(){
        //判断本地缓存 没有就读取预设值（两版首页各有一份缓存）
        for (String key : new String[]{"home_fragment_data", HomeFragment.CACHE_KEY}) {
            if(TextUtils.isEmpty(CacheUtil.getInstance().getAppData(key))){
                try {
                    String filename = "defaultHomeRelease.txt";
                    if(HttpConfig.IS_TEST){
                        filename = "defaultHomeTest.txt";
                    }
                    InputStreamReader inputReader = new InputStreamReader(CacheUtil.getInstance().getContext().getAssets().open(filename));
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String line="";
                    StringBuffer stringBuffer=new StringBuffer("");
                    while((line = bufReader.readLine()) != null){
                        stringBuffer.append(line);
                    }
                    CacheUtil.getInstance().saveAppData(key,stringBuffer.toString());
                } catch (Exception e) {
                    // A missing or unreadable asset skips only this key; the other key is still
                    // tried.
                    e.printStackTrace();
                }
            }
        }

        String filePath=CacheUtil.getInstance().getContext().getFilesDir()+"/srcimag/";
        File file=new File(filePath+"idxSrc.zip");
        // Only the zip's existence is checked, so a present zip is never re-extracted here even if
        // the folder is gone; parseToList's entry count check covers that case.
        if(!file.exists()){
            FileUtils.createDir(filePath);
            try {
                FileUtil.copyStream(CacheUtil.getInstance().getContext().getAssets().open("idxSrc.zip"),new FileOutputStream(filePath+"idxSrc.zip"));
                ZipExtractorTask task=new ZipExtractorTask(filePath+"idxSrc.zip",filePath,true);
                task.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /*
    * 判断是否需要更新
    * */
    public static  void checkAppUpdateInfo(final NetWorkCallback callback){
        // Runs on its own thread and calls the callback from that thread, not the main thread. The
        // body is decoded as GBK and passed to success with a null Response; an unsuccessful or
        // bodiless response reports the HTTP code and message, and an IOException reports
        // NetWork.ERROR_CODE_FAIL.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Response response = ICHttpClient.getInstance().getClient()
                            .newCall(new CheckVersionRequest().getRequest()).execute();
                    ResponseBody responseBody = response.body();
                    if (responseBody != null && response.isSuccessful()) {
                        StringBuffer stringBuffer= new StringBuffer();
                        try {
                            stringBuffer.append(new String(responseBody.bytes(),"gbk"));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Rethrown so a body-read error reaches the outer catch and is
                            // reported through fail rather than as an empty success.
                            throw e;
                        }
                        if(callback!=null){
                            callback.success(stringBuffer.toString(),null);
                        }
                    } else if(callback!=null){
                        callback.fail(response.code(),response.message());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.fail(NetWork.ERROR_CODE_FAIL,e.getMessage());
                    }
                }
            }
        }.start();
    }
}
