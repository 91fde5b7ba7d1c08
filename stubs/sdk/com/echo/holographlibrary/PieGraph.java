/*
 * Stand-in for HoloGraphLibrary's PieGraph (pie chart library, not available from any registry),
 * with only the members the app calls. A View (inflatable from XML) that draws its slices as a
 * pie: a circle centred in the view, each slice an arc in its colour sized by its share of the
 * sum of all values, the first starting at 12 o'clock and going clockwise. Nothing is drawn while
 * the sum is 0.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieGraph extends View {

	private final List<PieSlice> slices = new ArrayList<PieSlice>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieGraph(Context context) {
		super(context);
	}

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PieSlice slice : slices) {
			total += slice.getValue();
		}
		if (total <= 0) {
			return;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2;
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.FILL);
		float start = -90;
		for (PieSlice slice : slices) {
			float sweep = slice.getValue() / total * 360;
			paint.setColor(slice.getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
