/*
 * Draws five stars and turns touches into a count. onMeasure sizes the view to fit the stars,
 * their gaps and the padding. onDraw rebuilds one shared Path for each star and fills it in the on
 * or off colour by comparing the star's index with mRatingCount. onTouchEvent maps x to a star and
 * calls the listener only when the count changes. mRatingCount starts at 0, so no star is filled
 * before the first touch, and this class has no setter for it.
 */
package com.melsalix.bo.trade.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of 5 stars, the first ratingCount of them filled. Touching or dragging over the row sets
 * the count to the star under the finger (1 to 5) and reports each new count.
 */
public class RatingBar extends View {
	private static final int STAR_COUNT = 5;
	private static final int STAR_ON_COLOR = 0xfffab514;
	private static final int STAR_OFF_COLOR = 0xffdddddd;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStar = new Path();
	private final float mStarSize;
	private final float mStarSpacing;
	private int mRatingCount;
	private OnRatingChangeListener mListener;

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mStarSize = 24 * density;
		mStarSpacing = 8 * density;
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example at density 2: 5 × 48 + 4 × 16 = 304 px, plus the padding.
		int width = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The middle of the area between the top and bottom padding.
		float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < STAR_COUNT; i++) {
			float cx = getPaddingLeft() + i * (mStarSize + mStarSpacing) + mStarSize / 2;
			mPaint.setColor(i < mRatingCount ? STAR_ON_COLOR : STAR_OFF_COLOR);
			buildStar(cx, cy, mStarSize / 2);
			canvas.drawPath(mStar, mPaint);
		}
	}

	/** A five-pointed star with its top point up, inside a circle of radius r. */
	private void buildStar(float cx, float cy, float r) {
		mStar.reset();
		// The notches between the points sit at 40% of the outer radius.
		float inner = r * 0.4f;
		for (int i = 0; i < 10; i++) {
			// Ten vertices 36° apart, starting at -90°, which points up because the y axis points
			// down; the even ones are the outer points.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float radius = i % 2 == 0 ? r : inner;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			if (i == 0) {
				mStar.moveTo(x, y);
			} else {
				mStar.lineTo(x, y);
			}
		}
		mStar.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				// Stops a scrolling parent from taking over a horizontal drag across the stars.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Each star plus the gap after it forms one slot. At density 2 a slot is 64 px, so x =
			// 100 with no padding gives 1 + 1 = 2. The cast truncates toward zero, so x = -10
			// gives 0 + 1 = 1, and the clamp keeps the result between 1 and 5.
			int count = (int) ((event.getX() - getPaddingLeft()) / (mStarSize + mStarSpacing)) + 1;
			count = Math.max(1, Math.min(STAR_COUNT, count));
			if (count != mRatingCount) {
				mRatingCount = count;
				invalidate();
				if (mListener != null) {
					mListener.onRatingChange(count);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Consumed so the gesture ends here; the count stays as it was set.
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnRatingChangeListener {
		void onRatingChange(int ratingCount);
	}
}
