package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a caller's list, one layout per row. The list is kept by reference:
 * callers change it and then call notifyDataSetChanged. Subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder;
		if (convertView == null) {
			holder = new BaseViewHolder(mContext, parent, mLayoutId);
		} else {
			holder = (BaseViewHolder) convertView.getTag();
		}
		convert(holder, getItem(position), position, parent);
		return holder.getConvertView();
	}

	public abstract void convert(BaseViewHolder holder, T itemData, int position, ViewGroup parent);

	/**
	 * Makes a tap on v (a view of the row at position) call processClick with v's id and that
	 * row's item.
	 */
	protected void addClickListener(View v, final int position) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				processClick(view.getId(), getItem(position));
			}
		});
	}

	/**
	 * Called for taps on views registered with addClickListener. Does nothing by default.
	 */
	public void processClick(int viewId, T itemData) {
	}
}
