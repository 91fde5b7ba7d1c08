/*
 * Shows a full-screen popup with three linked pickers for province, city and region, and reports
 * the chosen three when confirmed. The constructor inflates the layout and wires the pickers so
 * that a choice in one loads the next picker with the chosen item's children. It then styles the
 * pickers and loads the provinces, either from the given Root or from JSON in a string resource.
 * The province list is static, so all instances share it. Confirm dismisses the window and hands
 * the last selections to the listener set with setOnConfirmListener.
 */
package cn.norvemex.purchase.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.Province;
import cn.norvemex.purchase.domain.Root;
import cn.norvemex.purchase.domain.ShowItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PickerPopupAddressWindow extends PopupWindow {
	private BaseActivity baseActivity;
	private View mMenuView;
	private PickerView mPickerView;
	private PickerView mPickerView2;
	private PickerView mPickerView3;
	private OnPickerViewConfirmListener listener;
	private TextView tvTitle;
	private ShowItem selectItem;
	private ShowItem selectItem2;
	private ShowItem selectItem3;
	private TextView tvCancel;
	private TextView tvConfirm;

	// 省市区实体
	private static List<ShowItem> provinceItems;
	/**
	 * initData clears and refills this shared list, so it holds the order from the most recently
	 * built window.
	 */
	private static List<Province> provinces = new ArrayList<>();

	@SuppressLint("InflateParams")
	public PickerPopupAddressWindow(BaseActivity context,Root root) {
		super(context);
		this.baseActivity = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.picker_view_address, null);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);

		mPickerView = (PickerView) mMenuView.findViewById(R.id.pickerView1);
		mPickerView2 = (PickerView) mMenuView.findViewById(R.id.pickerView2);
		mPickerView3 = (PickerView) mMenuView.findViewById(R.id.pickerView3);

		// This is the start of the cascade. A chosen province becomes the city picker's data, and
		// a chosen city then becomes the region picker's data.
		mPickerView.setOnSelectListener2(new PickerView.onSelectListener2() {
			@Override
			public void onSelect(ShowItem item, int position) {
				selectItem = item;
				mPickerView2.setData(item.getShowItems());

			}
		});
		mPickerView2.setOnSelectListener2(new PickerView.onSelectListener2() {
			@Override
			public void onSelect(ShowItem item, int position) {
				selectItem2 = item;
				mPickerView3.setData(item.getShowItems());
				
			}
		});
		// The last picker only records its choice and feeds nothing further.
		mPickerView3.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(ShowItem item) {
				selectItem3 = item;

			}
		});

		// 取消按钮
		// 销毁弹出框
		mMenuView.findViewById(R.id.tv_cancal).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});

		// 确定按钮
		mMenuView.findViewById(R.id.tv_confirm).setOnClickListener(
				new View.OnClickListener() {

					// The window is dismissed before the listener runs. A selection field that no
					// select callback has set yet reaches the listener as null.
					public void onClick(View v) {
						dismiss();
						if (listener != null) {
							listener.onConfirmOnclick(selectItem,selectItem2,selectItem3);
						}
					}
				});
		// 标题栏
		tvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
		// 初始化默认系数
		initDefaultStyle();
		// 初始化数据
		initData(root);

	}

	private void initDefaultStyle() {
		mPickerView.setSelectColor(Color.parseColor("#fab514"));
		mPickerView.setNormalColor(Color.parseColor("#999999"));
		mPickerView2.setSelectColor(Color.parseColor("#fab514"));
		mPickerView2.setNormalColor(Color.parseColor("#999999"));
		mPickerView3.setSelectColor(Color.parseColor("#fab514"));
		mPickerView3.setNormalColor(Color.parseColor("#999999"));

	}

	private void initData(Root root) {
		
		// The bundled city JSON is used whenever the caller's Root is null or has no provinces.
		if (root==null||root.getProvince()==null||root.getProvince().size()==0) {
			Gson gson = new Gson();
			root = gson.fromJson(
					baseActivity.getString(R.string.city_json), Root.class);
		}
		
		provinces.clear();
		provinces.addAll(root.getProvince());
		// The first province is moved to the middle index, which is computed before the removal.
		// With [A,B,C,D,E], middleIndex is 2, and removing A leaves [B,C,D,E]. Reinserting A at 2
		// gives [B,C,A,D,E].
		int middleIndex=provinces.size()/2;
		Province firstProvince=provinces.get(0);
		provinces.remove(0);
		provinces.add(middleIndex, firstProvince);
		provinceItems = changeProvince();
		mPickerView.setData(provinceItems);

	}

	/**
	 * The Province list is converted to ShowItems one-to-one, keeping the reordered sequence.
	 */
	private List<ShowItem> changeProvince() {
		List<ShowItem> list = new ArrayList<>();
		for (Province province:provinces) {
			list.add(province.changeShowItem());
		}
		return list;
	}

	public void setOnConfirmListener(OnPickerViewConfirmListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * The three arguments are the province, city and region items last reported by the pickers, in
	 * that order.
	 */
	public interface OnPickerViewConfirmListener {
		public void onConfirmOnclick(ShowItem province, ShowItem city, ShowItem region);
	}
}
