/*
 * Shows a full-screen, focusable popup from R.layout.picker_view holding one PickerView plus
 * title, cancel and confirm views. The picker's onSelect callback stores the reported ShowItem in
 * selectItem. A confirm click dismisses the popup and hands that stored item to the listener set
 * by setOnConfirmListener, while cancel only dismisses. Callers fill the picker through setData or
 * setData1 and set the header text with setTitle.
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

public class PickerPopupSingelWindow extends PopupWindow {

    private View mMenuView;
    private PickerView mPickerView;
    private TextView tvCancel,tvConfirm,tvTitle;
    private OnPickerViewConfirmListener listener;
    /**
     * Last item the picker reported through onSelect; it stays null until the first callback, so a
     * confirm before any selection passes null to the listener.
     */
    private ShowItem selectItem;

    public PickerPopupSingelWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.picker_view, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the focusable popup be closed by touches outside it and by
        // the back key.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);


        mPickerView = mMenuView.findViewById(R.id.pickerView1);
        mPickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(ShowItem item) {
                selectItem = item;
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
                // The popup closes before the listener runs, so it is already dismissed when the
                // listener runs, and with no listener set confirm still closes it.
                dismiss();
                if (listener != null) {
                    listener.onConfirmOnclick(selectItem);
                }
            }
        });

        tvTitle=mMenuView.findViewById(R.id.tv_title);
        initDefaultStyle(context);
    }

    /**
     * Gives the picker its selected and unselected text colors as parsed hex strings.
     */
    private void initDefaultStyle(Context context) {
        mPickerView.setSelectColor(Color.parseColor("#fab514"));
        mPickerView.setNormalColor(Color.parseColor("#999999"));
    }


    public void setOnConfirmListener(OnPickerViewConfirmListener listener) {
        this.listener = listener;
    }

    public void setData(List<ShowItem> showItems) {
        mPickerView.setData(showItems);
    }
    /**
     * Passes plain strings to the picker's setData2 instead of ShowItem objects, so callers choose
     * the setter that matches the item type they hold.
     */
    public void setData1(List<String> showStrings) {
        mPickerView.setData2(showStrings);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Receives the stored selection on confirm; the item may be null as described for selectItem.
     */
    public interface OnPickerViewConfirmListener {
        void onConfirmOnclick(ShowItem item);
    }
}
