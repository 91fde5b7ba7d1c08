/*
 * Supplies the option lists for a find-a-vehicle form and shows pickers anchored at the bottom of
 * the screen that write the chosen item back into the form's text views. The constructor copies
 * every list from SimilarFindCar once. The getters hand out those same list objects, so a caller
 * that edits one changes what later pickers are given. submit only shows the form object's text in
 * a long toast.
 */
package cn.dorridex.machine.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.similar.SimilarFindCar;
import cn.norvemex.purchase.domain.FindCar;
import cn.norvemex.purchase.domain.ShowItem;
import cn.norvemex.purchase.widget.PickerPopupSingelWindow;
import cn.norvemex.purchase.widget.PickerPopupTimeWindow;

import java.util.ArrayList;
import java.util.List;

public class FindCarPrensenter {

    private List<ShowItem> carLength = new ArrayList<ShowItem>();
    private List<ShowItem> carWeight = new ArrayList<ShowItem>();
    private List<ShowItem> carNumber = new ArrayList<ShowItem>();
    private List<ShowItem> payType = new ArrayList<ShowItem>();
    private List<ShowItem> date = new ArrayList<ShowItem>();
    private List<ShowItem> hours = new ArrayList<ShowItem>();
    private Context context;

    public FindCarPrensenter(Context context){
        this.context = context;
        carLength.addAll(SimilarFindCar.getLength());
        carWeight.addAll(SimilarFindCar.getWeight());
        carNumber.addAll(SimilarFindCar.getNumber());
        // Type 2 selects the two-option pay list; FindDriverPresenter asks for type 1.
        payType.addAll(SimilarFindCar.getPayType(2));
        // Each getOverTimes call builds a new map, so date and hours come from two separate
        // builds. The keys "date" and "hour" must match the ones put there, or get returns null
        // and addAll throws a NullPointerException.
        date.addAll(SimilarFindCar.getOverTimes().get("date"));
        hours.addAll(SimilarFindCar.getOverTimes().get("hour"));
    }


    /**
     * Builds a new single-choice window on each call, so no picker state carries over between
     * calls. On confirm the chosen title goes into tvShowView and tvShowViewLeft turns gray
     * (#666666).
     */
    public void showPopWindows(List<ShowItem> datas, View parentView, final TextView tvShowView, final TextView tvShowViewLeft, String title){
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
     * The date and hours parameters shadow the fields of the same names, so the lists to show must
     * be passed in explicitly.
     */
    public void showOverTime(List<ShowItem> date ,List<ShowItem> hours, View parentView, final TextView tvShowView, String title){
        final PickerPopupTimeWindow pickerPopupTimeWindow = new PickerPopupTimeWindow(parentView.getContext());
        pickerPopupTimeWindow.setTitle(title);
        pickerPopupTimeWindow.setData(date,hours);
        pickerPopupTimeWindow.setOnConfirmListener(new PickerPopupTimeWindow.OnPickerViewConfirmListener() {
            @Override
            public void onConfirmOnclick(ShowItem datesItem, ShowItem hoursItem) {
                // Joins the date item's value, which is the full date string, with the hour item's
                // title, separated by one space.
                tvShowView.setText(datesItem.getValue()+" "+hoursItem.getTitle());
            }
        });
        pickerPopupTimeWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public void submit(FindCar car){
        Toast.makeText(context,"提交数据信息："+car.toString(),Toast.LENGTH_LONG).show();
    }

    public List<ShowItem> getCarLength() {
        return carLength;
    }

    /**
     * Replaces the list object itself rather than its contents, so lists already obtained from
     * getCarLength no longer track this field.
     */
    public void setCarLength(List<ShowItem> carLength) {
        this.carLength = carLength;
    }

    public List<ShowItem> getCarWeight() {
        return carWeight;
    }


    public List<ShowItem> getCarNumber() {
        return carNumber;
    }

    public List<ShowItem> getPayType() {
        return payType;
    }


    public List<ShowItem> getDate() {
        return date;
    }

    public List<ShowItem> getHours() {
        return hours;
    }


}
