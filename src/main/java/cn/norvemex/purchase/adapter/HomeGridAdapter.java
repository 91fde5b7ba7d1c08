/*
 * Feeds a fixed grid of seven home-screen entries. Names and icons come from two parallel arrays
 * indexed by position, and getView binds both into a recycled cell.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorridex.machine.R;

public class HomeGridAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Parallel to homeItemDrawables: the name at index i goes with the icon at index i. getCount
	 * follows this array's length, so both arrays must keep the same size and order.
	 */
	private String[] homeItemNames = {"机械租赁","驾驶员","平板车","在线商城","配件维修","二手设备","新机导购"};
	private int[] homeItemDrawables = {R.drawable.icon_machine_rental,R.drawable.icon_driver,R.drawable.icon_flat_car,
			R.drawable.icon_shop,R.drawable.icon_maintain,R.drawable.icon_old_equipment,R.drawable.icon_shopping_guide};
	
	public HomeGridAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return homeItemNames.length;
	}

	@Override
	public Object getItem(int position) {
		// There is no separate item object, so the position itself is returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.gridview_home, null);
			viewHolder.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
			viewHolder.ivItemBg = (ImageView) convertView.findViewById(R.id.iv_item_bg);
			convertView.setTag(viewHolder);
		}
		// The icon is set as the background, not the image source, so it is stretched to the
		// view's bounds.
		viewHolder.ivItemBg.setBackgroundResource(homeItemDrawables[position]);
		viewHolder.tvItemName.setText(homeItemNames[position]);
		return convertView;
	}

	public class ViewHolder {
		TextView tvItemName;
		ImageView ivItemBg;

	}

}
