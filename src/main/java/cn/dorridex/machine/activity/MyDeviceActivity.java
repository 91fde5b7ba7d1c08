/*
 * Lets the user pick one of their own devices. On creation it requests the _my_device_list for the
 * current uid and fills the list. Tapping a row returns that MyDevice to the calling activity
 * under the DEVICE key with RESULT_OK, then finishes.
 */
package cn.dorridex.machine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.adapter.MyDeviceAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.MyDevice;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备
 */
public class MyDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the chosen MyDevice is returned; callers read the result with
     * it.
     */
    public static final String DEVICE = "device";
    private ImageView ivBack;
    private ListView lv;
    private MyDeviceAdapter mAdapter;
    private Context mCtx;
    /**
     * Backing list handed to the adapter; a non-empty response replaces its contents.
     */
    private List<MyDevice> datas = new ArrayList<MyDevice>();
    private final int REQUEST_MY_DEVICES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deivce);

        mCtx = this;
        initmView();
        initmData();
    }

    private void initmView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.lv);
        mAdapter = new MyDeviceAdapter(mCtx);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's device becomes the activity result. The back button finishes
                // without setting one.
                MyDevice device = mAdapter.getDevices().get(i);
                Intent intent = new Intent();
                intent.putExtra(DEVICE, device);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initmData() {
        requestMydevices();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
    }

    /**
     * 我的设备列表
     */
    private void requestMydevices() {
        showProgressBar(null);
        PureListRequest<MyDevice, MamaHaoServerError> req = new PureListRequest<MyDevice, MamaHaoServerError>(context, "", this,
                MyDevice.class);
        req.setParam("apiCode", "_my_device_list");
        // The token is computed from apiCode and uid, so it is added after them.
        req.setParam("uid", MyApplication.getInstance().getUid());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_MY_DEVICES);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_MY_DEVICES:
                List<MyDevice> newDatas = (List<MyDevice>) data;
                // Only a non-empty response replaces the rows and hides the no-data text. A null
                // or empty response shows the no-data text and leaves existing rows as they are.
                if (newDatas != null && newDatas.size() > 0) {
                    datas.clear();
                    datas.addAll(newDatas);
                    mAdapter.setData(datas, false);
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case REQUEST_MY_DEVICES:
                for (int i = 0; i < 3; i++) {
                    MyDevice myDevice = new MyDevice();
                    myDevice.setId("1");
                    myDevice.setStatus(i % 2 + "");
                    myDevice.setEquipmentType("类型" + i);
                    myDevice.setBrand("brand" + i);
                    myDevice.setModel("model" + i);
                    myDevice.setEquipmentType("类型" + i);
                    myDevice.setProductionDate("2015年 8月2日");
                    datas.add(myDevice);
                }
                mAdapter.setData(datas, false);
                break;
        }
    }

}
