/*
 * Supplies the option lists for a find-a-driver form and shows pickers anchored at the bottom of
 * the screen that write the user's choice back into the form's text views. The constructor loads
 * the device type, work experience and type 1 pay options from SimilarFindCar, along with the
 * province, city and county tables. Single-choice fields go through showPopWindows, and the work
 * site goes through a three-level address picker built from a Root object. submit shows the form
 * object's text in a long toast.
 */
package cn.dorridex.machine.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.similar.SimilarFindCar;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.FindDriver;
import cn.norvemex.purchase.domain.Root;
import cn.norvemex.purchase.domain.ShowItem;
import cn.norvemex.purchase.widget.PickerPopupAddressWindow;
import cn.norvemex.purchase.widget.PickerPopupSingelWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindDriverPresenter {

    private List<ShowItem> deviceType = new ArrayList<ShowItem>();
    private List<ShowItem> workExperience = new ArrayList<ShowItem>();
    private List<ShowItem> payType = new ArrayList<ShowItem>();
    private Map<String, List<ShowItem>> cityItems;
    private List<ShowItem> province = new ArrayList<ShowItem>();
    private Map<String, List<ShowItem>> countyItems;
    private Context context;

    public FindDriverPresenter(Context context){
        this.context = context;
        deviceType.addAll(SimilarFindCar.getDeviceType());
        workExperience.addAll(SimilarFindCar.getWorkExperience());
        // Type 1 selects the four-option pay list, unlike the two options FindCarPrensenter gets
        // with type 2.
        payType.addAll(SimilarFindCar.getPayType(1));
        cityItems = SimilarFindCar.getCities();
        // province is reassigned to the list returned here, replacing the empty ArrayList made at
        // its declaration.
        province = SimilarFindCar.getProvince();
        countyItems = SimilarFindCar.getCounties();
    }


    public void showPopWindows(List<ShowItem> datas, View parentView, final TextView tvShowView, final TextView tvShowViewLeft,String title){
        final PickerPopupSingelWindow pickerPopupSingelWindow = new PickerPopupSingelWindow(parentView.getContext());
        pickerPopupSingelWindow.setTitle(title);
        pickerPopupSingelWindow.setData(datas);
        pickerPopupSingelWindow.setOnConfirmListener(new PickerPopupSingelWindow.OnPickerViewConfirmListener() {
            @Override
            public void onConfirmOnclick(ShowItem items) {
                tvShowView.setText(items.getTitle());
                tvShowViewLeft.setTextColor(Color.parseColor("#666666"));
            }
        });
        pickerPopupSingelWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The address window is built from the passed activity and root, not from this presenter's
     * context field or its place tables. On confirm the three titles are joined with single
     * spaces, so province, city and county titles A, B and C give "A B C", and the left label
     * turns gray.
     */
    public void showWorkSite( View parentView, final TextView tvShowView, final TextView tvShowViewLeft, BaseActivity context, Root root) {
        PickerPopupAddressWindow pickerPopupAddressWindow = new PickerPopupAddressWindow(context,root);
        pickerPopupAddressWindow.setTitle("选择工作地点");
        pickerPopupAddressWindow.setOnConfirmListener(new PickerPopupAddressWindow.OnPickerViewConfirmListener() {
            @Override
            public void onConfirmOnclick(ShowItem province,ShowItem city,ShowItem county) {
                tvShowView.setText(province.getTitle()+" "+city.getTitle()+" "+county.getTitle());
                tvShowViewLeft.setTextColor(Color.parseColor("#666666"));
            }
        });
        pickerPopupAddressWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public void submit(FindDriver findDriver){
        Toast.makeText(context,"提交数据信息："+findDriver.toString(),Toast.LENGTH_LONG).show();
    }


    public List<ShowItem> getDeviceType() {
        return deviceType;
    }


    public List<ShowItem> getWorkExperience() {
        return workExperience;
    }


    public List<ShowItem> getPayType() {
        return payType;
    }


}
