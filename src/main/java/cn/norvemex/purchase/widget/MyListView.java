package cn.norvemex.purchase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView as tall as its rows but no taller than the limit set with setLimitHeight; beyond it,
 * the list scrolls.
 */
public class MyListView extends ListView {
	private int mLimitHeight;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The greatest height in px; 0 means no limit. */
	public void setLimitHeight(int limitHeight) {
		mLimitHeight = limitHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mLimitHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| MeasureSpec.getSize(heightMeasureSpec) > mLimitHeight)) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mLimitHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
