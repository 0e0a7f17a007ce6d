/*
 * Gives the web layer access to the native login state. execute routes four actions: reading the
 * saved username, storing login data from the page into three SharedPreferences files, clearing
 * the Hb ticket cookie, file and cache entry, and refreshing Hb auth info over the network. The
 * refresh answers later through mCallbackContext, which execute overwrites on every call, so it
 * always holds the latest call's context. "refreshHbUserInfo" needs the non-empty JSESSIONID that
 * setLoginCookie saves.
 */
package com.velnevik.cordova.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.melrelix.authentication.utils.FileUtils;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.log.LogUtil;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.dradano.cf.LightApplication;
import com.dradano.cf.request.HbAuthInfoRequest;

import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class DataPlugin extends CordovaPlugin {
	// 保存该插件在进行刷新华宝用户信息时的成功或失败回调
	CallbackContext mCallbackContext;

	/**
	 * Only an unknown action returns false; "setLoginCookie" and "clearHbUserInfo" return true
	 * without calling the callback.
	 */
	@Override
	public boolean execute(String action, String params,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		mCallbackContext = callbackContext;
		if ("username".equals(action)) {
			String username = null;
			 CordovaActivity activity = (CordovaActivity) cordova.getActivity();
			 SharedPreferences sp = activity.getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
			 // A missing key yields the empty-string default, which is still sent as success.
			 username = sp.getString("username", "");
			callbackContext.success(username);
		} else if ("setLoginCookie".equals(action)) { // 用户登录
			setCookie(params);
			LogUtil.getInstance().saveLogCoustom("operate", " setLoginCookie  ");
			// The HTTP client's cookies are cleared only after the new login data has been saved.
			ICHttpClient.getInstance().clearCookie(false);
		} else if ("clearHbUserInfo".equals(action)) { // 用户登出，删除华宝用户信息
			// Sets the ticket cookie for the accounts page to an empty value, then deletes the
			// stored ticket file and empties the cached auth data.
			CookieManager.getInstance().setCookie(com.melrelix.authentication.Constants.HttpConstants.getInstance(LightApplication.getInstance()).getPAGE_ACCOUNTS(), "ticket=");
			FileUtils.delete(LightApplication.getInstance(), "ticket");
			CacheUtil.getInstance().setHbAuthInfoData("");
			LogUtil.getInstance().saveLogCoustom("operate", " clearHbUserInfo 已清除华宝信息 ");
		} else if ("refreshHbUserInfo".equals(action)){ // 刷新华宝用户信息
		    // 未登录时直接返回错误
		    SharedPreferences sp = cordova.getActivity().getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE);
            String sessionId = sp.getString("JSESSIONID","");
            if (TextUtils.isEmpty(sessionId)) {
                callbackContext.error("请先登录");
            } else {
                // No reply is sent here; refreshHbUserInfo answers asynchronously through
                // mCallbackContext.
                refreshHbUserInfo();
            }
		}
		else {
			callbackContext.error("获取用户名失败");
			result = false;
		}
		return result;
	}
	
	   private void refreshHbUserInfo() {
	        // 先清空本地缓存的华宝信息，再重新请求
	        CacheUtil.getInstance().setHbAuthInfoData("");
	        NetWork.getInstance().getHbAuthInfoRequest(new HbAuthInfoRequest(), new NetWorkCallback() {

	            @Override
	            public void success(String responseString, Response response,
	                    Object... objs) {
	                boolean isSuccess = false;
	                try {
	                    JSONObject object = new JSONObject(responseString);
	                    // Success needs a RETURN object holding an INFO key:
	                    // {"RETURN":{"INFO":{}}} succeeds, while {"RETURN":{}} fails. A non-JSON
	                    // body, or a RETURN that is not an object, throws, is caught and counts as
	                    // failure.
	                    if (object != null && object.has("RETURN")) {
	                        JSONObject returnObject = object.getJSONObject("RETURN");
	                        if (returnObject != null && returnObject.has("INFO")) {
	                            isSuccess = true;
	                        }
	                    }
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                if(isSuccess){
	                    // On success the page receives the number 0, and on any failure the
	                    // message "刷新失败".
	                    mCallbackContext.success(0);
	                }else{
	                    mCallbackContext.error("刷新失败");
	                }
	            }

	            @Override
	            public void fail(int status, String resultMessage,
	                    Object... objs) {
	                mCallbackContext.error("刷新失败");
	            }
	        });
	    }

    /**
     * params must be a JSON array of objects, and keys may be spread across its elements; a key
     * appearing in several elements takes its last value, and an absent key stays "". For example,
     * [{"user":"a"},{"cookie":"x"}] stores usernames "a" and JSESSIONID "JSESSIONID=x".
     */
    public void setCookie(String params) {
        String user = "";
        String userpass = "";
        String cookie = "";
        String username = "";
        String userType = "";
        String userCfg = "";
        String check = "";
        CordovaActivity activity = (CordovaActivity) cordova.getActivity();
		try {
			JSONArray paramArray = new JSONArray(params);
			for (int i = 0; i < paramArray.length(); i++) {
			    JSONObject param = paramArray.getJSONObject(i);
			    if (param.has("username")) {
			        username = param.getString("username");
		        }
			    if (param.has("userType")) {
	                userType = param.getString("userType");
	            }
			    if (param.has("userPcode")) {
	                userCfg = param.getString("userPcode");
	            }
			    if (param.has("user")) {
	                user = param.getString("user");
	            }
			    if (param.has("userpass")) {
			        userpass = param.getString("userpass");
                }
				if (param.has("cookie")){
					cookie =param.getString("cookie");
				}
                if (param.has("check")){
                    check = param.getString("check");
                }
			}
			
	        // userPcode from the page is saved under the key userCfg.
	        SharedPreferences sp = activity.getSharedPreferences("USER_TYPE", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = sp.edit();
		    editor.putString("userType", userType);
		    editor.putString("userCfg", userCfg);
		    // commit writes synchronously, and the three files are written in order: USER_TYPE,
		    // lock_stats, then JSESSIONID.
		    editor.commit();
		    
		    sp = activity.getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
		    editor = sp.edit();
	        editor.putString("usernames", user);//账号
	        editor.putString("userpass", userpass);//密码
	        editor.putString("check",check);
	        editor.commit();
	        
	        // The login time is saved in milliseconds as LoginDate, next to the IsLogin flag and
	        // the username stored as REALNAME.
	        long logintime = System.currentTimeMillis(); 
	        sp =activity. getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE);
	        editor = sp.edit();
	        editor.putString("JSESSIONID","JSESSIONID="+cookie);//保存登录成功返回的session
	        editor.putString("IsLogin","true");//表明登录成功
	        editor.putLong("LoginDate", logintime);
	        editor.putString("REALNAME", username);
	        editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
    }
}
