/*
 * Builds the absolute URLs the app requests by joining the scheme in httpType, the host last saved
 * in CacheUtil and a fixed path. Most methods switch between the /PYTMobile/ context when IS_TEST
 * is true and /oycfmobile/ otherwise, while the two service.html queries and the upload path are
 * the same in both. The host is looked up on every call, so it must be saved to CacheUtil before
 * any address is built, as the splash screen does.
 */
package com.dradano.cf.http;

import android.content.Context;

import com.velnevik.icolleague2.utils.CacheUtil;

public class HttpConfig {
    public static boolean IS_TEST = false;//是否使用测试环境
    public static String httpType = IS_TEST ? "http://" : "https://";//使用的协议
    public static String hbAPP_ID= "YOUR_APP_ID";//APP身份标识

    //获取首页数据地址
    public static String getHomeDataAddress(){
        return httpType+ CacheUtil.getInstance().getHttpIp() + "/service.html"+ "?SERVERID=180000094&PARAM=banner,hbBannerList,hbBanner,ouyeelBannerList,ouyeelBanner,topShowUrl,htfBanner,htfBannerList,paBanner,paBannerList,dkBanner,dkBannerList,jdBanner,jdBannerList";
    }


    //获取认证信息地址
    public static String getHbAuthInfoAddress(){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/service.do" + "?SERVERID=31000011" : "/oycfmobile/service.do" + "?SERVERID=31000011");
    }

    //理财
    public static String getInverstmentAddress(Context context){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/redirect.do" + "?" + "v=new-list" : "/oycfmobile/redirect.do" + "?" + "v=new-list");
    }
    //个人中心
    public static String getUserZoneAddress(Context context){
        // Ends at the bare "?" so callers append their own query parameters.
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/redirect.do" + "?" : "/oycfmobile/redirect.do" + "?");
    }
    //关于我们
    public static String getMoreAddress(Context context){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/redirect.do" + "?" + "v=new-about" : "/oycfmobile/redirect.do"  + "?" + "v=new-about");
    }

    public static String getAppUpdate(){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/webdocs/update_dradano_Android.txt" : "/oycfmobile/webdocs/update_dradano_Android.txt");
    }

    public static String getImgUpdate(){
        return httpType+ CacheUtil.getInstance().getHttpIp() + "/service.html" + "?SERVERID=180000094&PARAM=idxSrcVersion,idxSrcMD5,idxSrcImgNum";
    }
    //获取App验证码地址
    public static String getAppYZM(Context context){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/checkCodeImg.do" : "/oycfmobile/checkCodeImg.do");
    }
    // app――忘记密码
    public static String findPASS(Context context){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/redirect.do?v=forget" : "/oycfmobile/redirect.do?v=forget");
    }
     //注册
    public static String quesZC(Context context){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/redirect.do" + "?" + "v=register" : "/oycfmobile/redirect.do" + "?" + "v=register");
    }

    //web开发项目首页
    public static String getOpenPage(Context context){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/" : "/oycfmobile/");
    }

    /**
     * 获取广告图片更新包
     * @return
     */
    public static String getSrcImageDown(){
        return httpType+ CacheUtil.getInstance().getHttpIp() + (IS_TEST? "/PYTMobile/webdocs/idxSrc.zip" : "/oycfmobile/webdocs/idxSrc.zip");
    }

    /**
     * 上传地址
     * @return
     */
    public static String getUploadImageUrl(){
        String url = "";
        if(IS_TEST){

        }
        // The path carries no /PYTMobile/ or /oycfmobile/ context, so only the scheme and host
        // differ between environments.
        url = httpType+ CacheUtil.getInstance().getHttpIp() + "/dradano_upload/uploadtest.action";
        return url;
    }
}
