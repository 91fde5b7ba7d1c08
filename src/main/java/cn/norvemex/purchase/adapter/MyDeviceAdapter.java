package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.MyDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own devices to choose from: type, brand, model and production date per row.
 */
public class MyDeviceAdapter extends BaseAdapter {

    private Context mCtx;
    private List<MyDevice> mDevices;

    public MyDeviceAdapter(Context ctx) {
        mCtx = ctx;
        mDevices = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * false replaces the rows, true appends. The entries are copied into the adapter's own list,
     * so the caller may go on changing its list.
     */
    public void setData(List<MyDevice> devices, boolean isMore){
        if(!isMore){
            mDevices.clear();
        }
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_my_device_2, parent, false);
            // The row is shared with the devices list, whose status switch has no use here.
            convertView.findViewById(R.id.iv_status).setVisibility(View.GONE);
        }
        MyDevice device = mDevices.get(position);
        ((TextView)convertView.findViewById(R.id.tv_device_type)).setText(device.getEquipmentType());
        ((TextView)convertView.findViewById(R.id.tv_brand)).setText(device.getBrand());
        ((TextView)convertView.findViewById(R.id.tv_model)).setText(device.getModel());
        ((TextView)convertView.findViewById(R.id.tv_status)).setText(device.getProductionDate());
        return convertView;
    }

    public List<MyDevice> getDevices(){
        return mDevices;
    }
}
