/*
 * Android list adapter that turns the caller's list of TradeInfo entries into recycled
 * lv_item_trade rows. getCount and getItem read that list directly, so it is the adapter's only
 * data source. getView inflates a row only when no recycled view is offered. It caches the row's
 * text views in a ViewHodler kept as the view's tag, and on reuse reads that holder back. It then
 * fills the name and the poster line, parses the trade type to choose the labels on the address,
 * time and price lines, and sets at most one status label visible for the status code.
 */
package com.melsalix.bo.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;

import com.melsalix.bo.trade.constants.Constants;
import com.melsalix.bo.trade.entitys.trade.TradeInfo;

import java.util.ArrayList;

/**
 * Binds each TradeInfo to an lv_item_trade row. The trade type picks the label texts, and the
 * trade status picks the single visible status label, if it has one.
 */
public class TradeAdapter extends BaseAdapter {
	/**
	 * Used only to build the inflater in the constructor.
	 */
	private Context mContext;
	/**
	 * The caller's list itself, not a copy; getCount and getView read it on each call, so changes
	 * to it show once the adapter is told the data changed.
	 */
	private ArrayList<TradeInfo> mList;
	private LayoutInflater mInflater;
	/**
	 * Reassigned at the start of every getView to the holder of the row being bound, so it means
	 * something only within that call.
	 */
	private ViewHodler mHodler;

