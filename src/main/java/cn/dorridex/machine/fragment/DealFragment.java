/*
 * Shows a fragment whose view is inflated from the deal layout without attaching it to the
 * container. Data setup and click handling are empty, and the first-visibility hook only calls the
 * base class.
 */
package cn.dorridex.machine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseFragment;

public class DealFragment extends BaseFragment {
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_deal, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

    }
}
