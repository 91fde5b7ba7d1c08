/*
 * Shows one machine-rental trade while it waits to be taken. Once the host activity exists, the
 * fragment finds its detail views, registers three clickable views with itself, and fills them
 * from a MachineRentTradeInfo built in place. Each entry of the wait list becomes a label in a
 * FlowLayout that pairs a reason text with its count. longitude and latitude are copied into
 * fields during initData because onClick reads them later. The cancel button opens a two-button
 * dialog, and both of its buttons close it.
 */
package com.melsalix.bo.trade.fragment.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorridex.machine.R;

import com.melsalix.bo.trade.entitys.trade.MachineRentTradeInfo;
import com.melsalix.bo.trade.entitys.trade.WaitLabelInfo;
import com.melsalix.bo.trade.views.CornerDialog;
import com.melsalix.bo.trade.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FactorWaitFragment extends Fragment implements View.OnClickListener {

    /**
     * Only the views looked up in initView are filled. Any other views in fragment_factor_wait
     * keep the contents defined in the layout.
     */
    private TextView goods_name, goods_price, goods_num, check_map_address,
            project_description, specil_description, rent_price, offer_accommodation, offer_oil, offer_transportaion,
            pay_way, cancel_trade_btn, edit_trade_info_btn, post_time, manufact_type, enter_time,work_time,wrok_place;

    /**
     * Default null until initData copies it. The map click requires both coordinates to be
     * non-empty.
     */
    private String latitude;
    private String longitude;
    /**
     * Hosting activity, cached in onActivityCreated. It is used for label inflation and as the
     * Context for the CornerDialog.
     */
    private FragmentActivity mContext;
    /**
     * initData appends one wait label per list entry here without removing earlier children.
     */
    private FlowLayout flowlayout;
    private AlertDialog dialog;
    private TextView wait_take_order;

    /**
     * attachToRoot is false because the framework attaches the returned view to container.
     * Attaching here too would give the view a second parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_factor_wait, container, false);
        return view;
    }

    /**
     * getView() is available only after onCreateView. initView runs first so that clickListener
     * and initData find non-null fields, and mContext is set before initData uses its inflater.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        initView();
        clickListener();
        initData();
    }

    /**
     * Each lookup relies on the id existing in fragment_factor_wait. A missing id leaves the field
     * null, and the first use of that field throws NullPointerException.
     */
    private void initView() {
        goods_name = (TextView) getView().findViewById(R.id.goods_name);
        goods_price = (TextView) getView().findViewById(R.id.goods_price);
        goods_num = (TextView) getView().findViewById(R.id.goods_num);

        post_time = (TextView) getView().findViewById(R.id.post_time);
        manufact_type = (TextView) getView().findViewById(R.id.manufact_type);
        enter_time = (TextView) getView().findViewById(R.id.enter_time);
        wrok_place = (TextView) getView().findViewById(R.id.wrok_place);
        work_time = (TextView) getView().findViewById(R.id.work_time);

        check_map_address = (TextView) getView().findViewById(R.id.check_map_address);
        project_description = (TextView) getView().findViewById(R.id.project_description);
        specil_description = (TextView) getView().findViewById(R.id.specil_description);
        rent_price = (TextView) getView().findViewById(R.id.rent_price);
        offer_accommodation = (TextView) getView().findViewById(R.id.offer_accommodation);
        offer_oil = (TextView) getView().findViewById(R.id.offer_oil);
        offer_transportaion = (TextView) getView().findViewById(R.id.offer_transportaion);

        pay_way = (TextView) getView().findViewById(R.id.pay_way);
        cancel_trade_btn = (TextView) getView().findViewById(R.id.cancel_trade_btn);
        edit_trade_info_btn = (TextView) getView().findViewById(R.id.edit_trade_info_btn);
        flowlayout = (FlowLayout) getView().findViewById(R.id.flowlayout);
    }

    /**
     * Three views are routed to onClick. Any id registered here without a matching case there
     * falls through to default.
     */
    private void clickListener() {
        cancel_trade_btn.setOnClickListener(this);
        edit_trade_info_btn.setOnClickListener(this);
        check_map_address.setOnClickListener(this);
    }

    /**
     * Builds the record locally, reads each value back through its getter, and sets it on the
     * matching TextView. No coordinates are set on the record, so the location fields get whatever
     * the getters return for unset values.
     */
    private void initData() {

        MachineRentTradeInfo machineRentTradeInfo = new MachineRentTradeInfo();
        machineRentTradeInfo.setGoodsName("波音747");
        machineRentTradeInfo.setGoodsPrice("10000-2000000");
        machineRentTradeInfo.setGoodsNum("5台");
        machineRentTradeInfo.setPostTime("2016年11月10月10日 18：00");
        machineRentTradeInfo.setManufactType("国产");
        machineRentTradeInfo.setEnterTime("2016年11月11月30日 18：00");
        machineRentTradeInfo.setWorkTime("60天");
        machineRentTradeInfo.setWrokPlace("四川省成都市高新区中和镇南延线");
        machineRentTradeInfo.setProjectDescription("后来家里电话响了，叫我师父去修电梯，我师父正啪的带劲，让我替他去。现在想想也能理解他，谁啪的时候也不喜欢被人打扰，不过就是那次我自己去，影响了我一辈子");
        machineRentTradeInfo.setSpecilDescription("我虽说岁数小，可在村里听过很多神神怪怪的事儿，也知道将死的人能看到鬼的道理");
        machineRentTradeInfo.setRentPrice("2000/天");
        machineRentTradeInfo.setOfferAccommodation("YES");
        machineRentTradeInfo.setOfferOil("NO");
        machineRentTradeInfo.setOfferTransportaion("YES");
        machineRentTradeInfo.setPayWay("现金");

        // Each WaitLabelInfo pairs a reason text with a count string. The count is stored with its
        // parentheses already included, so the label shows it exactly as given.
        WaitLabelInfo waitLabelInfo = new WaitLabelInfo();
        waitLabelInfo.setTxt("价格太高");
        waitLabelInfo.setNum("(10)");

        WaitLabelInfo waitLabelInfo1 = new WaitLabelInfo();
        waitLabelInfo1.setTxt("时间太紧");
        waitLabelInfo1.setNum("(10)");

        WaitLabelInfo waitLabelInfo2 = new WaitLabelInfo();
        waitLabelInfo2.setTxt("技术要求太高");
        waitLabelInfo2.setNum("(8)");

        WaitLabelInfo waitLabelInfo3 = new WaitLabelInfo();
        waitLabelInfo3.setTxt("质量不行");
        waitLabelInfo3.setNum("(20)");

        WaitLabelInfo waitLabelInfo4 = new WaitLabelInfo();
        waitLabelInfo4.setTxt("其他因素");
        waitLabelInfo4.setNum("(19)");

        // Insertion order is display order. With these five entries the FlowLayout gets five
        // labels in the sequence they are added.
        ArrayList<WaitLabelInfo> list = new ArrayList<>();
        list.add(waitLabelInfo);
        list.add(waitLabelInfo1);
        list.add(waitLabelInfo2);
        list.add(waitLabelInfo3);
        list.add(waitLabelInfo4);
        machineRentTradeInfo.setWaitList(list);

        String goodsName = machineRentTradeInfo.getGoodsName();
        String goodsPrice = machineRentTradeInfo.getGoodsPrice();
        String goodsNum = machineRentTradeInfo.getGoodsNum();
        String postTime = machineRentTradeInfo.getPostTime();
        String manufactType = machineRentTradeInfo.getManufactType();
        String enterTime = machineRentTradeInfo.getEnterTime();
        String workTime = machineRentTradeInfo.getWorkTime();
        String wrokPlace = machineRentTradeInfo.getWrokPlace();
        String projectDescription = machineRentTradeInfo.getProjectDescription();
        String specilDescription = machineRentTradeInfo.getSpecilDescription();
        String rentPrice = machineRentTradeInfo.getRentPrice();
        String offerAccommodation = machineRentTradeInfo.getOfferAccommodation();
        String offerOil = machineRentTradeInfo.getOfferOil();
        String offerTransportaion = machineRentTradeInfo.getOfferTransportaion();
        String payWay = machineRentTradeInfo.getPayWay();
        List<WaitLabelInfo> waitList = machineRentTradeInfo.getWaitList();
        // Kept in fields because the map click handler reads them after initData returns.
        longitude = machineRentTradeInfo.getLongitude();
        latitude = machineRentTradeInfo.getLatitude();

        goods_name.setText(goodsName);
        goods_price.setText(goodsPrice);
        goods_num.setText(goodsNum);
        post_time.setText(postTime);
        manufact_type.setText(manufactType);
        enter_time.setText(enterTime);
        work_time.setText(workTime);
        wrok_place.setText(wrokPlace);
        project_description.setText(projectDescription);
        specil_description.setText(specilDescription);
        rent_price.setText(rentPrice);
        offer_accommodation.setText(offerAccommodation);
        offer_oil.setText(offerOil);
        offer_transportaion.setText(offerTransportaion);
        pay_way.setText(payWay);

        // Adds one label per wait entry, setting both the text and the count on the inflated view;
        // an empty list adds nothing. Passing flowlayout as parent with attachToRoot false applies
        // the FlowLayout's layout params, and addView attaches the label.
        for (int i = 0; i < waitList.size(); i++) {
            View view = mContext.getLayoutInflater().inflate(R.layout.view_wait_label, flowlayout, false);
            TextView label_txt = (TextView) view.findViewById(R.id.label_txt);
            TextView label_num = (TextView) view.findViewById(R.id.label_num);
            label_txt.setText(waitList.get(i).getTxt());
            label_num.setText(waitList.get(i).getNum());
            flowlayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_trade_btn://取消交易
                // Unlike the completion dialog on the trading screen, this one keeps the texts
                // defined in view_dialog_cancel_order_layout; only its two buttons are looked up.
                View cancel_view = mContext.getLayoutInflater().inflate(R.layout.view_dialog_cancel_order_layout, null);
                final TextView cancel_trade_no = (TextView) cancel_view.findViewById(R.id.confirm_no);
                final TextView cancel_trade_yes = (TextView) cancel_view.findViewById(R.id.confirm_yes);

                // Final so the anonymous listeners can capture and dismiss it. Showing it before
                // the listeners are attached is fine because clicks arrive on the main thread
                // after this handler returns.
                final CornerDialog cancelBuilder = new CornerDialog(mContext, 0, 0, cancel_view, R.style.DialogTheme);
                cancelBuilder.show();
                cancel_trade_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelBuilder.dismiss();
                    }
                });
                // Both buttons only dismiss the dialog. Neither changes any field of this fragment
                // or any trade state.
                cancel_trade_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         cancelBuilder.dismiss();
                    }
                });
                break;
            case R.id.check_map_address://查看地图地址
                if (!TextUtils.isEmpty(longitude)) {
                    if (!TextUtils.isEmpty(latitude)) {
                    }
                }
                break;
            default:
                break;
        }
    }
}
