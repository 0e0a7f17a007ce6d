/*
 * Backs a list of recommended products. setData swaps in a list and refreshes, and getView fills
 * one row per RecommendProduct, reusing rows through a ViewHolder kept as the view's tag. Each row
 * loads the product image, formats interest and minimum investment with DecimalFormat, and sizes
 * icon and text from a screen width stored in SharedPreferences. Tapping a row goes to
 * NetErrorActivity when offline. Otherwise it calls jumpToWebActivity, which chooses LoginActivity
 * or CordovaWebAcitivty from a stored session id. The context must be an Activity, since
 * navigation casts it.
 */
package com.dradano.cf.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dradano.cf.R;
import com.dradano.cf.common.DisplayUtil;
import com.dradano.cf.http.OuyeelNormallUrl;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.login.NetErrorActivity;

import java.text.DecimalFormat;
import java.util.List;

public class RecommendProductAdapter extends BaseAdapter{
    protected Context mContext;
    protected List<HomeBean.RecommendProduct> mRecommendProducts;
    private ViewHolder mHolder;
    /**
     * Static, so shared by every adapter instance; getView overwrites it on each call.
     */
    private static int screenWidth;
    DisplayImageOptions options;
    ImageLoaderConfiguration config;

    public RecommendProductAdapter(Context context){
        this.mContext = context;
        initImageLoader();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setData supplies data.
        return mRecommendProducts==null?0:mRecommendProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecommendProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled row already carries its ViewHolder, so findViewById runs only when a row is
        // first inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_product_adapter,null);
            mHolder = new ViewHolder();
            mHolder.icon = (ImageView) convertView.findViewById(R.id.recommend_product_icon);
            mHolder.apply_interest = (TextView) convertView.findViewById(R.id.recommend_product_apply_interest);
            mHolder.borrow_endday = (TextView) convertView.findViewById(R.id.recommend_product_borrow_endday);
            mHolder.invest_schedul = (TextView) convertView.findViewById(R.id.recommend_product_invest_schedul);
            mHolder.invest_start = (TextView) convertView.findViewById(R.id.recommend_product_invest_start);
            mHolder.name = (TextView) convertView.findViewById(R.id.recommend_product_name);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        final HomeBean.RecommendProduct recommendProduct = mRecommendProducts.get(position);
        System.out.println("这里的ListView类型图片地址==》"+recommendProduct.PRODUCT_IMAGE);
        // Applies the configuration built by initImageLoader before loading the product image into
        // the icon.
        ImageLoader.getInstance().init(config);
        ImageLoader.getInstance().displayImage(recommendProduct.PRODUCT_IMAGE,mHolder.icon);


        //获取屏幕的宽度分辨率
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_username", Context.MODE_PRIVATE);
        // widthPixels must already be stored in this preferences file before any row is drawn;
        // with the default "", parseInt throws NumberFormatException.
        String width = sharedPreferences.getString("widthPixels", "");
        screenWidth = Integer.parseInt(width);

        // The text is built twice, once as a plain string for span bounds. For APPLY_INTEREST
        // "8.5" the text is "8.50%". Red covers all five characters, and the 25sp size covers the
        // first four, leaving "%" at the view's own size.
        SpannableString interestSpan = new SpannableString(getDouble(recommendProduct.APPLY_INTEREST)+"%");
        String interestText=getDouble(recommendProduct.APPLY_INTEREST)+"%";
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.parseColor("#ee5454"));

