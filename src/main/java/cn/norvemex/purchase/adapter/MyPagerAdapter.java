package cn.norvemex.purchase.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of given views, each with its title (read by TabPageIndicator). Both lists are kept by
 * reference and are matched by index.
 */
public class MyPagerAdapter extends ViewPagerAdapter {

	private List<String> mTitles;

	public MyPagerAdapter(List<View> views, List<String> titles) {
		super(views);
		mTitles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
