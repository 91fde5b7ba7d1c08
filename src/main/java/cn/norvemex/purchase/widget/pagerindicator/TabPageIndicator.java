/*
 * Keeps one TabView per adapter page inside a horizontal LinearLayout held by this scroll view,
 * and registers itself as the pager's page-change listener so that selection follows the pager.
 * Taps work the other way: the shared click listener sets the pager's current item, and the
 * pager's onPageSelected callback then recolours the tabs, so both paths end in setCurrentItem.
 * setViewPager must be called before notifyDataSetChanged, which reads the pager's adapter and
 * current item. Tabs are rebuilt only by those two calls.
 */
package cn.norvemex.purchase.widget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a tab
 * shows its page; swiping the pager moves the selection (orange text, underlined). Tabs share the
 * width when they fit and scroll sideways when they don't.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final int SELECTED_COLOR = 0xfffab514;
	private static final int NORMAL_COLOR = 0xff666666;

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	/**
	 * One listener serves all tabs; each tab carries its own page index, so a tap needs no lookup.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			mViewPager.setCurrentItem(((TabView) view).mIndex);
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the tab row to at least the visible width. This lets the
		// weight-1 tabs spread out when their titles are narrower than the view.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// Passing the same pager again returns early, so this indicator is never added twice as
		// its listener.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TabView tab = new TabView(getContext(), i);
			tab.setText(title == null ? "" : title);
			tab.setOnClickListener(mTabClickListener);
			// The width wraps the title, and the weight of 1 shares any spare width equally among
			// the tabs.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void setCurrentItem(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TabView tab = (TabView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
		}
		// An out-of-range item, such as 0 with an empty adapter, only clears every tab and scrolls
		// nowhere.
		if (item >= 0 && item < mTabLayout.getChildCount()) {
			final View tab = mTabLayout.getChildAt(item);
			// Posted so the scroll runs after layout, when a freshly rebuilt tab has its left and
			// width. The target centres the tab: a 120 px tab at left 500 in a 360 px view scrolls
			// to 500 - (360 - 120) / 2 = 380.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	/**
	 * Selection changes only when a page settles, not while the user is dragging.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** A tab: its page title, underlined while selected. */
	private static class TabView extends TextView {
		private final int mIndex;
		private final Paint mLinePaint = new Paint();
		private final float mLineHeight;

		TabView(Context context, int index) {
			super(context);
			mIndex = index;
			float density = getResources().getDisplayMetrics().density;
			mLineHeight = 2 * density;
			mLinePaint.setColor(SELECTED_COLOR);
			setGravity(Gravity.CENTER);
			setSingleLine(true);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			int padH = (int) (12 * density);
			int padV = (int) (10 * density);
			setPadding(padH, padV, padH, padV);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (isSelected()) {
				// The underline is a 2 dp band along the bottom edge, drawn over the text's
				// padding area.
				canvas.drawRect(0, getHeight() - mLineHeight, getWidth(), getHeight(), mLinePaint);
			}
		}
	}
}
