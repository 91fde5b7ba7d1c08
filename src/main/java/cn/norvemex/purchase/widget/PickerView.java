package cn.norvemex.purchase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.norvemex.purchase.domain.ShowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of ShowItem titles. The centred item is the selection: setData centres the middle item
 * (size/2), and every selection (setData, and a drag that settles on another item) is reported to
 * both listeners.
 */
public class PickerView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int FRAME_MS = 16;

	private List<ShowItem> mDataList = new ArrayList<ShowItem>();
	private int mCurrentSelected;
	/** Distance in px the centred item is drawn below the centre (negative: above). */
	private float mMoveLen;
	private float mLastY;
	private int mDownSelected;

	private int mSelectColor = 0xff333333;
	private int mNomarlColor = 0xff999999;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mItemHeight;
	private final float mMaxTextSize;
	private final float mMinTextSize;
	private final float mSettleStep;

	private onSelectListener mSelectListener;
	private onSelectListener2 mSelectListener2;

	/** Moves the drag offset back to 0 a step per frame, then reports a changed selection. */
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (Math.abs(mMoveLen) <= mSettleStep) {
				mMoveLen = 0;
				invalidate();
				if (mCurrentSelected != mDownSelected) {
					performSelect();
				}
				return;
			}
			mMoveLen -= Math.signum(mMoveLen) * mSettleStep;
			invalidate();
			postDelayed(this, FRAME_MS);
		}
	};

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		mSettleStep = mItemHeight / 6;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<ShowItem> datas) {
		removeCallbacks(mSettle);
		mDataList = datas;
		mCurrentSelected = datas.size() / 2;
		mMoveLen = 0;
		invalidate();
		if (datas.size() > 0) {
			performSelect();
		}
	}

	/** Shows plain strings; each becomes a ShowItem whose title and value are the string. */
	public void setData2(List<String> datas) {
		List<ShowItem> items = new ArrayList<ShowItem>();
		for (String s : datas) {
			items.add(new ShowItem(s, s));
		}
		setData(items);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setOnSelectListener2(onSelectListener2 listener) {
		mSelectListener2 = listener;
	}

	public void setmSelectColor(int color) {
		mSelectColor = color;
		invalidate();
	}

	public void setmNomarlColor(int color) {
		mNomarlColor = color;
		invalidate();
	}

	private void performSelect() {
		ShowItem item = mDataList.get(mCurrentSelected);
		if (mSelectListener != null) {
			mSelectListener.onSelect(item);
		}
		if (mSelectListener2 != null) {
			mSelectListener2.onSelect(item, mCurrentSelected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
		float x = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
		float halfHeight = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
		int rows = (int) (halfHeight / mItemHeight) + 1;
		for (int i = mCurrentSelected - rows; i <= mCurrentSelected + rows; i++) {
			if (i < 0 || i >= mDataList.size()) {
				continue;
			}
			float y = centerY + mMoveLen + (i - mCurrentSelected) * mItemHeight;
			float scale = 1 - Math.min(1, Math.abs(y - centerY) / halfHeight);
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setColor(i == mCurrentSelected ? mSelectColor : mNomarlColor);
			mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			String title = mDataList.get(i).getTitle();
			canvas.drawText(title == null ? "" : title, x, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mSettle);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mDownSelected = mCurrentSelected;
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			drag(event.getY() - mLastY);
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSettle.run();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void drag(float dy) {
		int size = mDataList.size();
		if (size == 0) {
			return;
		}
		mMoveLen += dy;
		while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
			mCurrentSelected--;
			mMoveLen -= mItemHeight;
		}
		while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < size - 1) {
			mCurrentSelected++;
			mMoveLen += mItemHeight;
		}
		// Nothing lies beyond the first and the last item.
		mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
		invalidate();
	}

	public interface onSelectListener {
		void onSelect(ShowItem item);
	}

	public interface onSelectListener2 {
		void onSelect(ShowItem item, int position);
	}
}
