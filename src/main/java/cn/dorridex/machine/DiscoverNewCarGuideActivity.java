/*
 * Discovery screen with a two-tab ViewPager. The first tab is a grid of recommended new devices,
 * loaded page by page through a footer button. The second tab is a fast-scroll list of equipment
 * types that is filled by a single request. onCreate fires both requests, and onResponseSuccess
 * routes each one by its request id. Tapping a grid item opens the device detail, tapping a type
 * opens BrandListActivity, and the title-bar right icon opens EquipmentListActivity, the last two
 * with the "newdevice" flag set.
 */
package cn.dorridex.machine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.norvemex.purchase.adapter.DiscoverGridviewAdapter;
import cn.norvemex.purchase.adapter.MyPagerAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.EquipmentDatas;
import cn.norvemex.purchase.domain.NewDevice;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.widget.HeaderFooterGridView;
import cn.norvemex.purchase.widget.pagerindicator.TabPageIndicator;

import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.EquipmentList.adapter.EquipmentAdapter;
import com.example.gyx.jixiezulin.EquipmentList.data.EquipmentData;
import com.example.gyx.jixiezulin.widget.contactList.ContactItemInterface;
import com.example.gyx.jixiezulin.widget.contactList.ContactListViewImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DiscoverNewCarGuideActivity extends BaseActivity {

    /**
     * Pairs mViewList with mTitleList index by index, so tab i shows view i under title i.
     */
    private MyPagerAdapter mAdapter;
    private List<String> mTitleList = new ArrayList<String>();
    private List<View> mViewList = new ArrayList<View>();

    private LayoutInflater mInflater;
    private View view1, view2, view3, view4, view5;
    private TextView btn_change, discover_default_tip;
    private HeaderFooterGridView gridView;
    private DiscoverGridviewAdapter gridviewAdapter;
    /**
     * Devices accumulated across pages. Responses append to it, and both the grid adapter and the
     * item-click handler index into it.
     */
    private List<NewDevice> entities = new ArrayList<NewDevice>();
    /**
     * Page number, starting at 1. It is advanced before a load-more request and stepped back if
     * that request fails.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size and also used to detect the last page: any response whose size differs
     * from 10 ends paging.
     */
    private int pageSize = 10;
    /**
     * Cleared once a short or null page arrives. It blocks further load-more requests, but not a
     * refresh.
     */
    private boolean hasMoreDatas = true;
    private final int REQUEST_NEW_DEVICES = 1;
    private final int REQUEST_DEVICES = 2;
    private ContactListViewImpl listview;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs here, and initView/initData stay empty. Order matters: mViewPager must be
        // found before initUiAndListener sets its adapter. View1Logic must also create btn_change
        // before requestNewDevices sets its text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_detail);
        initContentView();
        initUiAndListener();
        requestNewDevices(true);
        requestDevices();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    public void initContentView() {
        initTitleBar("发现",
                Constant.DEFAULT_LEFT_BACK,
                R.drawable.select_icon_search);

        mViewPager = (ViewPager) findViewById(R.id.vp_view);

    }

    public void initUiAndListener() {
        mInflater = LayoutInflater.from(this);
        // Inflated without a parent because the pager adapter attaches these views itself.
        view1 = mInflater.inflate(R.layout.activity_discover_newcar_fgm, null);
        view2 = mInflater.inflate(R.layout.activity_discover_pinyin_fgm, null);

        mViewList.add(view1);
        mViewList.add(view2);

        // Titles are added in the same order as the views, so "推荐设备" labels view1 and "机械库" labels
        // view2.
        mTitleList.add("推荐设备");
        mTitleList.add("机械库");

        mAdapter = new MyPagerAdapter(mViewList, mTitleList);
        mViewPager.setAdapter(mAdapter);

        TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
        mIndicator.setViewPager(mViewPager);

        View1Logic();
    }

    private void View1Logic() {
        gridView = (HeaderFooterGridView) view1.findViewById(R.id.gridview);
        discover_default_tip = (TextView) view1.findViewById(R.id.discover_default_tip);
        // The footer holds btn_change, which shows the loading state and triggers the next page
        // through processClick.
        View viewFooter = View.inflate(context, R.layout.listview_home_footer, null);
        btn_change = (TextView) viewFooter.findViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);
        gridView.addFooterView(viewFooter);
        gridviewAdapter = new DiscoverGridviewAdapter(this, entities);
        gridView.setAdapter(gridviewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes entities directly; the device goes to the detail screen as
                // a Serializable "data" extra.
                Intent intent = new Intent(DiscoverNewCarGuideActivity.this, DiscoverNewCarGuideDetailActivity.class).putExtra("data", (Serializable) entities.get(position));
                startActivity(intent);
            }
        });
    }

    // 请求新设备
    private void requestNewDevices(boolean isRefresh) {

        // Returns without a request only on a load-more when hasMoreDatas is false, e.g. after a
        // page of 7 items, further taps on the footer do nothing.
        if (!(isRefresh || hasMoreDatas)) {
            return;
        } else {
            // A refresh restarts at page 1 and shows the progress bar; a load-more advances the
            // page without one.
            if (isRefresh) {
                currentPage = 1;
                showProgressBar(null);
            } else {
                currentPage++;
            }
            btn_change.setText("正在加载");

            PureListRequest<NewDevice, MamaHaoServerError> req = new PureListRequest<NewDevice, MamaHaoServerError>(
                    context, "", this, NewDevice.class);

            req.setParam("apiCode", "_new_device_lists");
            req.setParam("page", currentPage + "");
            req.setParam("paseSize", pageSize + "");

            // The token is computed from the parameters set above, so they must all be in place
            // before it is added.
            String token = NetworkManager.getInstance().getPostToken(
                    req.getParam());
            req.setParam("token", token);

            addRequestQueue(req, REQUEST_NEW_DEVICES);
        }
    }

    // 请求所有设备类型
    private void requestDevices() {
        showProgressBar(null);
        BeanRequest<EquipmentDatas, MamaHaoServerError> req = new BeanRequest<EquipmentDatas, MamaHaoServerError>(
                context, "", this, EquipmentDatas.class);
        req.setParam("apiCode", "_equipment_types");

        String token = NetworkManager.getInstance().getPostToken(
                req.getParam());
        req.setParam("token", token);

        addRequestQueue(req, REQUEST_DEVICES);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object response) {
        super.onResponseSuccess(tag, response);
        switch (tag.getReqId()) {
            case REQUEST_NEW_DEVICES:
                List<NewDevice> newDevices = (List<NewDevice>) response;
                // Worked cases with pageSize 10: 10 items are appended and paging continues. 7
                // items are appended and paging stops. A null response stops paging without
                // appending. On page 1, an empty or null response also hides the grid and shows
                // the tip.
                if (newDevices == null || newDevices.size() != pageSize) {
                    if (newDevices != null) {
                        entities.addAll(newDevices);
                    }
                    hasMoreDatas = false;
                    btn_change.setText("已经是最后一条");
                    if (currentPage == 1 && (newDevices == null || newDevices.size() == 0)) {
                        gridView.setVisibility(View.GONE);
                        discover_default_tip.setVisibility(View.VISIBLE);
                    }
                } else {
                    entities.addAll(newDevices);
                    btn_change.setText("更换一组");
                }
                gridviewAdapter.notifyDataSetChanged();

                // The pager adapter is notified along with the grid's adapter.
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_DEVICES:
                EquipmentDatas datas = (EquipmentDatas) response;
                // The type list is applied only when it is non-empty; otherwise the second tab
                // stays without a list.
                if (datas.getEquip_datas() != null && datas.getEquip_datas().size() > 0) {
                    setTypeDatas(datas.getEquip_datas());
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError mamaHaoError) {
        super.onResponseFailure(tag, serverError, mamaHaoError);
        switch (tag.getReqId()) {
            case REQUEST_NEW_DEVICES:
                // A failed first page shows the tip. A failed later page keeps the items already
                // shown, and the next tap asks for that page again.
                if (currentPage == 1) {
                    gridView.setVisibility(View.GONE);
                    discover_default_tip.setVisibility(View.VISIBLE);
                } else {
                    currentPage--;
                    btn_change.setText("更换一组");
                }
                break;
        }
    }

    /**
     * Converts the type strings into contact-list items through EquipmentData, then binds them to
     * the indexed list inside view2.
     */
    private void setTypeDatas(List<String> datas) {
        EquipmentData d = new EquipmentData(datas);
        contactList = d.getItemList();
        EquipmentAdapter eadapter = new EquipmentAdapter(DiscoverNewCarGuideActivity.this,
                R.layout.equipment_item, contactList);
        listview = (ContactListViewImpl) view2.findViewById(R.id.listview);
        listview.setFastScrollEnabled(true);
        listview.setAdapter(eadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads the contactList field that setTypeDatas assigned, so the tapped position
                // maps to the displayed item.
                String equipment = contactList.get(position).getDisplayInfo();
                Intent intent = new Intent(DiscoverNewCarGuideActivity.this, BrandListActivity.class).putExtra("equipment", equipment).putExtra("newdevice", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        // Handles the footer button (next page) and the title-bar right icon; the icon opens
        // EquipmentListActivity with "newdevice" set to true.
        switch (v.getId()) {
            case R.id.btn_change:
                requestNewDevices(false);
                break;
            case R.id.bt_title_right:
                Intent intent = new Intent(this, EquipmentListActivity.class).putExtra("newdevice", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Assigned in setTypeDatas and read by the type list's click listener.
     */
    List<ContactItemInterface> contactList;
    List<ContactItemInterface> filterList;

    int model;
}
