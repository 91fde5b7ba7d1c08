/*
 * Draws its own on/off switch in onDraw from isChecked, with no drawable or text. Its size comes
 * from onMeasure, and the track fills the padded box. setChecked redraws the view, and
 * CompoundButton's tap toggle goes through setChecked, so the picture follows every change of the
 * checked state.
 */
package com.example.gyx.jixiezulin.widget.SwitchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track (orange when on, grey when off) with a white thumb at the right
 * (on) or left (off) end. A tap toggles it, with the usual CompoundButton listener.
 */
public class SwitchButton extends CompoundButton {
    /**
     * Opaque ARGB colours for the track in the on and off states and for the thumb.
     */
    private static final int TRACK_ON_COLOR = 0xfffab514;
    private static final int TRACK_OFF_COLOR = 0xffcccccc;
    private static final int THUMB_COLOR = 0xffffffff;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mDensity;

    /**
     * Clickable and focusable are set here so that taps reach CompoundButton's toggle.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // invalidate after the state change makes onDraw pick the new track colour and thumb side.
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 50 by 28dp plus padding, for example 100 by 56 px plus padding at
        // density 2; resolveSize lets an exact or smaller parent size win.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())
                + getPaddingLeft() + getPaddingRight();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height makes both ends semicircles, and placing the thumb centre one
        // radius from an end keeps it inside that cap.
        float radius = mTrack.height() / 2;
        mPaint.setColor(isChecked() ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
        mPaint.setColor(THUMB_COLOR);
        // The thumb is 2dp smaller than the track radius, leaving a 2dp ring of track colour; for
        // a 56 px track at density 2 that is radius 28 with a 24 px thumb.
        canvas.drawCircle(cx, mTrack.centerY(), radius - 2 * mDensity, mPaint);
    }
}
