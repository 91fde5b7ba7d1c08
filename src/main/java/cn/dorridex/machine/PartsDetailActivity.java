/*
 * Shows one `PeijianData` item handed over by the list screen under the extra "data": image,
 * title, full description, distance from the device, and the "city" extra with the address. It
 * also offers call and map buttons. `initData` reads the item and fills the views, and
 * `processClick` reuses that same item for the phone number and coordinates.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.PeijianData;
import cn.norvemex.purchase.utils.CommonUtils;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.ImageUtils;

public class PartsDetailActivity extends BaseActivity {
	private PeijianData itemData;
	private final double EARTH_RADIUS = 6378137.0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_tuwentuiguang_detail);
	}

	@Override
	protected void initData() {
		// The extra must be present, because `itemData` is dereferenced on the next line.
		itemData = (PeijianData) getIntent().getSerializableExtra("data");
		initTitleBar(itemData.getTitle(), Constant.DEFAULT_LEFT_BACK, null);

		showImage(itemData.getImg(), findImageView(R.id.iv_icon),ImageUtils.imgOptionsSmall);
		setText(R.id.tv_name, itemData.getTitle());
		setText(R.id.tv_desc, itemData.getDesc());
		// Same haversine-and-truncation formatting as the list rows, e.g. about 1113.19 m shows as
		// "1.113km".
		setText(R.id.tv_price, gps2m(itemData.getLat(),itemData.getLon(),MyApplication.getInstance().getLat(),MyApplication.getInstance().getLon()));
		setText(R.id.tv_city, getIntentExtra("city") + " " + itemData.getAddress());
		findViewById(R.id.btn_phone).setOnClickListener(this);
		findViewById(R.id.btn_navi).setOnClickListener(this);
		
		
	}
	
	private String gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		return s>=1000?(s/1000) + "km":s + "m";
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone:
			CommonUtils.readyCall(context, itemData.getPhone());
			break;
		case R.id.btn_navi:
			try {
				// Builds a standard `geo:` URI with the coordinates and the address as a search
				// query. `Uri.encode` keeps spaces and commas in the address from breaking the
				// query.
				Uri mUri = Uri.parse("geo:"+itemData.getLat()+","+itemData.getLon()+"?q="+Uri.encode(itemData.getAddress()));
				Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
				startActivity(mIntent);
			} catch (Exception e) {
				// no app can show the location; ignore
			}
			break;

		default:
			break;
		}

	}
}
