/*
 * Renders the home screen's carousel and six banner sections from one JSON string, and sends taps
 * to a web container, a login screen or a network-error screen. All rendering goes through
 * presenData. It is fed first from the cached string, then from a network response or a broadcast,
 * and each accepted string is written back to the cache before it is drawn. onCreateView builds
 * everything in a fixed order: register the receiver, find the views, then wire the adapters and
 * render. onDestroyView undoes the receiver and network-observer registrations made there. A tap
 * opens the web container or login depending on the stored session id and, for four of the six
 * section links, on whether the link's host appears in the cached URL rule text.
 */
package com.dradano.cf.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dradano.cf.request.HomeDataRequest;
import com.dradano.cf.util.UpdateImgUtil;
import com.dradano.cf.view.CustomListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class HomeFragmentNew extends BaseFragment{
	/**
	 * Each section's outer layout is shown only while its list in the latest parsed data is
	 * non-empty; presenData toggles them on every render.
	 */
	private LinearLayout mHbLayout, mOuyeelLayout, mHtfLayout, mPaLayout, mNjyhLayout, mjdLayout;
	
	/**
	 * Title and type views live in each section's list header, and the link-name view lives in its
	 * footer; initViews binds them after inflating those header and footer layouts.
	 */
	private TextView mhbBannerTitleTv, mhbBannerTypeTv, mhbBannerLinkNameTv;
	private TextView mouyeelBannerTitleTv, mouyeelBannerTypeTv, mouyeelBannerLinkNameTv;
	private TextView mhtfBannerTitleTv, mhtfBannerTypeTv, mhtfBannerLinkNameTv;
	private TextView mpaBannerTitleTv, mpaBannerTypeTv, mpaBannerLinkNameTv;
	private TextView mnjyhBannerTitleTv, mnjyhBannerTypeTv, mnjyhBannerLinkNameTv;
	private TextView mjdBannerTitleTv, mjdBannerTypeTv, mjdBannerLinkNameTv;

	/**
	 * Created in registerBroadcastReceiver and unregistered in onDestroyView, so each registration
	 * is paired with exactly one unregistration.
	 */
	private UITimeReceiver receiver;
	/**
	 * Broadcasting this action makes the receiver request fresh data from the network.
	 */
	public static String TIME_CHANGED_ACTION = "com.dradano.cf.TIME_CHANGED_ACTION";
	
	private View mView;
	private ViewPagerCircle mViewPager;
	private RelativeLayout ViewPagerview;// viewpager和背景色块布局
	
	private CustomListView hbBannerListView, ouyeelBannerListView, htfBannerListView, paBannerListView, njyhBannerListView, jdBannerListView;
	/**
	 * These six lists are handed to the adapters in initData; later renders pass new data through
	 * setData.
	 */
	private List<BannerBean> mHBBannerList = new ArrayList<BannerBean>();
	private List<BannerBean> mOuyeelBannerList = new ArrayList<BannerBean>();
	private List<BannerBean> mHtfBannerList = new ArrayList<BannerBean>();
	private List<BannerBean> mPaBannerList = new ArrayList<BannerBean>();
	/**
	 * Backs the njyh list view; the dk and njyh names refer to the same section throughout this
	 * class.
	 */
	private List<BannerBean> mDkBannerList = new ArrayList<BannerBean>();
	private List<BannerBean> mjdBannerList = new ArrayList<BannerBean>();
	private HomeBannerAdapter hbBannerAdapter, ouyeelBannerAdapter, htfBannerAdapter, paBannerAdapter, dkBannerAdapter, jdBannerAdapter;
	
	private RelativeLayout netLayout;
	private View hbHeaderView, hbFooterView;
	private View ouyeelHeaderView, ouyeelFooterView;
	private View njyhHeaderView, njyhFooterView;
	private View htfHeaderView, htfFooterView;
	private View paHeaderView, paFooterView;
	private View jdHeaderView, jdFooterView;
	
	private ImageButton home_user;
	/**
	 * Empty until onStart reads it from preferences; only the value "I" selects the qi-account
	 * page, and any other value, empty included, selects accmanagers.
	 */
	private String userType = "";

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.home_fragment_new, null);
		
		// Registered here and unregistered in onDestroyView, so the pair follows the view's
		// lifetime rather than the fragment's.
		registerBroadcastReceiver();
		
		// Must precede initData, which dereferences the views found here; reversing the order
		// would throw a NullPointerException.
		initViews();
		initData();
		return mView;
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		// Read on every start, which comes after onCreateView. The header button's listener reads
		// this field at click time, so it always sees the latest stored type.
		userType = getActivity().getSharedPreferences("USER_TYPE",Context.MODE_PRIVATE).getString("userType", "");
		super.onStart();
	}



	/**
	 * Looks up the six section layouts and list views, then gives each list its own inflated
	 * header and footer and keeps the text views inside them for presenData to fill.
	 */
	public void initViews() {
		netLayout = (RelativeLayout)mView.findViewById(R.id.relativeLayout_net);
		
		mHbLayout = (LinearLayout)mView.findViewById(R.id.hb_banner_layout);
		mjdLayout = (LinearLayout)mView.findViewById(R.id.jd_banner_layout);
		mNjyhLayout = (LinearLayout)mView.findViewById(R.id.njyh_banner_layout);
		mOuyeelLayout = (LinearLayout)mView.findViewById(R.id.dradano_banner_layout);
		mHtfLayout = (LinearLayout)mView.findViewById(R.id.htf_banner_layout);
		mPaLayout = (LinearLayout)mView.findViewById(R.id.pa_banner_layout);
		
		home_user = (ImageButton)mView.findViewById(R.id.home_user);
		
		mViewPager = (ViewPagerCircle)mView.findViewById(R.id.home_viewpager);
		ViewPagerview = (RelativeLayout) mView.findViewById(R.id.relativeLayout_Viewpager);
		
		hbBannerListView = (CustomListView)mView.findViewById(R.id.hb_banner_list);
		jdBannerListView = (CustomListView)mView.findViewById(R.id.jd_banner_list);
		njyhBannerListView = (CustomListView)mView.findViewById(R.id.njyh_banner_list);
		ouyeelBannerListView = (CustomListView)mView.findViewById(R.id.ouyeel_banner_list);
		htfBannerListView = (CustomListView)mView.findViewById(R.id.htf_banner_list);
		paBannerListView = (CustomListView)mView.findViewById(R.id.pa_banner_list);
		
		njyhHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_header_view, null);
		njyhFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_footer_view, null);
		// Headers and footers are added here, before initData calls setAdapter, because older
		// Android ListView versions reject addHeaderView after an adapter is set.
		njyhBannerListView.addHeaderView(njyhHeaderView);
		njyhBannerListView.addFooterView(njyhFooterView);
		mnjyhBannerTitleTv = (TextView)njyhHeaderView.findViewById(R.id.banner_title_tv);
		mnjyhBannerTypeTv = (TextView)njyhHeaderView.findViewById(R.id.banner_type_tv);
		mnjyhBannerLinkNameTv = (TextView)njyhFooterView.findViewById(R.id.banner_link_name_tv);
		hbHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_header_view, null);
		hbFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_footer_view, null);
		hbBannerListView.addHeaderView(hbHeaderView);
		hbBannerListView.addFooterView(hbFooterView);
		mhbBannerTitleTv = (TextView)hbHeaderView.findViewById(R.id.banner_title_tv);
		mhbBannerTypeTv = (TextView)hbHeaderView.findViewById(R.id.banner_type_tv);
		mhbBannerLinkNameTv = (TextView)hbFooterView.findViewById(R.id.banner_link_name_tv);
		jdHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_header_view, null);
		jdFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_footer_view, null);
		jdBannerListView.addHeaderView(jdHeaderView);
		jdBannerListView.addFooterView(jdFooterView);
		mjdBannerTitleTv = (TextView)jdHeaderView.findViewById(R.id.banner_title_tv);
		mjdBannerTypeTv = (TextView)jdHeaderView.findViewById(R.id.banner_type_tv);
		mjdBannerLinkNameTv = (TextView)jdFooterView.findViewById(R.id.banner_link_name_tv);
		ouyeelHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_header_view, null);
		ouyeelFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_footer_view, null);
		ouyeelBannerListView.addHeaderView(ouyeelHeaderView);
		ouyeelBannerListView.addFooterView(ouyeelFooterView);
		mouyeelBannerTitleTv = (TextView)ouyeelHeaderView.findViewById(R.id.banner_title_tv);
		mouyeelBannerTypeTv = (TextView)ouyeelHeaderView.findViewById(R.id.banner_type_tv);
		mouyeelBannerLinkNameTv = (TextView)ouyeelFooterView.findViewById(R.id.banner_link_name_tv);
		htfHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_header_view, null);
		htfFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_footer_view, null);
		htfBannerListView.addHeaderView(htfHeaderView);
		htfBannerListView.addFooterView(htfFooterView);
		mhtfBannerTitleTv = (TextView)htfHeaderView.findViewById(R.id.banner_title_tv);
		mhtfBannerTypeTv = (TextView)htfHeaderView.findViewById(R.id.banner_type_tv);
		mhtfBannerLinkNameTv = (TextView)htfFooterView.findViewById(R.id.banner_link_name_tv);
		paHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_header_view, null);
		paFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment_banner_footer_view, null);
		paBannerListView.addHeaderView(paHeaderView);
		paBannerListView.addFooterView(paFooterView);
		mpaBannerTitleTv = (TextView)paHeaderView.findViewById(R.id.banner_title_tv);
		mpaBannerTypeTv = (TextView)paHeaderView.findViewById(R.id.banner_type_tv);
		mpaBannerLinkNameTv = (TextView)paFooterView.findViewById(R.id.banner_link_name_tv);
	}
	/**
	 * Opens the network-error screen and passes along the URL that was about to be shown, so that
	 * screen can retry it.
	 */
	private void showError(String url) {
		Intent intent = new Intent(getActivity(),NetErrorActivity.class);
		intent.putExtra("indexUrl",url);
		intent.putExtra("TypeName", "个人中心");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * Builds the user-zone URL from userType. If a session id is stored, it opens the web
	 * container; otherwise it opens login and hands over the same URL.
	 */
	public void loadUrl() {
		String url = "";
		if("I".equals(userType)){
			url = HttpConfig.getUserZoneAddress(getActivity()) + "v=qi-account";
		}else{
			url = HttpConfig.getUserZoneAddress(getActivity()) + "v=accmanagers";
		}
		
		String JSESSIONID = getActivity().getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE).getString("JSESSIONID", "");
		if(!TextUtils.isEmpty(JSESSIONID)){
			Intent intent = new Intent(getActivity(), CordovaWebAcitivty.class);
			// NEW_TASK together with CLEAR_TASK finishes every activity in the current task,
			// including the one hosting this fragment, so the web container becomes the only
			// screen left.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("indexUrl", url);
			intent.putExtra("TypeName", "个人中心");
			startActivity(intent);
		}else {
			Intent it = new Intent(getActivity(), LoginActivity.class);
			it.putExtra("indexUrl", url);
			it.putExtra("TypeName", "个人中心");
			startActivity(it);
		}
		
		// Runs for both branches, so the slide animation applies whether login or the web
		// container opens.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	public void initData() {
		// 按屏幕宽度设置轮播区域的高度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The banner height is in pixels and is chosen by width band. For example, a
		// 1080-pixel-wide screen gets 535, a 720-wide one 355, and a 480-wide one 235; the width
		// is always set to the full screen width.
		if(dm.widthPixels < 720) {
			ViewGroup.LayoutParams lp = ViewPagerview.getLayoutParams();
			lp.height = 235;
			lp.width = dm.widthPixels;
			ViewPagerview.setLayoutParams(lp);
		}else if(dm.widthPixels >= 720 && dm.widthPixels < 1080) {
			ViewGroup.LayoutParams lp = ViewPagerview.getLayoutParams();
			lp.height = 355;
			lp.width = dm.widthPixels;
			ViewPagerview.setLayoutParams(lp);
		}else if(dm.widthPixels >= 1080) {
			ViewGroup.LayoutParams lp = ViewPagerview.getLayoutParams();
			lp.height = 535;
			lp.width = dm.widthPixels;
			ViewPagerview.setLayoutParams(lp);
		}
		
		home_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URL computed here is only used for the error screen; loadUrl recomputes the
				// same URL itself.
				String url = "";
				if("I".equals(userType)){
					url = HttpConfig.getUserZoneAddress(getActivity()) + "v=qi-account";
				}else{
					url = HttpConfig.getUserZoneAddress(getActivity()) + "v=accmanagers";
				}
				if(!NetWorkUtil.isNetworkConnected(getActivity())){
					showError(url);
				}else{
					loadUrl();
				}
				
			}
		});
		// Each adapter wraps the field list it is given; the dk adapter is attached to the njyh
		// list view below.
		hbBannerAdapter = new HomeBannerAdapter(getActivity(),mHBBannerList,true);
		ouyeelBannerAdapter = new HomeBannerAdapter(getActivity(),mOuyeelBannerList,false);
		htfBannerAdapter = new HomeBannerAdapter(getActivity(),mHtfBannerList,true);
		paBannerAdapter = new HomeBannerAdapter(getActivity(),mPaBannerList,false);
		dkBannerAdapter = new HomeBannerAdapter(getActivity(),mDkBannerList,true);
		jdBannerAdapter = new HomeBannerAdapter(getActivity(),mjdBannerList,true);
		
		hbBannerListView.setAdapter(hbBannerAdapter);
		ouyeelBannerListView.setAdapter(ouyeelBannerAdapter);
		htfBannerListView.setAdapter(htfBannerAdapter);
		paBannerListView.setAdapter(paBannerAdapter);
		njyhBannerListView.setAdapter(dkBannerAdapter);
		jdBannerListView.setAdapter(jdBannerAdapter);
		
		// 展示广告信息数据
		presenData(CacheUtil.getInstance().getAppData(
				"home_fragment_data"));
		
		UpdateImgUtil.checkUpdateImgRequest();
		// The cached string has already been drawn by this point, so an offline start still shows
		// the last saved content and only adds the toast.
		if (!NetWorkUtil.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络暂时不太给力哦，请检查您的手机网络!",
					Toast.LENGTH_SHORT).show();
		} else {
			// 请求广告数据
			RequestAdvertisementTask();
		}
		// Paired with removeObserver in onDestroyView so the observer list does not keep this
		// layout after the view is gone.
		NetSubject.getInstance().addObserver(netLayout);
	}

	@Override
	public void onDestroyView() {
		// Unregistering goes through getActivity(), so it has to happen here while the fragment is
		// still attached.
		UnregisterBroadcastReceiver();
		NetSubject.getInstance().removeObserver(netLayout);
		super.onDestroyView();
		
	}
	
	// 注册时间修改广播接收者
	private void registerBroadcastReceiver() {
		// A new receiver is built for every view creation, so the field always holds the one that
		// onDestroyView must unregister.
		receiver = new UITimeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradano.cf.action.IMAGE_DOWNLOAD");
		filter.addAction(TIME_CHANGED_ACTION);
		getActivity().registerReceiver(receiver, filter);
	}
	
	// 注销
	private void UnregisterBroadcastReceiver() {
		getActivity().unregisterReceiver(receiver);
	}
	// 广播接收者
	public class UITimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TIME_CHANGED_ACTION.equals(action)) {
				RequestAdvertisementTask();
			} else if (TextUtils.equals("com.dradano.cf.action.IMAGE_DOWNLOAD",
					action)) {
				// Redraws from the cache, so the sections are rebuilt from the last accepted
				// string.
				presenData(CacheUtil.getInstance().getAppData(
						"home_fragment_data"));
			}
		}
	}
	
	// 请求头部广告数据
	private void RequestAdvertisementTask() {
		// Request failures are ignored, so whatever was last drawn, usually the cached data, stays
		// on screen.
		NetWork.getInstance().sendRequest(new HomeDataRequest(), new NetWorkCallback() {
			@Override
			public void success(String responseString, Response response,
					Object... args) {
				// presenData caches every string it draws, so a response equal to the cache is
				// skipped and an unchanged server answer causes no redraw.
				if (!TextUtils.equals(CacheUtil.getInstance().getAppData(
						"home_fragment_data"), responseString)) {
					presenData(responseString);
				}
			}

			@Override
			public void fail(int code, String message, Object... args) {
			}
		});
	}
	/**
	 * Synchronized so that a network callback and a broadcast cannot interleave their checks and
	 * cache writes. The drawing itself is posted to the UI thread and runs after the lock is
	 * released.
	 */
	private synchronized void presenData(final String result) {
		// A response that arrives after the fragment has detached is dropped here; nothing is
		// cached or drawn.
		if (getActivity() == null) {
			return;
		}
		if (TextUtils.isEmpty(result)) {
			return;
		}
		// Text that is no JSON object (e.g. a truncated answer) leaves the cache and screen as they
		// were. Otherwise the cache is written before the sections are drawn, and that string is
		// what initData and the image broadcast will render next time.
		try {
			new JSONObject(result);
		} catch (JSONException e) {
			return;
		}
		CacheUtil.getInstance().saveAppData("home_fragment_data", result);
		// Network callbacks may arrive off the main thread, so every view change is posted to the
		// UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from parsing or drawing is caught at the end of this block. A
					// failure after the first steps leaves the steps already done applied and
					// skips the rest.
					final HomeBean advertisementBean = new HomeBean(result);
					mViewPager.setPagers(advertisementBean.banner);
					mViewPager.setVisibility(View.VISIBLE);
					
					// A section counts as present only when its list is non-null and has at least
					// one item; otherwise the whole section is hidden.
					if(advertisementBean.hbBannerList != null && advertisementBean.hbBannerList.size() > 0) {
						mHbLayout.setVisibility(View.VISIBLE);
					}else {
						mHbLayout.setVisibility(View.GONE);
					}
					if(advertisementBean.ouyeelBannerList != null && advertisementBean.ouyeelBannerList.size() > 0) {
						mOuyeelLayout.setVisibility(View.VISIBLE);
					}else {
						mOuyeelLayout.setVisibility(View.GONE);
					}
					if(advertisementBean.htfBannerList != null && advertisementBean.htfBannerList.size() > 0) {
						mHtfLayout.setVisibility(View.VISIBLE);
					}else {
						mHtfLayout.setVisibility(View.GONE);
					}
					if(advertisementBean.paBannerList != null && advertisementBean.paBannerList.size() > 0) {
						mPaLayout.setVisibility(View.VISIBLE);
					}else {
						mPaLayout.setVisibility(View.GONE);
					}
					if(advertisementBean.dkBannerList != null && advertisementBean.dkBannerList.size() > 0) {
						mNjyhLayout.setVisibility(View.VISIBLE);
					}else {
						mNjyhLayout.setVisibility(View.GONE);
					}
					if(advertisementBean.jdBannerList != null && advertisementBean.jdBannerList.size() > 0) {
						mjdLayout.setVisibility(View.VISIBLE);
					}else {
						mjdLayout.setVisibility(View.GONE);
					}
					
					/**
					 * 设置ListView 的数据
					 */
					hbBannerAdapter.setData(advertisementBean.hbBannerList);
					ouyeelBannerAdapter.setData(advertisementBean.ouyeelBannerList);
					htfBannerAdapter.setData(advertisementBean.htfBannerList);
					paBannerAdapter.setData(advertisementBean.paBannerList);
					// The dk list feeds the adapter shown in the njyh list, matching the njyh
					// header filled from dkBanner below.
					dkBannerAdapter.setData(advertisementBean.dkBannerList);
					jdBannerAdapter.setData(advertisementBean.jdBannerList);
					
					// When a section's banner object is null, its header texts and link listener
					// are left exactly as an earlier render set them.
					if(advertisementBean.dkBanner != null) {
						// A null field is shown as empty text rather than the string "null".
						mnjyhBannerTitleTv.setText(advertisementBean.dkBanner.title==null?"":advertisementBean.dkBanner.title);
						mnjyhBannerTypeTv.setText(advertisementBean.dkBanner.tag==null?"":advertisementBean.dkBanner.tag);
						mnjyhBannerLinkNameTv.setText(advertisementBean.dkBanner.linkName==null?"":advertisementBean.dkBanner.linkName);
						// The listener keeps this render's bean, so a tap uses the link from the
						// render that installed it until a later render replaces the listener.
						mnjyhBannerLinkNameTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A tap on a banner with an empty or null link does nothing.
								if(!TextUtils.isEmpty(advertisementBean.dkBanner.link)) {
									boolean flag = false;
									try {
										// needLogin becomes true only if the link's lowercased
										// host is a substring of the lowercased rule text. For
										// example, the host a.example.com matches rule text
										// containing "a.example.com". A malformed link throws, and
										// the empty catch leaves the flag false.
										URL linkUrl = new URL(advertisementBean.dkBanner.link);
										String host = linkUrl.getHost().toLowerCase();
										if(CacheUtil.getInstance().getUrlRuleData().toLowerCase().contains(host)) {
											flag = true;
										}else {
											flag = false;
										}
									}catch (Exception e) {
									}
									
									// Connectivity is checked at tap time, not at render time, so
									// the same banner can lead to either screen.
									if(NetWorkUtil.isNetworkConnected(getActivity())){
											jumpToWebActivity(advertisementBean.dkBanner.link, flag);
									}else{
										showError(advertisementBean.dkBanner.link);
									}
								}
							}
						});
					}
					
					if(advertisementBean.hbBanner != null) {
						mhbBannerTitleTv.setText(advertisementBean.hbBanner.title==null?"":advertisementBean.hbBanner.title);
						mhbBannerTypeTv.setText(advertisementBean.hbBanner.tag==null?"":advertisementBean.hbBanner.tag);
						mhbBannerLinkNameTv.setText(advertisementBean.hbBanner.linkName==null?"":advertisementBean.hbBanner.linkName);
						mhbBannerLinkNameTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Same decision as the njyh banner: empty link ignored, host check
								// against the rule text, then the web container or the error
								// screen.
								if(!TextUtils.isEmpty(advertisementBean.hbBanner.link)) {
									boolean flag = false;
									try {
										URL linkUrl = new URL(advertisementBean.hbBanner.link);
										String host = linkUrl.getHost().toLowerCase();
										if(CacheUtil.getInstance().getUrlRuleData().toLowerCase().contains(host)) {
											flag = true;
										}else {
											flag = false;
										}
									}catch (Exception e) {
									}
									
									if(NetWorkUtil.isNetworkConnected(getActivity())){
											jumpToWebActivity(advertisementBean.hbBanner.link, flag);
									}else{
										showError(advertisementBean.hbBanner.link);
									}
								}
							}
						});
					}
					if(advertisementBean.ouyeelBanner != null) {
						mouyeelBannerTitleTv.setText(advertisementBean.ouyeelBanner.title==null?"":advertisementBean.ouyeelBanner.title);
						mouyeelBannerTypeTv.setText(advertisementBean.ouyeelBanner.tag==null?"":advertisementBean.ouyeelBanner.tag);
						mouyeelBannerLinkNameTv.setText(advertisementBean.ouyeelBanner.linkName==null?"":advertisementBean.ouyeelBanner.linkName);
						mouyeelBannerLinkNameTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!TextUtils.isEmpty(advertisementBean.ouyeelBanner.link)) {
									if(NetWorkUtil.isNetworkConnected(getActivity())){
										// This section skips the host check and never asks for
										// login; in both branches the link is first passed through
										// OuyeelNormallUrl.
										jumpToWebActivity(new OuyeelNormallUrl(advertisementBean.ouyeelBanner.link).toString(), false);
									}else{
										showError(new OuyeelNormallUrl(advertisementBean.ouyeelBanner.link).toString());
									}
								}
							}
						});
					}
					if(advertisementBean.htfBanner != null) {
						mhtfBannerTitleTv.setText(advertisementBean.htfBanner.title==null?"":advertisementBean.htfBanner.title);
						mhtfBannerTypeTv.setText(advertisementBean.htfBanner.tag==null?"":advertisementBean.htfBanner.tag);
						mhtfBannerLinkNameTv.setText(advertisementBean.htfBanner.linkName==null?"":advertisementBean.htfBanner.linkName);
						mhtfBannerLinkNameTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!TextUtils.isEmpty(advertisementBean.htfBanner.link)) {
									boolean flag = false;
									try {
										URL linkUrl = new URL(advertisementBean.htfBanner.link);
										String host = linkUrl.getHost().toLowerCase();
										if(CacheUtil.getInstance().getUrlRuleData().toLowerCase().contains(host)) {
											flag = true;
										}else {
											flag = false;
										}
									}catch (Exception e) {
									}
									
									if(NetWorkUtil.isNetworkConnected(getActivity())){
											jumpToWebActivity(advertisementBean.htfBanner.link, flag);
									}else{
										showError(advertisementBean.htfBanner.link);
									}
								}
							}
						});
					}
					if(advertisementBean.paBanner != null) {
						mpaBannerTitleTv.setText(advertisementBean.paBanner.title==null?"":advertisementBean.paBanner.title);
						mpaBannerTypeTv.setText(advertisementBean.paBanner.tag==null?"":advertisementBean.paBanner.tag);
						mpaBannerLinkNameTv.setText(advertisementBean.paBanner.linkName==null?"":advertisementBean.paBanner.linkName);
						mpaBannerLinkNameTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!TextUtils.isEmpty(advertisementBean.paBanner.link)) {
									// The pa link is opened without a host check and never
									// requires a login.
									if(NetWorkUtil.isNetworkConnected(getActivity())){
											jumpToWebActivity(advertisementBean.paBanner.link, false);
									}else{
										showError(advertisementBean.paBanner.link);
									}
								}
							}
						});
					}
					if(advertisementBean.jdBanner != null) {
						mjdBannerTitleTv.setText(advertisementBean.jdBanner.title==null?"":advertisementBean.jdBanner.title);
						mjdBannerTypeTv.setText(advertisementBean.jdBanner.tag==null?"":advertisementBean.jdBanner.tag);
						mjdBannerLinkNameTv.setText(advertisementBean.jdBanner.linkName==null?"":advertisementBean.jdBanner.linkName);
						mjdBannerLinkNameTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Same host check and routing as the hb and njyh banners.
								if(!TextUtils.isEmpty(advertisementBean.jdBanner.link)) {
									boolean flag = false;
									try {
										URL linkUrl = new URL(advertisementBean.jdBanner.link);
										String host = linkUrl.getHost().toLowerCase();
										if(CacheUtil.getInstance().getUrlRuleData().toLowerCase().contains(host)) {
											flag = true;
										}else {
											flag = false;
										}
									}catch (Exception e) {
									}
									
									if(NetWorkUtil.isNetworkConnected(getActivity())){
										jumpToWebActivity(advertisementBean.jdBanner.link, flag);
									}else{
										showError(advertisementBean.jdBanner.link);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens the URL in the web container. When needLogin is set and no session id is stored, it
	 * opens login instead, carrying the URL. Unlike loadUrl, it sets no task flags, so the current
	 * screen stays on the back stack.
	 */
	public void jumpToWebActivity(String url,boolean needLogin){
		// Any exception, such as a null activity after detaching, is printed and the tap is
		// dropped.
		try {
			Activity activity = getActivity();
			if (needLogin){
				String JSESSIONID = getActivity().getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE).getString("JSESSIONID", "");
				if(!TextUtils.isEmpty(JSESSIONID)){
					Intent intent = new Intent(activity, CordovaWebAcitivty.class);
					intent.putExtra("indexUrl", url);
					intent.putExtra("TypeName", "个人中心");
					activity.startActivity(intent);
				}else {
					Intent it = new Intent(getActivity(), LoginActivity.class);
					it.putExtra("indexUrl", url);
					it.putExtra("TypeName", "个人中心");
					startActivity(it);
				}
			}else{
				Intent intent = new Intent(activity, CordovaWebAcitivty.class);
				intent.putExtra("indexUrl", url);
				intent.putExtra("TypeName", "个人中心");
				activity.startActivity(intent);
			}
			// Applied once after whichever screen was started.
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so this empties the in-memory image cache for
		// every screen, not just this one.
		imageLoader.clearMemoryCache();//清内存缓存  

        super.onDestroy();
	}

}
