/*
 * Shows a row of banner images as a ViewPager carousel with one indicator dot per banner. It
 * advances one page every three seconds through a Handler-posted Runnable that reposts itself
 * while looping is on; touches on the pager pause rolling and lifting the finger resumes it.
 * setPagers must be called after the inflating constructor, because it finds the child views and
 * then builds pages and dots from the banner list. Tapping a banner opens a login, network-error
 * or web page, chosen from the stored user type, session id and connectivity.
 */
package com.dradano.cf.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.velnevik.icolleague2.utils.NetWorkUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradano.cf.R;
import com.dradano.cf.http.OuyeelNormallUrl;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.login.NetErrorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 广告部分
 */
public class ViewPagerCircle extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TextView tvDescription;
	private LinearLayout llPoints;
	/**
	 * Holds one ImageView per banner, at the same index as its dot in llPoints.
	 */
	private List<ImageView> mImageViewList;// 存放轮播图片的数据
	/**
	 * Static, so it is shared by every instance; each read from preferences overwrites it.
	 */
	private static int screenWidth;

	/**
	 * Delay in milliseconds, used for the first scheduled tick and for every repost.
	 */
	private final int INTERVAL = 3000;// 每3秒切换一次图片

	private List<HomeBean.Banner> mBanners = new ArrayList<HomeBean.Banner>();
	/**
	 * Index of the dot that is currently enabled; onPageSelected disables it before enabling the
	 * new one.
	 */
	private int previousSelectPosition = 0;

	/**
	 * Decides whether a tick reposts itself; stopRolling clears it and startRolling sets it.
	 */
	private boolean mIsLoop = true;

	/**
	 * Runs mAction on the thread that created this view.
	 */
	private Handler mHandler = null;

	public ViewPagerCircle(Context context) {
		super(context);
		this.mHandler = new Handler();
	}

	private Context mContext;

	public ViewPagerCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mHandler = new Handler();
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must be inflated here so that initView can later find the pager, the
		// description and the dot row.
		layoutInflater.inflate(R.layout.my_viewpager, this);
		SharedPreferences shared = mContext.getSharedPreferences(
				"login_username", Context.MODE_PRIVATE);
		screenWidth = Integer.parseInt(shared.getString(
				"widthPixels", ""));

		// Moves one page forward and wraps from the last page to page 0; with 3 banners, item 2
		// goes to 0 and item 0 goes to 1. If no banners have been set when it runs, it neither
		// moves nor reposts, so rolling then restarts only through startRolling.
		mAction = new Runnable() {
			@Override
			public void run() {

				if (mImageViewList != null) {
					if (mViewPager.getCurrentItem() == mImageViewList.size() - 1) {
						mViewPager.setCurrentItem(0);
						if (mIsLoop) {
							mHandler.postDelayed(mAction, INTERVAL);
						}
					} else {
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
						if (mIsLoop) {
							mHandler.postDelayed(mAction, INTERVAL);
						}
					}
				}
			}
		};
		// Schedules the first tick as soon as the view is built.
		mHandler.postDelayed(mAction, INTERVAL);
	}

	public void setPagers(List<HomeBean.Banner> banners) {

		// The view keeps its own copy, so the caller's list is never cleared; null shows no banners.
		mBanners.clear();
		if (banners != null) {
			mBanners.addAll(banners);
		}

		// The order matters: initListener and initData use the views that initView looks up.
		initView();
		initListener();

		// An empty banner list leaves the pager with no pages and no dots.
		try {
			// An exception from building pages is printed and swallowed, so the caller is not told
			// about it.
			initData();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void initView() {

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		tvDescription = (TextView) findViewById(R.id.tv_image_description);
		tvDescription.setVisibility(View.GONE);//隐藏广告描述信息
		llPoints = (LinearLayout) findViewById(R.id.ll_points);

	}

	public void initListener() {
		// Down and move pause rolling and up resumes it. Returning false lets the ViewPager still
		// handle the swipe.
		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stopRolling();
					break;
				case MotionEvent.ACTION_MOVE:
					stopRolling();
					break;
				case MotionEvent.ACTION_UP:
					startRolling();
					break;
				}

				return false;
			}
		});

	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		// Rebuilds the image list and the dots before the adapter is created from that list.
		prepareData();

		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
				mImageViewList);
		viewPagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(viewPagerAdapter);
		// From here on, page changes drive onPageSelected, which moves the dot.
		mViewPager.setOnPageChangeListener(this);
		// 默认显示第一个点
		previousSelectPosition = 0;
		if (mImageViewList.isEmpty()) {
			return;
		}
		// Child 0 exists here because a dot is added for each banner and the list is not empty.
		llPoints.getChildAt(previousSelectPosition).setEnabled(true);
		int item = Integer.MAX_VALUE / 2;
		int startPos = item - item % mImageViewList.size();

		// A new adapter starts at page 0, so the dot index starts again at 0 above.
		mViewPager.setCurrentItem(0);

	}

	DisplayImageOptions options;
	ImageLoaderConfiguration config;

	/**
	 * Builds options that show home_logo_default while loading, for an empty uri and on failure,
	 * decoding to ARGB_8888.
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.home_logo_default)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.home_logo_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.home_logo_default)// 设置图片加载或解码过程中发生错误显示的图片
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		config = new ImageLoaderConfiguration.Builder(mContext)
				.defaultDisplayImageOptions(options).build();
	}

	/**
	 * 准备数据源
	 */
	private void prepareData() {
		// A fresh list each call, so the old ImageViews go away with the old adapter.
		mImageViewList = new ArrayList<ImageView>();

		// 清除上一次添加的小圆点
		int count = llPoints.getChildCount();
		System.out.println("count==>" + count);
		if (count > 0) {
			// Removing child 0 once per old dot empties llPoints, so dot indices line up with the
			// new banners.
			for (int j = 0; j < count; j++) {
				llPoints.removeViewAt(0);
			}
		}

		for (int i = 0, size = mBanners.size(); i < size; i++) {

			final HomeBean.Banner banner = mBanners.get(i);
			ImageView imageView = new ImageView(getContext());

			String imgPath = getContext().getFilesDir()
					+ "/srcimag/idxSrc/"
					+ banner.stimg;// 首页广告的图片集

			SharedPreferences shared = mContext.getSharedPreferences(
					"login_username", Context.MODE_PRIVATE);
			screenWidth = Integer.parseInt(shared.getString(
					"widthPixels", ""));
			// Every width range gives the same height, half the screen width: a 1080 px screen
			// yields a full-width image 540 px tall.
			if (screenWidth < 720) {
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
						screenWidth / 2);
				imageView.setLayoutParams(lp);
			} else if (screenWidth >= 720 && screenWidth <1080) {
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
						screenWidth / 2);
				imageView.setLayoutParams(lp);
			}else if(screenWidth>=1080){
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
						screenWidth / 2);
				imageView.setLayoutParams(lp);
			}

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loads asynchronously through the shared ImageLoader singleton, which must already
			// have been initialised with a configuration.
			ImageLoader.getInstance().displayImage(banner.imgurl, imageView);

			// 设置该图片的点击事件
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The check is on link even when the user type later selects clink; a link of
					// "#" makes the tap do nothing for every user type.
					if (!TextUtils.isEmpty(banner.link)
							&& !"#".equals(banner.link)) {

						SharedPreferences shared = mContext.getSharedPreferences(
								"USER_TYPE",
								Context.MODE_PRIVATE);
						//获取USER_TYPE中的键为userCfg的值
						String userType = shared.getString("userCfg", "");
						SharedPreferences session = mContext
								.getSharedPreferences("JSESSIONID",
										Context.MODE_PRIVATE);
						// 获取用户中JSESSIONID 中的键值对
						String jessionId = session.getString("JSESSIONID", "");
						// A user type of "1" opens clink, any other type opens link; the login
						// redirect carries the same link.
						if (userType!=null&&"1".equals(userType)) {

							// No stored session id sends the user to login, carrying the target
							// URL so it can be opened afterwards.
							if(jessionId==null||"".equals(jessionId)){
								Intent indexIntent = new Intent(mContext,
										LoginActivity.class);
								// 将访问网址指定
								indexIntent.putExtra("indexUrl",
										new OuyeelNormallUrl(banner.clink)
												.toString());
								indexIntent.putExtra("TypeName", "个人中心");
								// 跳转到登录页面
								mContext.startActivity(indexIntent);

							}else{
								// With a session but no network, the host activity is replaced by
								// the error page.
								if (!NetWorkUtil.isNetworkConnected(mContext))//没有网络
								{
									showError(new OuyeelNormallUrl(banner.clink)
											.toString());
								}else{
								Intent indexIntent = new Intent(mContext,
										CordovaWebAcitivty.class);
								// NEW_TASK with CLEAR_TASK makes the web activity the root of a
								// new task, so existing activities in that task are finished.
								indexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								indexIntent
								.putExtra(
										"indexUrl",
										new OuyeelNormallUrl(
												banner.clink)
												.toString());
								indexIntent.putExtra("TypeName",
								"个人中心");
								System.out.println(banner.clink+"点击图片地址的链接是==》"+new OuyeelNormallUrl(
                                                banner.link)
                                                .toString());
								mContext.startActivity(indexIntent);
								}

							}
						

						}else{
							
							// Same three-way routing as the branch above, using link instead of
							// clink.
							if(jessionId==null||"".equals(jessionId)){
								Intent indexIntent = new Intent(mContext,
										LoginActivity.class);
								// 将访问网址指定
								indexIntent.putExtra("indexUrl",
										new OuyeelNormallUrl(banner.link)
												.toString());
								indexIntent.putExtra("TypeName", "个人中心");
								// 跳转到登录页面
								mContext.startActivity(indexIntent);

							}else{
							
								if (!NetWorkUtil.isNetworkConnected(mContext))//没有网络
								{
									showError(new OuyeelNormallUrl(banner.link)
											.toString());
								}else{									

								Intent indexIntent = new Intent(mContext,
										CordovaWebAcitivty.class);
								indexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								indexIntent
										.putExtra("indexUrl",
												new OuyeelNormallUrl(
														banner.link).toString());
								indexIntent.putExtra("TypeName", "个人中心");
								System.out.println(banner.link+"点击图片地址的链接是==》"+new OuyeelNormallUrl(
                                                banner.link)
                                                .toString());
								mContext.startActivity(indexIntent);
								}

							}
						
						
						
						}

						((Activity) mContext).overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);

					}

				}
			});

			mImageViewList.add(imageView);

			// 动态添加小圆点
			View pointView = new View(getContext());
			// Dots are 15 by 15 px with a 10 px left gap; disabled draws the unselected state from
			// dot_selector.
			pointView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dot_selector));
			LayoutParams layoutParams = new LayoutParams(15,
					15);
			layoutParams.leftMargin = 10;// 设置点与点的边距

			pointView.setLayoutParams(layoutParams);
			// Every dot starts unselected until initData enables the first one.
			pointView.setEnabled(false);
			// 开始状态：都未选中

			llPoints.addView(pointView);
		}
	}

	/**
	 * 跳转到网络错误页面
	 * @param url
	 */
	private void showError(String url){
		// Finishes the host activity before starting the error page. The error page gets the
		// target URL and the same TypeName as the other routes.
		Intent intent = new Intent(
				mContext,
				NetErrorActivity.class);
		intent.putExtra(
				"indexUrl", url);
		intent.putExtra("TypeName",
		"个人中心");
		((Activity)mContext).finish();
		((Activity)mContext).startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Both guards cover page events that arrive before setPagers has built the views and the list.
	 */
	@Override
	public void onPageSelected(int position) {
		if (llPoints == null) {
			return;
		}

		if (mImageViewList == null) {
			return;
		}
		if (mImageViewList.size() > 0) {

			llPoints.getChildAt(previousSelectPosition).setEnabled(false);
			// The modulo maps a page to its dot: with 3 banners, position 4 selects dot 1.
			llPoints.getChildAt(position % mImageViewList.size()).setEnabled(

			true);
			previousSelectPosition = position % mImageViewList.size();

		}

	}

	/**
	 * Sets the flag before scheduling so that the tick keeps reposting.
	 */
	public void startRolling() {
		mIsLoop = true;
		mHandler.postDelayed(mAction, INTERVAL);
	}

	Runnable mAction;

	public void stopRolling() {
		// Removes any pending tick first; clearing the flag also stops a tick from reposting.
		mHandler.removeCallbacks(mAction);
		mIsLoop = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The view is gone with its page, so its pending tick no longer keeps it and the activity.
		mHandler.removeCallbacks(mAction);
		super.onDetachedFromWindow();
	}

	public void setAdapter(ViewPagerAdapter adapter) {
		// Replaces only the adapter, without rebuilding the image list or the dots, and needs
		// initView to have set mViewPager.
		mViewPager.setAdapter(adapter);
	}

	/**
	 * Records each image URI the first time a bitmap loads. The list is static and synchronized,
	 * so it is shared by all instances and across loader threads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@SuppressLint("NewApi")
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/*
	 * 声明图片对应点击事件的URL
	 */
	public static class PagerBean {
		public int mImageId;
		public String mImageInfo;// 图片的描述信息
		public String mTargetURL;
		public String mImageURL;// 图片的URL
	}

}
