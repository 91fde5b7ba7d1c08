/*
 * Shows a paged list of devices fetched from the server, narrowed by four filter tabs. On creation
 * it requests the filter options (_device_navi); when they arrive, setNaviDatas stores them and
 * requestDevices(true) loads the first page. The model and area tabs share a two-column popup: a
 * left pick caches the parent name, and a right pick commits parent and child. The price and
 * guarantee tabs share a one-column popup. Each committed pick reloads from page 1, the list
 * footer button fetches the next page, and the two response handlers keep currentPage,
 * hasMoreDatas and the footer text in step.
 */
package cn.dorridex.machine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorridex.machine.PublishDeviceActivity;
import cn.dorridex.machine.R;
import cn.norvemex.purchase.adapter.DeviceAdapter;
import cn.norvemex.purchase.adapter.PopupAdapter;
import cn.norvemex.purchase.adapter.PopupLeftAdapter;
import cn.norvemex.purchase.adapter.PopupRightAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.Device;
import cn.norvemex.purchase.domain.DeviceAreaType;
import cn.norvemex.purchase.domain.DeviceConditionData;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手设备列表
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvReleaseDevice;

    private RelativeLayout layoutModel;
    private TextView tvModel;
    private View viewModel;

    private RelativeLayout layoutArea;
    private TextView tvArea;
    private View viewArea;

    private RelativeLayout layoutPrice;
    private TextView tvPrice;
    private View viewPrice;

    private RelativeLayout layoutGuarantee;
    private TextView tvGuarantee;
    private View viewGuarantee;

    private TextView tvNoData;
    /**
     * Public and static so another screen can set it; onResume clears it and reloads from page 1,
     * and initData also clears it.
     */
    public static boolean isChangeData = false;

    private ListView lv;
    private DeviceAdapter mAdapter;
    private Context mCtx;
    /**
     * Filled by setNaviDatas from the _device_navi response and null until then; the tab clicks
     * hand them to the popup adapters.
     */
    private List<DeviceAreaType> mDeviceAreaTypesJixing;
    private List<DeviceAreaType> mDeviceAreaTypesDiqu;
    private List<String> mPriceGuaranteeTypesPrice;
    private List<String> mPriceGuaranteeTypesDanbao;
    /**
     * Handed to the adapter in setDatas. requestDevices sets it to true for a first-page load and to
     * false when the next page is fetched.
     */
    private boolean isRefreshDatas = true;
    private PopupWindow mTwoPopWindow;
    private PopupWindow mOnePopWindow;

    private PopupLeftAdapter mPopupLeftAdapter;
    private PopupRightAdapter mPopupRightAdapter;
    private PopupAdapter mPopupAdapter;
    
    /**
     * Committed filter values read by requestDevices. They stay null until the user picks
     * something in the matching popup.
     */
    private String equipment;
    private String brand;
    private String province;
    /**
     * provinceCache and equipmentCache hold the left-column pick of the two-column popup; they are
     * copied into province and equipment only when a right-column item is picked.
     */
    private String provinceCache;
    private String city;
    private String price;
    private String guarantee;
    private String equipmentCache;

    /**
     * currentPage is 1-based. pageSize is both the page size sent and the threshold
     * onResponseSuccess uses to decide whether more pages exist.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private boolean mIsNoData;
    /**
     * Set false once a page comes back shorter than pageSize; after that, footer clicks send
     * nothing until a refresh sets it true again.
     */
    private boolean hasMoreDatas = true;
    private TextView btn_change;

    private final int REQUEST_BANNER = 0;
    /**
     * Request ids passed to addRequestQueue and matched against tag.getReqId() in the response
     * handlers.
     */
    private final int REQUEST_DEVICES = 1;
    private final int REQUEST_DATA = 2;

    /**
     * Tab ids stored in mCurClickTab, so the shared popups know which filter a pick belongs to.
     */
    private static final int CLICK_DEVICE_TYPE = 1;
    private static final int CLICK_AREA = 2;
    private static final int CLICK_PRICE = 3;
    private static final int CLICK_GUARANTEE = 4;

    private int mCurClickTab;

    public static final String NO_DATA = "no_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deivce_list);

        mCtx = this;
        // initmView must run before the first request, because the response handlers use the
        // views, adapters and popup windows it creates.
        initmView();
        initmData();
    }

    private void initmView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvReleaseDevice = (TextView) findViewById(R.id.tv_release_device);
        tvReleaseDevice.setOnClickListener(this);

        layoutModel = (RelativeLayout) findViewById(R.id.layout_model);
        layoutModel.setOnClickListener(this);
        tvModel = (TextView) findViewById(R.id.tv_model);
        viewModel = findViewById(R.id.view_model);

        layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        layoutArea.setOnClickListener(this);
        tvArea = (TextView) findViewById(R.id.tv_area);
        viewArea = findViewById(R.id.view_area);

        layoutPrice = (RelativeLayout) findViewById(R.id.layout_price);
        layoutPrice.setOnClickListener(this);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        viewPrice = findViewById(R.id.view_price);

        layoutGuarantee = (RelativeLayout) findViewById(R.id.layout_guarantee);
        layoutGuarantee.setOnClickListener(this);
        tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
        viewGuarantee = findViewById(R.id.view_guarantee);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);

        mAdapter = new DeviceAdapter(mCtx);
        lv = (ListView) findViewById(R.id.lv);
        // The footer row carries btn_change, the next-page button, and is added before setAdapter
        // is called.
        View viewFooter = View.inflate(mCtx, R.layout.listview_home_footer, null);
        btn_change = (TextView) viewFooter.findViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);
        lv.addFooterView(viewFooter);

        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes the adapter's device list directly; the footer row comes after it.
                if (pos >= mAdapter.getDevices().size()) {
                    return;
                }
                Device device = mAdapter.getDevices().get(pos);
                Intent intent = new Intent(mCtx, DeviceDetailActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });

        mPopupLeftAdapter = new PopupLeftAdapter(mCtx);
        mPopupRightAdapter = new PopupRightAdapter(mCtx);
        mPopupAdapter = new PopupAdapter(mCtx);

        initOnePopWindow();
        initTwoPopWindow();
    }

    private void initTwoPopWindow() {

        View v = LayoutInflater.from(mCtx).inflate(R.layout.popupwindow_two_list, null);
        // Full-screen focusable popup. Touches that reach its root view, outside any child that
        // consumes them, close it; returning false leaves the touch unconsumed.
        mTwoPopWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mTwoPopWindow != null && mTwoPopWindow.isShowing()) {
                    twoPopWindowDismiss();
                }
                return false;
            }
        });

        // Routing system dismissals (back key, outside touch) through twoPopWindowDismiss ensures
        // the tab highlight is cleared however the popup closes.
        mTwoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                twoPopWindowDismiss();
            }
        });
        View viewTwoBottom = v.findViewById(R.id.view_two_bottom);
        viewTwoBottom.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                twoPopWindowDismiss();
            }
        });

        ListView lvLeft = (ListView) v.findViewById(R.id.lv_left);
        lvLeft.setAdapter(mPopupLeftAdapter);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A left pick only highlights the row, caches the parent name and loads its
                // children into the right column. Nothing is committed or requested until a
                // right-column item is chosen, so closing the popup here leaves the filters
                // unchanged.
                mPopupLeftAdapter.setSel(position);
                if(mCurClickTab == CLICK_DEVICE_TYPE){
                    
                    equipmentCache = mDeviceAreaTypesJixing.get(position).getName();
                    mPopupRightAdapter.setData(mDeviceAreaTypesJixing.get(position).getChilds(), false);
                } else if (mCurClickTab == CLICK_AREA){
                    
                    provinceCache = mDeviceAreaTypesDiqu.get(position).getName();
                    mPopupRightAdapter.setData(mDeviceAreaTypesDiqu.get(position).getChilds(), false);
                }
            }
        });
        ListView lvRight = (ListView) v.findViewById(R.id.lv_right);
        lvRight.setAdapter(mPopupRightAdapter);
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Commits the cached parent together with the child. For example, left pick A then
                // right pick B gives equipment A, brand B, and the model tab shows B.
                String deviceAreaType = mPopupRightAdapter.getSelDeviceType(position);
                if (mCurClickTab == CLICK_DEVICE_TYPE) {
                    equipment = equipmentCache;
                    brand = deviceAreaType;
                    tvModel.setText(deviceAreaType);
                } else if (mCurClickTab  == CLICK_AREA){
                    province = provinceCache;
                    city = deviceAreaType;
                    tvArea.setText(deviceAreaType);
                }
                // Any committed pick restarts from page 1, so the new filter applies to the whole
                // list.
                requestDevices(true);
                twoPopWindowDismiss();
            }
        });
    }

    private void initOnePopWindow() {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.popupwindow_one_list, null);
        mOnePopWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mOnePopWindow != null && mOnePopWindow.isShowing()) {
                    onePopWindowDismiss();
                }
                return false;
            }
        });

        mOnePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                onePopWindowDismiss();
            }
        });
        View viewOneBottom = v.findViewById(R.id.view_one_bottom);
        viewOneBottom.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onePopWindowDismiss();
            }
        });
        MyListView lvPopup = (MyListView) v.findViewById(R.id.lv_popup);
        // Caps the list at 295dp, converted to pixels by dip2px for this screen's density.
        lvPopup.setLimitHeight(dip2px(mCtx, 295));
        lvPopup.setAdapter(mPopupAdapter);
        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The same list and adapter serve both price and guarantee; mCurClickTab, set when
                // the popup opened, decides which filter gets the pick.
                String priceGuaranteeType = mPopupAdapter.getPriceGuaranteeType(position);
                // A price or guarantee pick is stored as the displayed text itself, and
                // requestDevices compares it against the "no limit" labels.
                if (mCurClickTab == CLICK_PRICE) {
                    tvPrice.setText(priceGuaranteeType);
                    price = priceGuaranteeType;
                } else if (mCurClickTab  == CLICK_GUARANTEE){
                    tvGuarantee.setText(priceGuaranteeType);
                    guarantee = priceGuaranteeType;
                }
                requestDevices(true);
                onePopWindowDismiss();
            }
        });

    }

    /**
     * Clears both the model and area highlights, because either tab may have opened the shared
     * popup.
     */
    private void twoPopWindowDismiss() {
        tvModel.setSelected(false);
        tvArea.setSelected(false);
        mTwoPopWindow.dismiss();
    }

    private void onePopWindowDismiss() {
        mOnePopWindow.dismiss();
        tvPrice.setSelected(false);
        tvGuarantee.setSelected(false);
    }

    /**
     * Passes the page and isRefreshDatas to the adapter. It then chooses between the no-data text
     * and the list by the adapter's total device count after that update.
     */
    private void setDatas(List<Device> devices) {
        mAdapter.setData(devices, isRefreshDatas);
        if (mAdapter.getDevices().size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }

    private void initmData() {
        requestData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_release_device:
                Intent intent = new Intent(mCtx, PublishDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_model: // 机型
                // Opening resets the left selection and empties the right column, so no stale
                // children from the other tab show. mCurClickTab is set before showing. A click
                // while the popup is open, from either of its two tabs, just closes it.
                if (!mTwoPopWindow.isShowing()) {
                    mPopupLeftAdapter.setSel(-1);
                    mPopupLeftAdapter.setData(mDeviceAreaTypesJixing, false);
                    mPopupRightAdapter.setData(new ArrayList<DeviceAreaType>(), false);
                    tvModel.setSelected(true);
                    mCurClickTab = CLICK_DEVICE_TYPE;
                    mTwoPopWindow.showAsDropDown(view);
                } else {
                    twoPopWindowDismiss();
                }
                break;
            case R.id.layout_area: // 区域
                if (!mTwoPopWindow.isShowing()) {
                    mPopupLeftAdapter.setSel(-1);
                    mPopupLeftAdapter.setData(mDeviceAreaTypesDiqu, false);
                    mPopupRightAdapter.setData(new ArrayList<DeviceAreaType>(), false);
                    tvArea.setSelected(true);
                    mCurClickTab = CLICK_AREA;
                    mTwoPopWindow.showAsDropDown(view);
                } else {
                    twoPopWindowDismiss();
                }
                break;
            case R.id.layout_price: // 价格
                // Price and guarantee share mOnePopWindow and mPopupAdapter, so the adapter's list
                // is swapped in each time the popup opens.
                if (!mOnePopWindow.isShowing()) {
                    mPopupAdapter.setData(mPriceGuaranteeTypesPrice, false);
                    tvPrice.setSelected(true);
                    mCurClickTab = CLICK_PRICE;
                    mOnePopWindow.showAsDropDown(view);
                } else {
                    onePopWindowDismiss();
                }
                break;
            case R.id.layout_guarantee: // 担保
                if (!mOnePopWindow.isShowing()) {
                    mPopupAdapter.setData(mPriceGuaranteeTypesDanbao, false);
                    tvGuarantee.setSelected(true);
                    mCurClickTab = CLICK_GUARANTEE;
                    mOnePopWindow.showAsDropDown(view);
                } else {
                    onePopWindowDismiss();
                }
                break;
            case R.id.btn_change:
                // Footer click: asks for the next page, which requestDevices skips once
                // hasMoreDatas is false.
                requestDevices(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Only clears isChangeData; the setup this screen needs is done in initmView and initmData
     * instead.
     */
    @Override
    protected void initData() {
        isChangeData = false;

    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Loads the filter options. The first device page is requested from onResponseSuccess once
     * they arrive.
     */
    private void requestData() {
        showProgressBar(null);
        BeanRequest<DeviceConditionData, DefaultMamahaoServerError> req = new BeanRequest<DeviceConditionData, DefaultMamahaoServerError>(
                context, "", this, DeviceConditionData.class);
        req.setParam("apiCode", "_device_navi");
        // The token is computed from the parameters already set, so it is added last.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DATA, new ReqTag.Builder().handleSimpleRes(true));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so the reload happens once per change signal.
        if (isChangeData) {
            isChangeData = false;
            requestDevices(true);
        }

    }

    /**
     * isRefreshDatas is updated even when a next-page call is skipped. A refresh resets to page 1
     * and re-enables paging. A next-page call only proceeds while hasMoreDatas is true. Example:
     * on page 2 a footer click requests page 3; if page 3 returns 4 items, hasMoreDatas becomes
     * false and later footer clicks send nothing.
     */
    private void requestDevices(boolean isRefresh) {
        isRefreshDatas = isRefresh;
        if (isRefresh || hasMoreDatas) {
            if (isRefresh) {
                currentPage = 1;
                hasMoreDatas = true;
                showProgressBar(null);
            } else {
                currentPage++;
            }
            btn_change.setText("正在加载");
            PureListRequest<Device, MamaHaoServerError> req = new PureListRequest<Device, MamaHaoServerError>(context, "", this, Device.class);
            req.setParam("apiCode", "_old_device_lists");
            req.setParam("page", currentPage + "");
            req.setParam("paseSize", pageSize + "");
            req.setParam("equipment", equipment);
            req.setParam("brand", brand);
            req.setParam("uid", MyApplication.getInstance().getUid());
            // A filter equal to its catch-all label ("全部", "不限价格", "不限担保") is left out of the
            // request. These labels match the entries setNaviDatas adds when the server sends no
            // options. A null value does not equal the label, so it still goes to setParam.
            if (!"全部".equals(province)) {
                req.setParam("province", province);
            }

            if (!"全部".equals(city)) {
                req.setParam("city", city);
            }
            if (!"不限价格".equals(price)) {
                req.setParam("price", price);
            }
            if (!"不限担保".equals(guarantee)) {
                req.setParam("guarantee", guarantee);
            }
            // Computed after every other parameter, since the token is derived from them.
            String token = NetworkManager.getInstance().getPostToken(req.getParam());
            req.setParam("token", token);
            addRequestQueue(req, REQUEST_DEVICES);

        }
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
        case REQUEST_DEVICES:
            List<Device> devices = (List<Device>)data;

            // A page counts as the last one when it is null or its size differs from pageSize.
            // With pageSize 10, a 10-item page keeps paging on; a 7-item page is shown,
            // hasMoreDatas turns false and the footer shows "已经是最后一条". A null result leaves the
            // adapter's data untouched.
            if (devices == null || devices.size() != pageSize) {
                if (devices != null) {
                    setDatas(devices);
                }
                hasMoreDatas = false;
                mAdapter.notifyDataSetChanged();
                btn_change.setText("已经是最后一条");
            } else {
                setDatas(devices);
                btn_change.setText("更换一组");
            }
            break;
        case REQUEST_DATA:
            // Filter options are stored before the first device page is requested, so the tabs
            // have lists to show.
            setNaviDatas((DeviceConditionData)data);
            requestDevices(true);
            break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        // A failed next page gives its page back, so the footer asks for the same page again.
        if (tag.getReqId() == REQUEST_DEVICES) {
            if (!isRefreshDatas) {
                currentPage--;
            }
            // Either way the footer returns to its idle text, so the user can retry.
            btn_change.setText("更换一组");
        }
    }

    /**
     * The model and area lists are stored as returned, null included. The price and guarantee
     * lists are replaced by a one-entry "no limit" list when missing or empty, so their popups
     * always offer an entry that requestDevices treats as no filter.
     */
    private void setNaviDatas(DeviceConditionData deviceConditionData) {
        mDeviceAreaTypesJixing = deviceConditionData.getmDeviceAreaTypesJixing();
        mDeviceAreaTypesDiqu = deviceConditionData.getmDeviceAreaTypesDiqu();
        mPriceGuaranteeTypesPrice = deviceConditionData.getmPriceGuaranteeTypesPrice();
        if (mPriceGuaranteeTypesPrice == null) {
            mPriceGuaranteeTypesPrice = new ArrayList<String>();
        }
        if (mPriceGuaranteeTypesPrice.size() == 0) {
            mPriceGuaranteeTypesPrice.add("不限价格");
        }
        mPriceGuaranteeTypesDanbao = deviceConditionData.getmPriceGuaranteeTypesDanbao();
        if (mPriceGuaranteeTypesDanbao == null) {
            mPriceGuaranteeTypesDanbao = new ArrayList<String>();
        }
        if (mPriceGuaranteeTypesDanbao.size() == 0) {
            mPriceGuaranteeTypesDanbao.add("不限担保");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any popup still showing before the activity goes, then drops the reference.
        if (mTwoPopWindow != null) {
            if (mTwoPopWindow.isShowing()) {
                mTwoPopWindow.dismiss();
            }
            mTwoPopWindow = null;
        }
        if (mOnePopWindow != null) {
            if (mOnePopWindow.isShowing()) {
                mOnePopWindow.dismiss();
            }
            mOnePopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 295dp at density
     * 1.5 gives 442.5 + 0.5 = 443.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
}
