/*
 * Runs the home screen: it inflates the layout, sizes views in pixels from the screen width, shows
 * the cached advertisement JSON at once and then requests a fresh copy when the network is up.
 * presenData is the single rendering path; it checks and caches the text, builds a HomeBean and
 * fills the menu, top banner pager, recommended product with its countdown, hot products, mid link
 * and mid banner strip on the main thread. A broadcast receiver re-requests the data on the
 * time-changed action and redraws from the cache when an image download is announced. The
 * countdown is a Timer task that decrements recLen each second and posts to a main-thread Handler,
 * which calls dealTime. Every click target opens the network error screen when offline, otherwise
 * the web page or the login screen.
 */
package com.dradano.cf.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.velnevik.cordova.util.NetSubject;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.NetWorkUtil;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradano.cf.R;
import com.dradano.cf.common.BaseFragment;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.http.OuyeelNormallUrl;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.login.NetErrorActivity;
import com.dradano.cf.request.AdvertisementRequest;
import com.dradano.cf.util.UpdateImgUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment {
    /**
     * Broadcast action that makes the receiver below send a new advertisement request; it is
     * compared by value in onReceive.
     */
    public static String TIME_CHANGED_ACTION = "com.dradano.cf.TIME_CHANGED_ACTION";
    // 旧版首页的应答缓存，与只含自己数据块的新版首页分开存
    public static final String CACHE_KEY = "home_fragment_old_data";
    /**
     * Added as a NetSubject observer in initData and removed in onDestroyView, so the two calls
     * must stay paired.
     */
    private RelativeLayout netLayout;
    private View mView;
    /**
     * Created and registered in onCreateView and unregistered in onDestroyView, giving one live
     * registration per view.
     */
    private UITimeReceiver receiver;
    private ViewPagerCircle mViewPager;
    private ImageButton home_user;
    private TextView day, daydanwei, hour, hourdaiwe, minue, minuedaiwei, second, tuijian, qianggou;
    private RelativeLayout ViewPagerview;
    private TextView GGqian, GGhou;
    private ListView listView;
    private LinearLayout guangaotuList, guangaotuListData;
    /**
     * Seconds left on the countdown; loadRecommendProduct overwrites it, the timer task decrements
     * it and dealTime splits it into day, hour, minute and second.
     */
    private long recLen = 11;  //倒计时长
    private PullToRefreshHorizontalScrollView mPullRefreshScrollView;
    private HorizontalScrollView mScrollView;
    /**
     * Read from preferences in onStart; the click handlers read it at click time, so "I", "P" and
     * the empty value choose among the account pages and menu links.
     */
    private String userType = "";

    /**
     * Centres the horizontal banner strip: with a width of 1080 px it scrolls to x = 480. It is
     * posted with a 200 ms delay because getWidth is 0 until the view has been laid out.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mScrollView.scrollTo(mScrollView.getWidth() / 2 - 60, 0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initViews must run before initListener and initData, because both use the view fields it
        // fills.
        mView = inflater.inflate(R.layout.home_fragment, null);
        registerBroadcastReceiver();
        initViews();
        initListener();
        initData();
        return mView;
    }

    @Override
    public void onResume() {
        // Each resume centres the banner strip again.
        Handler handler = new Handler();
        handler.postDelayed(runnable, 200);
        super.onResume();
    }

    @Override
    public void onStart() {
        userType = getActivity().getSharedPreferences("USER_TYPE", Context.MODE_PRIVATE).getString("userType", "");
        System.out.println("==" + userType + "==");
        super.onStart();
    }

    public void initViews() {
        netLayout = (RelativeLayout) mView.findViewById(R.id.relativeLayout_net);
        home_user = (ImageButton) mView.findViewById(R.id.home_user);
        mViewPager = (ViewPagerCircle) mView.findViewById(R.id.home_viewpager);
        day = (TextView) mView.findViewById(R.id.day);
        daydanwei = (TextView) mView.findViewById(R.id.daydanwei);
        hour = (TextView) mView.findViewById(R.id.hour);
        hourdaiwe = (TextView) mView.findViewById(R.id.hourdanwei);
        minue = (TextView) mView.findViewById(R.id.minlin);
        minuedaiwei = (TextView) mView.findViewById(R.id.minlindanwei);
        second = (TextView) mView.findViewById(R.id.second);
        tuijian = (TextView) mView.findViewById(R.id.textview_tuijian);
        qianggou = (TextView) mView.findViewById(R.id.textview_qianggou);

        mPullRefreshScrollView = (PullToRefreshHorizontalScrollView) mView.findViewById(R.id.guanggao_pull_refresh_horizontalscrollview);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        ViewPagerview = (RelativeLayout) mView.findViewById(R.id.relativeLayout_Viewpager);
        GGqian = (TextView) mView.findViewById(R.id.guanggao_qianggou);
        GGhou = (TextView) mView.findViewById(R.id.guanggao_houtou);
        guangaotuList = (LinearLayout) mView.findViewById(R.id.linearLayout_guanggaotu);
        guangaotuListData = (LinearLayout) mView.findViewById(R.id.linearLayout_guanggaoData);

        listView = (ListView) mView.findViewById(R.id.home_recommend_product);

        tuijian.setText("·推荐");
        qianggou.setText("抢购");
        // The width must already be stored in preferences as a decimal string, since parseInt
        // accepts nothing else.
        String widthPixels = getActivity().getSharedPreferences("login_username", Context.MODE_PRIVATE).getString("widthPixels", "");
        int dm = Integer.parseInt(widthPixels);
        // All text sizes scale the 1080 px design to this width. For 720 px, the titles get 54 ×
        // 720 / 1080 = 36 px and the digits 44 × 720 / 1080 = 29 px after integer division. The
        // three branches differ only in the horizontal padding of the digit boxes.
        if (dm < 720) {
            tuijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            day.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            hour.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            minue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            second.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            qianggou.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            GGqian.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            GGhou.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            day.setPadding(2, 0, 2, 0);
            hour.setPadding(3, 0, 3, 0);
            minue.setPadding(3, 0, 3, 0);
            second.setPadding(3, 0, 3, 0);
        } else if (dm >= 720 && dm < 1080) {
            tuijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            day.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            hour.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            minue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            second.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            qianggou.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            GGqian.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            GGhou.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            day.setPadding(5, 0, 5, 0);
            hour.setPadding(5, 0, 5, 0);
            minue.setPadding(5, 0, 5, 0);
            second.setPadding(5, 0, 5, 0);
        } else if (dm >= 1080) {
            tuijian.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            day.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            hour.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            minue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            second.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            qianggou.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            GGqian.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 54 / 1080);
            GGhou.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm * 44 / 1080);
            day.setPadding(7, 0, 7, 0);
            hour.setPadding(7, 0, 7, 0);
            minue.setPadding(7, 0, 7, 0);
            second.setPadding(7, 0, 7, 0);
        }
    }


    /**
     * Splits recLen seconds into units. For 90061: 90061 / 86400 = 1 day, remainder 3661 gives 1
     * hour, 61 gives 1 minute and 1 second, which display as "01" in each box.
     */
    private void dealTime() {
        long recLenDay = recLen / 86400; // 天
        long recLenHour = recLen % 86400 / 3600;// 时
        long recLenMin = recLen % 86400 % 3600 / 60;// 分
        long recLenSecond = recLen % 86400 % 3600 % 60;// 秒

        String valDay = String.valueOf(recLenDay);
        valDay = timeStrFormat(valDay);
        String valHour = String.valueOf(recLenHour);
        valHour = timeStrFormat(valHour);
        String valMin = String.valueOf(recLenMin);
        valMin = timeStrFormat(valMin);
        String valSecond = String.valueOf(recLenSecond);
        valSecond = timeStrFormat(valSecond);

        day.setText("" + valDay);
        hour.setText("" + valHour);
        minue.setText("" + valMin);
        second.setText("" + valSecond);
        // At zero every unit reads "00", so the countdown and product list are replaced by the
        // grey "敬请期待" placeholder.
        if ("00".equals(valDay) && "00".equals(valHour) && "00".equals(valMin) && "00".equals(valSecond)) {
            day.setVisibility(View.VISIBLE);
            day.setText("敬请期待");
            day.setTextColor(Color.parseColor("#cacaca"));
            day.setBackgroundColor(Color.WHITE);
            daydanwei.setVisibility(View.GONE);
            hour.setVisibility(View.GONE);
            hourdaiwe.setVisibility(View.GONE);
            minue.setVisibility(View.GONE);
            minuedaiwei.setVisibility(View.GONE);
            second.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Pads only one-character values: "7" becomes "07", while "12" and a three-digit day count are
     * returned unchanged.
     */
    private static String timeStrFormat(String timeStr) {
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
        }
        return timeStr;
    }

    public void initListener() {
        home_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // The URL built here is used only for the offline error screen; loadUrl builds the
                // same URL again when online.
                if ("I".equals(userType)) {
                    url = HttpConfig.getUserZoneAddress(getActivity()) + "v=qi-account";
                } else {
                    url = HttpConfig.getUserZoneAddress(getActivity()) + "v=accmanagers";
                }
                if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                    showError(url);
                } else {
                    loadUrl();
                }
            }
        });
    }

    /**
     * Opens the network error screen with the target URL and page title in the indexUrl and
     * TypeName extras.
     */
    private void showError(String url) {
        Intent intent = new Intent(getActivity(), NetErrorActivity.class);
        intent.putExtra("indexUrl", url);
        intent.putExtra("TypeName", "个人中心");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Opens the account page when a JSESSIONID is stored, otherwise the login screen, passing the
     * target URL to either one.
     */
    public void loadUrl() {
        String url;
        if ("I".equals(userType)) {
            url = HttpConfig.getUserZoneAddress(getActivity()) + "v=qi-account";
        } else {
            url = HttpConfig.getUserZoneAddress(getActivity()) + "v=accmanagers";
        }
        String JSESSIONID = getActivity().getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).getString("JSESSIONID", "");
        if (!TextUtils.isEmpty(JSESSIONID)) {
            Intent it = new Intent(getActivity(), CordovaWebAcitivty.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task before the web page
            // starts, so back navigation does not return to this screen.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            it.putExtra("indexUrl", url);
            it.putExtra("TypeName", "个人中心");
            startActivity(it);
        } else {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            it.putExtra("indexUrl", url);
            it.putExtra("TypeName", "个人中心");
            startActivity(it);
        }
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Gives the top banner container the full screen width and a fixed pixel height per width
     * bucket: 235, 355 or 535.
     */
    public void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels < 720) {
            ViewGroup.LayoutParams lp = ViewPagerview.getLayoutParams();
            lp.height = 235;
            lp.width = dm.widthPixels;
            ViewPagerview.setLayoutParams(lp);
        } else if (dm.widthPixels >= 720 && dm.widthPixels < 1080) {
            ViewGroup.LayoutParams lp = ViewPagerview.getLayoutParams();
            lp.height = 355;
            lp.width = dm.widthPixels;
            ViewPagerview.setLayoutParams(lp);
        } else if (dm.widthPixels >= 1080) {
            ViewGroup.LayoutParams lp = ViewPagerview.getLayoutParams();
            lp.height = 535;
            lp.width = dm.widthPixels;
            ViewPagerview.setLayoutParams(lp);
        }

        // Offline, the three static placeholder images are shown instead of downloaded banners.
        // Each is 3/5 of the width with a 600:340 aspect; for 1080 px that is 1080 / 5 × 3 = 648
        // wide and 648 × 340 / 600 = 367 high, with 15 px between images.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            int size = mBannerImg.length;
            for (int i = 0; i < size; i++) {
                ImageView imageView = (ImageView) mView.findViewById(mBannerImg[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels / 5 * 3, dm.widthPixels / 5 * 3 * 340 / 600);
                if (i != 0) {
                    //设置左边距
                    lp.setMargins(15, 0, 0, 0);
                }
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            guangaotuList.setVisibility(View.VISIBLE);
            guangaotuListData.setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(runnable, 200);
        }

        // The cached copy is drawn before any request so the page has content at once; presenData
        // ignores a null or empty cache.
        presenData(CacheUtil.getInstance().getAppData(CACHE_KEY));
        UpdateImgUtil.checkUpdateImgRequest();
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络暂时不太给力哦，请检查您的手机网络!", Toast.LENGTH_SHORT).show();
        } else {
            // The online request can replace the cached rendering; when offline only the cache and
            // the toast remain.
            RequestAdvertisementTask();
        }
        // Paired with removeObserver in onDestroyView.
        NetSubject.getInstance().addObserver(netLayout);
    }

    @Override
    public void onDestroyView() {

        // Mirrors the registrations made in onCreateView and initData; skipping it would leave the
        // receiver and observer tied to a dead view.
        UnregisterBroadcastReceiver();
        NetSubject.getInstance().removeObserver(netLayout);
        super.onDestroyView();

    }

    /**
     * Registered on the host activity for the image download action and the time-changed action.
     */
    private void registerBroadcastReceiver() {
        receiver = new UITimeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dradano.cf.action.IMAGE_DOWNLOAD");
        filter.addAction(TIME_CHANGED_ACTION);
        getActivity().registerReceiver(receiver, filter);
    }

    private void UnregisterBroadcastReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * The time action fetches fresh data from the network. The download action only redraws the
     * cached JSON, so hot product and mid banner images that now exist under the files directory
     * are decoded on this pass.
     */
    public class UITimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TIME_CHANGED_ACTION.equals(action)) {
                RequestAdvertisementTask();
            } else if (TextUtils.equals("com.dradano.cf.action.IMAGE_DOWNLOAD", action)) {
                presenData(CacheUtil.getInstance().getAppData(CACHE_KEY));
            }
        }

    }

    /**
     * Sends the advertisement request. A success that matches the cache is skipped because that
     * text was already drawn at start. A failure is ignored and the cached rendering stays.
     */
    private void RequestAdvertisementTask() {
        NetWork.getInstance().sendRequest(new AdvertisementRequest(""), new NetWorkCallback() {
            @Override
            public void success(String responseString, Response response, Object... args) {
                // presenData posts its UI work with runOnUiThread, so it works from whichever
                // thread runs this callback.
                if (!TextUtils.equals(CacheUtil.getInstance().getAppData(CACHE_KEY), responseString)) {
                    presenData(responseString);
                }
            }

            @Override
            public void fail(int code, String message, Object... args) {
            }
        });
    }

    @Override
    public void v(String msg) {
        // Logs at verbose level with the class's canonical name as tag; presenData passes the raw
        // response here.
        Log.v(getClass().getCanonicalName(), msg);
    }

    /**
     * 处理AdvertisementResponse
     *
     * @param result
     */

    private synchronized void presenData(final String result) {
        // A null activity means the fragment is detached, and an empty result has nothing to show.
        // Text that is no JSON object is neither cached nor drawn; any other string is cached
        // before it is drawn and becomes the copy shown at the next start.
        if (getActivity() != null && !TextUtils.isEmpty(result)) {
            try {
                new JSONObject(result);
            } catch (JSONException e) {
                return;
            }
            CacheUtil.getInstance().saveAppData(CACHE_KEY, result);
            // synchronized covers only the JSON check, the caching and this posting; the rendering
            // below runs later on the main thread outside the lock.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // An exception in any section is caught at the end of this block, so
                        // sections already applied stay on screen and the later ones are skipped.
                        HomeBean advertisementBean = new HomeBean(result);
                        if (advertisementBean.menu != null) {
                            loadMenu(advertisementBean.menu);
                        }

                        v(result);

                        mViewPager.setPagers(advertisementBean.banner);
                        mViewPager.setVisibility(View.VISIBLE);
                        // The product is loaded only while "firststart" in the "phone" preferences
                        // is true. The flag is committed as false first, so later redraws from
                        // cache, network or broadcasts never call loadRecommendProduct in this
                        // file, and Timer.schedule cannot be called twice with the same task.
                        if (advertisementBean.PRODUCT_K != null) {
                            SharedPreferences preferences = getActivity().getSharedPreferences("phone", getActivity().MODE_PRIVATE);
                            if (preferences.getBoolean("firststart", true)) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("firststart", false);
                                editor.commit();
                                loadRecommendProduct(advertisementBean.PRODUCT_K);
                            }
                        }
                        // With no product, the "敬请期待" placeholder replaces the countdown and the
                        // list is hidden.
                        if (advertisementBean.PRODUCT_K == null) {
                            day.setVisibility(View.VISIBLE);
                            day.setText("敬请期待");
                            day.setTextColor(Color.parseColor("#cacaca"));
                            day.setBackgroundColor(Color.WHITE);
                            listView.setVisibility(View.GONE);

                        }
                        if (advertisementBean.hotproduct != null) {
                            loadHotProduct(advertisementBean.hotproduct);
                        }
                        if (advertisementBean.midTitleName != null) {
                            System.out.println("标题进来了");
                            // Only the first title is used; an empty list throws here and the
                            // remaining sections are skipped.
                            GGqian.setText("" + advertisementBean.midTitleName.get(0).name);
                        }
                        if (advertisementBean.midLink != null) {
                            // The log line already calls get(0), so an empty midLink list throws
                            // before loadmidLink runs; the same happens for midBanner below.
                            System.out.println("融资进来了" + advertisementBean.midLink.get(0).link);
                            loadmidLink(advertisementBean.midLink);
                        }
                        if (advertisementBean.midBanner != null) {
                            System.out.println(advertisementBean.midBanner.size() + "bnner图进来了" + advertisementBean.midBanner.get(0).imgurl);
                            loadMidbanner(advertisementBean.midBanner);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    //热门产品
    private int[] mHotProductIds = {R.id.home_hotproduct_01, R.id.home_hotproduct_02};

    /**
     * Fills two fixed views from the first two items; with fewer items the exception is caught and
     * only the images already set remain.
     */
    public void loadHotProduct(final List<HomeBean.HotProduct> hotProducts) {
        try {
            ImageLoader.getInstance();
            for (int i = 0; i < mHotProductIds.length; i++) {
                final HomeBean.HotProduct hotProduct = hotProducts.get(i);
                ImageView imageView = (ImageView) mView.findViewById(mHotProductIds[i]);
                // Images come from local files named by stimg; decodeFile returns null for a
                // missing file, leaving the view without a bitmap until a later redraw.
                String tempPath = getActivity().getFilesDir() + "/srcimag/idxSrc/" + hotProduct.stimg;
                imageView.setImageBitmap(BitmapFactory.decodeFile(tempPath));
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // All three branches give the same result: half the width wide and 330/1080 of the
                // width high, so 720 px gives 360 × 220.
                if (dm.widthPixels < 720) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = (dm.widthPixels * 330 / 1080);
                    lp.width = (dm.widthPixels / 2);
                    imageView.setLayoutParams(lp);
                } else if (dm.widthPixels >= 720 && dm.widthPixels < 1080) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = (dm.widthPixels * 330 / 1080);
                    lp.width = (dm.widthPixels / 2);
                    imageView.setLayoutParams(lp);
                } else if (dm.widthPixels >= 1080) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = (dm.widthPixels * 330 / 1080);
                    lp.width = (dm.widthPixels / 2);
                    imageView.setLayoutParams(lp);
                }
                // Hot product links are wrapped in OuyeelNormallUrl and require login when online.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                            showError(new OuyeelNormallUrl(hotProduct.link).toString());
                        } else {
                            jumpToWebActivity(new OuyeelNormallUrl(hotProduct.link).toString(), true);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //融资链接
    public void loadmidLink(final List<HomeBean.midLink> midLinks) {
        try {
            final HomeBean.midLink midLink = midLinks.get(0);
            GGhou.setText(midLink.name + " >");
            GGhou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                        showError(midLink.link);
                    } else {
                        jumpToWebActivity(midLink.link, true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //推荐产品
    public void loadRecommendProduct(HomeBean.RecommendProduct recommendProducts) {

        try {
            List<HomeBean.RecommendProduct> recommendProductList = new ArrayList<>(1);
            recommendProductList.add(recommendProducts);
            boolean hasTimeLeft = true;
            Date NOWDATE;
            Date RAISE_END_TIME;
            Date Product_pub_date;
            try {
                NOWDATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recommendProducts.NOWDATE);//当前时间
                RAISE_END_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recommendProducts.RAISE_END_TIME);//结束时间
                Product_pub_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recommendProducts.Product_pub_date);//开始时间

                System.out.println("发布时间==" + Product_pub_date + "当前时间==" + NOWDATE + "结束时间==" + RAISE_END_TIME);

                Calendar cal0 = Calendar.getInstance();
                cal0.setTime(NOWDATE);

                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(RAISE_END_TIME);

                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(Product_pub_date);

                long time0 = cal0.getTimeInMillis();
                long time1 = cal1.getTimeInMillis();
                long time2 = cal2.getTimeInMillis();
                System.out.println("发布时间==" + time2 + "当前时间==" + time0 + "结束时间==" + time1);
                // For a product published at 12:00 when NOWDATE is 10:00, the gap is 7,200,000 ms.
                // If the publish time is past, the gap is to RAISE_END_TIME; a zero or negative
                // result means no time is left.
                long between = (time2 - time0);
                if (between < 0) {
                    between = (time1 - time0);
                }
                if (between > 0) {
                    hasTimeLeft = true;
                } else {
                    hasTimeLeft = false;
                }

                Date date = new Date(between);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strs = sdf.format(date);
                System.out.println("时间是=》" + strs);

                // Milliseconds become whole seconds, dropping the remainder: 7,200,999 ms gives
                // 7200, shown as 00 02 00 00 once the first tick arrives.
                recLen = between;
                recLen = recLen / 1000;
                if (hasTimeLeft) {
                    // The first tick comes after one second, so the digits are written by dealTime
                    // only then; the task runs on the Timer's own thread.
                    timer.schedule(task, 1000, 1000);
                }
            } catch (ParseException e) {
                // If a date fails to parse, hasTimeLeft stays true and no countdown starts, so the list is
                // still shown with the digits left as they were.
                e.printStackTrace();
            }
            // The adapter always receives a one-element list holding this product.
            RecommendProductAdapter adapter = new RecommendProductAdapter(getActivity());
            adapter.setData(recommendProductList);
            listView.setAdapter(adapter);

            if (!hasTimeLeft) {
                day.setVisibility(View.VISIBLE);
                day.setText("敬请期待");
                day.setTextColor(Color.parseColor("#cacaca"));
                day.setBackgroundColor(Color.WHITE);
                listView.setVisibility(View.GONE);
            } else {
                day.setTextColor(Color.parseColor("#000000"));
                day.setBackgroundResource(R.drawable.recommend_product_huise_bg);
                day.setVisibility(View.VISIBLE);
                daydanwei.setVisibility(View.VISIBLE);
                hour.setVisibility(View.VISIBLE);
                hourdaiwe.setVisibility(View.VISIBLE);
                minue.setVisibility(View.VISIBLE);
                minuedaiwei.setVisibility(View.VISIBLE);
                second.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }

            // This must follow the hasTimeLeft branch above, because that branch makes the countdown views
            // visible again; a fully subscribed product ("100") always ends with them hidden.
            if ("100".equals(recommendProductList.get(0).INVEST_SCHEDUL)) {//进度100;结束认购的隐藏
                day.setVisibility(View.GONE);
                daydanwei.setVisibility(View.GONE);
                hour.setVisibility(View.GONE);
                hourdaiwe.setVisibility(View.GONE);
                minue.setVisibility(View.GONE);
                minuedaiwei.setVisibility(View.GONE);
                second.setVisibility(View.GONE);
            }
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Top padding of 50/1080 of the width, e.g. 50 px on a 1080 px screen.
            listView.setPadding(0, dm.widthPixels * 50 / 1080, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //首页功能按钮
    private int[] mMenuImg = {R.id.menu_01_img, R.id.menu_02_img, R.id.menu_03_img, R.id.menu_04_img};
    /**
     * Paired index by index with mMenuImg; both arrays must keep the same length.
     */
    private int[] mMenuDesc = {R.id.menu_01_desc, R.id.menu_02_desc, R.id.menu_03_desc, R.id.menu_04_desc};

    /**
     * Fills four fixed menu slots; with fewer than four entries the exception is caught after the
     * earlier slots are filled.
     */
    public void loadMenu(final List<HomeBean.Menu> menus) {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            int size = mMenuImg.length;
            for (int i = 0; i < size; i++) {
                final HomeBean.Menu menu = menus.get(i);
                ImageView imageView = (ImageView) mView.findViewById(mMenuImg[i]);
                imageLoader.displayImage(menu.imgurl, imageView);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Icons get fixed square sizes of 68, 100 or 151 px per width bucket, not a value
                // scaled from the width.
                if (dm.widthPixels < 720) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = (68);
                    lp.width = (68);
                    imageView.setLayoutParams(lp);
                } else if (dm.widthPixels >= 720 && dm.widthPixels < 1080) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = (100);
                    lp.width = (100);
                    imageView.setLayoutParams(lp);
                } else if (dm.widthPixels >= 1080) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = (151);
                    lp.width = (151);
                    imageView.setLayoutParams(lp);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty user type opens llink and "P" opens plink; any other value,
                        // "I" included, opens olink.
                        if ("".equals(userType)) {
                            if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                                showError(new OuyeelNormallUrl(menu.llink).toString());
                            } else {
                                jumpToWebActivity(new OuyeelNormallUrl(menu.llink).toString(), true);
                            }
                        } else if ("P".equals(userType)) {
                            if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                                showError(new OuyeelNormallUrl(menu.plink).toString());
                            } else {
                                jumpToWebActivity(new OuyeelNormallUrl(menu.plink).toString(), true);
                            }
                        } else {
                            if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                                showError(new OuyeelNormallUrl(menu.olink).toString());
                            } else {
                                jumpToWebActivity(new OuyeelNormallUrl(menu.olink).toString(), true);
                            }
                        }
                    }
                });
                TextView textView = (TextView) mView.findViewById(mMenuDesc[i]);
                textView.setText(menu.name);
                // Label size is 48/1080 of the width, e.g. 32 px at 720 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.widthPixels * 48 / 1080);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //广告图
    private int[] mBannerImg = {R.id.guanggao_image1, R.id.guanggao_image2, R.id.guanggao_image3};

    /**
     * Builds one image per banner item with no fixed count, then swaps the static placeholders for
     * this data strip and centres it.
     */
    public void loadMidbanner(final List<HomeBean.midBanner> midBanners) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int size = midBanners.size();
            // Clearing first keeps redraws from the cache or a broadcast from adding duplicate
            // images.
            guangaotuListData.removeAllViews();
            for (int i = 0; i < size; i++) {
                final HomeBean.midBanner midBanner = midBanners.get(i);
                ImageView imageView = new ImageView(getActivity());
                String tempPath = getActivity().getFilesDir() + "/srcimag/idxSrc/" + midBanner.stimg;
                imageView.setImageBitmap(BitmapFactory.decodeFile(tempPath));
                // Same 3/5-width, 600:340 sizing and 15 px spacing as the offline placeholders, so
                // switching between them keeps the layout unchanged.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels / 5 * 3, dm.widthPixels / 5 * 3 * 340 / 600);
                if (i != 0) {
                    //设置左边距
                    lp.setMargins(15, 0, 0, 0);
                }
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                            showError(new OuyeelNormallUrl(midBanner.llink).toString());
                        } else {
                            // Mid banner links open without a login check.
                            jumpToWebActivity(new OuyeelNormallUrl(midBanner.llink).toString(), false);
                        }
                    }
                });
                guangaotuListData.addView(imageView);
            }

            guangaotuList.setVisibility(View.GONE);
            guangaotuListData.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(runnable, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With needLogin, a missing JSESSIONID sends the user to the login screen with the target URL
     * instead. Unlike loadUrl, no task flags are set, so this screen stays on the back stack. If
     * the fragment is detached, the null activity raises an exception that is caught here, so
     * nothing opens.
     */
    public void jumpToWebActivity(String url, boolean needLogin) {
        try {
            Activity activity = getActivity();
            if (needLogin) {
                String JSESSIONID = getActivity().getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).getString("JSESSIONID", "");
                if (!TextUtils.isEmpty(JSESSIONID)) {
                    Intent it = new Intent(activity, CordovaWebAcitivty.class);
                    it.putExtra("indexUrl", url);
                    it.putExtra("TypeName", "个人中心");
                    activity.startActivity(it);
                } else {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    it.putExtra("indexUrl", url);
                    it.putExtra("TypeName", "个人中心");
                    startActivity(it);
                }
            } else {
                Intent it = new Intent(activity, CordovaWebAcitivty.class);
                it.putExtra("indexUrl", url);
                it.putExtra("TypeName", "个人中心");
                activity.startActivity(it);
            }
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // This clears the memory cache of the shared ImageLoader singleton, which other screens
        // also use.
        imageLoader.clearMemoryCache();
        // The countdown ends with the fragment, so it no longer updates the dead page.
        timer.cancel();
        super.onDestroy();
    }


    /**
     * One Timer per fragment; it is cancelled in onDestroy or when recLen reaches zero, and a
     * cancelled Timer accepts no new tasks.
     */
    Timer timer = new Timer();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. It
     * hands each tick (what = 1) to dealTime there, so the Timer thread never touches views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dealTime();
                    break;
            }
        }
    };

    //每秒递减倒计时并通知界面刷新
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // The tick that reaches zero cancels the timer but still posts its message, so
            // dealTime sees 0 and shows the placeholder. From 2, the ticks give 1 and then 0.
            recLen = recLen - 1;
            if (recLen == 0) {
                timer.cancel();
            }
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
}
