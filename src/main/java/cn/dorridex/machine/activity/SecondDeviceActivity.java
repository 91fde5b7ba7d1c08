/*
 * Shows the user's second-hand devices in two swipeable tabs, published and bought, each a
 * pull-to-refresh list with a footer button. Both tabs call the same list API, with type "1" or
 * "2": fabuDevice and maiDevice build and queue the signed request, and the base class hands the
 * reply to onResponseSuccess or onResponseFailure, which tell the tabs apart by request id. For
 * each tab the paging state (page number, whether the last call was a refresh, whether more pages
 * exist) is set before the request and read again when the reply arrives. A page that gets shown
 * replaces the tab's previous group rather than being added after it.
 */
package cn.dorridex.machine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.adapter.DeviceAdapter;
import cn.norvemex.purchase.adapter.MyPagerAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.Device;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.widget.pagerindicator.TabPageIndicator;

import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.EquipmentList.adapter.EquipmentAdapter;
import com.example.gyx.jixiezulin.EquipmentList.data.EquipmentData;
import com.example.gyx.jixiezulin.widget.contactList.ContactItemInterface;
import com.example.gyx.jixiezulin.widget.contactList.ContactListViewImpl;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:二手设备的展示和查看主页
 *
 */
@SuppressLint("NewApi")
public class SecondDeviceActivity extends BaseActivity {

    ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    private LayoutInflater mInflater;
    private List<String> mTitleList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    /**
     * Index 0 wraps the published list (listView1) and index 1 wraps the bought list (listView2);
     * the response handlers close the header by these same indexes.
     */
    private PtrClassicFrameLayout[] mPtrFrames; // 分页控件
    private TextView discover_default_tip;
    private View view1, view2, view3, view4, view5;
    private TextView btn_change1;
    private TextView btn_change2;

    private DeviceAdapter secondAdapter1, secondAdapter2;
    private ListView listView1, listView2;
    private ContactListViewImpl listview;
    private List<Device> fabuData;
    private List<Device> maiData;
    /**
     * Request ids passed to addRequestQueue and read back through tag.getReqId(), so both tabs can
     * have a request in flight at once.
     */
    private final int FABU_DATAS1 = 1;
    private final int MAI_DATAS2 = 2;
    /**
     * Hold the isRefresh argument of the latest call so the response handlers know whether a reply
     * is for page 1 or for a later page.
     */
    private boolean isRefresh1 = true;
    private boolean isRefresh2 = true;
    private boolean hasMoreDatas1 = true;
    private boolean hasMoreDatas2 = true;
    /**
     * Page counter of the bought tab; currentPage1 below belongs to the published tab.
     */
    private int currentPage = 1;
    private int currentPage1 = 1;
    /**
     * Sent as the page size, and also used in onResponseSuccess as the threshold: a reply of
     * exactly this many items means another page may exist.
     */
    private int pageSize = 10;
    private boolean hasMoreDatas = true;
    /**
     * Passed to DeviceAdapter.setData by setDatas and setDatas2; this class assigns it only here.
     */
    private boolean isRefreshDatas = true;
    List<ContactItemInterface> contactList;
    int model;
    List<ContactItemInterface> filterList;

    /**
     * Loads the bought devices (type "2"), page currentPage. A load-more call returns at once once
     * hasMoreDatas2 is false; a refresh call always sends the request, for page 1.
     */
    private void maiDevice(boolean isRefresh, boolean progress) {
        isRefresh2 = isRefresh;
        if (!isRefresh && !hasMoreDatas2) {
            return;
        }
        if (isRefresh) {
            currentPage = 1;
            hasMoreDatas2 = true;
            showProgressBar(null);
        } else {
            // The page is advanced before the request is sent, and onResponseFailure steps it back
            // if the request fails.
            currentPage++;
        }
        showProgressBar(null);
        PureListRequest<Device, MamaHaoServerError> req = new PureListRequest<Device, MamaHaoServerError>(context, "",
                this, Device.class);
        req.setParam("apiCode", "_user_secondhand");
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("type", "2");
        req.setParam("page", currentPage + "");
        req.setParam("paseSize", pageSize + "");
        // The token is computed over the parameters set so far, so every other parameter has to be
        // set before this line.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, MAI_DATAS2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initContentView must run before initUiAndListener, because it looks up mViewPager, which
        // initUiAndListener gives its adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_device);
        initContentView();
        initUiAndListener();
    }

