/*
 * Feeds a list of map points of interest into a list view, one row per item, showing each item's
 * title and a composed address line. getCount treats a null list as empty. getView reuses recycled
 * rows through the ViewHold tag, so a row's two text views are looked up only once, when the row
 * is first inflated.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class SelecSiteAdapter extends BaseAdapter {
	private List<PoiItem> poiItems;
	private Context context;

	public SelecSiteAdapter(List<PoiItem> poiItems, Context context) {
		this.poiItems = poiItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list simply shows nothing.
		return poiItems != null ? poiItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not tied to the items themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_site_item, null);
			viewHold.tvName = (TextView) convertView.findViewById(R.id.tv_site_name);
			viewHold.tvAddress = (TextView) convertView.findViewById(R.id.tv_site_address);

			// Storing the holder on the row lets the else branch recover both text views without
			// searching the layout again.
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		viewHold.tvName.setText(poiItems.get(position).getTitle());

		// Province, city and snippet are joined, skipping empty parts; for example, province "A",
		// city "B" and an empty snippet give "A B " with a trailing space.
		StringBuilder sb = new StringBuilder();
		PoiItem poiItem = poiItems.get(position);
		if (!TextUtils.isEmpty(poiItem.getProvinceName()))
			sb.append(poiItem.getProvinceName() + " ");
		if (!TextUtils.isEmpty(poiItem.getCityName()))
			sb.append(poiItem.getCityName() + " ");
		if (!TextUtils.isEmpty(poiItem.getSnippet()))
			sb.append(poiItem.getSnippet());
		viewHold.tvAddress.setText(sb.toString());

		return convertView;
	}

	/**
	 * Caches the two text views of one inflated row.
	 */
	public static class ViewHold {
		public TextView tvName;
		public TextView tvAddress;
	}

}
