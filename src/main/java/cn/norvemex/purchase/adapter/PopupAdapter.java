package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the one-list popup: the price or guarantee choices, shown as they are.
 */
public class PopupAdapter extends BaseAdapter {

    private Context mCtx;
    private List<String> mTypes;

    public PopupAdapter(Context ctx){
        mCtx = ctx;
        mTypes = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * When isMore is false the list is replaced; when it is true the new entries are appended.
     */
    public void setData(List<String> types, boolean isMore){
        if(!isMore){
            mTypes.clear();
        }
        mTypes.addAll(types);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_popup_left, parent, false);
        }
        ((TextView)convertView.findViewById(R.id.tv_name)).setText(mTypes.get(position));
        return convertView;
    }

    public String getPriceGuaranteeType(int pos){
        return mTypes.get(pos);
    }
}
