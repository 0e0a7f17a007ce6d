/*
 * Lays nine points out in a square grid, collects the cells a finger passes over into an ordered
 * list, and draws them with line, arrow and point drawables. Touch events drive the state:
 * ACTION_DOWN resets the view and starts a stroke, moves add cells, and ACTION_UP reports the
 * pattern string to the listener. Saved patterns are read through LockCache, both to verify input
 * and to decide whether the path is drawn. Error display and delayed clearing share one Runnable,
 * so a new stroke cancels any pending clear.
 */
package com.velnevik.ui.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码控件：3x3 的点阵，按绘制顺序以 "1,5,9" 的形式（从 1 开始的格子序号，逗号分隔）报告图案。
 * 少于 {@link #MIN_POINTS} 个点的图案报告为空串。
 */
public class PatternLockView extends View {

	/**
	 * 绘制事件监听
	 */
	public interface OnDrawActionListener {
		void onStart();

		void onComplete(String password);
	}

	/**
	 * 图案最少需要连接的点数
	 */
	private static final int MIN_POINTS = 4;

	/**
	 * Receives onStart at each ACTION_DOWN, and onComplete when a stroke that touched at least one
	 * cell ends.
	 */
	private OnDrawActionListener mListener;
	/**
	 * true 为设置新图案，false 为验证
	 */
	private boolean mIsSet = true;
	/**
	 * Switches the lines and points to their error drawables until the next clear.
	 */
	private boolean mIsError = false;
	/**
	 * True only between ACTION_DOWN and the end of the stroke; while it is true, a live segment is
	 * drawn to the finger.
	 */
	private boolean mIsDrawing = false;
	/**
	 * 已连接的格子，取值 0-8
	 */
	private final List<Integer> mSelected = new ArrayList<Integer>();
	/**
	 * Centres of the nine cells in row-major order, recomputed whenever the view size changes.
	 */
	private final float[] mCenterX = new float[9];
	private final float[] mCenterY = new float[9];
	private float mRadius;
	private float mTouchX;
	private float mTouchY;

	private Drawable mPointNormal;
	private Drawable mPointClick;
	private Drawable mPointError;
	private Drawable mLine;
	private Drawable mLineError;
	private Drawable mArrow;

	/**
	 * One Runnable is reused for every delayed clear, so removeCallbacks can cancel the single
	 * pending clear.
	 */
	private final Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public PatternLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPointNormal = getResources().getDrawable(R.drawable.jq_lock_original);
		mPointClick = getResources().getDrawable(R.drawable.jq_lock_click);
		mPointError = getResources().getDrawable(R.drawable.jq_lock_click_error);
		mLine = getResources().getDrawable(R.drawable.jq_locus_line);
		mLineError = getResources().getDrawable(R.drawable.jq_locus_line_error);
		mArrow = getResources().getDrawable(R.drawable.jq_locus_arrow);
	}

	public void setOnCompleteListener(OnDrawActionListener listener) {
		mListener = listener;
	}

	public void setIsSet(boolean isSet) {
		mIsSet = isSet;
	}

	/**
	 * 用户是否没有手势密码
	 */
	public boolean isPasswordEmpty(String userId) {
		return TextUtils.isEmpty(LockCache.getPassword(getContext(), userId));
	}

	/**
	 * 图案与保存的手势密码一致时返回 true；空图案或没有密码时为 false
	 */
	public boolean verifyPassword(String userId, String password) {
		String saved = LockCache.getPassword(getContext(), userId);
		// The pattern is checked first, so an empty pattern never matches, even when the stored
		// value is also empty.
		return !TextUtils.isEmpty(password) && password.equals(saved);
	}

	/**
	 * 是否存有手势密码；重置后保存的是加密的空串，也算没有
	 */
	public static boolean hasLockRecord(Context ctx, String userId) {
		return !TextUtils.isEmpty(LockCache.getPassword(ctx, userId));
	}

	/**
	 * 立即清除已绘制的图案
	 */
	public void clearPassword() {
		// Cancels any pending delayed clear first, so it cannot fire later and wipe a newer
		// pattern.
		removeCallbacks(mClearRunnable);
		mSelected.clear();
		mIsError = false;
		mIsDrawing = false;
		invalidate();
	}

	/**
	 * 延时清除已绘制的图案
	 */
	public void clearPassword(long delayMillis) {
		// Replaces any earlier pending clear, so only the latest delay counts.
		removeCallbacks(mClearRunnable);
		postDelayed(mClearRunnable, delayMillis);
	}

	/**
	 * 以错误状态显示当前图案，延时后清除
	 */
	public void markError(long delayMillis) {
		mIsError = true;
		invalidate();
		clearPassword(delayMillis);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is the largest square that fits inside the padding, centred on the other axis.
		// For a 300x400 view with no padding, side is 300, cell is 100, left is 0 and top is 50,
		// so cell 0 is centred at (50, 100) and cell 4 at (150, 200), with a radius of 30.
		float side = Math.min(w - getPaddingLeft() - getPaddingRight(),
				h - getPaddingTop() - getPaddingBottom());
		float cell = side / 3f;
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2f;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2f;
		for (int i = 0; i < 9; i++) {
			mCenterX[i] = left + cell * (i % 3 + 0.5f);
			mCenterY[i] = top + cell * (i / 3 + 0.5f);
		}
		mRadius = cell * 0.3f;
	}

	/**
	 * 设置时总显示轨迹，验证时按用户的设置
	 */
	private boolean isShowPath() {
		// Read from LockCache on every draw, for whichever user LockCache reports as the lock
		// user.
		return mIsSet || LockCache.getIsShowPath(getContext(),
				LockCache.getLockUserId(getContext()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean showPath = isShowPath();
		// With the path hidden, no lines are drawn and all points keep the normal drawable, so the
		// entered pattern is not shown.
		if (showPath) {
			Drawable line = mIsError ? mLineError : mLine;
			// Segments join consecutive selected cells in drawing order, each with an arrow
			// pointing toward the next cell.
			for (int i = 1; i < mSelected.size(); i++) {
				int from = mSelected.get(i - 1);
				int to = mSelected.get(i);
				drawSegment(canvas, line, mCenterX[from], mCenterY[from], mCenterX[to], mCenterY[to]);
				drawArrow(canvas, mCenterX[from], mCenterY[from], mCenterX[to], mCenterY[to]);
			}
			// While the finger is down, an extra segment runs from the last cell to the current
			// touch point.
			if (mIsDrawing && !mSelected.isEmpty()) {
				int last = mSelected.get(mSelected.size() - 1);
				drawSegment(canvas, line, mCenterX[last], mCenterY[last], mTouchX, mTouchY);
			}
		}
		// Points are drawn after the lines so that they cover the segment ends.
		for (int i = 0; i < 9; i++) {
			Drawable point = mPointNormal;
			if (showPath && mSelected.contains(i)) {
				point = mIsError ? mPointError : mPointClick;
			}
			int r = (int) mRadius;
			point.setBounds((int) mCenterX[i] - r, (int) mCenterY[i] - r,
					(int) mCenterX[i] + r, (int) mCenterY[i] + r);
			point.draw(canvas);
		}
	}

	/**
	 * Rotates the canvas so that the segment lies along the positive x axis from (x1, y1), then
	 * draws the line drawable as a bar of that length. Its half-thickness is a sixth of the radius
	 * but at least 2 px, so a radius of 30 gives a half-thickness of 5 and a 10 px bar.
	 */
	private void drawSegment(Canvas canvas, Drawable line, float x1, float y1, float x2, float y2) {
		float length = (float) Math.hypot(x2 - x1, y2 - y1);
		int half = Math.max(2, (int) (mRadius / 6));
		canvas.save();
		canvas.translate(x1, y1);
		canvas.rotate((float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
		line.setBounds(0, -half, (int) length, half);
		line.draw(canvas);
		canvas.restore();
	}

	/**
	 * Uses the same rotation and places the arrow just outside the start point's circle, spanning
	 * from the radius to the radius plus half the radius along the segment; a radius of 30 gives x
	 * from 30 to 45 and y from -7 to 7.
	 */
	private void drawArrow(Canvas canvas, float x1, float y1, float x2, float y2) {
		int size = (int) (mRadius / 2);
		canvas.save();
		canvas.translate(x1, y1);
		canvas.rotate((float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)));
		mArrow.setBounds((int) mRadius, -size / 2, (int) mRadius + size, size / 2);
		mArrow.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view consumes nothing and ignores strokes.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starting a stroke cancels any pending delayed clear and drops an error display that
			// is still on screen.
			clearPassword();
			mIsDrawing = true;
			mTouchX = x;
			mTouchY = y;
			if (mListener != null) {
				mListener.onStart();
			}
			addCellAt(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsDrawing) {
				// Historical points batched into this event are checked as well, so a fast swipe
				// does not skip cells that fall between samples.
				for (int h = 0; h < event.getHistorySize(); h++) {
					addCellAt(event.getHistoricalX(h), event.getHistoricalY(h));
				}
				mTouchX = x;
				mTouchY = y;
				addCellAt(x, y);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsDrawing) {
				// The lift point is also checked before the stroke ends.
				addCellAt(x, y);
				mIsDrawing = false;
				invalidate();
				// 没有碰到任何点时不算一次输入
				if (!mSelected.isEmpty() && mListener != null) {
					// Patterns of one to three cells still trigger onComplete, but with an empty
					// string.
					mListener.onComplete(getPattern());
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears the pattern without calling the listener.
			clearPassword();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 当前图案，点数不够时为空串
	 */
	private String getPattern() {
		if (mSelected.size() < MIN_POINTS) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Cells are stored as 0-8 and reported as 1-9 in drawing order, so [0, 4, 8, 5] becomes
		// "1,5,9,6".
		for (int cell : mSelected) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(cell + 1);
		}
		return sb.toString();
	}

	private void addCellAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// A touch within 1.3 times the drawn radius hits a cell, which is 39 px for a radius
			// of 30. Only the first hit is handled for each point, and a cell already in the list
			// is never added again.
			if (Math.hypot(x - mCenterX[i], y - mCenterY[i]) <= mRadius * 1.3f) {
				if (!mSelected.contains(i)) {
					if (!mSelected.isEmpty()) {
						// 跨过中间的点时把它一起连上
						int last = mSelected.get(mSelected.size() - 1);
						// An even row sum and an even column sum mean the two cells lie two steps
						// apart on a line with one cell exactly between them. From 0 to 8 the sums
						// are 2 and 2, so the middle is 1*3 + 1 = 4; from 0 to 2 the middle is 0*3
						// + 1 = 1; from 0 to 5 the row sum is 1, so nothing is inserted.
						if ((last / 3 + i / 3) % 2 == 0 && (last % 3 + i % 3) % 2 == 0) {
							int middle = (last / 3 + i / 3) / 2 * 3 + (last % 3 + i % 3) / 2;
							// A middle cell that is already used is not added again, so the stroke
							// jumps over it.
							if (!mSelected.contains(middle)) {
								mSelected.add(middle);
							}
						}
					}
					mSelected.add(i);
				}
				return;
			}
		}
	}
}