	/**
	 * The list must be non-null, because getCount calls size() on it.
	 */
	public TradeAdapter(Context context, ArrayList<TradeInfo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the row is inflated and every
		// view is looked up once. The holder is kept on the view's tag so later reuses skip
		// findViewById.
		if (convertView == null) {
			mHodler = new ViewHodler();
			convertView = mInflater.inflate(R.layout.lv_item_trade, null);
			// Each lookup is cast to TextView, so every id here must name a TextView in
			// lv_item_trade or the cast fails.
			mHodler.doods_name = (TextView) convertView
					.findViewById(R.id.doods_name);
			mHodler.allow_take_order = (TextView) convertView
					.findViewById(R.id.allow_take_order);
			mHodler.wait_take_order = (TextView) convertView
					.findViewById(R.id.wait_take_order);
			mHodler.order_done = (TextView) convertView
					.findViewById(R.id.order_done);
			mHodler.price = (TextView) convertView.findViewById(R.id.price);
			mHodler.time = (TextView) convertView.findViewById(R.id.time);
			mHodler.address = (TextView) convertView
					.findViewById(R.id.address);
			
			mHodler.discription = (TextView) convertView
					.findViewById(R.id.discription);
			mHodler.order_cancel = (TextView) convertView
					.findViewById(R.id.order_cancel);
			mHodler.order_judge = (TextView) convertView
					.findViewById(R.id.order_judge);
			mHodler.order_trading = (TextView) convertView
					.findViewById(R.id.order_trading);
			mHodler.order_ing_cacel = (TextView) convertView
					.findViewById(R.id.order_ing_cacel);
			mHodler.order_ing_end = (TextView) convertView
					.findViewById(R.id.order_ing_end);
			mHodler.order_ing_finish = (TextView) convertView
					.findViewById(R.id.order_ing_finish);
			mHodler.order_ing_judge = (TextView) convertView
					.findViewById(R.id.order_ing_judge);
			
			convertView.setTag(mHodler);
		} else {
			// A recycled row's tag is the holder set when it was first inflated, so all of its
			// fields are already bound.
			mHodler = (ViewHodler) convertView.getTag();
		}

		TradeInfo tradeInfo = mList.get(position);
		String goodsName = tradeInfo.getGoodsName();
		String price = tradeInfo.getPrice();
		String time = tradeInfo.getTime();
		String address = tradeInfo.getAddress();
		String workType = tradeInfo.getType();
		String workdays = tradeInfo.getWorkdays();
		// Compared below against the Constants status codes; a code outside the listed ones hides
		// every status label.
		int status = tradeInfo.getStatus();
		mHodler.doods_name.setText(goodsName);
		
		// unparsable types fall back to 1
		int type = 1;
		try {
			// For example, "3" gives 3, while a null or non-numeric type makes parseInt throw
			// NumberFormatException, which the empty catch absorbs.
			type = Integer.parseInt(tradeInfo.getType());
		} catch (Exception e) {
			
		}
		// Type 1 labels the site, entry time and price. Type 2 labels the site and wage and turns
		// workdays into a duration. Type 3 shows the start and end sites on two lines separated by
		// a blank line, and labels the latest arrival time and the freight. Any other parsed value
		// sets none of these three texts.
		switch (type) {
		case 1:
			mHodler.address.setText("施工地点 : " + address);
			mHodler.time.setText("进场时间 : " + time);
			mHodler.price.setText("价格 : " + price);
			break;
		case 2:
			mHodler.address.setText("施工地点 : " + address);
			mHodler.price.setText("工资 : " + price);
			// Null or empty workdays shows a long-term duration; otherwise the count is followed
			// by the days unit, so "15" shows as 15 days.
			if(workdays == null || workdays.isEmpty()){
				mHodler.time.setText("工期 : 长期");
			}else {
				mHodler.time.setText("工期 ： "+workdays+"天");
			}
			break;
		case 3:
			mHodler.time.setText("工作要求 : " + tradeInfo.getExprice());
			mHodler.address.setText("起运地 : " + tradeInfo.getStartSite() + "\n\n"
					+ "目的地 : " + tradeInfo.getEndSite());
			mHodler.time.setText("最迟到达目的地时间 : " + time);
			mHodler.price.setText("运费 : " + price);
			break;

		default:
			break;
		}
		
		// String concatenation prints a null contact or release time as the text "null"; contact A
		// and time B give "A 发布于 B".
		mHodler.discription.setText(tradeInfo.getReleaseContact()+" "+"发布于"+" "+tradeInfo.getReleaseTime());
		
		// show only the label that matches the trade status
		if (status == Constants.TRADE_ALLOW) {
			// Each branch sets all ten status labels, not just the one it shows, because a
			// recycled row may still show another status's label; a row reused from TRADE_ING (2)
			// would otherwise keep order_trading visible.
			mHodler.allow_take_order.setVisibility(View.VISIBLE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
			
		} else if (status == Constants.TRADE_WAIT) {
			// The status codes are distinct, so the order of these comparisons does not change
			// which branch runs.
			mHodler.wait_take_order.setVisibility(View.VISIBLE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_DONE) {
			mHodler.order_done.setVisibility(View.VISIBLE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_CANCEL) {
			mHodler.order_cancel.setVisibility(View.VISIBLE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_JUDGE) {
			mHodler.order_judge.setVisibility(View.VISIBLE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_ING) {
			mHodler.order_trading.setVisibility(View.VISIBLE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_ING_CANCEL) {
			// In the in-progress sub-states 6 to 9, order_trading is hidden as well and only the
			// sub-state's own label shows.
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.VISIBLE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_ING_END) {
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.VISIBLE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_ING_FINISH) {
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.VISIBLE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		} else if (status == Constants.TRADE_ING_JUDGE) {
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.VISIBLE);
		} else {
			// Status 10 (TRADE_DONE_CANCEL), or any other unlisted value, has no label: all go.
			mHodler.order_trading.setVisibility(View.GONE);
			mHodler.order_done.setVisibility(View.GONE);
			mHodler.wait_take_order.setVisibility(View.GONE);
			mHodler.allow_take_order.setVisibility(View.GONE);
			mHodler.order_cancel.setVisibility(View.GONE);
			mHodler.order_judge.setVisibility(View.GONE);
			mHodler.order_ing_cacel.setVisibility(View.GONE);
			mHodler.order_ing_end.setVisibility(View.GONE);
			mHodler.order_ing_finish.setVisibility(View.GONE);
			mHodler.order_ing_judge.setVisibility(View.GONE);
		}
		// When a recycled view was passed in, this is that same object, now filled with this item.
		return convertView;
	}

	/**
	 * One holder per inflated row; its fields are filled once in getView and read again on every
	 * reuse, and each field is named after the layout id it was found by.
	 */
	class ViewHodler {
		private TextView doods_name;
		private TextView allow_take_order;
		private TextView wait_take_order;
		private TextView price;
		private TextView time;
		private TextView address;
		private TextView order_done;
		private TextView discription;
		private TextView order_cancel;
		private TextView order_judge;
		private TextView order_trading;
		private TextView order_ing_cacel;
		private TextView order_ing_end;
		private TextView order_ing_judge;
		private TextView order_ing_finish;
	}

}
