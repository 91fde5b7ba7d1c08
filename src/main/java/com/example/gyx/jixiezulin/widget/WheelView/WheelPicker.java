/*
 * A vertical wheel whose position is mCurrentSelected plus the pixel offset mMoveLen. Touch moves
 * feed drag, which shifts the offset and steps the selected index whenever the offset passes half
 * an item. Release starts mSettle, which animates the offset back to 0 and calls performSelect if
 * the index changed during the touch. select centres an item at once and reports it. Subclasses
 * fill mDataList and supply the title of each item and the reporting in performSelect.
 */
package com.example.gyx.jixiezulin.widget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of items drawn by their titles, the mechanics of both pickers (this package's PickerView
 * of strings and cn.norvemex.purchase.widget.PickerView of ShowItems). The centred item is the
 * selection: select(index) centres an item and reports it, and a drag that settles on another
 * item reports that one, through performSelect.
 */
public abstract class WheelPicker<T> extends View {
    /**
     * VISIBLE_ITEMS only sets the preferred height; FRAME_MS is the delay between settle steps,
     * about 60 per second.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int FRAME_MS = 16;

    protected int mSelectColor = 0xff333333;
    protected int mNormalColor = 0xff999999;

    /**
     * A subclass that replaces the list should call select afterwards, so that mCurrentSelected
     * points into the new list.
     */
    protected List<T> mDataList = new ArrayList<T>();
    protected int mCurrentSelected;
    /** Distance in px the centred item is drawn below the centre (negative: above). */
    private float mMoveLen;
    private float mLastY;
    /**
     * Selection at touch down, compared by mSettle so that a drag ending on the same item reports
     * nothing.
     */
    private int mDownSelected;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final float mMaxTextSize;
    private final float mMinTextSize;
    private final float mSettleStep;

    /** Moves the drag offset back to 0 a step per frame, then reports a changed selection. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // The last step sets the offset to exactly 0, so no float remainder is left.
            if (Math.abs(mMoveLen) <= mSettleStep) {
                mMoveLen = 0;
                invalidate();
                if (mCurrentSelected != mDownSelected) {
                    performSelect();
                }
                return;
            }
            // Example: item height 120 px gives step 20; an offset of 60 becomes 40, then 20, and
            // the third run snaps it to 0 and reports.
            mMoveLen -= Math.signum(mMoveLen) * mSettleStep;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mSettleStep = mItemHeight / 6;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Centres the item at index and reports it (none in an empty list). */
    protected void select(int index) {
        // Cancels a pending settle so that it cannot animate or report after this jump.
        removeCallbacks(mSettle);
        mCurrentSelected = index;
        mMoveLen = 0;
        invalidate();
        // In an empty list (PickerView's setData selects index 0) nothing is reported.
        if (index < mDataList.size()) {
            performSelect();
        }
    }

    /** Tells the listeners about the centred item. */
    protected abstract void performSelect();

    protected abstract String title(T item);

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
        // The max of 1 keeps the scale division finite when the view has no content height.
        float halfHeight = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        // Rows per side, counting a partly visible row: a 200dp content height with 40dp items
        // gives 2 + 1 = 3 rows above and below.
        int rows = (int) (halfHeight / mItemHeight) + 1;
        for (int i = mCurrentSelected - rows; i <= mCurrentSelected + rows; i++) {
            if (i < 0 || i >= mDataList.size()) {
                continue;
            }
            float y = centerY + mMoveLen + (i - mCurrentSelected) * mItemHeight;
            // Scale is 1 at the centre and falls linearly to 0 at halfHeight; one row away in
            // 200dp it is 0.6, giving 17.6sp text and alpha 183.
            float scale = 1 - Math.min(1, Math.abs(y - centerY) / halfHeight);
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setColor(i == mCurrentSelected ? mSelectColor : mNormalColor);
            // Alpha is set after setColor, which replaces it, so the fade survives.
            mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y instead
            // of using y as the baseline.
            canvas.drawText(title(mDataList.get(i)), x, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mSettle);
                // Keeps parents such as scroll views from taking over the vertical drag.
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
                // Runs the first settle step at once; later steps post themselves.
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
        // Example with item height 120: an offset of 70 moves to the previous item and becomes
        // -50, so the new item sits 50 px above the centre and the old one stays at +70.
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
        // At the first or last item the offset stops at half an item, so the wheel cannot be
        // pulled past the ends.
        invalidate();
    }
}
