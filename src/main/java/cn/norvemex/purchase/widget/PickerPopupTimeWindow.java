/*
 * Shows a full-screen, focusable popup from R.layout.picker_view_time with two PickerView columns,
 * each paired with its own stored selection. Each column's onSelect callback writes only its own
 * field, selectItem for the first and selectItem2 for the second, so the two choices are tracked
 * separately. Confirm dismisses the popup and then reports both stored items together to the
 * listener; cancel only dismisses. setData fills both columns in one call.
 */
package cn.norvemex.purchase.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.ShowItem;

import java.util.List;

public class PickerPopupTimeWindow extends PopupWindow {

    private View mMenuView;
    private PickerView mPickerView,mPickerView2;
    private TextView tvCancel, tvConfirm, tvTitle;
    private OnPickerViewConfirmListener listener;
    /**
     * Each field keeps the last item its column reported; either can still be null at confirm if
     * that column never fired onSelect, so a listener must handle one or both being missing.
     */
    private ShowItem selectItem, selectItem2;

    public PickerPopupTimeWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.picker_view_time, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the focusable popup be closed by outside touches and the back
        // key.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);


        mPickerView = mMenuView.findViewById(R.id.pickerView1);
        mPickerView2 = mMenuView.findViewById(R.id.pickerView2);
        mPickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(ShowItem item) {
                selectItem = item;
            }
        });
        mPickerView2.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(ShowItem item) {
                selectItem2 = item;

            }
        });


        mMenuView.findViewById(R.id.tv_cancal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first; the listener then gets both items in column order, first
                // column then second.
                dismiss();
                if (listener != null) {
                    listener.onConfirmOnclick(selectItem, selectItem2);
                }
            }
        });

        tvTitle = mMenuView.findViewById(R.id.tv_title);
        initDefaultStyle(context);
    }

    /**
     * Both columns get the same selected and unselected colors so they look alike.
     */
    private void initDefaultStyle(Context context) {
        mPickerView.setSelectColor(Color.parseColor("#fab514"));
        mPickerView.setNormalColor(Color.parseColor("#999999"));
        mPickerView2.setSelectColor(Color.parseColor("#fab514"));
        mPickerView2.setNormalColor(Color.parseColor("#999999"));
    }

    /**
     * Lists are matched to columns by position: showItems1 goes to pickerView1 and showItems2 to
     * pickerView2.
     */
    public void setData(List<ShowItem> showItems1, List<ShowItem> showItems2) {
        mPickerView.setData(showItems1);
        mPickerView2.setData(showItems2);
    }

    public void setOnConfirmListener(OnPickerViewConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public interface OnPickerViewConfirmListener {
        void onConfirmOnclick(ShowItem item1, ShowItem item2);
    }
}
