/*
 * Shows one page of launcher items and turns touches into clicks, edit mode and drag reordering,
 * all through the LauncherWorkspaceConfig it shares with the other pages. Taps and presses go
 * through a GestureDetector. A long press switches the config into edit mode. A later press
 * snapshots the item into a floating window view, and while the finger moves the view follows it
 * and the item's map is moved within the page's data list. When the finger reaches a screen edge,
 * the flip listener is told, and onLeft or onRight trade items across the page boundary.
 * setWorkspaceConfig must be called before any touch arrives, because every handler reads the
 * config.
 */
package com.velnevik.ui.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * 
 * 描述：启动器项显示的视图
 */
public class LauncherPageGridView extends GridView {
	/**
	 * Fed first by onTouchEvent. Its listener decides taps, long presses and the start of a drag.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * 屏幕跳转监听者
	 */
	private OnFlipListener mOnFlipListener;
	/**
	 * Told through onAddItem when the add tile is tapped.
	 */
	private OnLauncherItemChangeListener mOnWorkspaceFromIosListener;

	/**
	 * Floating snapshot of the dragged item, added to the WindowManager; null while no drag is in
	 * progress.
	 */
	private ImageView dragImageView;
	private WindowManager windowManager = null;
	/**
	 * Reused for every drag image; onDrag rewrites x and y on each move.
	 */
	private WindowManager.LayoutParams windowParams = null;
	private Context mContext;
	private LauncherWorkspaceConfig mWorkspaceConfig;
	/**
	 * Grid position the dragged item was last inserted at. It is -1 between drags, so the first
	 * move of a drag always reorders.
	 */
	private int oldPoint;
	private int newPoint;
	/**
	 * Set once a flip fires at an edge and cleared when the finger leaves both edge zones, so one
	 * visit to an edge flips only once.
	 */
	private boolean pagerFlag;

