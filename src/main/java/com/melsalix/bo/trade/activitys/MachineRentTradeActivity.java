/*
 * Shows a machine rental trade under two tabs, its factors and its contract. initData reads the
 * "status" extra and adds a contract WebViewFragment plus one factor fragment chosen by that
 * status to the same container. It commits with the factor fragment shown and the contract hidden.
 * Tapping a tab moves the underline and calls showPage, which hides the created fragments and
 * shows the one for that tab. Because status picks the factor fragment both at creation and in
 * showPage, the two sets of status tests must stay in step.
 */
package com.melsalix.bo.trade.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.dorridex.machine.fragment.WebViewFragment;
import cn.norvemex.purchase.base.BaseActivity;

import com.melsalix.bo.trade.constants.Constants;
import com.melsalix.bo.trade.fragment.trade.FactorAllowFragment;
import com.melsalix.bo.trade.fragment.trade.FactorDoneFragment;
import com.melsalix.bo.trade.fragment.trade.FactorTradingFragment;
import com.melsalix.bo.trade.fragment.trade.FactorWaitFragment;

/**
 * @des 机械租赁交易
 * 
 */
@SuppressLint("NewApi")
public class MachineRentTradeActivity extends BaseActivity implements
		View.OnClickListener {
	private FragmentTransaction fragmentTransaction;
	private TextView tv_factor, tv_contract, tv_factor_line, tv_contract_line,
			navi_top_title;
	private String type;
	/**
	 * Defaults to 0 when the intent has no "status" extra.
	 */
	private int status;// 合同状态，决定显示哪个fragment
	private ImageView navi_top_back;
	private FactorAllowFragment factorAllowFragment;// 允许设置
	private FactorWaitFragment factorWaitFragment;// 等待设置合同
	private FactorTradingFragment factorTradingFragment;// 交易中
	private FactorDoneFragment factorDoneFragment;// 交易完成
	/**
	 * This is always created in initData, unlike the factor fragments, of which at most one
	 * exists.
	 */
	private WebViewFragment contractFragment;

	@Override
	public void initView() {
		setContentView(R.layout.activity_machine_rent_trade);
		tv_factor = (TextView) findViewById(R.id.tv_factor);
		tv_contract = (TextView) findViewById(R.id.tv_contract);
		tv_factor_line = (TextView) findViewById(R.id.tv_factor_line);
		tv_contract_line = (TextView) findViewById(R.id.tv_contract_line);
		navi_top_title = (TextView) findViewById(R.id.navi_top_title);
		navi_top_back = (ImageView) findViewById(R.id.navi_top_back);
		clickListener();
	}

	public void clickListener() {
		tv_factor.setOnClickListener(this);
		tv_contract.setOnClickListener(this);
		navi_top_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		type = getIntentExtra("type");
		navi_top_title.setText("机械租赁交易");
		status = getIntent().getIntExtra("status", 0);
		
		fragmentTransaction = getSupportFragmentManager().beginTransaction(); // 开始事物
		// 创建并添加碎片
		contractFragment = new WebViewFragment();
		fragmentTransaction.add(R.id.fragment_layout, contractFragment);
		// If status matches none of these cases, only the contract fragment is added and it is
		// hidden below, and every factor field stays null.
		if (status == Constants.TRADE_ALLOW) {
			factorAllowFragment = new FactorAllowFragment();
			fragmentTransaction.add(R.id.fragment_layout, factorAllowFragment);
			fragmentTransaction.show(factorAllowFragment);// 设置初始显示的Fragment
		} else if (status == Constants.TRADE_WAIT) {
			factorWaitFragment = new FactorWaitFragment();
			fragmentTransaction.add(R.id.fragment_layout, factorWaitFragment);
			fragmentTransaction.show(factorWaitFragment);// 设置初始显示的Fragment
		} else if (status == Constants.TRADE_DONE || status == Constants.TRADE_CANCEL || status == Constants.TRADE_JUDGE) {
			factorDoneFragment = new FactorDoneFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("status", status);
			factorDoneFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.fragment_layout, factorDoneFragment);
			fragmentTransaction.show(factorDoneFragment);// 设置初始显示的Fragment
		} else if (status == Constants.TRADE_ING) {
			factorTradingFragment = new FactorTradingFragment();
			fragmentTransaction.add(R.id.fragment_layout, factorTradingFragment);
			fragmentTransaction.show(factorTradingFragment);// 设置初始显示的Fragment
		}

		// Hiding the contract in the same transaction makes the factor tab the first page seen.
		fragmentTransaction.hide(contractFragment);
		fragmentTransaction.commit(); // 提交事物

	}

	/**
	 * Only one factor field can be non-null, so the first non-null one in this chain is the
	 * fragment initData created.
	 */
	private void showPage(int pos) {
		fragmentTransaction = getSupportFragmentManager().beginTransaction(); // 开启事物

		// 隐藏当前显示的fragment
		if (factorAllowFragment != null) {
			fragmentTransaction.hide(factorAllowFragment);
		} else if (factorWaitFragment != null) {
			fragmentTransaction.hide(factorWaitFragment);
		} else if (factorTradingFragment != null) {
			fragmentTransaction.hide(factorTradingFragment);
		} else if (factorDoneFragment != null) {
			fragmentTransaction.hide(factorDoneFragment);
		}
		fragmentTransaction.hide(contractFragment);
		// 逻辑处理
		switch (pos) {
		case 0:// 表示点的是因子
			if (status == Constants.TRADE_ALLOW) {
				// These tests repeat initData's, so show receives the fragment that was created;
				// with an unmatched status, no factor fragment is shown.
				fragmentTransaction.show(factorAllowFragment); // 显示对应fragment
			} else if (status == Constants.TRADE_WAIT) {
				fragmentTransaction.show(factorWaitFragment); // 显示对应fragment
			} else if (status == Constants.TRADE_DONE || status == Constants.TRADE_CANCEL || status == Constants.TRADE_JUDGE) {
				fragmentTransaction.show(factorDoneFragment); // 显示对应fragment
			} else if (status == Constants.TRADE_ING) {
				fragmentTransaction.show(factorTradingFragment); // 显示对应fragment
			}
			break;
		case 1:// 合同
			fragmentTransaction.show(contractFragment);
			break;
		}
		// A new transaction is begun on each call because a committed transaction cannot be
		// committed again.
		fragmentTransaction.commit();// 不要忘记提交事物
	}

	/**
	 * This is left empty; the screen's clicks go to onClick below, since the views' listener is
	 * this activity.
	 */
	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_top_back: // 返回按钮
			finish();
			break;
		case R.id.tv_factor:// 租赁因子
			// The line under the chosen tab is shown and the other is made invisible, which keeps
			// its space in the layout.
			tv_factor_line.setVisibility(View.VISIBLE);
			tv_contract_line.setVisibility(View.INVISIBLE);
			showPage(0);
			break;
		case R.id.tv_contract:
			tv_factor_line.setVisibility(View.INVISIBLE);
			tv_contract_line.setVisibility(View.VISIBLE);
			showPage(1);
			break;

		}

	}
}
