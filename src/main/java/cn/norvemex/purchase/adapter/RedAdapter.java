/*
 * Lists red packets, reusing recycled row views. Rows come only through setData, which copies the
 * entries into the adapter's own list and refreshes the view.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.RedBean;
import cn.norvemex.purchase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's red packets, one row with the amount each.
 */
public class RedAdapter extends BaseAdapter {

    private Context mCtx;
    private List<RedBean> mReds;

    public RedAdapter(Context ctx) {
        mCtx = ctx;
        mReds = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mReds.size();
    }

    @Override
    public Object getItem(int i) {
        return mReds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * As DeviceAdapter's: true clears the rows first, false appends. The list is copied.
     */
    public void setData(List<RedBean> reds, boolean isRefresh){
        // With 3 rows shown, setData(twoReds, true) leaves 2 rows and setData(twoReds, false)
        // leaves 5.
        if(isRefresh){
            mReds.clear();
        }
        mReds.addAll(reds);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_red, parent, false);
        }
        TextView tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
        // The amount is formatted by CommonUtils.getPriceFormatClean before "元" is appended; only
        // tv_price is set, since the row shows nothing else from the bean.
        tvPrice.setText(CommonUtils.getPriceFormatClean(mReds.get(position).getPrivice()) + "元");
        return convertView;
    }
}
