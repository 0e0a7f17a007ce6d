/*
 * Adapter that binds a list of BannerBean to reusable banner item views and turns taps into
 * navigation. getView fills the text fields, builds bordered chip backgrounds from each bean's
 * colors, and attaches two click handlers. The sub-tag opens subTagLink, and the whole item opens
 * link, after a link without a scheme is completed by OuyeelNormallUrl. Each tap checks
 * connectivity first and opens NetErrorActivity when offline. Otherwise jumpToWebActivity opens
 * CordovaWebAcitivty, or LoginActivity when login is required and no session id is stored. The
 * context must be an Activity, because it is cast for start and transition calls.
 */
package com.dradano.cf.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.dradano.cf.R;
import com.dradano.cf.common.DisplayUtil;
import com.dradano.cf.http.OuyeelNormallUrl;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.login.NetErrorActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends BaseAdapter {
    protected List<BannerBean> mItems;
    protected Context mContext;
    /**
     * Applies only to taps on the whole item; sub-tag taps always pass false to jumpToWebActivity.
     */
    protected boolean needLogin;
    private ViewHolder mHolder;

    public HomeBannerAdapter(Context mContext, List<BannerBean> itemsList, boolean needLogin) {
        this.mContext = mContext;
        this.needLogin = needLogin;
        // A null list becomes an empty one, so getCount returns 0 and no rows are drawn.
        if (itemsList == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = itemsList;
        }
    }

    public void setData(List<BannerBean> itemsList) {
        if (itemsList == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = itemsList;
        }
        // Tells the attached list to redraw with the new items.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mItems ? 0 : mItems.size();
    }

    @Override
    public BannerBean getItem(int position) {
        // An out-of-range position falls back to the first item; for example, with 3 items,
        // position 5 returns item 0.
        return mItems.size() > position ? mItems.get(position) : mItems.get(0);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private class ViewHolder {
        public TextView mTitleTv;
        public TextView mDesTv;                         //描述语
        public TextView mMoreTv;                      //更多
        public TextView mSubTypeLinkTv;                         //次级分类
        public TextView mTypeTv;                         //主级分类
        public TextView mLinkNameTv;                         //文字底部链接名字

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A view is inflated only when none is recycled; the holder is stored as the view's tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_banner_item, null);
            mHolder = new ViewHolder();
            mHolder.mTitleTv = (TextView) convertView.findViewById(R.id.banner_title_tv);
            mHolder.mMoreTv = (TextView) convertView.findViewById(R.id.banner_more_tv);
            mHolder.mDesTv = (TextView) convertView.findViewById(R.id.banner_des_tv);
            mHolder.mTypeTv = (TextView) convertView.findViewById(R.id.banner_type_tv);
            mHolder.mSubTypeLinkTv = (TextView) convertView.findViewById(R.id.banner_sub_type_tv);
            mHolder.mLinkNameTv = (TextView) convertView.findViewById(R.id.banner_link_name_tv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Empty fields are set to "" explicitly so that a recycled row does not keep the previous
        // item's text.
        if (!TextUtils.isEmpty(mItems.get(position).title)) {
            mHolder.mTitleTv.setText(mItems.get(position).title);
        } else {
            mHolder.mTitleTv.setText("");
        }

        mHolder.mTypeTv.setBackgroundResource(R.drawable.shape_light_blue);
        mHolder.mSubTypeLinkTv.setTextColor(Color.parseColor("#ffffff"));
        // Sub-tag chip: black fill, a 1dp stroke in the bean's border color and a 4px corner
        // radius.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(4);
        // border must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise the
        // call throws while the row is being bound.
        drawable.setStroke(DisplayUtil.dip2px(mContext, 1), Color.parseColor(mItems.get(position).border));
        drawable.setColor(Color.parseColor("#000000"));
        mHolder.mSubTypeLinkTv.setBackgroundDrawable(drawable);


        // Main tag chip: the same stroke, filled with the bean's background color. It replaces the
        // shape_light_blue background set above.
        GradientDrawable dw = new GradientDrawable();
        dw.setCornerRadius(4);
        dw.setStroke(DisplayUtil.dip2px(mContext, 1), Color.parseColor(mItems.get(position).border));
        dw.setColor(Color.parseColor(mItems.get(position).background));
        mHolder.mTypeTv.setBackgroundDrawable(dw);


        if (!TextUtils.isEmpty(mItems.get(position).tag)) {
            mHolder.mTypeTv.setText(mItems.get(position).tag);
        } else {
            mHolder.mTypeTv.setText("");
        }
        if (!TextUtils.isEmpty(mItems.get(position).subTag)) {
            mHolder.mSubTypeLinkTv.setText(mItems.get(position).subTag);
            mHolder.mSubTypeLinkTv.setVisibility(View.VISIBLE);
        } else {
            // The text is left as is because the view is hidden; the next non-empty subTag sets
            // both the text and the visibility again.
            mHolder.mSubTypeLinkTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mItems.get(position).desc)) {
            mHolder.mDesTv.setText(mItems.get(position).desc);
        } else {
            mHolder.mDesTv.setText("");
        }
        if (!TextUtils.isEmpty(mItems.get(position).linkName)) {
            mHolder.mLinkNameTv.setText(mItems.get(position).linkName);
        } else {
            mHolder.mLinkNameTv.setText("");
        }
        if (!TextUtils.isEmpty(mItems.get(position).msdesc)) {
            mHolder.mMoreTv.setText(mItems.get(position).msdesc);
        } else {
            mHolder.mMoreTv.setText("");
        }
        // Listeners are created on each bind and capture the current position, so a recycled view
        // always acts on the item it now shows.
        mHolder.mSubTypeLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty subTagLink makes the tap do nothing.
                if (!TextUtils.isEmpty(getItem(position).subTagLink)) {
                    if (!isNetworkConnected(mContext)) {
                        showError(getItem(position).subTagLink);
                    } else {
                        jumpToWebActivity(getItem(position).subTagLink, false);
                    }
                }
            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetUrl = getItem(position).link;
                // Links without an http or https scheme are turned into full URLs by
                // OuyeelNormallUrl; a missing or empty link opens nothing.
                if (!TextUtils.isEmpty(targetUrl) && !targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
                    targetUrl = new OuyeelNormallUrl(getItem(position).link).toString();
                }
                if (!TextUtils.isEmpty(targetUrl)) {
                    if (!isNetworkConnected(mContext)) {
                        showError(targetUrl);
                    } else {
                        // needLogin is the adapter-wide flag from the constructor.
                        jumpToWebActivity(targetUrl, needLogin);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 显示网络不可用错误
     */
    private void showError(String url) {
        // Passes the failed URL as "indexUrl" with the same "TypeName" extra that the web screen
        // receives.
        Intent intent = new Intent(mContext, NetErrorActivity.class);
        intent.putExtra("indexUrl", url);
        intent.putExtra("TypeName", "个人中心");
        ((Activity) mContext).startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A session counts as present when the "JSESSIONID" preference is non-empty. For example,
     * after BaseActivity.clearGlobe empties it on an idle timeout, a needLogin tap sends the URL
     * to LoginActivity instead of the web screen.
     */
    public void jumpToWebActivity(String url, boolean needLogin) {
        if (needLogin) {
            String JSESSIONID = mContext.getSharedPreferences("JSESSIONID",
                    Context.MODE_PRIVATE).getString("JSESSIONID", "");
            if (!"".equals(JSESSIONID) && JSESSIONID != null) {
                Intent intent = new Intent(mContext, CordovaWebAcitivty.class);
                intent.putExtra("indexUrl", url);
                intent.putExtra("TypeName", "个人中心");
                mContext.startActivity(intent);
            } else {
                Intent it = new Intent(mContext, LoginActivity.class);
                it.putExtra("indexUrl", url);
                it.putExtra("TypeName", "个人中心");
                mContext.startActivity(it);
            }
        } else {
            Intent intent = new Intent(mContext, CordovaWebAcitivty.class);
            intent.putExtra("indexUrl", url);
            intent.putExtra("TypeName", "个人中心");
            mContext.startActivity(intent);
        }
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * 网络连接是否可用
     */
    public static boolean isNetworkConnected(Context context) {

        // Returns false for a null context or when there is no active network; otherwise it
        // returns whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }
}
