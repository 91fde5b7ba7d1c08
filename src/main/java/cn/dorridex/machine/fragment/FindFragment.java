/*
 * Shows three tabbed, paged lists for the selected city: machine leasing requests, driver-wanted
 * requests and flatbed-truck requests. initView only inflates the frame; the pager, lists,
 * pull-to-refresh frames and footers are built in onFirstUserVisible. Each requestDatasN queues a
 * list request tagged REQUEST_DATASn, and the reply comes back through onResponseSuccess or
 * onResponseFailure, which switch on that tag. For each tab, the page counter, refresh flag,
 * has-more flag and data list are shared by the request method and the response handler. A city
 * picked in ChooseCityActivity arrives in onActivityResult and reloads all tabs from page 1, and
 * onResume reloads them when isDataChange is set.
 */
package cn.dorridex.machine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorridex.machine.ChooseCityActivity;
import cn.dorridex.machine.DiscoverDetailActivity;
import cn.dorridex.machine.R;
import cn.norvemex.purchase.adapter.DiscoverAdapter;
import cn.norvemex.purchase.adapter.MyPagerAdapter;
import cn.norvemex.purchase.base.BaseFragment;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.FindCarData;
import cn.norvemex.purchase.domain.FindDriverData;
import cn.norvemex.purchase.domain.FindZulinData;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.widget.pagerindicator.TabPageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {

	ViewPager mViewPager;
	
	View view;
	
	/**
	 * Static, so it can be set without a reference to this fragment; onResume clears it and
	 * reloads all three tabs, but only once the tabs have been built.
	 */
	public static boolean isDataChange = false;
	
	/**
	 * 顶部标题列表
	 */
	private List<String> mTitleList = new ArrayList<String>();
	/**
	 * 页卡视图集合
	 */
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * 视图切换加载器
	 */
	private LayoutInflater mInflater;
	
	
	/**
	 * Request code for ChooseCityActivity; onActivityResult acts only on a result carrying this
	 * code.
	 */
	private final int REQUEST_CODE_CITY = 100;
	
	private final int REQUEST_GOODS_DATAS = 0;
	
	/**
	 * Tag ids handed to addRequestQueue; both response handlers switch on them to find the tab a
	 * reply belongs to, so each id must be distinct.
	 */
	private final int REQUEST_DATAS1 = 1;
	
	private final int REQUEST_DATAS2 = 2;
	
	private final int REQUEST_DATAS3 = 3;
	
	private TextView tv_city;
	
	// 当前选择的城市
	private String city;
	
	// 当前页
	private int currentPage1 = 1;
	
	private int currentPage2 = 1;
	
	private int currentPage3 = 1;
	
	private int pageSize = 10;
	
	/**
	 * Mode of the latest requestDatas1 call; the response handler reads this flag, not the
	 * request, to decide between replacing the list and appending to it.
	 */
	private boolean isRefresh1 = true;
	
	private boolean isRefresh2 = true;
	
	private boolean isRefresh3 = true;
	
	/**
	 * False once a page came back short; a full page (a refresh's too) or a city change sets them
	 * back to true.
	 */
	private boolean hasMoreDatas1 = true;
	
	private boolean hasMoreDatas2 = true;
	
	private boolean hasMoreDatas3 = true;
	
	// 无数据时的提示文字
	private TextView[] discover_default_tips;
	
	/**
	 * Indexes 0, 1 and 2 follow the tab order, as do discover_default_tips and the titles.
	 */
	private PtrClassicFrameLayout mPtrFrames[];
	
	
	/**
	 * Only the outer layout and the pager are set up here; everything that depends on the city or
	 * on network data waits for onFirstUserVisible.
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// 初始化Fragment的视图
		view = inflater.inflate(R.layout.fragment_second_layout, container, false);
		
		mViewPager = (ViewPager) view.findViewById(R.id.vp_view);
		
		initUiAndListener();
		
		return view;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		

	}
	
	private boolean isActive;
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Guarded by isActive because btn_change* and mPtrFrames are still null before
		// onFirstUserVisible.
		if(isDataChange && isActive){
			isDataChange = false;
			
			this.requestDatas1(true, true);
			this.requestDatas2(true, true);
			this.requestDatas3(true, true);
		}
		
	}
	
	
	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();

		// Marks the tab views, footers and frames as built, which onResume checks before it
		// reloads.
		isActive = true;
		
		// The starting city comes from the application object; later changes come only from
		// onActivityResult.
		city = MyApplication.getInstance().getCity();
		
		tv_city = findTextView(R.id.tv_city);
		tv_city.setText(city);
		tv_city.setOnClickListener(this);
		
		mInflater = LayoutInflater.from(baseActivity);
		 // 初始化标题顶部的视图
		view1 = mInflater.inflate(R.layout.activity_discover_fgm, null);
		view2 = mInflater.inflate(R.layout.activity_discover_fgm, null);
		view3 = mInflater.inflate(R.layout.activity_discover_fgm, null);
		
		// Index i holds the empty-list tip of tab i, and the city name is put in front of each
		// message.
		discover_default_tips = new TextView[]{(TextView) view1.findViewById(R.id.discover_default_tip),(TextView) view2.findViewById(R.id.discover_default_tip),(TextView) view3.findViewById(R.id.discover_default_tip)};
		
		discover_default_tips[0].setText(city+"暂无机械租赁需求\n您可切换其他城市看看");
		
		discover_default_tips[1].setText(city+"暂无找驾驶员需求\n您可切换其他城市看看");
		
		discover_default_tips[2].setText(city+"暂无找平板车需求\n您可切换其他城市看看");
		
		// 添加页卡视图
		mViewList.add(view1);
		mViewList.add(view2);
		mViewList.add(view3);
		
		// The pager adapter receives titles and views as two lists, so the order of the titles
		// must match the order of views added above.
		mTitleList.add("机械租赁");
		mTitleList.add("找驾驶员");
		mTitleList.add("找平板车");
		
		TabPageIndicator indicator = (TabPageIndicator) findView(R.id.tab_page_indicator);
		
		// 创建ViewPager适配器
		MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList,mTitleList);
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound after the adapter is set, so it can read the page titles from it.
		indicator.setViewPager(mViewPager);
		listview1 = (ListView) view1.findViewById(R.id.listview);

		listview2 = (ListView) view2.findViewById(R.id.listview);

		listview3 = (ListView) view3.findViewById(R.id.listview);
		
		// 下拉刷新框架
		mPtrFrames = new PtrClassicFrameLayout[]{(PtrClassicFrameLayout) view1.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame),(PtrClassicFrameLayout) view2.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame),(PtrClassicFrameLayout) view3.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame)};
		mPtrFrames[0].setPtrHandler(new PtrHandler() {
			
			/**
			 * 下拉刷新
			 */
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestDatas1(true, false);
			}
			
			/**
			 * 是否要下拉刷新
			 */
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				
				// Checks the list rather than the content argument, so a pull starts a refresh
				// only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview1, header);
			}
		});
		mPtrFrames[1].setPtrHandler(new PtrHandler() {
			
				/**
				 * 下拉刷新
				 */
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					requestDatas2(true, false);
				}
				
				/**
				 * 是否要下拉刷新
				 */
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview2, header);
				}
			});
		
		mPtrFrames[2].setPtrHandler(new PtrHandler() {
			
			/**
			 * 下拉刷新
			 */
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestDatas3(true, false);
			}
			
			/**
			 * 是否要下拉刷新
			 */
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview3, header);
			}
		});
		
		// Gives all three frames the same settings: resistance 1.7, a pull of 1.2 times the header
		// height to trigger a refresh, and close durations in milliseconds.
		for (PtrClassicFrameLayout mPtrFrame : mPtrFrames) {
			// 设置这个就最后一次的时间，这里获取缓存时间，时间可以自己根据自己的需求设定，也可以使用这个方法的
			mPtrFrame.setLastUpdateTimeRelateObject(this);
			// 阻尼系数
			mPtrFrame.setResistance(1.7f);
			mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
			// 回弹时间
			mPtrFrame.setDurationToClose(200);
			mPtrFrame.setDurationToCloseHeader(1000);
			// 默认刷新为false，无需修改
			mPtrFrame.setPullToRefresh(false);
			// 刷新时保持头视图
			mPtrFrame.setKeepHeaderWhenRefresh(true);
			// 设置背景
			mPtrFrame.setBackgroundColor(Color.WHITE);
			// 刷新头布局器
			mPtrFrame.setHeaderView(View.inflate(context, R.layout.refresh_top_item2,null));
		}
		
		
		// 添加脚布局
		View viewFooter1 = View.inflate(context, R.layout.listview_home_footer, null);
		// The footer's button loads the next page; the request and response methods switch its
		// text between loading, "更换一组" (more available) and "已经是最后一条" (last page).
		btn_change1 = (TextView) viewFooter1.findViewById(R.id.btn_change);
		btn_change1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDatas1(false, false);
			}
		});
		// The footer is added as not selectable and before setAdapter, which older Android
		// versions require, so item clicks reach only the data rows.
		listview1.addFooterView(viewFooter1, null, false);
		
		
		
		View viewFooter2 = View.inflate(context, R.layout.listview_home_footer, null);
		btn_change2 = (TextView) viewFooter2.findViewById(R.id.btn_change);
		btn_change2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDatas2(false, false);
			}
		});
		listview2.addFooterView(viewFooter2, null, false);
		
		View viewFooter3 = View.inflate(context, R.layout.listview_home_footer, null);
		btn_change3 = (TextView) viewFooter3.findViewById(R.id.btn_change);
		btn_change3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDatas3(false, false);
			}
		});
		listview3.addFooterView(viewFooter3, null, false);
		
		
		// The adapters are built over these same list objects, so the response handler changes the
		// lists in place and then calls notifyDataSetChanged.
		data1 = new ArrayList<FindZulinData>();
		data2 = new ArrayList<FindDriverData>();
		data3 = new ArrayList<FindCarData>();
		
		adapter1 = new DiscoverAdapter(1, baseActivity, data1);
		adapter2 = new DiscoverAdapter(baseActivity, 2, data2);
		adapter3 = new DiscoverAdapter(baseActivity, data3, 3);

		listview1.setAdapter(adapter1);
		
		listview2.setAdapter(adapter2);
		
		listview3.setAdapter(adapter3);
		
		// With the footer placed after the rows and not selectable, position indexes data1
		// directly.
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DiscoverDetailActivity.class);
				// The "model" extra tells DiscoverDetailActivity which of the three kinds of
				// record it receives, as 1, 2 or 3.
				intent.putExtra("model", 1);
				intent.putExtra("data", data1.get(position));
				intent.putExtra("id", data1.get(position).getId());
				startActivity(intent);
			}
		});
		
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DiscoverDetailActivity.class);
				intent.putExtra("model", 2);
				intent.putExtra("data", data2.get(position));
				intent.putExtra("id", data2.get(position).getId());
				startActivity(intent);
			}
		});
		
		listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DiscoverDetailActivity.class);
				intent.putExtra("model", 3);
				intent.putExtra("data", data3.get(position));
				intent.putExtra("id", data3.get(position).getId());
				startActivity(intent);
			}
		});
		
		// First load of each tab: a refresh with the progress bar shown.
		requestDatas1(true, true);
		
		requestDatas2(true, true);
		
		requestDatas3(true, true);
	}
	
	private TextView btn_change1;
	
	private View view1;
	private View view2;
	private View view3;
	private TextView btn_change2;
	private TextView btn_change3;

	private List<FindZulinData> data1;
	private List<FindDriverData> data2;
	private List<FindCarData> data3;

	
	private DiscoverAdapter adapter1;
	private DiscoverAdapter adapter2;
	private DiscoverAdapter adapter3;

	public ListView listview1;
	public ListView listview2;
	public ListView listview3;
	
	// 初始化ui及添加监听器
	public void initUiAndListener(){

	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:  // 点击选择城市
			// The result, whether or not a city was chosen, is handled in onActivityResult.
			startActivityForResult(new Intent(context, ChooseCityActivity.class), REQUEST_CODE_CITY);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A picker closed without a result intent leaves the city and all lists unchanged.
		if(data == null) return;
		
		// 点击选择城市
		if(requestCode == REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK){
			// 切换城市重新请求数据
			city = data.getStringExtra("city");
			tv_city.setText(city);
			
			// 更新无数据时的提示文字
			discover_default_tips[0].setText(city+"暂无机械租赁需求\n您可切换其他城市看看");
			
			discover_default_tips[1].setText(city+"暂无找驾驶员需求\n您可切换其他城市看看");
			
			discover_default_tips[2].setText(city+"暂无找平板车需求\n您可切换其他城市看看");
			
			// Clears the last-page state and the page counters so that the old city's paging does
			// not carry over; the refresh requests below then replace each list.
			hasMoreDatas1 = true;
			hasMoreDatas2 = true;
			hasMoreDatas3 = true;
			
			currentPage1 = 1;
			currentPage2 = 1;
			currentPage3 = 1;
			
			requestDatas1(true, true);
			
			requestDatas2(true, true);
			
			requestDatas3(true, true);
		}
		
	}
	
	/**
	 * 请求机械租赁列表
	 */
	private void requestDatas1(boolean isRefresh, boolean showProgress){
		// Stored even when the guard below skips the request, so after the last page a load-more
		// click changes only this flag.
		isRefresh1 = isRefresh;
		
		// A refresh always runs; a load-more runs only while the previous reply was a full page.
		if(isRefresh ||hasMoreDatas1){
			if(isRefresh && showProgress){
				// A pull-to-refresh passes showProgress false because the pull header already
				// shows progress, and a load-more never shows the progress bar.
				baseActivity.showProgressBar(this);
			}
			btn_change1.setText("正在加载");
			PureListRequest<FindZulinData, MamaHaoServerError> req = new PureListRequest<FindZulinData, MamaHaoServerError>(context, "", this, FindZulinData.class);
			req.setParam("apiCode", "_find_zulin_list");
			req.setParam("city", city);
			req.setParam("uid", MyApplication.getInstance().getUid());
			// Example: with currentPage1 at 2, a load-more sends page 3, and a successful reply
			// then sets currentPage1 to 3; a refresh always sends page 1.
			req.setParam("page", (isRefresh ? 1 : currentPage1 + 1)+"");
			req.setParam("paseSize", pageSize+"");
			// The token is built from the parameters set so far, so it must be added after all of
			// them.
			String token = NetworkManager.getInstance().getPostToken(req.getParam());
			req.setParam("token", token);
			baseActivity.addRequestQueue(req, REQUEST_DATAS1);
		}
	}

	/**
	 * 请求找驾驶员列表
	 */
	private void requestDatas2(boolean isRefresh, boolean showProgress){
		isRefresh2 = isRefresh;
		
		if(isRefresh ||hasMoreDatas2){
			if(isRefresh && showProgress){
				baseActivity.showProgressBar(this);
			}
			btn_change2.setText("正在加载");
			PureListRequest<FindDriverData, MamaHaoServerError> req = new PureListRequest<FindDriverData, MamaHaoServerError>(context, "", this, FindDriverData.class);
			req.setParam("apiCode", "_find_driver_list");
			req.setParam("city", city);
			req.setParam("uid", MyApplication.getInstance().getUid());
			req.setParam("page", (isRefresh ? 1 : currentPage2 + 1)+"");
			req.setParam("paseSize", pageSize+"");
			String token = NetworkManager.getInstance().getPostToken(req.getParam());
			req.setParam("token", token);
			baseActivity.addRequestQueue(req, REQUEST_DATAS2);
		}
	}
	
	/**
	 * 请求找平板车列表
	 */
	private void requestDatas3(boolean isRefresh, boolean showProgress){
		isRefresh3 = isRefresh;
		
		if(isRefresh ||hasMoreDatas3){
			if(isRefresh && showProgress){
				baseActivity.showProgressBar(this);
			}
			btn_change3.setText("正在加载");
			PureListRequest<FindCarData, MamaHaoServerError> req = new PureListRequest<FindCarData, MamaHaoServerError>(context, "", this, FindCarData.class);
			req.setParam("apiCode", "_find_car_list");
			req.setParam("city", city);
			req.setParam("uid", MyApplication.getInstance().getUid());
			req.setParam("page", (isRefresh ? 1 : currentPage3 + 1)+"");
			req.setParam("paseSize", pageSize+"");
			String token = NetworkManager.getInstance().getPostToken(req.getParam());
			req.setParam("token", token);
			baseActivity.addRequestQueue(req, REQUEST_DATAS3);
		}
	}
	/**
	 * 请求成功
	 * 
	 */
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		
		switch (tag.getReqId()) {
		case REQUEST_DATAS1:
			// Called for a load-more too, so a pull header never stays open, however the request
			// was started.
			mPtrFrames[0].refreshComplete();

			List<FindZulinData> newDatas = (List<FindZulinData>)data;
			// A refresh asked for page 1 and replaces the list; a load-more asked for the page
			// after currentPage1, which now becomes the current one.
			if(isRefresh1){
				currentPage1 = 1;
				data1.clear();
			}else{
				currentPage1++;
			}
			 
			// With pageSize 10, a reply of 10 items keeps load-more enabled; a reply of 7, 0 or
			// null ends paging for this tab.
			if(newDatas!=null&&newDatas.size() == pageSize){
				hasMoreDatas1 = true;
				data1.addAll(newDatas);
				
				adapter1.notifyDataSetChanged();
				btn_change1.setText("更换一组");

				listview1.setVisibility(View.VISIBLE);
				discover_default_tips[0].setVisibility(View.GONE);

			}else{
				
				if(newDatas!=null){
					data1.addAll(newDatas);
				}
				
				// The empty-city tip replaces the list only when the first page has come back
				// empty; a short later page keeps the rows already loaded.
				if(currentPage1 == 1 && data1.size() == 0){
					listview1.setVisibility(View.GONE);
					discover_default_tips[0].setVisibility(View.VISIBLE);
				}else{
					listview1.setVisibility(View.VISIBLE);
					discover_default_tips[0].setVisibility(View.GONE);
				}
				
				
				// Blocks further load-more until a full page or a city change resets it.
				hasMoreDatas1 = false;
				adapter1.notifyDataSetChanged();
				btn_change1.setText("已经是最后一条");
			}
			break;
		// Tab 2 follows the same steps as tab 1, using its own counter, flags, list and tip index
		// 1.
		case REQUEST_DATAS2:
			mPtrFrames[1].refreshComplete();
			if(isRefresh2){
				currentPage2 = 1;
				data2.clear();
			}else{
				currentPage2++;
			}
			List<FindDriverData> newDatas2 = (List<FindDriverData>)data;
			if(newDatas2 !=null&&newDatas2.size() == pageSize){
				hasMoreDatas2 = true;
				data2.addAll(newDatas2);
				
				adapter2.notifyDataSetChanged();
				btn_change2.setText("更换一组");

				listview2.setVisibility(View.VISIBLE);
				
				discover_default_tips[1].setVisibility(View.GONE);
				
			}else{
				if(newDatas2 !=null){
					data2.addAll(newDatas2);
				}

				if(currentPage2 == 1 && data2.size() == 0){
					listview2.setVisibility(View.GONE);
					discover_default_tips[1].setVisibility(View.VISIBLE);
				}else{
					listview2.setVisibility(View.VISIBLE);
					discover_default_tips[1].setVisibility(View.GONE);
				}
				
				
				hasMoreDatas2 = false;
				adapter2.notifyDataSetChanged();
				btn_change2.setText("已经是最后一条");
			}
			break;
		// Tab 3 follows the same steps, using its own state and tip index 2.
		case REQUEST_DATAS3:
			mPtrFrames[2].refreshComplete();
			
			if(isRefresh3){
				currentPage3 = 1;
				data3.clear();
			}else{
				currentPage3++;
			}
			
			List<FindCarData> newDatas3 = (List<FindCarData>)data;
			if(newDatas3 !=null&&newDatas3.size() == pageSize){
				hasMoreDatas3 = true;
				data3.addAll(newDatas3);
				
				adapter3.notifyDataSetChanged();
				btn_change3.setText("更换一组");

				listview3.setVisibility(View.VISIBLE);
				discover_default_tips[2].setVisibility(View.GONE);
				
			}else{
				if(newDatas3 !=null){
					data3.addAll(newDatas3);
				}

				if(currentPage3 == 1 && data3.size() == 0){
					listview3.setVisibility(View.GONE);
					discover_default_tips[2].setVisibility(View.VISIBLE);
				}else{
					listview3.setVisibility(View.VISIBLE);
					discover_default_tips[2].setVisibility(View.GONE);
				}
				
				
				hasMoreDatas3 = false;
				adapter3.notifyDataSetChanged();
				btn_change3.setText("已经是最后一条");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求失败
	 * 
	 */
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		
		switch (tag.getReqId()) {
		// A failure only closes the pull header; counters, flags and lists stay as they were, so
		// the next load-more asks for the same page again.
		case REQUEST_DATAS1:
			mPtrFrames[0].refreshComplete();
			break;
		case REQUEST_DATAS2:
			mPtrFrames[1].refreshComplete();
			break;
			
		case REQUEST_DATAS3:
			mPtrFrames[2].refreshComplete();
			break;
		default:
			break;
		}
	}
	
}
