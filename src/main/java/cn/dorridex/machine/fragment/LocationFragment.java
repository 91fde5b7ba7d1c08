/*
 * Shows an AMap 2D map as the fragment's only view and marks the position passed to the host
 * activity. MapView needs the fragment's lifecycle forwarded to it. It is created in initData with
 * the saved state, and resume, pause, save and destroy are passed on.
 */
package cn.dorridex.machine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseFragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * The map of LocationActivity: centred on the host's String extras "lat"/"lon", with a marker
 * there. Without coordinates it says so and shows the map as it opens.
 */
public class LocationFragment extends BaseFragment {

	private MapView mapView;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		mapView = new MapView(getActivity());
		return mapView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Must come before getMap, and it receives the saved state so the map can restore itself.
		mapView.onCreate(savedInstanceState);
		String lat = getActivity().getIntent().getStringExtra("lat");
		String lon = getActivity().getIntent().getStringExtra("lon");
		// If either coordinate is missing or empty, the user sees a toast and the camera is left
		// at its default.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			baseActivity.showToast("暂无位置信息");
			return;
		}
		// Parses the strings as decimal degrees, for example "31.23" and "121.47"; text that is
		// not a number throws NumberFormatException here.
		LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
		AMap aMap = mapView.getMap();
		aMap.addMarker(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		// Centres on the marker at zoom level 14 with no animation.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// The map is released before the fragment's own teardown.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void processClick(View v) {
	}
}
