/*
 * Shows the details of a concluded machine-rental trade and reveals one status view chosen by the
 * "status" argument. The lifecycle order matches the allow fragment: after the activity is
 * created, views are looked up, two click listeners are attached, and initData runs. initData
 * first picks the status view, then fills the text fields from a locally built
 * MachineRentTradeInfo that also carries a take time. There is no label list and no order dialog.
 */
package com.melsalix.bo.trade.fragment.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorridex.machine.R;

import com.melsalix.bo.trade.constants.Constants;
import com.melsalix.bo.trade.entitys.trade.MachineRentTradeInfo;

public class FactorDoneFragment extends Fragment implements View.OnClickListener {

    private FragmentActivity mContext;
    private TextView goods_name;
    private TextView goods_price;
    private TextView goods_num;
    private TextView allow_take_order;
    private TextView post_time;
    private TextView post_man;
    private TextView take_time;
    private TextView post_man_info;
    private TextView manufact_type;
    private TextView enter_time;
    private TextView wrok_place;
    private TextView work_time;
    private TextView check_map_address;
    private TextView project_description;
    private TextView specil_description;
    private TextView rent_price;
    private TextView offer_accommodation;
    private TextView offer_oil;
    private TextView offer_transportaion;
    private TextView pay_way;
    /**
     * At most one of these three views is made visible by initData. Their starting visibility
     * comes from fragment_factor_done.
     */
    private TextView order_done;
    private TextView order_cancel;
    private TextView order_judge;

    /**
     * Copied from the trade info in initData and checked with TextUtils.isEmpty in onClick, which
     * treats null and "" alike.
     */
    private String longitude;
    private String latitude;
    private String userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_factor_done, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getView() is already non-null here, because onCreateView returned the layout. initView
        // must come before clickListener and initData, since both use the view fields.
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        initView();
        clickListener();
        initData();
    }

    /**
     * A missing id in fragment_factor_done leaves its field null. The failure then surfaces where
     * initData or clickListener uses that field.
     */
    private void initView() {
        goods_name = (TextView) getView().findViewById(R.id.goods_name);
        goods_price = (TextView) getView().findViewById(R.id.goods_price);
        goods_num = (TextView) getView().findViewById(R.id.goods_num);
        allow_take_order = (TextView) getView().findViewById(R.id.allow_take_order);
        post_time = (TextView) getView().findViewById(R.id.post_time);
        post_man = (TextView) getView().findViewById(R.id.post_man);
        post_man_info = (TextView) getView().findViewById(R.id.post_man_info);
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
        take_time = (TextView) getView().findViewById(R.id.take_time);
        order_done = (TextView) getView().findViewById(R.id.order_done);
        order_cancel = (TextView) getView().findViewById(R.id.order_cancel);
        order_judge = (TextView) getView().findViewById(R.id.order_judge);
    }

    private void clickListener() {
        // The two views share this fragment as listener and are told apart by id in onClick.
        post_man_info.setOnClickListener(this);
        check_map_address.setOnClickListener(this);
    }

    private void initData() {
        // getArguments returns null when no Bundle was set, so the next line would throw. This
        // fragment must therefore be created with arguments.
        Bundle arguments = getArguments();
        // getInt returns 0 when "status" is absent. A value matching none of the three constants
        // leaves every status view as the layout defines it.
        int status = arguments.getInt("status");
        // The checks run in order and stop at the first match, so only one view is shown even if
        // two constants happen to share a value.
        if (status == Constants.TRADE_DONE) {
            order_done.setVisibility(View.VISIBLE);
        } else if (status == Constants.TRADE_CANCEL) {
            order_cancel.setVisibility(View.VISIBLE);
        } else if (status == Constants.TRADE_JUDGE) {
            order_judge.setVisibility(View.VISIBLE);
        }
        // Built from literal values and read back through its getters, so the displayed text is
        // exactly what the setters received.
        final MachineRentTradeInfo machineRentTradeInfo = new MachineRentTradeInfo();
        machineRentTradeInfo.setGoodsName("波音747");
        machineRentTradeInfo.setGoodsPrice("10000-2000000");
        machineRentTradeInfo.setGoodsNum("5台");
        machineRentTradeInfo.setPostTime("2016年11月10月10日 18：00");
        machineRentTradeInfo.setPostMan("习近平");
        // The take time is the one field this fragment shows that the allow fragment does not; it
        // is written to take_time.
        machineRentTradeInfo.setTakeTime("2016年11月10月10日 18：00");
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
        String goodsName = machineRentTradeInfo.getGoodsName();
        String goodsPrice = machineRentTradeInfo.getGoodsPrice();
        String goodsNum = machineRentTradeInfo.getGoodsNum();
        String postTime = machineRentTradeInfo.getPostTime();
        String postMan = machineRentTradeInfo.getPostMan();
        String takeTime = machineRentTradeInfo.getTakeTime();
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
        userId = machineRentTradeInfo.getUserId();
        longitude = machineRentTradeInfo.getLongitude();
        latitude = machineRentTradeInfo.getLatitude();
        goods_name.setText(goodsName);
        goods_price.setText(goodsPrice);
        goods_num.setText(goodsNum);
        post_time.setText(postTime);
        post_man.setText(postMan);
        take_time.setText(takeTime);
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
    }


    @Override
    public void onClick(View v) {
        // Case labels on R.id values rely on those ids being compile-time constants, as they are
        // in an application module.
        switch (v.getId()) {
            case R.id.post_man_info:
                if (!TextUtils.isEmpty(userId)) {
                }
                break;
            case R.id.check_map_address:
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
