/*
 * Checks the login first, then builds a bottom row of text tabs and a ViewPager over a fixed
 * fragment array and keeps the two in step: a tab tap moves the pager, and a page change recolours
 * the tabs. Each tab stores its index as its view tag, and processClick reads it back as the page
 * number.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorridex.machine.fragment.FindFragment;
import cn.dorridex.machine.fragment.HomeFragment;
import cn.dorridex.machine.fragment.MapFragment;
import cn.dorridex.machine.fragment.MyFragment;
import cn.dorridex.machine.fragment.TradeParentFragment;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;

/**
 * 主界面：首页、地图、发现、交易、我的 five tabs in a ViewPager that keeps every page, so each
 * fragment's first-visible hook runs when its page is first shown. Results of activities started
 * by the fragments reach them through FragmentActivity. Without a login it opens the login
 * screen instead.
 */
public class MainActivity extends BaseActivity {

	/**
	 * The order must match fragments, because a tab's index is used as its page index.
	 */
	private static final String[] TABS = {"首页", "地图", "发现", "交易", "我的"};

	/**
	 * Created with the activity and returned by getItem, so the adapter always hands out these
	 * same objects.
	 */
	private final Fragment[] fragments = {new HomeFragment(), new MapFragment(), new FindFragment(),
			new TradeParentFragment(), new MyFragment()};

	private ViewPager vp_main;
	private LinearLayout ll_tabs;

	@Override
	protected void initView() {
		if (!MyApplication.getInstance().isUserLogin()) {
			startActivity(new Intent(context, LoginActivity.class).putExtra("isLaunch", true));
			finish();
			// Stops before the layout is set, so no tabs or fragments are built for a screen that
			// is finishing.
			return;
		}
		setContentView(R.layout.activity_main);
		vp_main = (ViewPager) findViewById(R.id.vp_main);
		ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
		for (int i = 0; i < TABS.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(TABS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setOnClickListener(this);
			ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// With 5 pages a limit of 4 keeps every other page alive, whichever page is current.
		vp_main.setOffscreenPageLimit(TABS.length - 1);
		vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		vp_main.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first tab is coloured here.
		selectTab(0);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		// false switches without the slide; on a real page change onPageSelected still fires and
		// recolours the tabs.
		vp_main.setCurrentItem((Integer) v.getTag(), false);
	}

	private void selectTab(int position) {
		// Relies on ll_tabs holding only the tabs added in initView, in index order.
		for (int i = 0; i < ll_tabs.getChildCount(); i++) {
			((TextView) ll_tabs.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#FAB414") : Color.parseColor("#666666"));
		}
	}
}