	public LauncherPageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LauncherPageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LauncherPageGridView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		oldPoint = -1;
		windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mGestureDetector = new GestureDetector(mContext, new GestureListener());
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// pointToPosition gives -1 when no item lies under the point.
			int i = pointToPosition((int) e.getX(), (int) e.getY());
			if (-1 == i) {
				return false;
			}
			// Assumes this grid shows page pageIndex; the tapped position indexes that page's row
			// maps.
			LauncherItemData itemData = (LauncherItemData) mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.get(i).get(LauncherKeys.ITEM_OBJ);
			if (itemData == null) {
				return true;
			}
			// 选中
			if (!mWorkspaceConfig.isOpenPlace) {
				// Outside edit mode, the add tile asks the change listener for a new item and any
				// other tile calls its own click listener.
				if (itemData.isShow4AppendingNew) {
					if (mOnWorkspaceFromIosListener != null) {
						mOnWorkspaceFromIosListener.onAddItem();
					}
				} else {
					if (itemData.onItemClickListener != null) {
						itemData.onItemClickListener.onItemClick(itemData);
					}
				}
			} else {
				// In edit mode only the add tile reacts; taps on ordinary items are ignored.
				if (itemData.isShow4AppendingNew) {
					if (mOnWorkspaceFromIosListener != null) {
						mOnWorkspaceFromIosListener.onAddItem();
					}
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int i = pointToPosition((int) e.getX(), (int) e.getY());
			if (-1 == i) {
				return;
			}
			// The last position of the last page is the add tile and cannot be edited. For
			// example, with 3 pages and 8 maps on page 2, position 7 is skipped.
			if (mWorkspaceConfig.dataList.size() - 1 == mWorkspaceConfig.pageIndex && i == mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.size() - 1) {
				// 新增按钮不可能被修改
				return;
			}
			if (!mWorkspaceConfig.isOpenPlace) {
				mWorkspaceConfig.openPlace();
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		/**
		 * Returning false leaves ACTION_DOWN to GridView's own handling in onTouchEvent.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		/**
		 * Starts a drag, but only once edit mode is already open.
		 */
		@Override
		public void onShowPress(MotionEvent e) {
			int i = pointToPosition((int) e.getX(), (int) e.getY());
			if (-1 == i) {
				return;
			}
			if (mWorkspaceConfig.pageIndex == mWorkspaceConfig.dataList.size() - 1 && i == mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.size() - 1) {
				// 新增按钮不可能被修改
				return;
			}
			if (mWorkspaceConfig.isOpenPlace) {
				// From here onInterceptTouchEvent returns true, so this grid keeps the following
				// events.
				mWorkspaceConfig.isPlace = true;
				// getChildAt counts only visible children, so the adapter position is shifted by
				// the first visible position.
				ViewGroup itemView = (ViewGroup) getChildAt(i - getFirstVisiblePosition());
				// The cache is destroyed first so the snapshot shows the item's current content.
				itemView.destroyDrawingCache();
				itemView.setDrawingCacheEnabled(true);
				itemView.setDrawingCacheBackgroundColor(0x000000);
				Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache(true));
				// pageStatus is raised by onRight and lowered by onLeft. onDrag asks for a left
				// flip only while it is above -1 and a right flip only while it is below 1, so a
				// drag moves at most one page away from its start.
				mWorkspaceConfig.pageStatus = 0;
				// These offsets keep the finger at the snapshot's center. For a 120x160 bitmap and
				// a content top of 50, deviationW is 60 and deviationH is 30.
				mWorkspaceConfig.deviationW = bitmap.getWidth() / 2;
				mWorkspaceConfig.deviationH = bitmap.getHeight() / 2 - mWorkspaceConfig.getContentVieTop(mContext);
				mWorkspaceConfig.placeData = mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.get(i);
				// KEY_TOP false marks the item's own cell while it is dragged; release sets it
				// back to true.
				mWorkspaceConfig.placeData.put(LauncherKeys.KEY_TOP, false);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
				// Remembers the starting page so release can refresh it even after a cross-page
				// move.
				mWorkspaceConfig.oldPageIndex = mWorkspaceConfig.pageIndex;
				createBitmapInWindow(bitmap);
			}
		}
	}

	/**
	 * Places the snapshot at the recorded down point less the offsets, at 0.7 alpha. Any previous
	 * drag view is removed first, so only one floats at a time.
	 */
	private void createBitmapInWindow(Bitmap itemBitmap) {
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.x = mWorkspaceConfig.downX - mWorkspaceConfig.deviationW;
		windowParams.y = mWorkspaceConfig.downY - mWorkspaceConfig.deviationH;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.alpha = 0.7f;
		ImageView dragView = new ImageView(getContext());
		dragView.setImageBitmap(itemBitmap);
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
		}
		windowManager.addView(dragView, windowParams);
		dragImageView = dragView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down coordinates are kept in the config for createBitmapInWindow.
			mWorkspaceConfig.downX = (int) ev.getX();
			mWorkspaceConfig.downY = (int) ev.getY();
			break;
		}
		// While a drag is in progress, children receive no events.
		return mWorkspaceConfig.isPlace;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/**
		 * 添加手势识别
		 */
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}

		// Moves and releases reach this point only when the gesture detector did not consume them.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (dragImageView != null && mWorkspaceConfig.isPlace) {
				// x is the raw screen coordinate so that onDrag can compare it with the window
				// width; y stays relative to the view.
				onDrag((int) ev.getRawX(), (int) ev.getY());
				onItemsMove((int) ev.getRawX(), (int) ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ending a drag removes the floating view, restores KEY_TOP, refreshes both the
			// current and the starting page, and clears the drag state.
			if (mWorkspaceConfig.isPlace) {
				if (windowManager != null && dragImageView != null) {
					windowManager.removeView(dragImageView);
					dragImageView = null;
				}
				if (mWorkspaceConfig.placeData != null) {
					mWorkspaceConfig.placeData.put(LauncherKeys.KEY_TOP, true);
					mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
					mWorkspaceConfig.dataList.get(mWorkspaceConfig.oldPageIndex).adapter.notifyDataSetChanged();
					mWorkspaceConfig.placeData = null;
				}
				oldPoint = -1;
				mWorkspaceConfig.isPlace = false;
				return true;
			}
			break;
		}
		// Events outside a drag keep GridView's normal behavior, such as scrolling.
		return super.onTouchEvent(ev);
	}

	/**
	 * Each edge zone is 0.7 × deviationW wide. With deviationW 60 and a window 1080 wide, a left
	 * flip needs x < 42 and a right flip needs x > 1038.
	 */
	private void onDrag(int x, int y) {
		windowParams.x = x - mWorkspaceConfig.deviationW;
		windowParams.y = y - mWorkspaceConfig.deviationH;
		windowManager.updateViewLayout(dragImageView, windowParams);
		if (mOnFlipListener != null) {
			if (x < mWorkspaceConfig.deviationW * 0.7) {
				if (mWorkspaceConfig.pageStatus > -1 && !pagerFlag) {
					mOnFlipListener.onLeft(this);
					pagerFlag = true;
				}
			} else if (x > mWorkspaceConfig.getWindowWidth(mContext) - mWorkspaceConfig.deviationW * 0.7) {
				if (mWorkspaceConfig.pageStatus < 1 && !pagerFlag) {
					mOnFlipListener.onRight(this);
					pagerFlag = true;
				}
			} else {
				pagerFlag = false;
			}
		}
	}

	/**
	 * Moves the dragged map to the position under the finger. With the item at 2 and the finger
	 * over 5, removing it shifts 3..5 down by one, and inserting it at 5 puts it there.
	 */
	private void onItemsMove(int x, int y) {
		newPoint = mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).pageView.pointToPosition(x, y);
		// 判断是否是新增界面
		if ((mWorkspaceConfig.dataList.size() - 1 == mWorkspaceConfig.pageIndex) && (newPoint == mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.size() - 1)) {
			// 如果是最后一个页面，并且是在增加按钮的位置，直接丢回原位置
			newPoint = -1;
		}
		// Skips positions off the grid and positions already used, so the list is not rebuilt on
		// every move event.
		if (-1 != newPoint && oldPoint != newPoint) {
			if (mWorkspaceConfig.placeData != null) {
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.remove(mWorkspaceConfig.placeData);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.add(newPoint, mWorkspaceConfig.placeData);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
			}
			oldPoint = newPoint;
		}
	}

	/**
	 * 说明：移动整页视图（往右）
	 */
	public void onRight() {
		if (mWorkspaceConfig.placeData != null) {
			// The swap is skipped when the next page is the last page and holds only the add tile.
			if (!((mWorkspaceConfig.pageIndex + 1) == mWorkspaceConfig.dataList.size() - 1 && mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex + 1).data.size() < 2)) {
				// The next page's first item moves to the end of this page, and the dragged item
				// takes its place on the next page, so both pages keep their sizes.
				HashMap<String, Object> temp = mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex + 1).data.get(0);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.remove(mWorkspaceConfig.placeData);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex + 1).data.remove(temp);
				mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.add(temp);

				// On the last page the dragged item goes in before the add tile. For example, [A,
				// add] becomes [P, add] after A moves here.
				if ((mWorkspaceConfig.pageIndex + 1) == mWorkspaceConfig.dataList.size() - 1) {
					mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex + 1).data.add(mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex + 1).data.size() - 1, mWorkspaceConfig.placeData);
				} else {
					mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex + 1).data.add(mWorkspaceConfig.placeData);
				}
			}

			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex + 1).adapter.notifyDataSetChanged();
		}
		// Counts the flip even when nothing is being dragged.
		mWorkspaceConfig.pageStatus++;
	}

	/**
	 * 说明：移动整页视图（往左）
	 */
	public void onLeft() {
		if (mWorkspaceConfig.placeData != null) {
			// The previous page's last map moves to the front of this page, and the dragged map is
			// inserted one before the new end there. For example, [A, B, C] becomes [A, P, B].
			HashMap<String, Object> temp = mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex - 1).data.get(mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex - 1).data.size() - 1);
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.remove(mWorkspaceConfig.placeData);
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex - 1).data.remove(temp);
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).data.add(0, temp);

			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex - 1).data.add(mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex - 1).data.size() - 1, mWorkspaceConfig.placeData);

			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex).adapter.notifyDataSetChanged();
			mWorkspaceConfig.dataList.get(mWorkspaceConfig.pageIndex - 1).adapter.notifyDataSetChanged();
		}
		mWorkspaceConfig.pageStatus--;
	}

	public void setOnWorkspaceFromIosListener(OnLauncherItemChangeListener onWorkspaceFromIosListener) {
		mOnWorkspaceFromIosListener = onWorkspaceFromIosListener;
	}

	/**
	 * Must be set before touch handling, since every handler reads this config.
	 */
	public void setWorkspaceConfig(LauncherWorkspaceConfig workspaceConfig) {
		mWorkspaceConfig = workspaceConfig;
	}

	/**
	 * 设置 屏幕跳转监听
	 * 
	 * @param listener
	 */
	public void setOnFlipListener(OnFlipListener listener) {
		mOnFlipListener = listener;
	}

}
