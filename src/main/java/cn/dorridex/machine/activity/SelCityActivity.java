/*
 * Shows a bottom picker screen with two linked wheels, one for provinces and one for that
 * province's cities, and returns the chosen names to the caller. onCreate reads the title extra,
 * then finds the views, then loads a fixed province and city list into the CityBiz singleton and
 * inflates the picker. Both wheels read their items from that singleton by parent id. When the
 * province wheel stops scrolling, the city wheel is rebuilt. Confirm sends back both names as
 * result extras; cancel closes with no result data.
 */
package cn.dorridex.machine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.R;
import cn.dorridex.machine.widget.datapicker.OnWheelScrollListener;
import cn.dorridex.machine.widget.datapicker.WheelView;
import cn.dorridex.machine.widget.datapicker.adapter.CityWheelAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.CityBean;
import cn.norvemex.purchase.domain.CityBiz;

import java.util.ArrayList;
import java.util.List;

public class SelCityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys: the two result keys carry the selected province and city names back in the
     * result Intent, and TITLE is read from the starting Intent.
     */
    public static final String RESULT_PROVINCE = "result_province";
    public static final String RESULT_CITY = "result_city";
    public static final String TITLE = "title";

    private String mTitle;

    private WheelView wvProvince;
    private WheelView wvCity;
    private View viewBg;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private LinearLayout layoutContainer;

    /**
     * Province beans at the root level; an index here matches the province wheel's item index,
     * since that wheel is not cyclic.
     */
    private List<CityBean> provinceCityBeans;
    /**
     * Children of the province last passed to initCity; initCity replaces this list each time, so
     * city wheel indices refer to it.
     */
    private List<CityBean> cityBeans;

    private View view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_city);
        mTitle = getIntent().getStringExtra(TITLE);
        // initmView must run first, because initmData adds the picker to layoutContainer, which
        // initmView looks up.
        initmView();
        initmData();
    }

    /**
     * Left empty; setup is done by initmView and initmData, which onCreate calls directly.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    private void initmView() {

        // Full-screen window anchored at the bottom of the display
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is set to the full display height in pixels.
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(wl);


        viewBg = findViewById(R.id.view_bg);
        // Alpha ranges from 0 to 255, so 153 leaves the dimming background about 60% opaque.
        viewBg.getBackground().setAlpha(153);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);
        layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    // Builds a fixed set of provinces with generated child cities
    private void initmData() {
        List<CityBean> cityBeans = new ArrayList<>();
        CityBean bean = new CityBean();
        bean.setId("1");
        bean.setName("江苏省");
        bean.setParentId(CityBean.ROOT_PARENT_ID);
        cityBeans.add(bean);
        int i;
        // City ids are the province id followed by the loop index, so province "1" with i = 3
        // gives "13". The parentId links each city back to its province.
        for (i = 0; i < 10; i++) {
            CityBean cityBean = new CityBean();
            cityBean.setId("1" + i);
            cityBean.setName("南京市" + i);
            cityBean.setParentId("1");
            cityBeans.add(cityBean);
        }

        bean = new CityBean();
        bean.setId("2");
        bean.setName("福建省");
        bean.setParentId(CityBean.ROOT_PARENT_ID);
        cityBeans.add(bean);
        for (i = 0; i < 10; i++) {
            CityBean cityBean = new CityBean();
            cityBean.setId("2" + i);
            cityBean.setName("福州市" + i);
            cityBean.setParentId("2");
            cityBeans.add(cityBean);
        }

        bean = new CityBean();
        bean.setId("3");
        bean.setName("江西省");
        bean.setParentId(CityBean.ROOT_PARENT_ID);
        cityBeans.add(bean);
        for (i = 0; i < 10; i++) {
            CityBean cityBean = new CityBean();
            cityBean.setId("3" + i);
            cityBean.setName("南昌市" + i);
            cityBean.setParentId("3");
            cityBeans.add(cityBean);
        }

        bean = new CityBean();
        bean.setId("4");
        bean.setName("广东省");
        bean.setParentId(CityBean.ROOT_PARENT_ID);
        cityBeans.add(bean);
        for (i = 0; i < 10; i++) {
            CityBean cityBean = new CityBean();
            cityBean.setId("4" + i);
            cityBean.setName("广州市" + i);
            cityBean.setParentId("4");
            cityBeans.add(cityBean);
        }

        bean = new CityBean();
        bean.setId("5");
        bean.setName("河北省");
        bean.setParentId(CityBean.ROOT_PARENT_ID);
        cityBeans.add(bean);
        // This province gets only six children, ids "50" to "55", so a city index of 6 to 9 is out
        // of range for it.
        for (i = 0; i < 6; i++) {
            CityBean cityBean = new CityBean();
            cityBean.setId("5" + i);
            cityBean.setName("北京市" + i);
            cityBean.setParentId("5");
            cityBeans.add(cityBean);
        }

        bean = new CityBean();
        bean.setId("6");
        bean.setName("湖北省");
        bean.setParentId(CityBean.ROOT_PARENT_ID);
        cityBeans.add(bean);
        for (i = 0; i < 10; i++) {
            CityBean cityBean = new CityBean();
            cityBean.setId("6" + i);
            cityBean.setName("武汉市" + i);
            cityBean.setParentId("6");
            cityBeans.add(cityBean);
        }
        // The list must be stored in the singleton before getDataPick runs, because both wheels
        // query it by parent id.
        CityBiz.getInstance().setDatas(cityBeans);

        layoutContainer.addView(getDataPick());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:

                // Both indices are read before initCity swaps in a new city adapter.
                int curProvinceItem = wvProvince.getCurrentItem();
                int curCityItem = wvCity.getCurrentItem();
                // The province wheel may still be scrolling, before its cities are loaded; the
                // city is taken from the returned province's own list.
                initCity(provinceCityBeans.get(curProvinceItem));
                // The city wheel can still hold an index from a province with more cities. For
                // example, it is at index 8 after a ten-city province, but the chosen province has
                // six, and 8 >= 6. In that case a toast is shown and the screen stays open with no
                // result set.
                if(curCityItem >= cityBeans.size()) {
                    Toast.makeText(this, "请选择正确的城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra(RESULT_PROVINCE, provinceCityBeans.get(curProvinceItem).getName());
                data.putExtra(RESULT_CITY, cityBeans.get(curCityItem).getName());
                // Only the display names are returned, not the ids.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void processClick(View v) {

    }

    private View getDataPick() {
        // Root-level beans fill the province wheel. The later get(0) needs at least one province;
        // an empty list throws IndexOutOfBoundsException.
        provinceCityBeans = CityBiz.getInstance().getCityBeansByParentId(CityBean.ROOT_PARENT_ID);
        view = LayoutInflater.from(this).inflate(R.layout.wheel_city_picker, null);
        wvProvince = (WheelView) view.findViewById(R.id.wv_province);
        CityWheelAdapter provinceWheelAdapter = new CityWheelAdapter(this);
        provinceWheelAdapter.setCityBeans(provinceCityBeans);
        provinceWheelAdapter.setLabel("");
        wvProvince.setViewAdapter(provinceWheelAdapter);

        // Non-cyclic, so getCurrentItem stays a direct index into provinceCityBeans.
        wvProvince.setCyclic(false);

        wvProvince.addScrollingListener(scrollListener);

        wvCity = (WheelView) view.findViewById(R.id.wv_city);
        // The city wheel starts with the first province's cities, matching the province wheel's
        // starting item 0.
        initCity(provinceCityBeans.get(0));
        wvCity.setCyclic(false);

        wvProvince.setVisibleItems(5);
        wvCity.setVisibleItems(5);
        wvProvince.setCurrentItem(0);
        wvCity.setCurrentItem(0);
        return view;
    }

    // Reloads the city wheel when the province wheel stops
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Runs once scrolling ends, so the city list follows the province the wheel settled
            // on.
            CityBean cityBean = provinceCityBeans.get(wvProvince.getCurrentItem());
            initCity(cityBean);
        }
    };

    private void initCity(CityBean cityBean) {
        // A new adapter is built on every call rather than updating the old one. Replacing
        // cityBeans also keeps onClick's bounds check tied to the current province.
        cityBeans = CityBiz.getInstance().getCityBeansByParentId(cityBean.getId());
        CityWheelAdapter cityWheelAdapter = new CityWheelAdapter(this);
        cityWheelAdapter.setCityBeans(cityBeans);
        cityWheelAdapter.setLabel("");
        wvCity.setViewAdapter(cityWheelAdapter);
    }
}
