/*
 * Fills a grid view cell by cell. It reuses a recycled convertView, then shows the device's first
 * image through the shared ImageLoader with the middle-size options. It also fills in a name and a
 * price built from the device's getters.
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
import cn.norvemex.purchase.domain.NewDevice;
import cn.norvemex.purchase.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of recommended new devices: first image, type brand model, price. The list is held, not
 * copied: the screen appends to it and calls notifyDataSetChanged.
 */
public class DiscoverGridviewAdapter extends BaseAdapter {

    private Context mCtx;
    private List<NewDevice> mDevices;

    public DiscoverGridviewAdapter(Context ctx, List<NewDevice> devices) {
        mCtx = ctx;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null, as no check is made here.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is filled again below, so each of its views is set anew on every call.
        if(convertView==null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_discover_grid, parent, false);
        }
        NewDevice device = mDevices.get(position);
        // An empty URI still clears a recycled row's image.
        String img = "";
        // A device with a null or empty image list keeps img empty; otherwise only its first image
        // is shown.
        if(device.getImgs()!=null&&device.getImgs().size()>0){
            img = device.getImgs().get(0);
        }
        ImageLoader.getInstance().displayImage(img, (ImageView)convertView.findViewById(R.id.iv_icon), ImageUtils.imgOptionsMiddle);
        ((TextView)convertView.findViewById(R.id.tv_name)).setText(device.getDeviceType() + " " + device.getBrand() + " " + device.getModel());
        ((TextView)convertView.findViewById(R.id.tv_price)).setText("¥" + device.getPrice() + "元");
        return convertView;
    }
}
