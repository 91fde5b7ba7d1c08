package com.example.gyx.jixiezulin.widget.WheelView;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Wheel of strings. The centred item is the selection and every selection is reported through
 * onSelect: setData centres the middle item (size/2), setSelected moves to the given item, and a
 * drag that settles on another item reports that one.
 */
public class PickerView extends WheelPicker<String> {

    private onSelectListener mSelectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        select(datas.size() / 2);
    }

    /** Selects the item at index and reports it; an index outside the list is ignored. */
    public void setSelected(int index) {
        if (index >= 0 && index < mDataList.size()) {
            select(index);
        }
    }

    /** Selects the item equal to text and reports it; a text not in the list is ignored. */
    public void setSelected(String text) {
        setSelected(mDataList.indexOf(text));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void performSelect() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected String title(String item) {
        return item;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
