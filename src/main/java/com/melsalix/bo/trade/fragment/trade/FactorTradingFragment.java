/*
 * Shows one machine-rental trade in its in-progress state. Once the host activity exists, the
 * fragment finds its detail views, registers five clickable views with itself, and fills the views
 * from a MachineRentTradeInfo it builds in place. The getters of that object feed both the
 * TextViews and three fields (userId, longitude, latitude) that onClick reads later, so initData
 * has to run before any click is handled. Each entry of the allow list becomes its own label
 * inside a FlowLayout. onClick picks its action by view id: one button opens EndEarlyActivity and
 * another opens a two-button confirmation dialog.
 */
package com.melsalix.bo.trade.fragment.trade;

import android.content.Intent;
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

import com.melsalix.bo.trade.activitys.EndEarlyActivity;
import com.melsalix.bo.trade.entitys.trade.MachineRentTradeInfo;
import com.melsalix.bo.trade.views.CornerDialog;
import com.melsalix.bo.trade.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易中状态.
 */
public class FactorTradingFragment extends Fragment implements View.OnClickListener {

    /**
     * 商家，供应商端;
     * 工作地点;
     * 作业时间;
     * 地图查看地址;
     * 提供住宿;
     * 提供燃油;
     * 提供运输;
     * 支付方式;
     * 允许接单错误原因;
     * 提前结束合作;
     * 发布人联系方式;
     * 确认完成合作;
     * 作业时间
     */
    private TextView goods_name, goods_price, goods_num, post_man,post_man_info, allow_take_order,enter_time,
            work_time, wrok_place, check_map_address, offer_accommodation,
            offer_oil, offer_transportaion, pay_way, btn_end, btn_contact,
            btn_confirm,post_time,take_time,manufact_type,project_description,specil_description,
            rent_price;

    /**
     * Hosting activity, cached in onActivityCreated. It supplies the layout inflater for labels
     * and dialogs, and it is the Context for the Intent and the CornerDialog.
     */
    private FragmentActivity mContext;
    /**
     * Java's default of null holds until initData copies it from the info object. onClick only
     * tests it with TextUtils.isEmpty, which accepts null.
     */
    private String userId;
    /**
     * Filled together with longitude in initData. The map click needs both to be non-empty.
     */
    private String latitude;
    private String longitude;
    /**
     * Container for the reason labels. initData appends one child per allow-list entry and never
     * clears the existing children.
     */
    private FlowLayout flowlayout;

    /**
     * Inflates with attachToRoot false because the Fragment framework adds the returned view to
     * container itself. Attaching it here as well would give the view two parents and fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_factor_trading, container, false);
        return view;
    }

    /**
     * Runs after onCreateView, so getView() is non-null here. The call order matters: mContext
     * must be set before initData uses its inflater, and initView must fill every field before
     * clickListener and initData dereference them.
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
     * Every lookup goes through getView(), so this is valid only after onCreateView has returned a
     * view. An id missing from fragment_factor_trading leaves its field null, and the first
     * setText or setOnClickListener on it throws NullPointerException.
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
        btn_end = (TextView) getView().findViewById(R.id.btn_end);
        btn_contact = (TextView) getView().findViewById(R.id.btn_contact);
        btn_confirm = (TextView) getView().findViewById(R.id.btn_confirm);
        take_time = (TextView) getView().findViewById(R.id.take_time);
        flowlayout = (FlowLayout) getView().findViewById(R.id.flowlayout);
    }

    /**
     * All five views share this fragment as their listener and onClick tells them apart by id.
     * Each id registered here needs a matching case there, or its click falls through to default
     * and does nothing.
     */
    private void clickListener() {
        btn_end.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        post_man_info.setOnClickListener(this);
        check_map_address.setOnClickListener(this);
    }

    /**
     * Builds the trade record locally, reads each value back through its getter, and pushes it
     * into the matching TextView. userId, longitude and latitude are never set here, so the fields
     * receive whatever the getters return for unset values.
     */
    private void initData() {

        MachineRentTradeInfo machineRentTradeInfo = new MachineRentTradeInfo();
        machineRentTradeInfo.setGoodsName("波音747");
        machineRentTradeInfo.setGoodsPrice("10000-2000000");
        machineRentTradeInfo.setGoodsNum("5台");
        machineRentTradeInfo.setPostTime("2016年11月10月10日 18：00");
        machineRentTradeInfo.setPostMan("习近平");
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

        // Duplicates are kept. The list has ten entries but only five distinct texts, and each
        // entry becomes a separate label in the loop below.
        ArrayList<String> list = new ArrayList<>();
        list.add("价格太低");
        list.add("进场时间太紧");
        list.add("技术要求太高");
        list.add("技术要求太高");
        list.add("其他因素");
        list.add("其他因素");
        list.add("其他因素");
        list.add("其他因素");
        list.add("其他因素");
        list.add("其他因素");
        machineRentTradeInfo.setAllowList(list);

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
        List<String> labelList = machineRentTradeInfo.getAllowList();
        // These three values go into fields rather than views because onClick reads them after
        // initData has returned.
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

        // Adds one label per list entry, in list order, and an empty list adds nothing. Passing
        // flowlayout as the parent with attachToRoot false gives each label the FlowLayout's
        // layout params, while addView does the actual attaching.
        for (int i = 0; i < labelList.size(); i++) {
            View view = mContext.getLayoutInflater().inflate(R.layout.view_unedit_label, flowlayout, false);
            TextView labelView = (TextView) view.findViewById(R.id.label);
            labelView.setText(labelList.get(i));
            flowlayout.addView(view);
        }
    }

    /**
     * Single handler for every registered view, chosen by v.getId(). Ids not listed fall through
     * to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_man_info://发布人信息
                if (!TextUtils.isEmpty(userId)) {
                }
                break;
            case R.id.check_map_address://查看地图地址
                if (!TextUtils.isEmpty(longitude)) {
                    if (!TextUtils.isEmpty(latitude)) {
                    }
                }
                break;
            case R.id.btn_end://提前结束;
                // Carries no extras, so EndEarlyActivity receives no trade data from this screen.
                Intent intent = new Intent(mContext, EndEarlyActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.btn_confirm://确认完成合作;
                // Inflated with a null root because the dialog, not a parent ViewGroup, will host
                // the view. This reuses the cancel-order dialog layout, and its three texts are
                // overwritten below to turn it into a completion prompt.
                View complete_view = mContext.getLayoutInflater().inflate(R.layout.view_dialog_cancel_order_layout, null);
                final TextView confirm_later = (TextView) complete_view.findViewById(R.id.confirm_no);
                final TextView confirm_yes = (TextView) complete_view.findViewById(R.id.confirm_yes);
                TextView alert_txt = (TextView) complete_view.findViewById(R.id.alert_txt);

                confirm_later.setText("稍后确认");
                confirm_yes.setText("确认完成");
                alert_txt.setText("双方的保证金将在双方都确认完成交易后1天内退还，确认前请先与对方达成共识。");

                // Declared final so both anonymous listeners can capture it and close it. It is
                // shown before the listeners are attached; this still works because clicks are
                // delivered on the main thread only after this handler returns.
                final CornerDialog completeBuilder = new CornerDialog(mContext, 0, 0, complete_view, R.style.DialogTheme);
                completeBuilder.show();

                confirm_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        completeBuilder.dismiss();
                    }
                });
                // Both buttons only dismiss the dialog; neither changes any trade state or field
                // of this fragment.
                confirm_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        completeBuilder.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }
}
