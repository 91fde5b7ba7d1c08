/*
 * Supplies city names to a wheel picker. setCityBeans fills an internal list, and getItemsCount
 * and getItemText read from it. getItem builds or reuses a row view that shows the name followed
 * by the label set through setLabel.
 */
package cn.dorridex.machine.widget.datapicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvemex.purchase.domain.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CityWheelAdapter extends AbstractWheelTextAdapter {
    private List<CityBean> mCityBeans = new ArrayList<CityBean>();
    private String label;
    /**
     * Constructor
     *
     * @param context the current context
     */
    public CityWheelAdapter(Context context) {
        super(context);
    }


    @Override
    public CharSequence getItemText(int index) {

        // Indices outside 0..size-1 return null instead of throwing, so getItem can substitute an
        // empty string.
        if (index >= 0 && index < getItemsCount()) {
            CityBean data = mCityBeans.get(index);
            return data.getName();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return mCityBeans.size();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // An out-of-range index returns no view. A null cachedView makes a new view from the
        // inherited item resource; otherwise the given view is reused.
        if (index >= 0 && index < getItemsCount()) {
            View view = cachedView;
            if (view == null) {
                view = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(view, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                // The label is appended directly after the name, e.g. name "Paris" and label "
                // area" give "Paris area".
                textView.setText(text+label);

                // -1 means no item layout resource: the item is a plain text view
                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return view;
        }
        return null;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCityBeans(List<CityBean> cityBeans) {
        // Replaces rather than appends, so the list always mirrors the latest call.
        if(mCityBeans.size()>0){
            mCityBeans.clear();
        }
        mCityBeans.addAll(cityBeans);
    }
    /**
     * Unlike getItemText, this has no bounds check, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public CityBean getCityBean(int position){
        return mCityBeans.get(position);
    }



}
