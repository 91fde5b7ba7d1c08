package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One inflated row of a CommonAdapter. It is kept as the row view's tag and remembers the views
 * it has looked up, so a recycled row finds them again without searching.
 */
public class BaseViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageByUrl(int viewId, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), options);
	}
}
