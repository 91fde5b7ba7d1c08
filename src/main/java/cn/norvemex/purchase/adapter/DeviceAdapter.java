/*
 * Backs a list of devices. setData either replaces or appends to one shared list and notifies the
 * view. getView binds each Device into a recycled row through a Holder that caches its child
 * views. The device's first image, if any, goes to the image loader for the icon. getDevices hands
 * out the same list the adapter renders.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.Device;
import cn.norvemex.purchase.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Context mCtx;
    private List<Device> mDevices;

    /**
     * Caches a row's child views so recycled rows skip findViewById. It is stored as the row's
     * tag.
     */
    class Holder{
        ImageView ivIcon;
        TextView tvDeviceType;
        TextView tvBrand;
        TextView tvModel;
        TextView tvUseTime;
        TextView tvCity;
        TextView tvPrice;
        TextView tvGuarantee;
    }

    public DeviceAdapter(Context ctx) {
        mCtx = ctx;
        // Starts empty, so getCount returns 0 until setData is called.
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

    public void setData(List<Device> devices, boolean isRefresh){
        // With isRefresh true the old devices are dropped; with false the new ones are added after
        // the existing ones.
        if(isRefresh){
            mDevices.clear();
        }
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null){
            // The row is inflated with a null parent, so the root's layout params from the XML are
            // not applied by the list.
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_device,null);
            holder = new Holder();
            holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.tvDeviceType = (TextView)convertView.findViewById(R.id.tv_device_type);
            holder.tvBrand = (TextView)convertView.findViewById(R.id.tv_brand);
            holder.tvModel = (TextView)convertView.findViewById(R.id.tv_model);
            holder.tvUseTime = (TextView)convertView.findViewById(R.id.tv_use_time);
            holder.tvCity = (TextView)convertView.findViewById(R.id.tv_city);
            holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tvGuarantee = (TextView)convertView.findViewById(R.id.tv_guarantee);
            // Alpha 200 out of 255 makes the guarantee badge's background partly transparent. This
            // is set only when a row is first built.
            holder.tvGuarantee.getBackground().setAlpha(200);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        Device device = mDevices.get(position);
        // A null entry skips binding, so a recycled row keeps the values it last showed.
        if(device!=null){
            // An empty string is used when there is no image list or it is empty, so every bound
            // row still makes one displayImage call.
            String img = "";
            if(device.getImgs()!=null&&device.getImgs().size()>0){
                img= device.getImgs().get(0);
            }
            ImageLoader.getInstance().displayImage(img, holder.ivIcon, ImageUtils.imgOptionsMiddle);
            holder.tvDeviceType.setText(device.getDeviceType());
            holder.tvBrand.setText(device.getBrand());
            holder.tvModel.setText(device.getModel());
            // Wraps the hours in fixed text, e.g. useTime 500 yields a label saying under 500
            // hours of use.
            holder.tvUseTime.setText("使用" + device.getUseTime() + "小时以下");
            holder.tvCity.setText(device.getCity());
            holder.tvPrice.setText(device.getFormatPrice());
            // GONE rather than INVISIBLE, so the badge takes no space when there is no guarantee.
            holder.tvGuarantee.setVisibility(device.isGuarantee()? View.VISIBLE:View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the live backing list, not a copy. Changing it does not call notifyDataSetChanged.
     */
    public List<Device> getDevices(){
        return mDevices;
    }

}