    public void initContentView() {
        initTitleBar("二手设备", Constant.DEFAULT_LEFT_BACK, null);
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
    }

    public void initUiAndListener() {
        mInflater = LayoutInflater.from(this);
        // Both pages inflate the same layout, so each later findViewById is called on its own page
        // view to keep the repeated ids apart.
        view1 = mInflater.inflate(R.layout.activity_discover_fgm, null);
        view2 = mInflater.inflate(R.layout.activity_discover_fgm, null);
        mViewList.add(view1);
        mViewList.add(view2);
        mTitleList.add("发布的设备");
        mTitleList.add("买入的设备");
        mAdapter = new MyPagerAdapter(mViewList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
        indicator.setViewPager(mViewPager);

        listView1 = (ListView) view1.findViewById(R.id.listview);
        listView2 = (ListView) view2.findViewById(R.id.listview);

        // 下拉刷新
        mPtrFrames = new PtrClassicFrameLayout[]{(PtrClassicFrameLayout) view1
                .findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame),
                (PtrClassicFrameLayout) view2.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame), };

        // Checks listView1 rather than the frame's content view, so a pull starts a refresh only
        // when the list is scrolled to its top.
        mPtrFrames[0].setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 判断listView是否到顶

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView1, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新数据
                fabuDevice(true, false);
            }
        });
        mPtrFrames[1].setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView2, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新数据
                maiDevice(true, false);
            }

        });
        // Resistance 1.7 makes the header move slower than the finger. A refresh fires only after
        // release and past 1.2 times the header height, because pull-to-refresh mode is off. The
        // header stays visible until refreshComplete is called.
        for (PtrClassicFrameLayout mPtrFrame : mPtrFrames) {
            mPtrFrame.setLastUpdateTimeRelateObject(this);
            mPtrFrame.setResistance(1.7f);
            mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
            mPtrFrame.setDurationToClose(200);
            mPtrFrame.setDurationToCloseHeader(1000);
            mPtrFrame.setPullToRefresh(false);
            mPtrFrame.setKeepHeaderWhenRefresh(true);
            mPtrFrame.setBackgroundColor(Color.WHITE);
            mPtrFrame.setHeaderView(View.inflate(context, R.layout.refresh_top_item2, null));
        }
        // 更换显示的设备
        View viewFooter1 = View.inflate(context, R.layout.listview_home_footer, null);
        //更换设备按钮
        btn_change1 = (TextView) viewFooter1.findViewById(R.id.btn_change);
        // A tap asks for the next page, and the reply replaces the shown group. Once hasMoreDatas1
        // is false the tap sends nothing until a pull refresh resets it.
        btn_change1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabuDevice(false, false);
                Log.e("TAG", "-------------------------0");
            }
        });
        // The footer is added before setAdapter, which ListView requires on platform versions
        // before KitKat.
        listView1.addFooterView(viewFooter1);
        View viewFooter2 = View.inflate(context, R.layout.listview_home_footer, null);
        btn_change2 = (TextView) viewFooter2.findViewById(R.id.btn_change);
        btn_change2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maiDevice(false, false);
                Log.e("TAG", "-------------------------1");
            }
        });
        listView2.addFooterView(viewFooter2);

        fabuData = new ArrayList<>();
        maiData = new ArrayList<>();

        secondAdapter1 = new DeviceAdapter(this);
        secondAdapter2 = new DeviceAdapter(this);

        listView1.setAdapter(secondAdapter1);
        listView2.setAdapter(secondAdapter2);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position fabuData.size(), so a tap on it fails this check and
                // opens nothing.
                if (position < fabuData.size()) {
                    Device device = fabuData.get(position);
                    // Request code 100 is matched in onActivityResult, which reloads this tab when
                    // the detail screen returns RESULT_OK.
                    startActivityForResult(new Intent(SecondDeviceActivity.this, SecondDeviceDetailActivity.class)
                            .putExtra("data", device), 100);
                }
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same footer guard as the first list. Bought devices open a different detail
                // screen, under the extra key "device", without waiting for a result.
                if (position >= maiData.size()) {
                    return;
                }
                Device device = maiData.get(position);
                Intent intent = new Intent(SecondDeviceActivity.this, DeviceDetailActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });

        // Both tabs load page 1 at start; the two replies can arrive in either order, and the
        // request ids keep them apart.
        fabuDevice(true, true);
        maiDevice(true, true);
    }

    /**
     * Loads the published devices (type "1"), page currentPage1. It stores isRefresh in isRefresh1
     * before the early return, so the flag is set even when no request is sent. Unlike maiDevice,
     * it does not show the progress bar.
     */
    private void fabuDevice(boolean isRefresh, boolean progress) {
        isRefresh1 = isRefresh;
        if (!isRefresh && !hasMoreDatas1) {
            return;
        }
        if (isRefresh) {
            currentPage1 = 1;
            hasMoreDatas1 = true;
        } else {
            currentPage1++;
        }
        PureListRequest<Device, MamaHaoServerError> req = new PureListRequest<Device, MamaHaoServerError>(context, "",
                this, Device.class);
        req.setParam("apiCode", "_user_secondhand");
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("type", "1");
        req.setParam("page", currentPage1 + "");
        req.setParam("paseSize", pageSize + "");
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, FABU_DATAS1);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);

        // For each tab the reply first closes the pull header, then maybe shows the new page, then
        // decides from the page size whether more pages exist.
        switch (tag.getReqId()) {

            case FABU_DATAS1:
                Log.e("TAG", "------------------------0");
                mPtrFrames[0].refreshComplete();

                // A null reply skips both data updates and goes straight to the else branch, which
                // ends paging for this tab.
                List<Device> newDatas = (List<Device>) data;
                // An empty later page keeps the group shown.
                if (newDatas != null && (isRefresh1 || newDatas.size() > 0)) {
                    setDatas(newDatas);
                    fabuData.clear();
                    fabuData.addAll(newDatas);
                    secondAdapter1.notifyDataSetChanged();
                    btn_change1.setText("更换一组");
                }
                // With pageSize 10, a reply of 10 items keeps paging open. A reply of 7 is shown,
                // then hasMoreDatas1 is set to false, so the next footer tap returns before
                // sending. On a load-more, a reply of 0 leaves the old group in place and ends
                // paging the same way.
                if (newDatas != null && newDatas.size() == pageSize) {
                    Log.e("TAG", "newDatas = " + newDatas);
                    secondAdapter1.notifyDataSetChanged();
                    btn_change1.setText("更换一组");
                    listView1.setVisibility(View.VISIBLE);
                } else {
                    // fabuData is empty here only when page 1 came back empty or null; then the
                    // list is hidden.
                    if (fabuData.size() == 0) {
                        listView1.setVisibility(View.GONE);
                        btn_change1.setText("暂时没有数据！");
                    } else {
                        listView1.setVisibility(View.VISIBLE);
                    }
                    hasMoreDatas1 = false;
                    secondAdapter1.notifyDataSetChanged();
                    btn_change1.setText("已经是最后一条");

                }
                break;
            case MAI_DATAS2:
                Log.e("TAG", "------------------------1");
                mPtrFrames[1].refreshComplete();
                List<Device> newDatas2 = (List<Device>) data;
                // Same rules as the published branch, applied to maiData, listView2 and
                // hasMoreDatas2.
                if (newDatas2 != null && (isRefresh2 || newDatas2.size() > 0)) {
                    setDatas2(newDatas2);
                    maiData.clear();
                    maiData.addAll(newDatas2);
                    secondAdapter2.notifyDataSetChanged();
                    btn_change2.setText("更换一组");
                }
                if (newDatas2 != null && newDatas2.size() == pageSize) {

                    Log.e("TAG", "newDatas = " + newDatas2);

                    secondAdapter2.notifyDataSetChanged();
                    btn_change2.setText("更换一组");
                    listView2.setVisibility(View.VISIBLE);
                } else {
                    if (maiData.size() == 0) {
                        listView2.setVisibility(View.GONE);
                        btn_change2.setText("暂无数据！");
                    } else {
                        listView2.setVisibility(View.VISIBLE);
                    }
                    hasMoreDatas2 = false;
                    secondAdapter2.notifyDataSetChanged();
                    btn_change2.setText("已经是最后一条");

                }

                break;
            default:

                break;
        }
    }

    /**
     * The list's visibility follows what the adapter holds after setData, not the size of the
     * reply itself.
     */
    private void setDatas2(List<Device> newDatas2) {
        secondAdapter2.setData(newDatas2, isRefreshDatas);
        if (secondAdapter2.getDevices().size() == 0) {
            listView2.setVisibility(View.GONE);
        } else {
            listView2.setVisibility(View.VISIBLE);
        }

    }

    private void setDatas(List<Device> devices) {
        // The adapter receives the page here, while the caller copies the same page into fabuData,
        // which the click listener indexes. The two stay in step only because both are filled from
        // the same reply.
        secondAdapter1.setData(devices, isRefreshDatas);
        if (secondAdapter1.getDevices().size() == 0) {
            listView1.setVisibility(View.GONE);
        } else {
            listView1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On failure the pull header is still closed so it does not stay open; list contents and the
     * hasMoreDatas flags are left as they were, and a failed later page gives its page back.
     */
    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
                                     AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case FABU_DATAS1:
                mPtrFrames[0].refreshComplete();
                if (!isRefresh1) {
                    // Example: if a load-more for page 3 fails, the page goes back to 2, so the
                    // next footer tap asks for page 3 again.
                    currentPage1--;
                }
                break;
            case MAI_DATAS2:
                mPtrFrames[1].refreshComplete();
                if (!isRefresh2) {
                    currentPage--;
                }
                break;
            default:

                break;
        }
    }

    /**
     * Builds item rows from a list of equipment names and places them on the list view of the
     * second tab page. A tap opens BrandListActivity with the tapped row's display text under
     * "equipment" and newdevice set to true.
     */
    private void setTypeDatas(List<String> equipmentList) {
        EquipmentData d = new EquipmentData(equipmentList);//相当于将所获取的数据和适配器连接起来
        contactList = d.getItemList();
        EquipmentAdapter eadapter = new EquipmentAdapter(this,
                R.layout.equipment_item, contactList);
        listview = (ContactListViewImpl) view2.findViewById(R.id.listview);
        listview.setFastScrollEnabled(true);//是否快速滚动
        listview.setAdapter(eadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Indexes the field contactList, the same list handed to EquipmentAdapter, so the
                // row tapped and the name sent stay the same.
                List<ContactItemInterface> searchList = SecondDeviceActivity.this.contactList;
                String mEquipment = searchList.get(position).getDisplayInfo();
                Intent intent = new Intent(SecondDeviceActivity.this, BrandListActivity.class).putExtra(
                        "equipment", mEquipment).putExtra("newdevice", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Empty; this class does its setup from onCreate through initContentView and
     * initUiAndListener.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        // The title bar's right button opens the equipment list with the newdevice flag set to
        // true.
        switch (v.getId()) {
            case R.id.bt_title_right:
                Intent intent = new Intent(SecondDeviceActivity.this, EquipmentListActivity.class).putExtra(
                        "newdevice", true);
                SecondDeviceActivity.this.startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the published-device detail screen, started with code 100,
        // reloads that tab from page 1; any other result leaves both lists as they are.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            secondAdapter1.notifyDataSetChanged();
            fabuDevice(true, true);
            Log.e("TAG", "-----------------------------00");
        }
    }
}
