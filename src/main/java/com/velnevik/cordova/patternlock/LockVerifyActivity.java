/*
 * Concrete unlock screen for the base verifier. goLogin and goHome each start their target as the
 * root of a new task and close this screen. forgetPattern wipes the lock, the CacheUtil data and
 * the session keys, then goes to login the same way.
 */
package com.velnevik.cordova.patternlock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.ui.pattern.LockCache;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.main.MainActivity;

/**
 * 
 * <dl>
 * <dt><b>Title: 解锁验证.</b></dt>
 * </dl>
 */
@SuppressLint("InlinedApi")
public class LockVerifyActivity extends LockBaseVerifyActivity {
	AlertDialog dialog;
	@Override
	public void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void forgetPattern() {
		String userId = LockCache.getLockUserId(this);
		// The cached id is used without an emptiness check, unlike the lockout path in the base
		// class.
		LockCache.saveOpenPattern(this, userId, false);
		LockCache.resetPassWord(this, userId);
		CacheUtil.deleteData(LockVerifyActivity.this);
		SharedPreferences sp = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit(); 
    	editor.putString("lock_state","false" );
    	// isFirst is set to an empty string here, whereas the lockout path in the base class
    	// stores "false".
    	editor.putString("isFirst","" );
    	editor.putString("LOCK_STATE","false" );
    	editor.commit();
    	SharedPreferences sp1 = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor11 = sp1.edit(); 
    	editor11.putString("JSESSIONID","" );
    	editor11.putString("IsLogin","false" );
    	editor11.putString("REALNAME","" );
    	editor11.commit();
		// Same navigation as goLogin, run after all the stored state is cleared.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

}
