/*
 * Builds the home tab: a pull-to-refresh list of industry news with a header (banner carousel,
 * rotating user-news ticker, a feature grid, message and share icons) and a footer button that
 * loads the next page. initView inflates and wires the views, then initData starts a single
 * location fix and requests banners and news. Network replies come back through onResponseSuccess
 * and onResponseFailure, keyed by the REQUEST_* ids, and each reply fills the matching view. Three
 * java.util.Timer tasks post work to the UI thread: banner auto-advance, the news ticker and a
 * banner poll. onDestroy and onDestroyView cancel them.
 */
package cn.dorridex.machine.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.DiscoverNewCarGuideActivity;
import cn.dorridex.machine.FindCarActivity;
import cn.dorridex.machine.FindDriverActivity;
import cn.dorridex.machine.MessageActivity;
import cn.dorridex.machine.MsgDetailActivity;
import cn.dorridex.machine.PartsActivity;
import cn.dorridex.machine.R;
import cn.dorridex.machine.RealNameCertificationActivity;
import cn.dorridex.machine.WebViewActivity;
import cn.dorridex.machine.activity.DeviceListActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.norvemex.purchase.adapter.BaseViewHolder;
import cn.norvemex.purchase.adapter.CommonAdapter;
import cn.norvemex.purchase.adapter.HomeGridAdapter;
import cn.norvemex.purchase.adapter.HomeListAdapter;
import cn.norvemex.purchase.adapter.MyViewPagerAdapter;
import cn.norvemex.purchase.base.BaseFragment;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.dialog.YesOrNoDialog;
import cn.norvemex.purchase.dialog.YesOrNoDialog.OnYesOrNoDialogClickListener;
import cn.norvemex.purchase.dialog.YesOrNoDialog.YesOrNoType;
import cn.norvemex.purchase.dialog.YesOrNoDialogEntity;
import cn.norvemex.purchase.domain.Banner;
import cn.norvemex.purchase.domain.IndustryInfo;
import cn.norvemex.purchase.domain.InnerBanner;
import cn.norvemex.purchase.domain.LocationData;
import cn.norvemex.purchase.domain.NameData;
import cn.norvemex.purchase.network.AbstractRequest.MamaHaoError;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.ReqTag.Builder;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.onekeyshare.OnekeyShare;
import cn.norvemex.purchase.utils.CommonUtils;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.ImageUtils;
import cn.norvemex.purchase.utils.Security;
import cn.norvemex.purchase.utils.SharedPreference;
import cn.norvemex.purchase.widget.GridViewCustom;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.example.gyx.jixiezulin.MachineLease.MachineLeaseActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets its own clicks through OnClickListener and its location fixes through AMapLocationListener.
 * Many fields are shared between the request callbacks and the timer tasks.
 */
public class HomeFragment extends BaseFragment implements OnClickListener,AMapLocationListener{
	private View mView;
	private ListView mListView;
	private HomeListAdapter mListAdapter;
	private View headerView;
	private List<IndustryInfo> mIndustryInfos = new ArrayList<IndustryInfo>();
	private TextView btn_change;
	private LocationData locationData;
	private ViewPager vp_home_banner;
	/**
	 * Count of banners returned by the server, taken before the two-banner list is doubled. It is
	 * the modulus that maps a pager position to a dot.
	 */
	private int bannerSize;
	/**
	 * Pager position that the auto-advance timer increments and that onPageSelected overwrites, so
	 * the timer continues from wherever the user swiped.
	 */
	private int bannerCurrent = 0;
	/**
	 * One indicator view per real banner. It is sized by initHotShopDot and recoloured by
	 * updateDot.
	 */
	private View[] dots;
	private Timer timer;
	private Timer newsTimer;
	private Timer bannerPollTimer;
	/**
	 * True when there is more than one banner. It decides whether dots are drawn, whether the
	 * pager gets a huge page count and whether the timer moves it.
	 */
	private boolean isLoopTopPic;
	/**
	 * Index in dots of the currently red dot, so updateDot can grey it again.
	 */
	private int lastPos;
	private Context context;
	/**
	 * Lets setBanners build the pager only once per load. A pull-to-refresh sets it back to true,
	 * so the next banner reply rebuilds the pager.
	 */
	private boolean isFresh = true;
	/**
	 * Full ticker list, padded by setNews to a multiple of three when it has more than three
	 * entries.
	 */
	private List<String> user_news;
	/**
	 * Window of at most three ticker lines. newsAdapter holds this same list object, so changeNews
	 * refills it in place.
	 */
	private List<String> user_show_news = new ArrayList<String>();
	private CommonAdapter<String> newsAdapter;
	/**
	 * Start index of the ticker window in user_news. It always moves in steps of 3.
	 */
	private int currentItem;
	