        interestSpan.setSpan(foregroundColorSpan, 0, interestText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 25));
        interestSpan.setSpan(absoluteSizeSpan, 0, interestText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHolder.apply_interest.setText(interestSpan);

        mHolder.borrow_endday.setText(recommendProduct.BORROW_ENDDAY+recommendProduct.BORROW_MONTH_TYPE_NAME);
        mHolder.invest_schedul.setText("进度:"+recommendProduct.INVEST_SCHEDUL+"%");
        // For INVEST_START "1000", getQianFW yields "1,000.00", so the row reads "1,000.00元起投".
        mHolder.invest_start.setText(getQianFW(recommendProduct.INVEST_START)+"元起投");
        mHolder.name.setText(recommendProduct.PRODUCT_NAME);

        // Icon sizes are fixed pixel values for each width band. Text sizes use COMPLEX_UNIT_PX, that is
        // pixels, scaled from a 1080-wide design with integer division. At 720 px, 40 × 720 / 1080
        // gives 26.
        if (screenWidth < 720) {
            // Widths 720 and 1080 fall into the upper band of each pair, so every width hits
            // exactly one branch.
            ViewGroup.LayoutParams lp = mHolder.icon.getLayoutParams();
            lp.height = 53;
            lp.width = 53;
            mHolder.icon.setLayoutParams(lp);
            mHolder.invest_schedul.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*40/1080);
            // Only this band uses 30 for the term text; at 480 px that is 14400 / 1080 = 13 px.
            mHolder.borrow_endday.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*30/1080);
            mHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*52/1080);
            mHolder.invest_start.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*36/1080);
        } else if(screenWidth >= 720 && screenWidth < 1080) {
            ViewGroup.LayoutParams lp = mHolder.icon.getLayoutParams();
            lp.height = 78;
            lp.width = 78;
            mHolder.icon.setLayoutParams(lp);
            mHolder.invest_schedul.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*40/1080);
            mHolder.borrow_endday.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*40/1080);
            mHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*52/1080);
            mHolder.invest_start.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*36/1080);
        } else if(screenWidth >= 1080) {
            ViewGroup.LayoutParams lp = mHolder.icon.getLayoutParams();
            lp.height = 97;
            lp.width = 97;
            mHolder.icon.setLayoutParams(lp);
            mHolder.invest_schedul.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 40 / 1080);
            mHolder.borrow_endday.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 40 / 1080);
            mHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 52 / 1080);
            mHolder.invest_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 36 / 1080);
        }


        // Set on every call, replacing the recycled row's old listener, so the row opens the
        // product it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isNetworkConnected(mContext)){
                    jumpToWebActivity(new OuyeelNormallUrl(recommendProduct.link).toString());
                }else {
                    showError(new OuyeelNormallUrl(recommendProduct.link).toString());
                }

            }
        });

        return convertView;
    }

    //显示图片
    private void initImageLoader() {
        // The stub, empty-URI and failure images are the same drawable, and memory and disk
        // caching are both off.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yue).showImageForEmptyUri(R.drawable.yue).showImageOnFail(R.drawable.yue)
                .cacheInMemory(false).cacheOnDisc(false).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(options)
                .build();
    }


    private class ViewHolder{
        public TextView apply_interest;
        public TextView borrow_endday;
        public ImageView icon;
        public TextView invest_schedul;
        public TextView invest_start;
        public TextView name;
    }

    /**
     * Passes the intended URL as indexUrl; mContext must be an Activity for the cast and the slide
     * transition.
     */
    private void showError(String webViewUrl) {
        Intent intent = new Intent(mContext, NetErrorActivity.class);
        intent.putExtra("indexUrl", webViewUrl);
        intent.putExtra("TypeName", "个人中心");
        ((Activity) mContext).startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * An empty stored JSESSIONID sends the user to LoginActivity with the target URL and finishes
     * the current Activity. Otherwise the URL opens directly in CordovaWebAcitivty. The slide
     * transition applies in both cases.
     */
    public void jumpToWebActivity(String location){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("JSESSIONID",
                Context.MODE_PRIVATE);
        String jsessionId = sharedPreferences.getString("JSESSIONID", "");
        if("".equals(jsessionId)||jsessionId==null){
            Intent it = new Intent(mContext, LoginActivity.class);
            it.putExtra("indexUrl", location);
            it.putExtra("TypeName", "个人中心");
            mContext.startActivity(it);
            ((Activity) mContext).finish();
        }else{
            Intent intent = new Intent(mContext, CordovaWebAcitivty.class);
            intent.putExtra("indexUrl", location);
            intent.putExtra("TypeName", "个人中心");
            mContext.startActivity(intent);
        }
        ((Activity)mContext).overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * False for a null context or no active network; otherwise whether the active network is
     * available.
     */
    public static boolean isNetworkConnected(Context context) {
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

    /**
     * "#.00" always writes two decimals and drops a zero integer part, so 8.5 gives "8.50" and 0.5
     * gives ".50". Null or non-numeric text throws out of getView.
     */
    public static String getDouble(String dValue){
        DecimalFormat df   =new DecimalFormat("#.00");
        double d = Double.valueOf(dValue);
        return df.format(d);
    }

    /**
     * Groups thousands and keeps two decimals: 12345.6 gives "12,345.60" and 100 gives "100.00".
     */
    public static String getQianFW(String dValue){
        double d = Double.valueOf(dValue);
        DecimalFormat df = new DecimalFormat("###,###.00");
        return df.format(d);
    }

    /**
     * Stores the caller's list reference itself; passing null empties the view.
     */
    public void setData(List<HomeBean.RecommendProduct> recommendProducts){
        this.mRecommendProducts = recommendProducts;
        notifyDataSetChanged();
    }
}
