package cn.norvemex.purchase.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvemex.purchase.domain.ShowItem;

import com.example.gyx.jixiezulin.widget.WheelView.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of ShowItem titles. The centred item is the selection: setData centres the middle item
 * (size/2), and every selection (setData, and a drag that settles on another item) is reported to
 * both listeners.
 */
public class PickerView extends WheelPicker<ShowItem> {

	private onSelectListener mSelectListener;
	private onSelectListener2 mSelectListener2;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<ShowItem> datas) {
		mDataList = datas;
		select(datas.size() / 2);
	}

	/** Shows plain strings; each becomes a ShowItem whose title and value are the string. */
	public void setData2(List<String> datas) {
		List<ShowItem> items = new ArrayList<ShowItem>();
		for (String s : datas) {
			items.add(new ShowItem(s, s));
		}
		setData(items);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setOnSelectListener2(onSelectListener2 listener) {
		mSelectListener2 = listener;
	}

	public void setSelectColor(int color) {
		mSelectColor = color;
		invalidate();
	}

	public void setNormalColor(int color) {
		mNormalColor = color;
		invalidate();
	}

	@Override
	protected void performSelect() {
		ShowItem item = mDataList.get(mCurrentSelected);
		if (mSelectListener != null) {
			mSelectListener.onSelect(item);
		}
		if (mSelectListener2 != null) {
			mSelectListener2.onSelect(item, mCurrentSelected);
		}
	}

	@Override
	protected String title(ShowItem item) {
		return item.getTitle();
	}

	public interface onSelectListener {
		void onSelect(ShowItem item);
	}

	public interface onSelectListener2 {
		void onSelect(ShowItem item, int position);
	}
}
