/*
 * Binds one row-map value to a view by its type. Bitmaps and integer resources go to image views,
 * strings to text views, and booleans set visibility. Click listeners are attached to the view,
 * and remaining integers become a badge count. The order of the checks decides how an Integer is
 * bound. Returning false leaves SimpleAdapter's default binding in place.
 */
package com.velnevik.ui.launcher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

/**
 * 描述：启动器View视图数据绑定器
 */
public class LauncherViewBinder implements SimpleAdapter.ViewBinder {
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean visible = false;
        if ((view instanceof ImageView) && (data instanceof Bitmap)) {
            ImageView iv = (ImageView) view;
            iv.setImageBitmap((Bitmap) data);
            return true;
        }
        // An Integer aimed at an ImageView is treated as a resource id; only other views reach the
        // badge branch below.
        if (data instanceof Integer && view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageResource((Integer) data);
            return true;
        }

        if (data instanceof String && view instanceof TextView) {
            ((TextView) view).setText(data.toString());
            return true;
        }

        // false collapses the view with GONE, unlike the badge branch below, which keeps its
        // space.
        if (data instanceof Boolean) {
            visible = (Boolean) data;
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        }

        if (data instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) data);
            return true;
        }

        if (data instanceof Integer) {
            int number = ((Integer) data).intValue();
            if (number > 0) {
                // The badge is capped at 99, so 150 shows "99". Zero or a negative count hides the
                // view but keeps its layout space.
                number = number > 99 ? 99 : number;
                ((TextView) view).setText(number + "");
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            return true;
        }

        return false;
    }
}
