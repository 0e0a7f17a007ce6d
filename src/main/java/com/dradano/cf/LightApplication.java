/*
 * Process Application that, while attaching, loads the Application class named by mApplicationName
 * by reflection and attaches it to the same base context. Its own onCreate calls the delegate's
 * onCreate and then sets up crash reporting, caches, the image loader, logging and the
 * authentication SDK. It also registers itself for activity lifecycle callbacks, so activityStack
 * lists created activities in creation order and drops destroyed ones. The navigation helpers read
 * and trim that list. The static mApplication and instance fields and activityStack are the state
 * these methods share.
 */
package com.dradano.cf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.andframework.common.ObjectStores;
import com.melrelix.authentication.Constants.HttpConstants;
import com.melrelix.authentication.callbacks.CloseWebViewListener;
import com.melrelix.authentication.callbacks.HBCallBack;
import com.melrelix.authentication.callbacks.SyncInfoListener;
import com.melrelix.authentication.commoninterface.HBAuthentication;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.DeviceUtils;
import com.velnevik.icolleague2.utils.PackageUtils;
import com.velnevik.icolleague2.utils.log.LogConfig;
import com.velnevik.icolleague2.utils.log.LogSwitch;
import com.velnevik.icolleague2.utils.log.LogUtil;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.main.MainActivity;
import com.dradano.cf.request.HbAuthInfoRequest;
import com.secneo.sdk.Helper;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class LightApplication extends Application implements Application.ActivityLifecycleCallbacks {
	
	/**
	 * Holds the delegate; the null checks in attachBaseContext and loadApplication keep it from
	 * being created twice in one process.
	 */
	public static Application mApplication;
	public static String mApplicationName = "com.dradano.cf.NjcbApp";
	private void loadApplication(Context base) {
		if (mApplication == null) {
			try {
				// newInstance needs a public no-argument constructor; Application.attach is not
				// public, so it is reached through reflection with setAccessible and given the
				// same base context this object received. Any failure is only printed.
				Class applicationClass = base.getClassLoader().loadClass(mApplicationName);
				mApplication = (Application)applicationClass.newInstance();
				Method attachMethod = Application.class.getDeclaredMethod("attach", new Class[]{Context.class});
				attachMethod.setAccessible(true);
				attachMethod.invoke(mApplication, new Object[]{base});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Helper.install runs before the delegate class is loaded, and neither runs once
		// mApplication is set.
		if (mApplication == null) {
			Helper.install(this);
			loadApplication(base);
		}
		
	}

	/**
	 * Assigned in onCreate, so getInstance returns null until this Application's onCreate has run.
	 */
	private static LightApplication instance;

	//已创建的Activity栈
	public List<Activity> activityStack = new ArrayList<Activity>();
	
	public static LightApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		// The delegate's onCreate runs right after the platform's, before any setup below.
		super.onCreate();
		//调用mapplication的实例的这个方法
		mApplication.onCreate();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		CacheUtil.getInstance().init(this);
		DeviceUtils.init(this);
		instance = this;
		// 加载imageloader配置
		initImageLoader();
		saveLogConfig(this);
		
		// Registering here lets onActivityCreated and onActivityDestroyed keep activityStack
		// current.
		registerActivityLifecycleCallbacks(LightApplication.this);
		
		// Example: on Android 10, systemV is "android10"; it goes with the version name to
		// initAuthentication.
		String systemV = "android" + Build.VERSION.RELEASE;
		String version = PackageUtils.getVersionName(this);
		final HBAuthentication hbAuthentication = HBAuthentication.getInstance(this);
		// HttpConfig.IS_TEST picks the DEV or PRO environment; debug is switched off only on the
		// PRO branch.
		if (HttpConfig.IS_TEST) {
			hbAuthentication.setEnvironment(HttpConstants.getInstance(this).getDEV());
		} else {
			hbAuthentication.setIsDebug(false);
            hbAuthentication.setEnvironment(HttpConstants.getInstance(this).getPRO());
		}
		
		// The result is only logged; nothing else waits on it.
		hbAuthentication.initAuthentication(hbAuthentication.getDeviceid(),systemV,HttpConfig.hbAPP_ID, version, new HBCallBack() {

			@Override
			public void onSuccess(String msg) {
				Log.i("info","initAuthentication onSuccess = "+msg);
			}

			@Override
			public void onFailure(String msg) {
				Log.i("info","initAuthentication onFailure = "+msg);
			}
		});
		
		//关闭SDK网页
		hbAuthentication.setCloseWebViewListener(new CloseWebViewListener() {
			@Override
			public void closeWebView(Activity activity) {
				if (activity != null) {
					activity.finish();
				}
			}
		});
		
		//同步登录用户信息实现
        hbAuthentication.setSyncInfoListener(new SyncInfoListener() {
            @Override
            public void getUserInfo() {
                // With a stored JSESSIONID and cached auth info it answers the SDK at once; with a
                // session but no cache it fetches the info first; with no session it opens
                // LoginActivity with hbAuthentication=true. A missing preference reads as empty
                // and counts as logged out.
                String JSESSIONID = getSharedPreferences("JSESSIONID",MODE_PRIVATE).getString("JSESSIONID","");
                String info = CacheUtil.getInstance().getHbAuthInfoData();
                Log.i("info","syncInfoCallBack, info empty = "+TextUtils.isEmpty(info));
                if (!TextUtils.isEmpty(JSESSIONID)) {
                    if (!TextUtils.isEmpty(info)) {
                        hbAuthentication.syncInfoCallBack(info);
                    } else {
                        getHbAuthInfo(hbAuthentication);
                    }
                } else {
                    //未登录，启动登录
                    Intent it = new Intent(LightApplication.this.instance, LoginActivity.class);
                    it.putExtra("hbAuthentication",true);
                    // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from the
                    // Application context.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            }
        });
	}
	
	private void getHbAuthInfo(final HBAuthentication hbAuthentication) {
		NetWork.getInstance().getHbAuthInfoRequest(new HbAuthInfoRequest(), new NetWorkCallback() {
			@Override
			public void success(String responseString, Response response, Object... args) {
				// Passes whatever CacheUtil holds after the request, not responseString.
				hbAuthentication.syncInfoCallBack(CacheUtil.getInstance().getHbAuthInfoData());
			}

			@Override
			public void fail(int code,final String message, Object... args) {
				try {
					// Any exception from showing the toast is printed rather than thrown.
					Toast.makeText(LightApplication.this.instance, message, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 初始化UIL imageloader框架
	 */
	private void initImageLoader() {
		
		// 创建默认的ImageLoader配置参数
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, getPackageName()+"/imageCache");
		// Images show home_logo_default while loading and are cached in memory and on disc. The
		// disc cache is <package>/imageCache under the app's own cache directory, with no size
		// limit.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.home_logo_default)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.discCache(new UnlimitedDiscCache(cacheDir))
		.defaultDisplayImageOptions(options).build();
		
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 初始化LOG配置
	 * 
	 * @param context
	 */
	private void saveLogConfig(Context context)
	{
		LogConfig config = new LogConfig();
		// Logging is switched on and writes to <external storage>/<package>/log/.
		config.setContext(context)
				.setLogSwitch(LogSwitch.OPEN)
				.setLogPath(Environment.getExternalStorageDirectory() + "/"+context.getPackageName()+"/log/");
		LogUtil.getInstance().init(config);
	}
	
	public void deleteActivityFront(int iIndex)
	{
		int iSize = activityStack.size();
		
		System.out.println("iIndex-----:"+iIndex);

		System.out.println("size-----:"+activityStack.size());
		
		// Finishes and removes entries from the top down to iIndex inclusive. Example: with 5
		// entries and iIndex 2, the passes for i = 2, 3 and 4 each drop the current last entry,
		// leaving indices 0 and 1. The list shrinks on every pass, so indexing by i would skip
		// entries.
		for(int i = iIndex; i < iSize;++i)
		{
			Activity tmpActivity = activityStack.get(activityStack.size() - 1);

			tmpActivity.finish();
			
			activityStack.remove(activityStack.size() - 1);		//此处不可用 activityStack.remove(i);
		}
	}
	
	/*
	 * 根据类名跳转
	 */
	public void startActivity(Activity activity,Class<?> cls) {
		// No extras, and the calling activity is kept.
		startActivity(activity, cls,null);
	}
	

	/**
	 * 结束页面并移出栈
	 * @param activity
	 */
	public void back(Activity activity){
		
		// Removes the entry now rather than waiting for onActivityDestroyed, whose later remove
		// then finds nothing.
		activity.finish();
		activityStack.remove(activity);
	}
	
	public void startActivity(Activity activity,Class<?> cls,HashMap map) {
		startActivity(activity,cls,map,0);
	}
	
	/**
	 * 参数结束的类型: 0 无 默认 ， 1代表结束当前页面
	 * @param activity
	 * @param cls
	 * @param map
	 * @param endType
	 */
	public void startActivity(Activity activity,Class<?> cls,HashMap map,int endType){
		// If an activity of cls is already tracked, it and everything above it are finished first.
		// Example: with [MainActivity, A, B], starting A finds index 1 and finishes B and A. That
		// leaves [MainActivity], and then a new A is launched.
		int iIndex = LightApplication.this.isExist(cls.getName());
		if (iIndex==-1) {
			
		}else {
			LightApplication.this.deleteActivityFront(iIndex);
		}
		Intent intent = new Intent(activity, cls);
		if (map!=null) {
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) { 
			    Map.Entry entry = (Map.Entry) iter.next(); 
			    // Each key and value becomes a String extra through toString; a null key or value
			    // throws NullPointerException.
			    intent.putExtra(entry.getKey().toString(), entry.getValue().toString());
			} 
		}
		
		activity.startActivity(intent);
		// endType 0 keeps the caller; any other value finishes it through back after the new
		// activity is started.
		if (endType==0) {
			
		}else {
			back(activity);
		}
	}
	/** 结束当前页面外的其他所有页面 */
	public void finishAll(Activity pointAct) {
		// Walks from the end, so remove(i) never shifts an index still to be visited. pointAct is
		// kept, and a failure on one entry is printed without stopping the rest.
		for (int i = activityStack.size()-1; i > -1; i--) {
			try {
				Activity activity = activityStack.get(i);
				if(pointAct.equals(activity) ){
					continue;
				}
				activityStack.remove(i);
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/** 结束所有页面 */
	public void finishAll() {
		// Nothing is removed inside the loop, so a forward walk is fine; the list is cleared once
		// every entry is finished.
		for (int i = 0; i<activityStack.size(); i++) {
			try {
				Activity activity = activityStack.get(i);
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activityStack.clear();
	}
	
	/*
	 * 退出至MainActivity
	 */
	public void goToMainActivity(Context context){
		// MainActivity is matched by simple class name. It is launched with CLEAR_TOP and
		// SINGLE_TOP only when no tracked activity has that name.
		boolean isContain = false;
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = activityStack.get(i);
			if(activity.getClass().getSimpleName().equals("MainActivity")){
				isContain = true;
				break;
			}
		}
		if(!isContain){
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
		//结束不是MainActivity的页面
		for (int i = activityStack.size()-1; i >= 0; i--) {
			// Every entry is removed, but only those not named MainActivity are finished, so the
			// list ends empty even while MainActivity stays alive.
			try {
				Activity activity = activityStack.remove(i);
				if(activity.getClass().getSimpleName().equals("MainActivity")){
					continue;
				}
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 得到对象栈中的位置
	 * @param pointAct
	 * @return 位置，不在栈中时为-1
	 */
	public int isExist(String pointAct) {
		// Returns the lowest index whose fully qualified class name equals pointAct, or -1 when
		// there is none.
		int j = -1;
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().getName().equals(pointAct)) {
				
				j = i;
				break;
			}
		}
		return j;
	}

	
	/*
	 * 清除全局缓存
	 */
	public void clearAll(){
		// Removes a fixed set of keys from ObjectStores; any other stored objects stay.
		ObjectStores.getInst().removeObject("inputUserName");
		ObjectStores.getInst().removeObject("inputPassword");
		ObjectStores.getInst().removeObject("XH_msg");
		ObjectStores.getInst().removeObject("GfullName");
		ObjectStores.getInst().removeObject("parameter_usertokenid");
		ObjectStores.getInst().removeObject("companyCode");
		ObjectStores.getInst().removeObject("companyFullName");
		

		ObjectStores.getInst().removeObject("BSP_companyCode");
		ObjectStores.getInst().removeObject("G_User");
		
		ObjectStores.getInst().removeObject("XH_reStr");
		ObjectStores.getInst().removeObject("IEC_reStr");
		ObjectStores.getInst().removeObject("BGZX_reStr");
		ObjectStores.getInst().removeObject("reStr");

		
		ObjectStores.getInst().removeObject("contactid");
		ObjectStores.getInst().removeObject("buyerid");
	}

	/**
	 * Activity声明周期监听
	 */
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Appends in creation order, so the last entry is the most recently created tracked
		// activity.
		activityStack.add(activity);
	}

	/**
	 * Required by the interface; these callbacks do nothing here.
	 */
	public void onActivityStarted(Activity activity) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
		// Removes by equality; if a helper above already removed the entry, this does nothing.
		activityStack.remove(activity);
	}
}
