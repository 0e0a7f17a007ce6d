/*
 * Keeps a set of views that act as a no-network indicator. Each registered view becomes clickable
 * to open the system settings, and notifyObservers hides all of them when connected and shows them
 * when not.
 */
package com.velnevik.icolleague2.utils.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.util.Vector;

public class NetSubject {
	private Vector<View> viewVector = new Vector<View>();
	private static NetSubject instance;

	private NetSubject() {
	}

	public static synchronized NetSubject getInstance() {

		if (instance == null) {
			instance = new NetSubject();
		}
		return instance;

	}

	public void addObserver(final View view) {
		// Duplicates are skipped, so the click listener is set only on first registration;
		// removeObserver later leaves that listener on the view.
		if (!viewVector.contains(view)) {
			viewVector.add(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showNetworkSetting(view.getContext());
				}
			});
		}
	}

	/**
	 * 移除观察者。
	 * 
	 * @param view 观察者
	 */
	public void removeObserver(View view) {
		if (viewVector.contains(view)) {
			viewVector.remove(view);
		}
	}

	/**
	 * 通知所有观察者。
	 * 
	 * @param isContect 网络是否已连接
	 */
	public void notifyObservers(boolean isContect) {
		// Null entries are skipped; any exception inside the loop stops it and is only printed.
		try {
			for (View view : viewVector) {
				if (view != null) {
					if (isContect) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@SuppressLint("NewApi")
	public void showNetworkSetting(Context context) {
		Intent i;
		// Above API 10 the general settings screen opens, otherwise the wireless settings;
		// FLAG_ACTIVITY_NEW_TASK lets the view's context start it even when that context is not an
		// Activity.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			i = new Intent(Settings.ACTION_SETTINGS);
		} else {
			i = new Intent();
			i.setAction(Settings.ACTION_WIRELESS_SETTINGS);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
