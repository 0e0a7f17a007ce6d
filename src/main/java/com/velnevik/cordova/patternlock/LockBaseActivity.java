/*
 * Hands the activity lifecycle to a LockActivityHelper. onResume forwards only while the
 * "lock_type" flag in the "lock_stats" preferences is not "true". It sets the flag before
 * forwarding, so the helper's onResume runs once until something resets the flag.
 */
package com.velnevik.cordova.patternlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class LockBaseActivity extends FragmentActivity{

	private LockActivityHelper lockHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockHelper = new LockActivityHelper();
		lockHelper.onCreate(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing key reads as "", which counts as not yet set.
		String temp_state = getSharedPreferences("lock_stats",Context.MODE_PRIVATE).getString("lock_type", "");
		if(!"true".equals(temp_state)){
			SharedPreferences sp = getSharedPreferences("lock_stats",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("lock_type", "true");
			editor.commit();
			
			lockHelper.onResume();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        lockHelper.onStop();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        lockHelper.onDestroy();
    }
	
}
