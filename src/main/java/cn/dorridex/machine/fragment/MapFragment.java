/*
 * Shows a map centred on the device's location and loads point entries (PeijianData) for wherever
 * the camera comes to rest, drawing each entry as a tappable marker. The map sends its camera,
 * marker and location events back to this fragment. Enabling my-location calls activate, which
 * starts a location client; the first good fix moves the camera, then the client is shut down.
 * Each camera stop requests a list for the new centre, and a non-empty response replaces both the
 * markers and the list used to resolve taps. Tapping a titled marker opens a MapPointDialog for
 * the matching entry, and an address search through asynchronous geocoding only moves the camera.
 */
package cn.dorridex.machine.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseFragment;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.PeijianData;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.AMapUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment implements LocationSource,
        AMap.OnCameraChangeListener, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        View.OnClickListener,
        AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {

    Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

        }

    };
    private int width;
    private int height;
    private boolean isInit;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private LocationSource.OnLocationChangedListener mListener;
    private AMap aMap;
    private UiSettings mUiSettings;
    private AMapLocation amapLocation;
    /**
     * One dialog instance is reused for every marker tap, and setData replaces its content each
     * time.
     */
    private MapPointDialog mDialog;
    private GeocodeSearch geocoderSearch;
    /**
     * Holds the name exactly as last passed to getLatlon, before an empty name is replaced by the
     * city.
     */
    private String key;
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
    /**
     * Copy of the last non-empty response list; onMarkerClick searches it by title to find the
     * entry behind a tapped marker.
     */
    private List<PeijianData> peijianDatas = new ArrayList<>();
    /**
     * Request id passed to addRequestQueue and matched in onResponseSuccess to route the list
     * response.
     */
    private final int REQUEST_DATAS = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_homemap, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mDialog = new MapPointDialog(baseActivity);
        DisplayMetrics dm = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        geocoderSearch = new GeocodeSearch(baseActivity);
        geocoderSearch.setOnGeocodeSearchListener(this);

        init();

    }

    protected void init() {
        // The null check sets up the map and its listeners only once, so repeat calls are
        // harmless; isInit is set on every call.
        if (aMap == null) {
            // The map comes from the SupportMapFragment with id map in the activity's fragment
            // manager, so that fragment must already exist when initData runs.
            aMap = ((SupportMapFragment) baseActivity.getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            setUpMap();
            mUiSettings = aMap.getUiSettings();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.BLACK);
            myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
            myLocationStyle.strokeWidth(1);
            aMap.setMyLocationStyle(myLocationStyle);
            // The location source is registered before my-location is enabled, so enabling it can
            // call activate on this fragment and start the location client.
            aMap.setLocationSource(this);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
            mUiSettings.setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(true);
            aMap.setOnMarkerClickListener(this);
        }
        isInit = true;
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
    }

    @Override
    protected void processClick(View v) {

    }


    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // 1000 is the AMap search success code, and any other code is shown to the user as a bare
        // number. Only the first geocoded address is used, and the camera animates there at zoom
        // 12, the same level used for location fixes.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(
                                AMapUtil.convertToLatLng(address
                                        .getLatLonPoint()), 12));
            } else {
                baseActivity.showToast("没有结果");
            }
        } else {
            baseActivity.showToast(rCode + "");
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        String title = marker.getTitle();
        // Markers without a title, such as the own-location marker added by addMarkers, open
        // nothing.
        if (!TextUtils.isEmpty(title)) {
            // show comes before setData because the dialog inflates its layout in onCreate on its
            // first show, and setData looks up its text views in that layout.
            mDialog.show();
            marker.hideInfoWindow();
            // With duplicate titles the first matching entry wins; if none matches, the dialog
            // stays open with its previous content.
            for (PeijianData data : peijianDatas) {
                if (data.getTitle().equals(title)) {
                    mDialog.setData(data);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored while the map has not activated this source, that is while mListener
        // is null.
        if (mListener != null && amapLocation != null) {
            this.amapLocation = amapLocation;
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(amapLocation.getLatitude(), amapLocation
                                .getLongitude()), 12));
                // After the first good fix the client is stopped, destroyed and cleared, so
                // location runs once; a later activate builds a new client through startLocation.
                if (mlocationClient != null) {
                    mlocationClient.stopLocation();
                    mlocationClient.onDestroy();
                }
                mlocationClient = null;

            } else {
                // A failed fix is only logged and the client is not stopped here, so it keeps
                // reporting until a good fix or deactivate.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Replays the stored fix to the map's location dot and re-centres at zoom 12, using the
     * listener and location kept from earlier callbacks.
     */
    protected void backNow() {
        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(amapLocation.getLatitude(), amapLocation
                        .getLongitude()), 12));

    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // changePointDataOnMap is an empty protected hook; the list request for the new camera
        // centre follows it on every camera stop.
        changePointDataOnMap(position);
        // The argument order is longitude first, then latitude, matching requestDatas.
        requestDatas(position.target.longitude, position.target.latitude);
    }

    /**
     * Leaves markerOptionsList empty until the map has a my-location. The own-location marker goes
     * last and has no title.
     */
    private void addMarkers(List<PeijianData> mDatas) {
        markerOptionsList.clear();
        if (aMap == null || aMap.getMyLocation() == null) return;

        // One marker per entry, in list order, titled with the entry title so onMarkerClick can
        // map a tap back to its entry.
        for (PeijianData d : mDatas) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(d.getLat(),
                            d.getLon()))
                    .title(d.getTitle())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.location_marker));

            markerOptionsList.add(markerOptions);
        }

        if (amapLocation != null) {
            markerOptionsList.add(new MarkerOptions()
                    .position(
                            new LatLng(amapLocation.getLatitude(), amapLocation
                                    .getLongitude()))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.location_my_marker)));
        }
    }

    public Bitmap getViewBitmap(View view) {
        // UNSPECIFIED specs let the view take its own wanted size, and laying it out at the origin
        // fixes its bounds before the drawing cache is built, so the bitmap has that size. The
        // returned bitmap is the view's own drawing cache.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }


    /**
     * Both the marker list and peijianDatas are built from the passed list. peijianDatas is
     * replaced even when addMarkers adds nothing because the map has no my-location yet; in that
     * case the map is left empty.
     */
    private void resetMarks(List<PeijianData> mDatas) {
        // Clearing first removes the previous markers, so entries missing from the new response
        // disappear.
        aMap.clear();
        addMarkers(mDatas);
        peijianDatas.clear();
        peijianDatas.addAll(mDatas);
        for (MarkerOptions mp : markerOptionsList) {
            aMap.addMarker(mp);
        }
    }

    protected void changePointDataOnMap(CameraPosition position) {

    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {

        // Keeping the listener lets onLocationChanged feed fixes to the map's location dot.
        mListener = listener;
        startLocation();
    }

    public void startLocation() {
        // The null check keeps one client at a time; onLocationChanged and deactivate clear the
        // field so the next call builds a fresh client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(baseActivity);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);

            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore fixes that arrive after the map
        // stops using this source.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 按地址名称查询经纬度（为空时使用当前城市）
     */
    public void getLatlon(String name) {
        // key keeps the name as given, so an empty search leaves key empty even though the query
        // uses the city.
        key = name;
        name = TextUtils.isEmpty(name) ? MyApplication.getInstance().getCity() : name;
        GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        // The result arrives later in onGeocodeSearched.
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    //请求数据
    public void requestDatas(double lon, double lat) {
        baseActivity.showProgressBar(this);
        PureListRequest<PeijianData, MamaHaoServerError> req = new PureListRequest<>(context, "", this, PeijianData.class);
        req.setParam("apiCode", "_peijian_weixiu_list");
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("lon", lon + "");
        req.setParam("lat", lat + "");
        // The token is computed from the parameters set so far and then added, so it must come
        // after every other parameter and is not part of its own input.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_DATAS);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_DATAS:
                // Only a non-empty list replaces the markers. A null or empty response leaves the
                // previous markers and lookup list as they are, so panning to an area with no
                // entries keeps the old points on screen.
                if (data != null && ((List) data).size() > 0) {
                    resetMarks((List<PeijianData>) data);
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }


}
