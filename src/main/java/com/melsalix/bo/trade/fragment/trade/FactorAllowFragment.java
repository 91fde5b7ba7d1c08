/*
 * Shows the details of a machine-rental trade, lets the user tick labels from a list, and runs a
 * two-step deposit dialog. Once the activity exists, the fragment looks up its views, attaches
 * click listeners, and fills a MachineRentTradeInfo that is copied field by field into the text
 * views. The info's allow list becomes one CheckBox per entry inside a FlowLayout. The texts of
 * checked boxes are tracked in mLabelList, and every box is kept in cbList. The order button opens
 * a CornerDialog whose confirm button replaces it with a second dialog offering two payment
 * choices.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.R;

import com.melsalix.bo.trade.entitys.trade.MachineRentTradeInfo;
import com.melsalix.bo.trade.views.CornerDialog;
import com.melsalix.bo.trade.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FactorAllowFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, assigned in onActivityCreated. It supplies the inflater for labels and
     * dialogs and the context for CornerDialog and Toast, so it is null before that callback runs.
     */
    private FragmentActivity mContext;
    private TextView goods_name;
    private TextView goods_price;
    private TextView goods_num;
    private TextView allow_take_order;
    private TextView post_time;
    private TextView post_man;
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
    private FlowLayout flowlayout;
    private TextView btn_get_order;

    /**
     * longitude, latitude and userId are copied from the trade info in initData and read only in
     * onClick. There, TextUtils.isEmpty treats null and "" alike.
     */
    private String longitude;
    private String latitude;
    private String userId;
    /**
     * Every label CheckBox added to flowlayout, in the same order as the allow list. The list is
     * recreated in each onActivityCreated.
     */
    private ArrayList<CheckBox> cbList;
    /**
     * Texts of the currently checked labels, in the order they were checked rather than display
     * order. Only the listeners attached in initData change it.
     */
    private ArrayList<String> mLabelList;

    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing container still lets the XML root's layout params resolve against it.
        View view = inflater.inflate(R.layout.fragment_factor_allow, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getView() is non-null from here on because onCreateView has already returned the layout.
        // Both lists are created before initData because its loop and checkbox listeners write
        // into them.
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        cbList = new ArrayList<>();
        mLabelList = new ArrayList<>();
        // initView must run first, because clickListener and initData dereference the view fields
        // it assigns.
        initView();
        clickListener();
        initData();
    }

    /**
     * Every lookup searches the fragment's root view. An id missing from fragment_factor_allow
     * leaves that field null, and the NullPointerException only appears when the field is later
     * used.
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
        btn_get_order = (TextView) getView().findViewById(R.id.btn_get_order);
        flowlayout = (FlowLayout) getView().findViewById(R.id.flowlayout);
    }

    /**
     * All three views share this fragment as listener, and onClick tells them apart by view id.
     */
    private void clickListener() {
        btn_get_order.setOnClickListener(this);
        post_man_info.setOnClickListener(this);
        check_map_address.setOnClickListener(this);
    }

    private void initData() {
        // The trade info is built here from literal values and read back through its getters, so
        // each text view shows exactly what its setter received.
        final MachineRentTradeInfo machineRentTradeInfo = new MachineRentTradeInfo();
        machineRentTradeInfo.setGoodsName("波音747");
        machineRentTradeInfo.setGoodsPrice("10000-2000000");
        machineRentTradeInfo.setGoodsNum("5台");
        machineRentTradeInfo.setPostTime("2016年11月10月10日 18：00");
        machineRentTradeInfo.setPostMan("习近平");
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
        ArrayList<String> list = new ArrayList<>();
        list.add("价格太高");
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
        userId = machineRentTradeInfo.getUserId();
        longitude = machineRentTradeInfo.getLongitude();
        latitude = machineRentTradeInfo.getLatitude();
        goods_name.setText(goodsName);
        goods_price.setText(goodsPrice);
        goods_num.setText(goodsNum);
        post_time.setText(postTime);
        post_man.setText(postMan);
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
        //添加标签数据
        for (int i = 0; i < labelList.size(); i++) {
            // Inflating against flowlayout without attaching lets the item's layout params be
            // resolved for that parent. Only the view with id label is then added to flowlayout
            // and cbList.
            View view = mContext.getLayoutInflater().inflate(R.layout.view_edit_label, flowlayout, false);
            CheckBox checkView = (CheckBox) view.findViewById(R.id.label);
            // labelTxt is final so the anonymous listener captures this iteration's text.
            final String labelTxt = labelList.get(i);
            checkView.setText(labelTxt);
            flowlayout.addView(checkView);
            cbList.add(checkView);
            checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Labels can repeat; the list ends with six identical entries. Checking two of
                    // those adds the text twice, and unchecking either removes one occurrence,
                    // because ArrayList.remove(Object) drops only the first equal element.
                    if (isChecked) {
                        mLabelList.add(labelTxt);
                    } else {
                        mLabelList.remove(labelTxt);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Using R.id values as case labels needs them to be compile-time constants, which holds in
        // an application module.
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
            case R.id.btn_get_order:
                // 自定义一个显示样式
                final View view = mContext.getLayoutInflater().inflate(R.layout.view_dialog_insure_order_one_layout, null);
                final TextView pay_later_one = (TextView) view.findViewById(R.id.pay_later_one);
                final TextView pay_submit = (TextView) view.findViewById(R.id.pay_submit);
                TextView sure_monney_one = (TextView) view.findViewById(R.id.sure_monney_one);
                sure_monney_one.setText("承接路面冷再机需求需要支付1000元保证金");
                // builder_one is final so the two button listeners below can dismiss it.
                final CornerDialog builder_one = new CornerDialog(mContext, 0, 0, view, R.style.DialogTheme);
                builder_one.show();
                // The later choice only closes the dialog and records nothing.
                pay_later_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder_one.dismiss();
                    }
                });
                pay_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first dialog is dismissed before the second is inflated and shown,
                        // so only one of them is on screen at a time. The inner view variable
                        // below shadows the outer one.
                        builder_one.dismiss();
                        //打开第二个
                        // 自定义一个显示样式
                        final View view = mContext.getLayoutInflater().inflate(R.layout.view_dialog_insure_order_two_layout, null);
                        final TextView pay_later_two = (TextView) view.findViewById(R.id.pay_later_two);
                        final TextView weixin_pay = (TextView) view.findViewById(R.id.weixin_pay);
                        final TextView aliy_pay = (TextView) view.findViewById(R.id.aliy_pay);
                        TextView sure_monney_two = (TextView) view.findViewById(R.id.sure_monney_two);
                        TextView remain_monney = (TextView) view.findViewById(R.id.remain_monney);
                        // The deposit and balance texts are fixed strings, not derived from the
                        // trade info.
                        sure_monney_two.setText("承接路面冷再机需求需要支付1000元保证金");
                        remain_monney.setText("当前余额10000元");
                        final CornerDialog builder_two = new CornerDialog(mContext, 0, 0, view, R.style.DialogTheme);
                        builder_two.show();
                        pay_later_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder_two.dismiss();
                            }
                        });
                        // Each payment choice shows a short Toast with its label and then closes
                        // the second dialog. Those are its only effects here.
                        weixin_pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(mContext, "微信支付", Toast.LENGTH_SHORT).show();
                                builder_two.dismiss();
                            }
                        });
                        aliy_pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(mContext, "支付宝支付", Toast.LENGTH_SHORT).show();
                                builder_two.dismiss();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }

}
