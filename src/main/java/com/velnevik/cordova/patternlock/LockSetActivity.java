/*
 * Concrete pattern-setting screen built on LockBaseSetActivity. It reads three boolean intent
 * extras at creation, and these steer goHome. goHome decides whether to report "true" to the
 * static Cordova callback, whether to jump to MainActivity, and whether to finish at once or after
 * one second. Back and cancel both undo a lock that was being set when this is not a reset. Both
 * may also report "false" to the callback and may route to MainActivity, driven by strings stored
 * in the lock_stats preferences.
 */
package com.velnevik.cordova.patternlock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velnevik.ui.pattern.LockCache;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.main.MainActivity;

import org.apache.cordova.CallbackContext;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LockSetActivity extends LockBaseSetActivity {
	
	
	/**
	 * 判断是否是重置密码
	 */
	private boolean isResetPassword = false;
	private AlertDialog dialog;
	private Intent intent;
	private Handler handler;
	/**
	 * Static, so it is shared by all instances and can be set before this screen starts. It
	 * receives "true" from goHome and "false" from the back or cancel paths.
	 */
	public static CallbackContext callbackContext;
	private boolean IsLoginJump = false;
	private boolean IsWebJumpLogin = false;
	public void initData() {
		// Missing extras default to false, which gives the plain first-time setup behaviour.
		intent = getIntent();
		if (intent != null) {
			isResetPassword = intent.getBooleanExtra("isResetPassword",
					false);
			IsLoginJump = intent.getBooleanExtra("IsLoginJump", false);
			IsWebJumpLogin = intent.getBooleanExtra("IsWebJumpLogin", false);
		}
		// Created in onCreate on the UI thread, so the delayed finish in goHome runs there.
		handler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the back stack, leaving login as the only
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void goHome() {
		// The callback is reported only when setup did not come from the login flow. Any exception
		// from success() is printed and swallowed so navigation still goes ahead.
		if(!IsLoginJump){
			try {
				if (callbackContext!=null) {
					callbackContext.success("true");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Starts the main screen, but the code does not return here, so the isResetPassword branch
		// below still runs as well.
		if (IsWebJumpLogin) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		// On first setup, firststart is marked and the screen closes at once. On a reset it closes
		// 1000 ms later.
		if(!isResetPassword){
			   
		    SharedPreferences preference = getSharedPreferences("phone", Activity.MODE_PRIVATE);
	    	SharedPreferences.Editor editors = preference.edit();
			editors.putBoolean("firststart", true);
			editors.commit();
			finish();
		}else if(handler!=null){
			handler.postDelayed(new Runnable(){    
	            
			public void run() {   
				finish();
			}},1000);   
		}
	}

	@Override
	public void onBackPressed() {
		SharedPreferences sp = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
		// Undoes a lock that was being set for the cached user and copies lockuser1 into
		// lockuser2, with "user" as the default.
		if (!isResetPassword) {
			String userId = LockCache.getLockUserId(this);
			if (!TextUtils.isEmpty(userId)) {
				LockCache.resetPassWord(this, userId);
		    	SharedPreferences.Editor editor = sp.edit(); 
		    	editor.putString("lock_state","false" );
		    	editor.putString("LOCK_STATE", "false");
		    	editor.putString("lockuser2", sp.getString("lockuser1", "user"));
		    	editor.commit();
			}
		}
		// This branch blanks ISLOGIN before the check below reads it. So when ISSHOUSHILOGIN was
		// "true", the jump to MainActivity is skipped.
		if(sp.getString("ISSHOUSHILOGIN", "").equals("true")){
			SharedPreferences.Editor editor = sp.edit(); 
	    	editor.putString("ISLOGIN","" );
	    	editor.putString("LOCK_STATE", "false");
	    	editor.putString("ISSHOUSHILOGIN", "false");
	    	editor.putString("lockuser2", sp.getString("lockuser1", "user"));
	    	editor.commit();
			if (callbackContext!=null) {
				callbackContext.success("false");
			}
		}
		// A non-empty ISLOGIN is cleared, and the main screen opens as the root of a new task.
		if(!"".equals(sp.getString("ISLOGIN", "")) && sp.getString("ISLOGIN", "")!=null){
			SharedPreferences.Editor editor = sp.edit(); 
	    	editor.putString("ISLOGIN","" );
	    	editor.putString("LOCK_STATE", "false");
	    	editor.putString("lockuser2", sp.getString("lockuser1", "user"));
	    	editor.commit();
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		    SharedPreferences preference = getSharedPreferences("phone", Activity.MODE_PRIVATE);
	    	SharedPreferences.Editor editors = preference.edit();
			editors.putBoolean("firststart", true);
			editors.commit();
		}
		// super.onBackPressed() also finishes, so both calls end this screen.
		finish();
		super.onBackPressed();
	   
	}
	
	
	@Override
	public void cancelSetPattern() {
	    SharedPreferences sp = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
		// Unlike onBackPressed, the ISLOGIN check runs first here. Clearing ISSHOUSHILOGIN later
		// therefore cannot stop the jump to MainActivity.
		if(!"".equals(sp.getString("ISLOGIN", "")) && sp.getString("ISLOGIN", "")!=null){
			SharedPreferences.Editor editor = sp.edit(); 
	    	editor.putString("ISLOGIN","" );
	    	editor.putString("LOCK_STATE", "false");
	    	editor.putString("lockuser2", sp.getString("lockuser1", "user"));
	    	editor.commit();
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		    SharedPreferences preference = getSharedPreferences("phone", Activity.MODE_PRIVATE);
	    	SharedPreferences.Editor editors = preference.edit();
			editors.putBoolean("firststart", true);
			editors.commit();
		}
		if (!isResetPassword) {
			String userId = LockCache.getLockUserId(this);
			// Same undo as on back, except lockuser2 is not copied on this path.
			if (!TextUtils.isEmpty(userId)) {
				LockCache.resetPassWord(this, userId);
		    	SharedPreferences.Editor editor = sp.edit(); 
		    	editor.putString("lock_state","false" );
		    	editor.putString("LOCK_STATE", "false");
		    	editor.commit();
			}
		}
		if(sp.getString("ISSHOUSHILOGIN", "").equals("true")){
			SharedPreferences.Editor editor = sp.edit(); 
	    	editor.putString("ISLOGIN","" );
	    	editor.putString("LOCK_STATE", "false");
	    	editor.putString("ISSHOUSHILOGIN", "false");
	    	editor.putString("lockuser2", sp.getString("lockuser1", "user"));
	    	editor.commit();
			if (callbackContext!=null) {
				callbackContext.success("false");
			}
		}
		finish();
	}

}
