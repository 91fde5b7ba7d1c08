/*
 * Lists device area types in a popup and highlights one of them. setData replaces or extends the
 * list, and setSel stores the highlighted position. getView paints that row gray and every other
 * row white. Both setters call notifyDataSetChanged, so the list redraws right away.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.DeviceAreaType;

import java.util.ArrayList;
import java.util.List;

public class PopupLeftAdapter extends BaseAdapter {

    private Context mCtx;
    private List<DeviceAreaType> mDeviceAreaTypes;
    /**
     * -1 matches no position, so no row is highlighted until setSel is called.
     */
    private int mSelPos = -1;

    public PopupLeftAdapter(Context ctx){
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

    public void setData(List<DeviceAreaType> deviceAreaTypes, boolean isMore){
        // With isMore false the list is replaced; with true it is appended to. mSelPos is kept
        // either way, so after a replace it marks whatever item now sits at that index.
        if(!isMore){
            mDeviceAreaTypes.clear();
        }
        mDeviceAreaTypes.addAll(deviceAreaTypes);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_popup_left,null);
            holder = new Holder();
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.layoutRoot = (LinearLayout)convertView.findViewById(R.id.layout_root);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        DeviceAreaType deviceAreaType = mDeviceAreaTypes.get(position);
        if(deviceAreaType!=null){
            holder.tvName.setText(deviceAreaType.getName());
        }
        // Both branches set a color because rows are recycled, so a row last shown as selected
        // must be reset to white.
        if(mSelPos==position){
            holder.layoutRoot.setBackgroundColor(mCtx.getResources().getColor(R.color.gray_f2f2f2));
        }else{
            holder.layoutRoot.setBackgroundColor(mCtx.getResources().getColor(R.color.main_white));
        }
        return convertView;
    }

    /**
     * Any position outside the list, such as -1, leaves every row white.
     */
    public void setSel(int selPos){
        mSelPos = selPos;
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so an out-of-range pos throws IndexOutOfBoundsException.
     */
    public String getName(int pos){
        return mDeviceAreaTypes.get(pos).getName();
    }

    /**
     * Caches the name view and the root layout whose background marks selection. It is stored as
     * the row's tag.
     */
    class Holder{
        TextView tvName;
        LinearLayout layoutRoot;
    }
}
