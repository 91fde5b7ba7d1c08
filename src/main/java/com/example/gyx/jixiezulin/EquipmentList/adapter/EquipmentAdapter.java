/*
 * Inflates the given row layout for each item and fills in a section header and a name. The header
 * shows only where the index letter changes from the previous item. That groups rows correctly
 * only because EquipmentData sorts its items by that letter.
 */
package com.example.gyx.jixiezulin.EquipmentList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;

import com.example.gyx.jixiezulin.widget.contactList.ContactItemInterface;

import java.util.List;

/**
 * Rows of the indexed equipment list: the name, and above the first row of each index letter
 * that letter as a section header.
 */
public class EquipmentAdapter extends ArrayAdapter<ContactItemInterface> {

	private int resource;

	public EquipmentAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every field below is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ContactItemInterface item = getItem(position);
		String index = item.getItemForIndex();
		TextView section = (TextView) convertView.findViewById(R.id.tv_section);
		section.setText(index);
		// Visibility is set on every call because rows are recycled. For index letters A, A, B,
		// headers show on rows 0 and 2 only.
		section.setVisibility(position == 0 || !index.equals(getItem(position - 1).getItemForIndex())
				? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getDisplayInfo());
		return convertView;
	}
}
