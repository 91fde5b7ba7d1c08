/*
 * Fetches the `_peijian_weixiu_list` entries for a chosen city and shows them in a list. Each row
 * shows an image, title, short description, distance from the device and the city plus address;
 * tapping a row opens `PartsDetailActivity`. `requestDatas` builds a signed request and queues it
 * under `REQUEST_DATA`, and `onResponseSuccess` then fills the shared `datas` list that backs
 * `mAdapter`. `initmView` must run before `initmData`, because it sets `city` and the views that
 * the first response uses.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvemex.purchase.adapter.BaseViewHolder;
import cn.norvemex.purchase.adapter.CommonAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.PeijianData;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PartsActivity extends BaseActivity implements View.OnClickListener{
	public static final String				NO_DATA			= "no_data";
	private CommonAdapter<PeijianData>			mAdapter;
	/**
	 * Backing list shared by `mAdapter` and the item-click handler; only `onResponseSuccess`
	 * changes it, and it notifies the adapter after adding rows, so list positions index straight
	 * into it.
	 */
	List<PeijianData>			datas	= new ArrayList<PeijianData>();
	/**
	 * Earth's equatorial radius in metres (the WGS-84 value), used by `gps2m` as the radius of a
	 * spherical earth.
	 */
	private final double EARTH_RADIUS = 6378137.0;
	private String city;

	private final int						REQUEST_CODE_CITY	= 100;
	private int								pageSize			= 10;
	/**
	 * Holds the mode of the last `requestDatas` call, so that `onResponseSuccess` knows whether to
	 * clear `datas` before adding.
	 */
	private boolean							isRefresh			= true;
	private boolean							hasMoreDatas		= true;
	private int								currentPage			= 1;
	private ListView lv;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_list);
		mCtx = this;
		// Order matters: `initmView` sets `city`, and `requestDatas` calls `city.endsWith`, which
		// would throw on a null `city`.
		initmView();
		initmData();
	}

	private Context mCtx;
	private TextView tvNoData;
	private void initmView() {
		//title
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_city).setOnClickListener(this);
		
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		
		mAdapter = new CommonAdapter<PeijianData>(mCtx,datas,R.layout.item_parts) {
			
			@Override
			public void convert(BaseViewHolder holder, PeijianData itemData, int position, ViewGroup parent) {
				holder.setImageByUrl(R.id.iv_icon, itemData.getImg(),ImageUtils.imgOptionsSmall);
				holder.setText(R.id.tv_name, itemData.getTitle());
				holder.setText(R.id.tv_desc, itemData.getDesctitle());
				// Distance is recomputed from `MyApplication`'s current latitude and longitude
				// each time a row is bound, not fixed when the data arrived.
				holder.setText(R.id.tv_price, gps2m(itemData.getLat(),itemData.getLon(),MyApplication.getInstance().getLat(),MyApplication.getInstance().getLon()));
				// Uses whatever city is selected when the row is bound.
				holder.setText(R.id.tv_city, city + " " + itemData.getAddress());
			}
		};
		lv = (ListView) findViewById(R.id.lv);

		tv_city = (TextView) findViewById(R.id.tv_city);
		city = MyApplication.getInstance().getCity();
		tv_city.setText(city);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// The list view adds no header rows here, so `pos` maps one-to-one onto `datas`.
				PeijianData itemData = datas.get(pos);
				Intent intent = new Intent(mCtx,PartsDetailActivity.class);
				intent.putExtra("data", itemData).putExtra("city", city);
				startActivity(intent);
			}
		});

	}

	
	private TextView tv_city;

	/**
	 * Haversine great-circle distance on a sphere of `EARTH_RADIUS`, formatted as text: `a` and
	 * `b` are the latitude and longitude differences in radians, and `s` first holds the central
	 * angle.
	 */
	private String gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// `Math.round` returns a long, and dividing it by the int 10000 truncates to whole metres;
		// the final check then switches to km at 1000. Example: two points 0.01° of latitude apart
		// give about 1113.19 m, which becomes 1113, and the result is "1.113km".
		s = Math.round(s * 10000) / 10000;
		return s>=1000?(s/1000) + "km":s + "m";
	}


	private void initmData() {
		requestDatas(true, true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_city:
			// The picked city comes back through `onActivityResult` under `REQUEST_CODE_CITY`.
			startActivityForResult(new Intent(context, ChooseCityActivity.class), REQUEST_CODE_CITY);
			break;
		case R.id.tv_release_device:
			Intent intent = new Intent(mCtx,PublishDeviceActivity.class);
			startActivity(intent);
		}
	}

	private final int	REQUEST_DATA	= 2;

	/**
	 * Always sends the same parameters with no page number. `isRefresh` only controls whether the
	 * next successful response replaces the list and whether the progress bar shows.
	 */
	private void requestDatas(boolean isRefresh, boolean showProgress) {
		this.isRefresh = isRefresh;
		if (isRefresh && showProgress) {
			showProgressBar(null);
		}
		PureListRequest<PeijianData, MamaHaoServerError> req = new PureListRequest<PeijianData, MamaHaoServerError>(context, "", this, PeijianData.class);
		req.setParam("apiCode", "_peijian_weixiu_list");
		// The chosen city is sent with one "市" (a located city already ends with it: 杭州市).
		req.setParam("city", city.endsWith("市") ? city : city +"市");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("lon", MyApplication.getInstance().getLon() + "");
		req.setParam("lat", MyApplication.getInstance().getLat() + "");
		// The token is computed from the parameters already set, so it is added last; any
		// parameter set after it would not be part of that computation.
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);
		addRequestQueue(req, REQUEST_DATA);
	}

	@Override
	protected void onResponseSuccess(ReqTag reqTag, Object data) {
		super.onResponseSuccess(reqTag, data);
		switch (reqTag.getReqId()) {
		case REQUEST_DATA:
			// Unchecked cast: `PureListRequest` was built with `PeijianData.class`, so the list is
			// taken to hold that type.
			List<PeijianData> newDatas = (List<PeijianData>) data;
			if (isRefresh) {
				currentPage = 1;
				// Clearing only on a refresh lets a non-refresh response add its rows after the
				// existing ones.
				datas.clear();
			} else {
				currentPage++;
			}
			if (newDatas != null && newDatas.size() > 0) {
				datas.addAll(newDatas);
				mAdapter.notifyDataSetChanged();
				lv.setVisibility(View.VISIBLE);
				tvNoData.setVisibility(View.GONE);

			}else{
				// A null or empty response hides the list and shows `tvNoData`. On a refresh the
				// old rows have already been cleared above.
				lv.setVisibility(View.GONE);
				tvNoData.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(reqTag, error, clientError);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
	}

	/**
	 * 选择城市后回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only when the picker returns `RESULT_OK` with an intent; a cancelled pick leaves
		// `city` and the list unchanged.
		if (data != null && requestCode == REQUEST_CODE_CITY && resultCode == RESULT_OK) {
			city = data.getStringExtra("city");
			tv_city.setText(city);
			hasMoreDatas = true;
			currentPage = 1;
			// Reloads as a refresh, so the new city's rows replace the old city's.
			requestDatas(true, true);
		}
	}
}
