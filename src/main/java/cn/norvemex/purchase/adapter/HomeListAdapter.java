/*
 * Shows industry news in a list. convert fills each listview_home row through the holder with the
 * item's title, content and time.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.IndustryInfo;

import java.util.List;

public class HomeListAdapter extends CommonAdapter<IndustryInfo> {

	public HomeListAdapter(Context context, List<IndustryInfo> datas) {
		super(context, datas, R.layout.listview_home);
	}

	@Override
	public void convert(BaseViewHolder holder, IndustryInfo itemData, int pos, ViewGroup parent) {
		holder.setText(R.id.tv_item_tiele, itemData.getIndustryTitle());
		holder.setText(R.id.tv_item_content, itemData.getIndustryContent());
		holder.setText(R.id.tv_item_time, itemData.getIndustryTime());
	}

}
