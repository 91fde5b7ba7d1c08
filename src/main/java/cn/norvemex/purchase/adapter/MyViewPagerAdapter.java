package cn.norvemex.purchase.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The home banner pager. Its count is set by setSize: Integer.MAX_VALUE makes the banners loop,
 * position p showing view p % views.size(). Going back, the page made on the left may be the
 * view still shown on the right: it is moved over, and the later destroy of the right page leaves
 * it where it now is.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;
	private int mSize;
	/** The position each view was last added for. */
	private int[] mPositions;

	public MyViewPagerAdapter(List<View> views) {
		mViews = views;
		mSize = views.size();
		mPositions = new int[views.size()];
	}

	public void setSize(int size) {
		mSize = size;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position % mViews.size());
		mPositions[position % mViews.size()] = position;
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mPositions[position % mViews.size()] == position) {
			container.removeView((View) object);
		}
	}
}
