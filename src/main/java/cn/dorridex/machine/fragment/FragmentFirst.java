/*
 * Shows a fixed layout whose btn1 opens DiscoverNewCarGuideActivity. initView inflates the layout
 * and registers this fragment as btn1's click listener, and onClick starts the activity;
 * processClick and onFirstUserVisible add no work of their own.
 */
package cn.dorridex.machine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorridex.machine.DiscoverNewCarGuideActivity;
import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseFragment;

public class FragmentFirst extends BaseFragment implements View.OnClickListener{

	ViewPager mViewPager;
	
	View view;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// 初始化Fragment的视图
		view = inflater.inflate(R.layout.fragment_first_layout, container, false);
		
		initUiAndListener();
		
		return view;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		

	}
	
	
	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();

		
	}
	
	// 初始化ui及添加监听器
	public void initUiAndListener(){
		// Runs from initView after the view field is assigned, so the lookup finds the button in
		// the inflated layout.
		TextView btn1 = (TextView) view.findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
	}
	
	@Override
	protected void processClick(View v) {
	
		
	}
	
	@Override
	public void onClick(View v) {
		// Only btn1 is registered with this listener, so clicks with any other id fall through the
		// switch and do nothing.
		switch (v.getId()) {
		case R.id.btn1:
			Intent intent = new Intent(FragmentFirst.this.getActivity(),DiscoverNewCarGuideActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	
	
	
}
