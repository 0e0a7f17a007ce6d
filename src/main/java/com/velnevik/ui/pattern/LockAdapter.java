/*
 * An adapter for a fixed grid of nine small dots that previews a drawn pattern. setmPwd parses a
 * comma-separated list of one-based dot numbers into arrPwd and refreshes the grid. getView
 * highlights each cell whose number is in that list, and gives every cell the original image when
 * no pattern is held.
 */
package com.velnevik.ui.pattern;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 绘制想要模仿ios 的lock效果
 */

public class LockAdapter extends BaseAdapter {

	private int[] arrPwd;
	private Context mContext;

	public LockAdapter(Context context) {
		super();
		mContext = context;
	}

	public void setmPwd(String mPwd) {
		if (!TextUtils.isEmpty(mPwd)) {
			// A non-empty string without a comma, such as the single dot "5", is ignored and the
			// previous pattern stays.
			if (mPwd.contains(",")) {
				String[] strArr = mPwd.split(",");
				if (strArr != null && strArr.length > 0) {
					arrPwd = new int[strArr.length];
					int index = 0;
					for (; index < strArr.length; index++) {
						// A part that is not a number makes parseInt throw NumberFormatException
						// after arrPwd has already been replaced.
						arrPwd[index] = Integer.parseInt(strArr[index]);
					}
					if (index == strArr.length) {
						notifyDataSetChanged();
					}
				}
			}
		} else {
			arrPwd = null;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new view and ignores convertView.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.jq_pattern_pin_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.item_setlock_little_iv);
		if (arrPwd != null && arrPwd.length > 0) {
			for (int i : arrPwd) {
				// Dot numbers are one-based, so "1,5,9" highlights positions 0, 4 and 8. Cells not
				// in the pattern keep the layout's own image.
				if (i - 1 == position) {
					img.setImageResource(R.drawable.jq_lock_click_little);
				}
			}
		} else {
			img.setImageResource(R.drawable.jq_lock_original_little);
		}
		return view;
	}

}
