/*
 * Shows the current user's devices in a list and lets the user add, open, delete or toggle each
 * one between idle and busy. requestDevices fills datas, the list that backs mAdapter. A row tap
 * or the add button opens MyDeviceDetailActivity with request code 100, and a RESULT_OK from it
 * reloads the list. A status tap or a confirmed long-press delete stores the row in
 * currentItemData before sending its request, and onResponseSuccess later flips or removes that
 * same object. Replies are told apart by REQUEST_DEVICES, REQUEST_MODIFY_STATE and REQUEST_DELETE.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorridex.machine.fragment.MyFragment;
import cn.norvemex.purchase.adapter.BaseViewHolder;
import cn.norvemex.purchase.adapter.CommonAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.MyDevice;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import java.util.ArrayList;
import java.util.List;

public class MydevicesActivity extends BaseActivity {

    private ListView lv;
    private Context mCtx;
    private CommonAdapter<MyDevice> mAdapter;
    /**
     * Same list instance the adapter displays. It is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<MyDevice> datas = new ArrayList<>();
    private final int REQUEST_DEVICES = 1;
    private ImageView ivBack;
    /**
     * Row whose status change or deletion is waiting for a server reply; the success handler acts
     * on this object, not on a position.
     */
    private MyDevice currentItemData;
    private final int REQUEST_MODIFY_STATE = 0;
    private final int REQUEST_DELETE = 3;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_deivce);
        mCtx = this;

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        setText(R.id.tv_title, "我的设备");

        findViewById(R.id.bt_right).setVisibility(View.VISIBLE);
        findViewById(R.id.bt_right).setOnClickListener(this);

        mAdapter = new CommonAdapter<MyDevice>(mCtx, datas, R.layout.item_my_device_2) {
            @Override
            public void convert(BaseViewHolder holder, MyDevice itemData, int position, ViewGroup parent) {
                holder.setText(R.id.tv_device_type, itemData.getEquipmentType());
                holder.setText(R.id.tv_brand, itemData.getBrand());
                holder.setText(R.id.tv_model, itemData.getModel());

                ImageView iv_status = (ImageView) holder.getView(R.id.iv_status);
                addClickListener(iv_status, position);

                // Status "1" shows as idle with the switch-on image; every other value, including
                // null, shows as busy.
                if ("1".equals(itemData.getStatus())) {//空闲
                    holder.setText(R.id.tv_status, "空闲");
                    iv_status.setImageResource(R.drawable.bt_switch_on);
                } else {//忙碌
                    holder.setText(R.id.tv_status, "忙碌");
                    iv_status.setImageResource(R.drawable.bt_switch_off);
                }
            }

            @Override
            public void processClick(int viewId, MyDevice itemData) {
                super.processClick(viewId, itemData);
                switch (viewId) {
                    case R.id.iv_status:
                        currentItemData = itemData;
                        // Requests the opposite status: "1" becomes "2", and anything else becomes
                        // "1". The local row changes only after the server replies.
                        requestModifyState(itemData.getId(), "1".equals(itemData.getStatus()) ? "2" : "1");
                        break;
                }


            }
        };
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MyDevice deviceData = datas.get(position);
                // An existing device goes to the detail screen under "data"; request code 100
                // makes a successful return reload the list.
                startActivityForResult(new Intent(mCtx, MyDeviceDetailActivity.class).putExtra("data", deviceData), 100);

            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A long press shows a custom dialog offering delete or cancel.
                View v = getLayoutInflater().inflate(R.layout.view_dialog_order_item_delete_layout, null);
                final TextView delete = (TextView) v.findViewById(R.id.delete);
                delete.setText("删除该设备");
                final TextView cancel = (TextView) v.findViewById(R.id.cancel);
                final AlertDialog.Builder builder = new AlertDialog.Builder(MydevicesActivity.this);
                builder.setView(v);
                final AlertDialog dialog = builder.show();


                // Remembered here so the delete reply removes this same object.
                currentItemData = datas.get(position);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes right after sending; the row disappears only when the
                        // delete reply arrives.
                        requestDelete(currentItemData.getId());

                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Returning true consumes the long press, so the item click does not also open the
                // detail screen.
                return true;
            }
        });
        requestDevices();
    }


    private void requestDelete(String id) {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_delete_device");
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("id", id);
        // The token covers uid and id, so it is computed after both are set.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DELETE, new ReqTag.Builder().handleSimpleRes(true));
    }


    private void requestModifyState(String id, String state) {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_modify_device_state");
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("id", id);
        req.setParam("state", state);

        // The token is computed after id and state so that both are included.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_MODIFY_STATE, new ReqTag.Builder().handleSimpleRes(true));
    }

    private void requestDevices() {
        showProgressBar(null);
        // The list request parses the reply into MyDevice objects, which arrive in
        // onResponseSuccess as a List.
        PureListRequest<MyDevice, MamaHaoServerError> req = new PureListRequest<>(context, "", this, MyDevice.class);
        req.setParam("apiCode", "_my_device_list");
        req.setParam("uid", MyApplication.getInstance().getUid());

        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DEVICES);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_MODIFY_STATE:

                // Applies the same flip the request sent, for example "2" to "1", then redraws the
                // rows.
                currentItemData.setStatus("1".equals(currentItemData.getStatus()) ? "2" : "1");
                mAdapter.notifyDataSetChanged();
                break;

            case REQUEST_DEVICES:

                List<MyDevice> newDatas = (List<MyDevice>) data;
                // Every reload replaces datas; a null or empty result shows the no-data view.
                datas.clear();
                mAdapter.notifyDataSetChanged();
                if (newDatas != null && newDatas.size() > 0) {
                    datas.addAll(newDatas);
                    mAdapter.notifyDataSetChanged();
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
                break;

            case REQUEST_DELETE:
                MyFragment.isUserInfoChange = true;
                // Removes the stored object by equality and shows the no-data view once the last
                // device is gone.
                datas.remove(currentItemData);
                mAdapter.notifyDataSetChanged();
                if (datas.size() == 0) {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }

    /**
     * Left empty; the first load starts at the end of initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

        // Handles the back and add buttons, which were given this as their listener in initView.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_right://添加
                // With no "data" extra and "couldEdit" set to true, the detail screen opens for a
                // new device.
                startActivityForResult(new Intent(mCtx, MyDeviceDetailActivity.class).putExtra("couldEdit", true), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add path and the open-item path use code 100; only RESULT_OK triggers a reload.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                requestDevices();
            }
        }
    }
}
