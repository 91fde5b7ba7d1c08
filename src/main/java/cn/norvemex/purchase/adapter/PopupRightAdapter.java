package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.DeviceAreaType;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the right list of the popup: the children of the entry picked on the left.
 */
public class PopupRightAdapter extends BaseAdapter {

    private Context mCtx;
    private List<DeviceAreaType> mDeviceAreaTypes;

    public PopupRightAdapter(Context ctx){
        mCtx = ctx;
        mDeviceAreaTypes = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDeviceAreaTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mDeviceAreaTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * When isMore is false the list is replaced; when it is true the new entries are appended.
     */
    public void setData(List<DeviceAreaType> deviceAreaTypes, boolean isMore){
        if(!isMore){
            mDeviceAreaTypes.clear();
        }
        mDeviceAreaTypes.addAll(deviceAreaTypes);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_popup_left, parent, false);
        }
        ((TextView)convertView.findViewById(R.id.tv_name)).setText(mDeviceAreaTypes.get(position).getName());
        return convertView;
    }

    /**
     * Returns the name of the entry at pos.
     */
    public String getSelDeviceType(int pos){
        return mDeviceAreaTypes.get(pos).getName();
    }
}
