/*
 * Shows a screen of six trade list pages in a swipeable pager, with a tab strip above it. Each
 * page is a HomeTradeFragment. All building waits until the fragment first becomes visible to the
 * user, so the pager, the page array and the indicator stay null until then.
 */
package cn.dorridex.machine.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.adapter.PageVPAdapter;
import cn.norvemex.purchase.base.BaseFragment;
import cn.norvemex.purchase.widget.pagerindicator.TabPageIndicator;

import com.melsalix.bo.trade.fragment.HomeTradeFragment;

public class TradeParentFragment extends BaseFragment {


    private ViewPager pager;
    private int currentF;
    private HomeTradeFragment[] fragments;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is not yet added to container.
        return inflater.inflate(R.layout.fragment_second_layout,container,false);
    }


    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        findView(R.id.tv_city).setVisibility(View.GONE);
        setText(R.id.tv_title,"交易");
        TabPageIndicator indicator = (TabPageIndicator)findView(R.id.tab_page_indicator);
        // Five of the six pages get a status code below, and the sixth keeps whatever status
        // HomeTradeFragment starts with.
        fragments = new HomeTradeFragment[]{new HomeTradeFragment(),new HomeTradeFragment(),new HomeTradeFragment(),new HomeTradeFragment(),new HomeTradeFragment(),new HomeTradeFragment()};
        fragments[0].setStatus(1);
        fragments[1].setStatus(2);
        fragments[2].setStatus(10);
        fragments[3].setStatus(5);
        fragments[4].setStatus(7);
        // Titles pair with fragments by index, so both arrays must keep the same length and order.
        String[] titles = new String[]{"待接单","交易中","已结束","仲裁中","申请结束中","全部"};
        pager = (ViewPager) findView (R.id.vp_view);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pager.setAdapter(new PageVPAdapter(getChildFragmentManager(), titles, fragments));
       indicator.setViewPager(pager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {

        }
    }

}
