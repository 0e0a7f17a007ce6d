/*
 * Builds a paged launcher grid. A list of items is cut into pages of mPageSize entries, and each
 * page is a LauncherPageGridView fed by a SimpleAdapter over per-item maps. The pages are shown in
 * a LauncherViewPager, with one ImageView dot per page in a tab row. All pages, the current page
 * index, the edit flags and a stack of emptied pages live in one LauncherWorkspaceConfig shared
 * with the pager and every grid. Deleting an item pulls the first entry of each later page back
 * one page, while addItem inserts into the shown page and spills its last entry onto an appended
 * page.
 */
package com.velnevik.ui.launcher;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.velnevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LauncherWorkspace extends LinearLayout {
	private Context mContext;	

	private LauncherViewPager myViewPager	;
	private LinearLayout tagLayout;
	private LinearLayout.LayoutParams mParams;

	/**
	 * Maximum entries per page, add tile included. It is read when lists are split and when
	 * addItem decides whether the shown page is full.
	 */
	private int mPageSize = 6;

	/**
	 * Single state object handed to the pager and every page grid, so the pageIndex, dataList and
	 * edit flags they read are the same instances this class mutates.
	 */
	private final LauncherWorkspaceConfig mWorkspaceConfig = new LauncherWorkspaceConfig();

	public LauncherWorkspace(Context context) {
		super(context);
		init(context);
	}

	public LauncherWorkspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 是否启动编辑状态
	 * @param isEditable
	 */
	public void setEditable(boolean isEditable) {
		// Only stores the flag, which addItemList reads while building pages, so it must be set
		// before that call for the add tile to appear.
		mWorkspaceConfig.isEditable = isEditable;
	}
	
	public boolean isEditable() {
		return mWorkspaceConfig.isEditable;
	}

	private void init(Context context) {
		mContext= context;
		// Inflates into this view first, because the pager and tab row are looked up from it; the
		// config reaches the pager before its adapter is installed.
		LayoutInflater.from(mContext).inflate(R.layout.jq_launcher_workspace, this);

		myViewPager = (LauncherViewPager) findViewById(R.id.ios_viewPager);
		myViewPager.setWorkspaceConfig(mWorkspaceConfig);
		tagLayout = (LinearLayout) findViewById(R.id.ios_tab);

		// One params object with 4-pixel side margins, shared by every tab dot this view creates.
		mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mParams.leftMargin = 4;
		mParams.rightMargin = 4;

		initMyViewPager();
	}

	private void initMyViewPager(){
		// Each page's pageView is both the child view and the key object ViewPager tracks, which
		// is why isViewFromObject compares by identity and destroyItem removes that same view.
		myViewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				// Page count comes straight from the shared list, so every change to dataList is
				// followed by notifyDataSetChanged on this adapter.
				return mWorkspaceConfig.dataList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view is created once in addPage or addItem and reused; it is attached
				// here and detached in destroyItem rather than inflated again.
				container.addView(mWorkspaceConfig.dataList.get(position).pageView);
				return mWorkspaceConfig.dataList.get(position).pageView;
			}
		});
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener () {

			@Override
			public void onPageSelected(int position) {
				// pageIndex is the page that delete clicks and addItem work on, so it must follow
				// the pager. All dots go off before the selected one goes on, leaving exactly one
				// lit.
				mWorkspaceConfig.pageIndex = position;
				for(LauncherPageData pageData : mWorkspaceConfig.dataList){
					pageData.tabTag.setImageResource(R.drawable.jq_pager_indicator_off);
				}
				mWorkspaceConfig.dataList.get(position).tabTag.setImageResource(R.drawable.jq_pager_indicator_on);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds one page from the given items and appends it; null or empty input adds nothing. Each
	 * item becomes a map whose keys feed the adapter columns, with the item itself kept under
	 * _ITEM_OBJ.
	 */
	public void addPage(List<LauncherItemData> array){
		if(array == null || array.size() == 0) return;
		final LauncherPageData pageData = new LauncherPageData();
		pageData.data = new ArrayList<HashMap<String, Object>>();
		for(LauncherItemData item : array){
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("_ITEM_OBJ", item);
			// A disabled item shows iconDisableId instead of iconId; the choice is fixed when the
			// map is built.
			map.put("_KEY_ICON", item.isDisable ? item.iconDisableId : item.iconId);
			map.put("_KEY_TXT", item.title);
			map.put("_KEY_TOP", true);
			// Items built here start with the delete status false, whereas addItem sets it true.
			map.put("_KEY_STATUS_DELETE", false);
			map.put("_KEY_BADGE_NUMBER", 0);
			// Removes this map from the page at pageIndex, then closes the gap by moving the first
			// entry of each following page to the end of the page before it. Example with pages of
			// 6, 6 and 3 and a delete on page 0: page 0 drops to 5, takes page 1's first entry (6,
			// 5, 3), then page 1 takes page 2's first (6, 6, 2).
			map.put("_KEY_TAG_DELETE", new OnClickListener() {
				@Override
				public void onClick(View v) {
					final LauncherItemData itemData = (LauncherItemData) map.get("_ITEM_OBJ");
					// The item's tag, cast to MenuItem, is recorded in the MenuItemCache delete
					// list before the map leaves its page.
					MenuItemCache.getInstance().deleteItems.add((MenuItem) itemData.tag);
					mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.remove(map);
					mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
					// lastPage is read before any page is removed, so it still indexes the final
					// page in the emptiness check below.
					final int lastPage = mWorkspaceConfig.dataList.size() - 1;
					if(mWorkspaceConfig.pageIndex < lastPage){
						for(int i = mWorkspaceConfig.pageIndex; i < lastPage; i++){
							final HashMap<String, Object> map = mWorkspaceConfig.dataList.get(i + 1).data.get(0);
							mWorkspaceConfig.dataList.get(i + 1).data.remove(map);
							mWorkspaceConfig.dataList.get(i).data.add(map);
							mWorkspaceConfig.dataList.get(i).adapter.notifyDataSetChanged();
						}
						// The loop refreshes only page i, so the final page, which lost its first
						// entry, is refreshed here.
						mWorkspaceConfig.dataList.get(lastPage).adapter.notifyDataSetChanged();
					}
					// A last page emptied by the shift leaves the pager and its dot leaves the tab
					// row. The page is pushed onto the front of deleteData, where addItem takes it
					// back as its next overflow page.
					if(mWorkspaceConfig.dataList.get(lastPage).data.size() < 1){
						final LauncherPageData lp = mWorkspaceConfig.dataList.get(lastPage);
						mWorkspaceConfig.dataList.remove(lp);
						tagLayout.removeView(lp.tabTag);
						myViewPager.getAdapter().notifyDataSetChanged();
						mWorkspaceConfig.deleteData.add(0,lp);
					}
				}
			});
			pageData.data.add(map);
		}

		// Six keys map to five view ids: _KEY_TAG_DELETE and _KEY_STATUS_DELETE both target
		// tag_delete. SimpleAdapter hands each pair to LauncherViewBinder in array order, so the
		// binder receives both the click listener and the status flag for that view.
		pageData.adapter = new SimpleAdapter(mContext, pageData.data,
				R.layout.jq_launcher_item, new String[]{"_KEY_ICON", "_KEY_TXT", "_KEY_TOP", "_KEY_TAG_DELETE", "_KEY_STATUS_DELETE", "_KEY_BADGE_NUMBER"},
				new int[]{R.id.item_img, R.id.item_txt, R.id.layout_top, R.id.tag_delete, R.id.tag_delete, R.id.item_tv_badge_num});
		pageData.adapter.setViewBinder(new LauncherViewBinder());

		// Each page owns one indicator dot, added to the tab row now and started off;
		// onPageSelected or addItemList lights it.
		pageData.tabTag = new ImageView(mContext);
		pageData.tabTag.setImageResource(R.drawable.jq_pager_indicator_off);
		pageData.tabTag.setLayoutParams(mParams);
		tagLayout.addView(pageData.tabTag);

		// Inflated without a parent; the pager adds it to itself in instantiateItem.
		pageData.pageView = (LauncherPageGridView) LayoutInflater.from(mContext).inflate(R.layout.jq_launcher_workspace_page, null);
		pageData.pageView.setAdapter(pageData.adapter);
		pageData.pageView.setWorkspaceConfig(mWorkspaceConfig);
		pageData.pageView.setOnWorkspaceFromIosListener(mOnWorkspaceFromIosListener);
		// Flip requests from the grid move the pager only when a neighbour page exists, calling
		// the grid's own onRight or onLeft first. On the last or first page the request is
		// ignored.
		pageData.pageView.setOnFlipListener(new OnFlipListener() {
			@Override
			public void onRight(LauncherPageGridView child) {
				int indx = myViewPager.getCurrentItem() + 1;
				if(indx < mWorkspaceConfig.dataList.size()){
					child.onRight();
					myViewPager.setCurrentItem(indx, true);
				}
			}

			@Override
			public void onLeft(LauncherPageGridView child) {
				int indx = myViewPager.getCurrentItem() - 1;
				if(indx >= 0){
					child.onLeft();
					myViewPager.setCurrentItem(indx, true);
				}
			}
		});

		// The page is added only once fully built, and the adapter is told so the pager's count
		// includes it.
		mWorkspaceConfig.dataList.add(pageData);
		myViewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * 添加多页的菜单列表
	 * @param array
	 */
	public void addItemList(ArrayList<LauncherItemData> array){
		// Null or empty input yields a single page holding only the add tile, appended to dataList
		// whatever the edit flag, and the method returns early.
		if(array == null || array.size() == 0) {
			final LauncherPageData pageData = new LauncherPageData();
			pageData.data = new ArrayList<HashMap<String, Object>>();
			addAddItem(pageData.data);
			// The add tile is built with _KEY_TOP false; it is switched to true here because it is
			// the only entry on its page.
			pageData.data.get(0).put("_KEY_TOP", true);

			pageData.adapter = new SimpleAdapter(mContext, pageData.data,
			R.layout.jq_launcher_item, new String[]{"_KEY_ICON", "_KEY_TXT", "_KEY_TOP", "_KEY_TAG_DELETE", "_KEY_STATUS_DELETE", "_KEY_BADGE_NUMBER"},
			new int[]{R.id.item_img, R.id.item_txt, R.id.layout_top, R.id.tag_delete, R.id.tag_delete, R.id.item_tv_badge_num});
			pageData.adapter.setViewBinder(new LauncherViewBinder());

			pageData.tabTag = new ImageView(mContext);
			pageData.tabTag.setImageResource(R.drawable.jq_pager_indicator_off);
			pageData.tabTag.setLayoutParams(mParams);
			tagLayout.addView(pageData.tabTag);

			pageData.pageView = (LauncherPageGridView) LayoutInflater.from(mContext).inflate(R.layout.jq_launcher_workspace_page, null);
			pageData.pageView.setAdapter(pageData.adapter);
			pageData.pageView.setWorkspaceConfig(mWorkspaceConfig);
			pageData.pageView.setOnWorkspaceFromIosListener(mOnWorkspaceFromIosListener);
			pageData.pageView.setOnFlipListener(new OnFlipListener() {
				@Override
				public void onRight(LauncherPageGridView child) {
					int indx = myViewPager.getCurrentItem()+1;
					if(indx <mWorkspaceConfig.dataList.size()){
						child.onRight();
						myViewPager.setCurrentItem(indx, true);
					}
				}

				@Override
				public void onLeft(LauncherPageGridView child) {
					int indx = myViewPager.getCurrentItem()-1;
					if(indx >= 0) {
						child.onLeft();
						myViewPager.setCurrentItem(indx, true);
					}
				}
			});

			mWorkspaceConfig.dataList.add(pageData);
			myViewPager.getAdapter().notifyDataSetChanged();
			return;
		}
		// A non-empty list replaces the page list, which is then rebuilt in order.
		mWorkspaceConfig.dataList.clear();

		// Each pass takes the next slice of at most mPageSize items. Example: 14 items at size 6
		// give slices 0–6, 6–12 and 12–14, so pages of 6, 6 and 2.
		for(int i = 0; i < array.size(); i += mPageSize) {
			addPage(array.subList(i, Math.min(mPageSize + i, array.size())));
		}

		myViewPager.getAdapter().notifyDataSetChanged();

		// In edit mode a full last page has no room for the add tile, so the tile gets a page of
		// its own. For example, 12 items at size 6 give pages of 6 and 6, plus a third page
		// holding only the tile. dataList is non-empty here because the input had at least one
		// item.
		if(mWorkspaceConfig.isEditable && mPageSize == mWorkspaceConfig.dataList.get(mWorkspaceConfig.dataList.size()-1).data.size()){
			final LauncherPageData pageData = new LauncherPageData();
			pageData.data = new ArrayList<HashMap<String, Object>>();
			addAddItem(pageData.data);
			pageData.data.get(0).put("_KEY_TOP", true);

			pageData.adapter = new SimpleAdapter(mContext, pageData.data,
			R.layout.jq_launcher_item, new String[]{"_KEY_ICON", "_KEY_TXT", "_KEY_TOP", "_KEY_TAG_DELETE", "_KEY_STATUS_DELETE", "_KEY_BADGE_NUMBER"},
			new int[]{R.id.item_img, R.id.item_txt, R.id.layout_top, R.id.tag_delete, R.id.tag_delete, R.id.item_tv_badge_num});
			pageData.adapter.setViewBinder(new LauncherViewBinder());

			pageData.tabTag = new ImageView(mContext);
			pageData.tabTag.setImageResource(R.drawable.jq_pager_indicator_off);
			pageData.tabTag.setLayoutParams(mParams);
			tagLayout.addView(pageData.tabTag);

			pageData.pageView = (LauncherPageGridView) LayoutInflater.from(mContext).inflate(R.layout.jq_launcher_workspace_page, null);
			pageData.pageView.setAdapter(pageData.adapter);
			pageData.pageView.setWorkspaceConfig(mWorkspaceConfig);
			pageData.pageView.setOnWorkspaceFromIosListener(mOnWorkspaceFromIosListener);
			pageData.pageView.setOnFlipListener(new OnFlipListener() {
				@Override
				public void onRight(LauncherPageGridView child) {
					int indx = myViewPager.getCurrentItem()+1;
					if(indx<mWorkspaceConfig.dataList.size()){
						child.onRight();
						myViewPager.setCurrentItem(indx, true);
					}
				}

				@Override
				public void onLeft(LauncherPageGridView child) {
					int indx = myViewPager.getCurrentItem()-1;
					if(indx >=0){
						child.onLeft();
						myViewPager.setCurrentItem(indx, true);
					}
				}
			});

			mWorkspaceConfig.dataList.add(pageData);
			// With this extra page there are at least two pages, so the first dot is lit.
			mWorkspaceConfig.dataList.get(0).tabTag.setImageResource(R.drawable.jq_pager_indicator_on);
			myViewPager.getAdapter().notifyDataSetChanged();
		} else {

			// Otherwise the add tile joins the last page, so 14 items end as pages of 6, 6 and 3.
			if(mWorkspaceConfig.isEditable) {
				addAddItem(mWorkspaceConfig.dataList.get(mWorkspaceConfig.dataList.size()-1).data);
			}

			// A single page hides its dot instead of lighting it.
			if(mWorkspaceConfig.dataList.size() > 1) {
				mWorkspaceConfig.dataList.get(0).tabTag.setImageResource(R.drawable.jq_pager_indicator_on);
			} else {
				mWorkspaceConfig.dataList.get(0).tabTag.setVisibility(View.GONE);
			}

			myViewPager.getAdapter().notifyDataSetChanged();

		}
	}

	/**
	 * Inserts one item into the page at pageIndex, returning unchanged if that index lies outside
	 * dataList. The new map marks delete status true and carries a delete listener with the same
	 * shift-back behaviour as addPage's.
	 */
	public void addItem(LauncherItemData itemData) {
		if(mWorkspaceConfig.pageIndex < 0 || mWorkspaceConfig.dataList.size()-1 < mWorkspaceConfig.pageIndex) return;
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_ITEM_OBJ", itemData);
		map.put("_KEY_ICON", itemData.isDisable ? itemData.iconDisableId : itemData.iconId);
		map.put("_KEY_TXT", itemData.title);
		map.put("_KEY_TOP", true);
		map.put("_KEY_STATUS_DELETE", true);
		map.put("_KEY_BADGE_NUMBER", 0);
		map.put("_KEY_TAG_DELETE", new OnClickListener () {
			@Override
			public void onClick(View v) {
				final LauncherItemData itemData = (LauncherItemData) map.get("_ITEM_OBJ");
				MenuItemCache.getInstance().deleteItems.add((MenuItem) itemData.tag);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.remove(map);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
				final int lastPage = mWorkspaceConfig.dataList.size() - 1;
				if (mWorkspaceConfig.pageIndex < lastPage) {
					for (int i = mWorkspaceConfig.pageIndex; i < lastPage; i++) {
						final HashMap<String, Object> map = mWorkspaceConfig.dataList.get(i + 1).data.get(0);
						mWorkspaceConfig.dataList.get(i + 1).data.remove(map);
						mWorkspaceConfig.dataList.get(i).data.add(map);
						mWorkspaceConfig.dataList.get(i).adapter.notifyDataSetChanged();
					}
					mWorkspaceConfig.dataList.get(lastPage).adapter.notifyDataSetChanged();
				}
				if (mWorkspaceConfig.dataList.get(lastPage).data.size() < 1){
					final LauncherPageData lp = mWorkspaceConfig.dataList.get(lastPage);
					mWorkspaceConfig.dataList.remove(lp);
					tagLayout.removeView(lp.tabTag);
					myViewPager.getAdapter().notifyDataSetChanged();
					mWorkspaceConfig.deleteData.add(0,lp);
				}
			}
		});
		// A full page keeps its first mPageSize-1 entries plus the new item, and its former last
		// entry spills to an overflow page. Example: a page holding A to E and the add tile
		// becomes A to E and the new item, with the add tile moved to the overflow page.
		if(mPageSize == mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.size()){
			final HashMap<String, Object> tmp = mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.get(mPageSize-1);
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.remove(tmp);
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.add(map);
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
			LauncherPageData pageData ;
			// An emptied page saved by a delete is reused first, keeping its adapter, grid and
			// listeners; a page is built from scratch only when none is left.
			if(mWorkspaceConfig.deleteData.size() > 0){
				pageData = mWorkspaceConfig.deleteData.remove(0);
				pageData.data.add(tmp);
				pageData.adapter.notifyDataSetChanged();
			}else{
				pageData = new LauncherPageData();
				pageData.data = new ArrayList<HashMap<String, Object>>();
				pageData.data.add(tmp);

				pageData.adapter = new SimpleAdapter(mContext, pageData.data,
						R.layout.jq_launcher_item, new String[]{"_KEY_ICON", "_KEY_TXT", "_KEY_TOP", "_KEY_TAG_DELETE", "_KEY_STATUS_DELETE", "_KEY_BADGE_NUMBER"},
						new int[]{R.id.item_img, R.id.item_txt, R.id.layout_top, R.id.tag_delete, R.id.tag_delete, R.id.item_tv_badge_num});
				pageData.adapter.setViewBinder(new LauncherViewBinder());

				pageData.tabTag = new ImageView(mContext);
				pageData.tabTag.setImageResource(R.drawable.jq_pager_indicator_off);
				pageData.tabTag.setLayoutParams(mParams);

				pageData.pageView = (LauncherPageGridView) LayoutInflater.from(mContext).inflate(R.layout.jq_launcher_workspace_page, null);
				pageData.pageView.setAdapter(pageData.adapter);
				pageData.pageView.setWorkspaceConfig(mWorkspaceConfig);
				pageData.pageView.setOnWorkspaceFromIosListener(mOnWorkspaceFromIosListener);
				pageData.pageView.setOnFlipListener(new OnFlipListener() {
					@Override
					public void onRight(LauncherPageGridView child) {
						int indx = myViewPager.getCurrentItem() + 1;
						if (indx < mWorkspaceConfig.dataList.size()) {
							child.onRight();
							myViewPager.setCurrentItem(indx, true);
						}
					}

					@Override
					public void onLeft(LauncherPageGridView child) {
						int indx = myViewPager.getCurrentItem() - 1;
						if (indx >= 0){
							child.onLeft();
							myViewPager.setCurrentItem(indx, true);
						}
					}
				});
			}
			// The overflow page, reused or new, is appended at the end of dataList and its dot is
			// added to the tab row.
			tagLayout.addView(pageData.tabTag);
			mWorkspaceConfig.dataList.add(pageData);
			myViewPager.getAdapter().notifyDataSetChanged();
		}else{
			// A page with room gets the item at index size-1, just ahead of its current last
			// entry. For example, A, B and the add tile become A, B, the new item and the add
			// tile.
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.add(mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.size()-1, map);
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
		}
		// When editing is not open, closePlace is called on the config after the insert.
		if(!mWorkspaceConfig.isOpenPlace){
			mWorkspaceConfig.closePlace();
		}
	}

	/**
	 * Appends the add tile's map, whose item is flagged isShow4AppendingNew. The map has no
	 * _KEY_TAG_DELETE or _KEY_STATUS_DELETE entry, so SimpleAdapter passes null for those columns
	 * to the view binder.
	 */
	private void addAddItem(ArrayList<HashMap<String, Object>> array) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		final LauncherItemData itemAdd = new LauncherItemData(mContext.getString(R.string.add), R.drawable.jq_launcher_btn_add);
		itemAdd.isShow4AppendingNew = true;
		map.put("_ITEM_OBJ", itemAdd);
		map.put("_KEY_TOP", false);
		map.put("_KEY_ICON", itemAdd.isDisable ? itemAdd.iconDisableId : itemAdd.iconId);
		map.put("_KEY_TXT", itemAdd.title);
		map.put("_KEY_BADGE_NUMBER", 0);
		array.add(map);
	}

	/**
	 * Returns null when editing is not open. Otherwise it closes editing and returns one list per
	 * page of the item tags in page order, leaving out null tags. A page without data still gives
	 * an empty list, and an empty page list gives an empty result.
	 */
	public ArrayList<ArrayList<Object>> onBackPressed() {
		ArrayList<ArrayList<Object>> rootArray = null;
		if (mWorkspaceConfig.isOpenPlace) {
			mWorkspaceConfig.closePlace();
			rootArray = new ArrayList<ArrayList<Object>>();
			if(mWorkspaceConfig.dataList == null || mWorkspaceConfig.dataList.size() == 0) return rootArray;
			for (LauncherPageData pageData : mWorkspaceConfig.dataList) {
				ArrayList<Object> childArray = new ArrayList<Object>();
				if(pageData.data != null && pageData.data.size() != 0) {
					for (HashMap<String, Object> map : pageData.data) {
						if(!map.containsKey("_ITEM_OBJ")) continue;
						final LauncherItemData itemData = (LauncherItemData) map.get("_ITEM_OBJ");
						if(itemData.tag != null) {
							childArray.add(itemData.tag);
						}
					}
				}
				rootArray.add(childArray);
			}
		}
		return rootArray;
	}

	/* 拖动数据监听器 */
	private OnLauncherItemChangeListener mOnWorkspaceFromIosListener;
	/**
	 * Stores the listener for pages built later and also passes it to every existing page grid, so
	 * it can be set before or after items are added.
	 */
	public void setOnWorkspaceFromIosListener(OnLauncherItemChangeListener onWorkspaceFromIosListener) {
		mOnWorkspaceFromIosListener = onWorkspaceFromIosListener;
		if(mWorkspaceConfig.dataList == null || mWorkspaceConfig.dataList.size() == 0) return;
		for (LauncherPageData pageData : mWorkspaceConfig.dataList) {
			pageData.pageView.setOnWorkspaceFromIosListener(mOnWorkspaceFromIosListener);
		}
	}
	
	@Override
	public boolean isInEditMode() {
		return true;
	}
	
	public boolean isItemsInEditingMode(){
		// Editing state is the config's isOpenPlace flag, the same one onBackPressed and addItem
		// check.
		return mWorkspaceConfig.isOpenPlace;
	}

	public void updateBadeNumber(int pageIndex, int positionInPage, int badgeNum2Update){
		if(mWorkspaceConfig != null){
			// Passes the page index, in-page position and badge count straight to the shared
			// config.
			mWorkspaceConfig.updateBadgeNumber(pageIndex, positionInPage, badgeNum2Update);
		}
	}
	
	public int getPageSize() {
		return mPageSize;
	}
	
	public void setPageSize(int size) {
		// Takes effect on the next addItemList or addItem; pages already built keep their current
		// entries.
		mPageSize = size;
	}
}
