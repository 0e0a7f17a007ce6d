/*
 * Backs the nine-cell preview grid: setmPwd turns a comma-separated pattern such as "1,5,9" into
 * the 1-based cell numbers {1, 5, 9}, and getView then marks the cells at positions 0, 4 and 8
 * with the clicked image. An empty or null pattern sets every cell back to the original image.
 */
package com.velnevik.ui.patternlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnevik.R;

public class UnlockAdapter extends BaseAdapter {

    private int[] arrPwd;
    private Context mContext;

    public UnlockAdapter(Context ctx) {
        mContext = ctx;
    }

    public void setmPwd(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            // A non-empty pattern with no comma leaves the previous cells and the grid unchanged.
            if (pwd.contains(",")) {
                String[] strPwdArr = pwd.split(",");
                if (strPwdArr != null && strPwdArr.length > 0) {
                    arrPwd = new int[strPwdArr.length];
                    int i = 0;
                    for (; i < strPwdArr.length; i++) {
                        // Integer.parseInt throws NumberFormatException if any part is not a whole
                        // number.
                        arrPwd[i] = Integer.parseInt(strPwdArr[i]);
                    }
                    if (i == strPwdArr.length) {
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
        // A new view is inflated for every cell and convertView is not reused; while a pattern is
        // set, unmarked cells keep whatever image the layout gives them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_setlock_gridvew_little, null);
        ImageView iv = (ImageView) view.findViewById(R.id.item_setlock_little_iv);
        if (arrPwd != null && arrPwd.length > 0) {
            for (int index : arrPwd) {
                if (index - 1 == position) {
                    iv.setImageResource(R.drawable.lock_click_little);
                }
            }
        } else {
            iv.setImageResource(R.drawable.lock_original_little);
        }
        return view;
    }
}
