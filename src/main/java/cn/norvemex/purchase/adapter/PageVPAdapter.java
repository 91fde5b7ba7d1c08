/*
 * Hands ready fragments to a ViewPager by index; titles come from a parallel array.
 */
package cn.norvemex.purchase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the given fragment instances, each with its title (read by TabPageIndicator).
 */
public class PageVPAdapter extends FragmentPagerAdapter {

	private String[] mTitles;
	private Fragment[] mFragments;

	public PageVPAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
		super(fm);
		mTitles = titles;
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		// The count follows the fragment array, so the titles array must be at least as long.
		return mFragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