	/**
	 * Request ids passed to addRequestQueue and matched against tag.getReqId() in the response
	 * callbacks.
	 */
	private final int REQUEST_BANNER = 0;
	private final int REQUEST_HOME_NEWS = 1;
	private final int REQUEST_NAME_DATA = 22;
	private final int REQUEST_LOCATION = 23;
	
	private ImageView mImageMessage;
	private ImageView mImageShare;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	
	/**
	 * Which grid entry (0, 1 or 2) started the certification check. The certification reply reads
	 * it to choose the prompt text and the target screen.
	 */
	private int publicType;
	private PtrClassicFrameLayout mPtrFrame;

	/**
	 * Inflates the layout and configures the pull-to-refresh frame. It then adds the list header
	 * and footer and attaches the news adapter. btn_change is created here, so requestNews can
	 * only run after this method.
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		context = getActivity();
		mView = inflater.inflate(R.layout.fragment_home, null);
		mListView = (ListView) mView.findViewById(R.id.lv_home);
		
		mPtrFrame = (PtrClassicFrameLayout) mView
				.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame);

		// A pull starts only when the list is scrolled to the top. Starting a refresh reloads news
		// page 1 and re-arms isFresh so the banner reply rebuilds the carousel.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestNews(true);
				isFresh = true;
				requestBanners();
			}
		});
		// The header stays visible during the refresh. It closes only when refreshComplete runs in
		// either response callback.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setBackgroundColor(Color.WHITE);
		mPtrFrame.setHeaderView(View.inflate(context, R.layout.refresh_top_item2, null));
		
		
		addHeadFooter();
		setAdapter();
		return mView;
	}

	/**
	 * Starts one high-accuracy location request, which onLocationChanged stops after the first
	 * callback. It then fires the banner and news requests in parallel.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		//初始化定位
		mlocationClient = new AMapLocationClient(baseActivity);
		mLocationOption = new AMapLocationClientOption();
		//设置定位监听
		mlocationClient.setLocationListener(this);
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();
		
		requestBanners();
		requestNews(true);
	}
	
	/**
	 * Builds the list header (icons, feature grid, banner and ticker area) and the footer with the
	 * "change group" button. Grid taps are routed by position.
	 */
	void addHeadFooter() {
		headerView = View.inflate(context, R.layout.listview_home_head, null);
		mImageMessage = (ImageView) headerView.findViewById(R.id.iv_message);
		mImageMessage.setOnClickListener(this);
		mImageShare = (ImageView) headerView.findViewById(R.id.iv_share);
		mImageShare.setOnClickListener(this);
		
		GridViewCustom gridView = (GridViewCustom) headerView
				.findViewById(R.id.gridview);
		// The list now has a header at position 0. Item positions are offset by one from
		// mIndustryInfos indices.
		mListView.addHeaderView(headerView);

		View viewFooter = View.inflate(context, R.layout.listview_home_footer,
				null);
		btn_change = (TextView) viewFooter.findViewById(R.id.btn_change);
		btn_change.setOnClickListener(this);
		mListView.addFooterView(viewFooter);

		HomeGridAdapter homeGridAdapter = new HomeGridAdapter(context);
		gridView.setAdapter(homeGridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 2 check real-name certification first and open their screen from
				// the certification reply. The other positions open their screens directly.
				switch (position) {
				case 0:
					requestNameData(0);
					break;
				case 1:
					requestNameData(1);
					break;
				case 2:
					requestNameData(2);
					break;
				case 3:
					// 时间戳取到秒
					String timestamp = System.currentTimeMillis() + "";
					// Trims the millisecond timestamp string by its last three digits to give
					// seconds, for example "5000123" becomes "5000". Gson then serialises the Test
					// object with the field names as JSON keys.
					Test t = new Test(MyApplication.getInstance().getUid() , MyApplication.getInstance().getName(), MyApplication
							.getInstance().getPhone(),SharedPreference.getString(baseActivity,"avartar"),timestamp.substring(0, timestamp.length()-3));
					Gson gson = new Gson();
			        String postJson = gson.toJson(t);
					String password = "YOUR_AES_KEY_16B";
					// The JSON is encrypted with Security.encrypt, and the ciphertext goes into
					// the key query parameter of the web page.
					password = Security.encrypt(postJson, password);
					baseActivity.jumpToWebview("http://store-portal.example?key="+password, "");
					break;
				case 4:
					// With no location fix yet, an empty LocationData is used so the parts screen
					// still opens.
					if (locationData == null) {
						locationData = new LocationData();
					}
					startActivity(new Intent(context, PartsActivity.class).putExtra("lat", Double.valueOf(locationData.getLat())).putExtra("lon", Double.valueOf(locationData.getLon()))
							.putExtra("isFindPeijian", true).putExtra("title", locationData.getName()).putExtra("titlename","配件维修").putExtra("content", locationData.getLocation()));
					break;
				case 5:
					baseActivity.jumpToNextActivity(DeviceListActivity.class, false);
					break;
				case 6:
						baseActivity.jumpToNextActivity(DiscoverNewCarGuideActivity.class, false);
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳过头部和底部
				if (position < 1 || position > mIndustryInfos.size()) {
					return;
				}
				// Positions below 1 (the header) or above the list size (the footer) are ignored.
				// The rest map to mIndustryInfos at position - 1.
				startActivity(new Intent(baseActivity,MsgDetailActivity.class).putExtra("data", mIndustryInfos.get(position-1)));
			}
		});
	}

	/**
	 * Dispatches the header and footer clicks. The footer button asks for the next page rather
	 * than a refresh.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			requestNews(false);
			break;
		case R.id.iv_message:
			//消息
			startActivity(new Intent(context, MessageActivity.class));
			break;
		case R.id.iv_share:
			share();
			break;
		default:
			break;
		}
	}

	//分享
	private void share() {
		// Configures the ShareSDK one-key share dialog and shows it over the hosting activity.
		ShareSDK.initSDK(baseActivity);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// title标题
		oks.setTitle("号外！号外！工程机械互联APP上线啦");
		// titleUrl是标题的网络链接
		final String shareUrl = Constant.URL_SHARE + SharedPreference.getString(context, "code");
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText("两年酝酿，一朝上线！\n工程机械行业互联生态圈已经建立，您就是其中最重要的一环。\n即刻下载体验，开启方便快捷的互联时代，您的需求尽在手中掌握！");
		oks.setUrl(shareUrl);
		oks.setSite(shareUrl);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);
		oks.setImageUrl("http://203.0.113.16/ic_launcher.png");
		// 启动分享GUI
		oks.show(baseActivity);
	}

	@Override
	protected void processClick(View v) {

	}

	
	/**
	 * Replaces mIndustryInfos with a new list and gives that same list to the adapter. Later clear
	 * and addAll calls mutate it, and notifyDataSetChanged then shows the changes.
	 */
	void setAdapter() {
		mIndustryInfos = new ArrayList<IndustryInfo>();
		mListAdapter = new HomeListAdapter(context, mIndustryInfos);
		mListView.setAdapter(mListAdapter);
	}

	/**
	 * Builds the banner pager from a reply. If the list is null or empty, the pager is hidden.
	 */
	protected void setBanners(final List<InnerBanner> banners) {
		// Later banner replies are ignored until isFresh is set true again.
		if (isFresh) {
			isFresh = false;

			vp_home_banner = (ViewPager) headerView
					.findViewById(R.id.vp_banners);
			vp_home_banner.requestDisallowInterceptTouchEvent(true);
			if (banners != null && banners.size() > 0) {
				bannerSize = banners.size();
				// With exactly two banners the list becomes four entries in order A B A B.
				// bannerSize stays 2, so two dots are drawn and positions map to dots by position
				// % 2.
				if (bannerSize == 2) { // 只有2个轮播图时复制一份
					banners.addAll(banners);
				}
				// A single banner turns off the dots, the huge page count and the timer movement.
				isLoopTopPic = bannerSize != 1;
				if (isLoopTopPic) {
					initHotShopDot(0, bannerSize,
							Integer.MAX_VALUE);
				}
				List<View> viewList = new ArrayList<View>();
				for (int i = 0; i < banners.size(); i++) {
					ImageView iv = new ImageView(context);
					iv.setScaleType(ScaleType.FIT_XY);
					iv.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils
									.dip2px(context, 180)));
					ImageLoader.getInstance().displayImage(
							banners.get(i).getImg_path(), iv,
							ImageUtils.imgOptionsBig);
					viewList.add(iv);
					// The tag stores this view's index in the possibly doubled list. The click
					// handler reads it back to find that banner's URL.
					iv.setTag(i + "");
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(baseActivity,
									WebViewActivity.class).putExtra("URI",
									banners.get(Integer.parseInt((String)v.getTag())).getUrl()));
						}
					});
				}
				MyViewPagerAdapter homeBannerAdapter = new MyViewPagerAdapter(
						viewList);

				// Looping pagers report Integer.MAX_VALUE pages. A single banner reports one page.
				if (isLoopTopPic) {
					homeBannerAdapter.setSize(Integer.MAX_VALUE);
				} else {
					homeBannerAdapter.setSize(1);
				}
				vp_home_banner.setAdapter(homeBannerAdapter);
				vp_home_banner
						.setOnPageChangeListener(new OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								// Position 7 with two banners selects dot 7 % 2 = 1.
								bannerCurrent = position;
								updateDot(position % bannerSize);
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
							}
						});

				// Creates the timer only if none exists, so repeated refreshes do not stack
				// timers.
				startBannerTimer();

			} else {
				// An empty or null reply hides the pager. This happens only while isFresh is true.
				vp_home_banner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化点
	 * 
	 * @param size
	 *            : 图的数量
	 */
	private void initHotShopDot(int position, int size, int maxSize) {
		// Creates size dot views capped by maxSize, replacing any earlier dots in the container.
		// The dot at position % size starts red and the rest start grey. setBanners passes
		// Integer.MAX_VALUE, so the cap has no effect there.
		LinearLayout layout = (LinearLayout) headerView
				.findViewById(R.id.dot_views);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 6));
		params.setMargins(CommonUtils.dip2px(context, 4), 0,
				CommonUtils.dip2px(context, 4), 0);
		dots = new View[size];
		lastPos = position % size;
		layout.removeAllViews();
		for (int i = 0; i < size && i < maxSize; i++) {
			View dot = new View(context);
			dot.setLayoutParams(params);
			dots[i] = dot;
			layout.addView(dot);
		}
		for (int i = 0; i < dots.length; i++) {
			if (i == position % dots.length) {
				dots[i].setBackgroundResource(R.drawable.dot_red_7);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_gray_7);
			}
		}
	}

	/**
	 * pos must already be reduced modulo bannerSize. It is used directly as an index into dots.
	 */
	private void updateDot(int pos) {
		dots[lastPos].setBackgroundResource(R.drawable.dot_gray_7);
		dots[pos].setBackgroundResource(R.drawable.dot_red_7);
		lastPos = pos;
	}

	/**
	 * Every 5 seconds, after a first delay of 5 seconds, bumps bannerCurrent on the timer thread.
	 * When looping, it moves the pager to that position on the UI thread.
	 */
	private void startBannerTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					bannerCurrent++;
					if (isLoopTopPic) {
						baseActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								vp_home_banner.setCurrentItem(bannerCurrent);
							}
						});
					}
				}
			}, 5000, 5000);
		}
	}
	
	/**
	 * Every 3 seconds advances the ticker window on the UI thread. setNews starts it only when
	 * there are more than three lines.
	 */
	private void startNewsTimer() {
		if (newsTimer == null) {
			newsTimer = new Timer();
			newsTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					baseActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With nine lines the start index goes 0, 3, 6 and back to 0. The wrap
							// happens once the index reaches size - 3.
							if (currentItem >= user_news.size() - 3) {
								currentItem = 0;
							} else {
								currentItem = currentItem + 3;
							}
							changeNews();
						}
					});
				}
			}, 3000, 3000);
		}
	}
	
	/**
	 * Refills the shared three-line window from currentItem. If fewer than three lines remain, it
	 * takes only the rest.
	 */
	private void changeNews() {
		if (currentItem + 3 > user_news.size()) {
			user_show_news.clear();
			for(int i = currentItem; i<user_news.size(); i++) {
				user_show_news.add(user_news.get(i));
			}
		} else {
			user_show_news.clear();
			for(int i = currentItem; i<(currentItem + 3) ; i++) {
				user_show_news.add(user_news.get(i));
			}
		}
		
		newsAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancels the banner and ticker timers and clears the fields, so a later start can create them
	 * again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (newsTimer != null) {
			newsTimer.cancel();
			newsTimer = null;
		}
	}

	/**
	 * Handles the single location callback. An error code of 0 means success.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation != null
					&& aMapLocation.getErrorCode() == 0) {
				// Caches the fix locally and in MyApplication, then reports the city to the
				// server. Location is stopped in both branches, so only one fix is taken.
				locationData = new LocationData(aMapLocation.getLatitude(),aMapLocation.getLongitude(),"13000000000","配件厂", aMapLocation.getAddress(),aMapLocation.getProvince()+" "+aMapLocation.getCity()+" "+aMapLocation.getDistrict());
				MyApplication.getInstance().setLat(aMapLocation.getLatitude());
				MyApplication.getInstance().setLon(aMapLocation.getLongitude());
				MyApplication.getInstance().setCity(aMapLocation.getCity());
				MyApplication.getInstance().setProvince(aMapLocation.getProvince()+" "+aMapLocation.getCity()+" "+aMapLocation.getDistrict());
				MyApplication.getInstance().setAddress(aMapLocation.getAddress());
				requestLocation(aMapLocation.getCity());
				mlocationClient.stopLocation();
			} else {
				mlocationClient.stopLocation();
				Toast.makeText(baseActivity,"定位失败",Toast.LENGTH_LONG).show();				
			}
		}
	}

	/**
	 * Sends the user's city under the _user_location api code. Its reply id has no case in either
	 * response callback.
	 */
	private void requestLocation(String city) {
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, "", this);
		req.setParam("apiCode", "_user_location");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("city", city);
		// The token is computed from the parameters set so far, so it is added last.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		baseActivity.addRequestQueue(req, REQUEST_LOCATION);
	}
	
	/**
	 * Asks the server for the user's certification record. The stored publicType tells the reply
	 * handler which grid entry asked.
	 */
	private void requestNameData(int publicType) {
		// 检查是否实名认证
		this.publicType = publicType;
		baseActivity.showProgressBar(this);
		BeanRequest<NameData, DefaultMamahaoServerError> req = new BeanRequest<NameData, DefaultMamahaoServerError>(
				context, "", this, NameData.class);
		req.setParam("apiCode", "_user_certification");
		req.setParam("uid", MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		baseActivity.addRequestQueue(req, REQUEST_NAME_DATA);
	}
	
	/**
	 * Requests banners and the user-news ticker lines in a single call.
	 */
	private void requestBanners() {
		BeanRequest<Banner, MamaHaoServerError> req = new BeanRequest<Banner, MamaHaoServerError>(
				context, "", this, Banner.class);
		req.setParam("apiCode", "_home_banners");
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		baseActivity.addRequestQueue(req, REQUEST_BANNER, new Builder().disAbleHideProgress());
	}

	/**
	 * Paging state for the news list. A page counts as full when it holds pageSize (10) items.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private boolean hasMoreDatas = true;
	private boolean isRefresh = true;
	/**
	 * A refresh resets to page 1 and re-enables paging. A non-refresh call asks for the next page,
	 * but only while hasMoreDatas is still true.
	 */
	private void requestNews(boolean isRefresh) {
		this.isRefresh = isRefresh;
		if (isRefresh || hasMoreDatas) {
			if(isRefresh){
				baseActivity.showProgressBar(this);
			}

			if (isRefresh) {
				currentPage = 1;
				hasMoreDatas = true;
			} else {
				currentPage++;
			}
			btn_change.setText("正在加载");

			PureListRequest<IndustryInfo, MamaHaoServerError> req = new PureListRequest<IndustryInfo, MamaHaoServerError>(
					context, "", this, IndustryInfo.class);
			req.setParam("apiCode", "_home_industryinfos");
			req.setParam("page", currentPage + "");
			req.setParam("paseSize", pageSize + "");
			String token = NetworkManager.getInstance().getPostToken(
					req.getParam());
			req.setParam("token", token);
			baseActivity.addRequestQueue(req, REQUEST_HOME_NEWS);
		}
	}

	/**
	 * Every reply completes the pull-to-refresh first. It then routes by request id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		mPtrFrame.refreshComplete();
		switch (tag.getReqId()) {
		case REQUEST_BANNER:
			Banner banner = (Banner) data;
			setBanners(banner.getBanners());
			// A banner reply can also carry ticker lines. These are applied only when the list is
			// non-empty.
			if(banner.getUser_news() != null &&banner.getUser_news().size() > 0){
				setNews(banner.getUser_news());
			}
			
			break;
		case REQUEST_HOME_NEWS:
			// Only a refresh clears the list, so "change group" pages are appended below the
			// existing items.
			if (isRefresh) {
				mIndustryInfos.clear();
			}
			List<IndustryInfo> newDatas = (List<IndustryInfo>) data;
			// A full page of 10 keeps paging on. A shorter or null page sets hasMoreDatas to
			// false, so later footer taps send no request.
			if (newDatas != null && newDatas.size() == pageSize) {
				mIndustryInfos.addAll(newDatas);
				mListAdapter.notifyDataSetChanged();
				btn_change.setText("更换一组");
			} else {
				if(newDatas !=null){
					mIndustryInfos.addAll(newDatas);
				}
				hasMoreDatas = false;
				mListAdapter.notifyDataSetChanged();
				btn_change.setText("已经是最后一条");
			}
			break;
		case REQUEST_NAME_DATA:
			NameData result = (NameData) data;
			// An empty real name counts as uncertified. The user then chooses between continuing
			// uncertified (the screen opens with isRenzheng set to false) and going to
			// certification.
			if (TextUtils.isEmpty(result.getRealname())) {
				String title = "发布机械租赁需求需要实名认证，现在去认证吗";
				if (publicType == 1) {
					title = "发布找驾驶员需求需要实名认证，现在去认证吗";
				} else if (publicType == 2) {
					title = "发布找平板车需求需要实名认证，现在去认证吗";
				}
				new YesOrNoDialog(context, new YesOrNoDialogEntity(title, "暂不认证", "前去认证"),
						new OnYesOrNoDialogClickListener() {
							@Override
							public void onYesOrNoDialogClick(YesOrNoType yesOrNoType) {
								switch (yesOrNoType) {
								case BtnCancel:// 暂不认证
									if (publicType == 0) {
										if (locationData == null) {
											locationData = new LocationData();
										}
										startActivity(new Intent(context, MachineLeaseActivity.class).putExtra("isRenzheng", false));
									}else if (publicType == 1) {
										startActivity(new Intent(context, FindDriverActivity.class).putExtra("isRenzheng", false));
									}else if (publicType == 2){
										startActivity(new Intent(context, FindCarActivity.class).putExtra("isRenzheng", false));
									}
									break;
								case BtnOk:// 前去认证
									baseActivity.jumpToNextActivity(RealNameCertificationActivity.class, false);
									break;
								}
							}
						}).show();
			} else {
				// A certified user goes straight to the screen chosen by publicType.
				if (publicType == 0) {
					if (locationData == null) {
						locationData = new LocationData();
					}
					baseActivity.jumpToNextActivity(MachineLeaseActivity.class, false);
				}else if (publicType == 1) {
					baseActivity.jumpToNextActivity(FindDriverActivity.class, false);
				}else if (publicType == 2){
					baseActivity.jumpToNextActivity(FindCarActivity.class, false);
				}
			}
			break;
		}
	}

	/**
	 * Also completes the pull-to-refresh. It then restores state or prompts, depending on which
	 * request failed.
	 */
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		mPtrFrame.refreshComplete();
		switch (tag.getReqId()) {
		case REQUEST_HOME_NEWS:
			// Undoes the page increment made by requestNews, so the next footer tap asks for the
			// same page again.
			if (!isRefresh) {
				currentPage--;
			}
			btn_change.setText("更换一组");
			break;
		case REQUEST_NAME_DATA:
			// A failed certification lookup shows the same certification prompt as an uncertified
			// reply.
			String title = "发布机械租赁需求需要实名认证，现在去认证吗";
			if (publicType == 1) {
				title = "发布找驾驶员需求需要实名认证，现在去认证吗";
			} else if (publicType == 2) {
				title = "发布找平板车需求需要实名认证，现在去认证吗";
			}
			new YesOrNoDialog(context, new YesOrNoDialogEntity(title, "暂不认证",
					"前去认证"), new OnYesOrNoDialogClickListener() {
				@Override
				public void onYesOrNoDialogClick(YesOrNoType yesOrNoType) {
					switch (yesOrNoType) {
					case BtnCancel:// 暂不认证
						// publicType 1 maps to the driver screen, 2 to the flatbed screen, and any
						// other value to the machine lease screen.
						Class<?> form = publicType == 1 ? FindDriverActivity.class : publicType == 2 ? FindCarActivity.class : MachineLeaseActivity.class;
						startActivity(new Intent(context, form).putExtra("isRenzheng", false));
						break;
					case BtnOk:// 前去认证
						baseActivity.jumpToNextActivity(
								RealNameCertificationActivity.class, false);
						break;
					}
				}
			}).show();
			break;
		}
	}


	/**
	 * Copies the lines into user_news and shows the first three. A new adapter is attached each
	 * time this is called.
	 */
	private void setNews(List<String> news) {
		ListView listview_user_news = (ListView) headerView
				.findViewById(R.id.listview_user_news);
		
		user_news = new ArrayList<String>();
		user_news.addAll(news);
		
		if (user_news.size() > 3) {
			user_show_news = new ArrayList<String>();
			user_show_news.add(user_news.get(0));
			user_show_news.add(user_news.get(1));
			user_show_news.add(user_news.get(2));
			if (user_news.size() % 3 == 1) {
				user_news.add(user_news.get(0));
				user_news.add(user_news.get(1));
			} else if(user_news.size() % 3 == 2) {
				user_news.add(user_news.get(0));
			}
			startNewsTimer();
		} else {
			// Three or fewer lines are all shown at once, with no padding and no timer.
			user_show_news = new ArrayList<String>(user_news);
		}
		newsAdapter = new CommonAdapter<String>(context, user_show_news,
				R.layout.item_home_user_news) {
			public void convert(BaseViewHolder holder, String itemData,
					int position, android.view.ViewGroup parent) {
				holder.setText(R.id.tv_title, itemData);
			};
		};

		listview_user_news.setAdapter(newsAdapter);
		headerView.findViewById(R.id.view_news_divider).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Every 10 seconds, starting immediately, requests banners while a user is logged in. An
	 * existing timer is reused.
	 */
	private void startBannerPolling() {
		if (bannerPollTimer == null)
			bannerPollTimer = new Timer();
		bannerPollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (MyApplication.getInstance().isUserLogin())
					requestBanners();
			}
		}, 0, 10000);
	}

	/**
	 * Cancels the banner poll timer together with the view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (bannerPollTimer != null) {
			bannerPollTimer.cancel();
			bannerPollTimer = null;
		}
	}
	/**
	 * Holds the user fields that Gson serialises into the JSON payload for the store page opened
	 * from grid position 3.
	 */
	public class Test {
		private String id;
		private String name;
		private String phone;
		private String avartar;
		private String time;
		public Test(String id, String name, String phone, String avartar,
				String time) {
			super();
			this.id = id;
			this.name = name;
			this.phone = phone;
			this.avartar = avartar;
			this.time = time;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getAvartar() {
			return avartar;
		}
		public void setAvartar(String avartar) {
			this.avartar = avartar;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}

	}
	
}
