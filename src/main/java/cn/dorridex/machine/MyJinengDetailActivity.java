/*
 * Edits one skill entry (equipment type, years of use, whether certificates are held) and saves it
 * to or deletes it from the server. onCreate takes the entry from the "data" extra or starts a
 * blank one, finds the views in initmView, and then fillForm copies the entry into them. After
 * that, the year watcher and the certificate switch write the user's edits back into skill and
 * state. The title-bar save runs checkInput and then requestSave, and the equipment picker's
 * answer comes back through onActivityResult under EQUIPMENT_ACTIVITY. Save and delete replies are
 * told apart by REQUEST_SUBMIT and REQUEST_DELETE in onResponseSuccess, which sets the MyFragment
 * change flag, returns RESULT_OK and closes.
 */
package cn.dorridex.machine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.fragment.MyFragment;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.MyJineng;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.widget.SwitchButton.SwitchButton;

/**
 * 我的技能详情页
 */
@SuppressLint({"NewApi", "InflateParams"})
public class MyJinengDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlEquipmentType;
    private TextView equipmentTypeContents;
    private RelativeLayout rlIsProvidFood;
    private SwitchButton isProvidFood;
    private EditText freightContents;
    private Button ibPreViewContract;
    // Entry being edited; never null after onCreate. Its equipment type and year are the values
    // checked by checkInput and sent by requestSave.
    private MyJineng skill;
    // Server id of the entry; stays null for a new entry, which makes requestSave leave out the id
    // parameter.
    private String id;
    // Request ids passed to addRequestQueue and matched again in onResponseSuccess.
    private final int REQUEST_SUBMIT = 2;
    private final int REQUEST_DELETE = 3;
    // Certificate flag sent on save: "1" when the switch is on, "0" when off. Until the switch is
    // touched it holds the passed entry's raw value, or null for a new entry.
    private String state;
    private TextView equipmentName;
    private TextView freightName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jineng_detail);

        // No "data" extra means a new skill is being created; a present extra means an existing
        // one is edited and can be deleted.
        skill = (MyJineng) getIntent().getSerializableExtra("data");


        if (skill == null) {
            skill = new MyJineng();
            // A new entry has no id and nothing to delete, so the delete button is hidden.
            findViewById(R.id.btn_item_preview_contract).setVisibility(View.GONE);
        } else {
            // id and state are read here, before initmView, because initmView sets the certificate
            // switch from state.
            id = skill.getId();
            state = skill.getCertificate();
            findViewById(R.id.btn_item_preview_contract).setOnClickListener(this);
        }
        // This must run before fillForm, which writes into the views found here.
        initmView();
        initTitleBar("技能详情", Constant.DEFAULT_LEFT_BACK, "保存");
        // Fills the form from the passed entry. Setting the year text fires the watcher, which
        // stores the parsed year back into skill.
        fillForm();
        // Back closes the screen through onClick without saving anything.
        findViewById(R.id.bt_title_left).setOnClickListener(this);

        setText(R.id.tx_item_freight_unit, "年");
        setText(R.id.tx_item_isprovide_food_name, "相关证件");
        findViewById(R.id.tx_item_freight_unit).setVisibility(View.VISIBLE);

    }


    private void fillForm() {

        // 设置设备类型
        setText(equipmentTypeContents, skill.getEquipmentType());
        // 设置年限
        if (skill.getYear() > 0) {
            // Only a positive year is shown. A zero year leaves the field empty, so the watcher
            // does not run and checkInput later marks the label red.
            setText(freightContents, skill.getYear() + "");
        }

        // The year label starts grey even when the year is missing; the red warning appears only
        // after an edit or a failed save.
        freightName.setTextColor(Color.parseColor("#666666"));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the equipment picker's result is handled; any other request code is ignored.
        switch (requestCode) {
            case EQUIPMENT_ACTIVITY: // 选择设备类型返回
                if (resultCode == RESULT_OK) {
                    // The picker returns a Bundle under "selected_Equipment" that holds the chosen
                    // type under the same key. A cancelled pick skips this and leaves skill
                    // unchanged.
                    Bundle bundle = data.getBundleExtra("selected_Equipment");
                    skill.setEquipmentType(bundle.getString("selected_Equipment"));
                    // A null type keeps the old label colour and text, so checkInput will still
                    // reject the save.
                    if (skill.getEquipmentType() != null) {
                        equipmentName.setTextColor(Color.parseColor("#666666"));
                        equipmentTypeContents.setText(skill.getEquipmentType());
                    }
                }
                break;
        }
    }


    // Converts density-independent pixels to pixels, rounding to nearest: 10 dp at density 2.75
    // gives 27.5 + 0.5 = 28.0, cast to 28.
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 设备类型Activity
     */
    public static final int EQUIPMENT_ACTIVITY = 9500;

    /**
     * 初始化各组件
     */

    private void initmView() {
        // 点击进入设备类型的Activity
        rlEquipmentType = $(R.id.rl_item_equipment_type);
        equipmentTypeContents = $(R.id.tx_equipment_type__content);
        // Tapping the row opens the picker through onClick; the chosen type comes back in
        // onActivityResult.
        rlEquipmentType.setOnClickListener(this);

        // 年限
        freightContents = $(R.id.et_item_freight_content);
        // Keeps skill's year in step with the field on every edit, including the programmatic one
        // made by fillForm.
        freightContents.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // -1 marks an empty field. It and any negative number are stored as 0, the value
                // checkInput treats as missing. For example, "12" stores 12 and greys the label,
                // while "" stores 0 and turns it red.
                int freight = -1;
                if (!TextUtils.isEmpty(freightContents.getText())) {
                    freight = Integer.parseInt(freightContents.getText().toString());
                }
                skill.setYear(freight >= 0 ? freight : 0);

                if (skill.getYear() == 0) {
                    freightName.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    freightName.setTextColor(Color.parseColor("#666666"));

                }
            }
        });

        // 是否有相关证件
        rlIsProvidFood = $(R.id.rl_item_isprovide_food);
        isProvidFood = $(R.id.sw_item_isprovide_food);
        // The switch starts on only when the entry's certificate is exactly "1".
        isProvidFood.setChecked("1".equals(state));
        isProvidFood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                state = isChecked ? "1" : "0";
            }
        });

        // Same listener as set in onCreate; onClick sends this button to requestDelete. For a new
        // entry the button is hidden.
        ibPreViewContract = $(R.id.btn_item_preview_contract);
        ibPreViewContract.setOnClickListener(this);

        // These labels turn red or grey to mark missing or filled fields.
        equipmentName = $(R.id.tx_equipment_type_name);
        freightName = $(R.id.tx_item_freight_name);


    }

    /**
     * 强制转换,为View类型
     */
    private <T extends View> T $(int resId) {
        // Unchecked cast: T is inferred from the assignment target, so a view whose type does not
        // match the field fails with a ClassCastException at the call site.
        return (T) super.findViewById(resId);
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches the title-bar buttons, the equipment row and the delete button.
        switch (v.getId()) {
            case R.id.bt_title_left:
                finish();
                break;
            case R.id.bt_title_right://保存

                // Saves only when both required fields are filled; checkInput has already coloured
                // the labels and shown the toast.
                if (checkInput()) {
                    requestSave();
                }
                break;
            case R.id.rl_item_equipment_type:
                startEquipmentTypeActivity();
                break;
            // This button sends the delete request for the current entry.
            case R.id.btn_item_preview_contract:
                requestDelete();
                break;

            default:
                break;
        }
    }

    private boolean checkInput() {
        // Both fields are checked even after the first one fails, so every missing label turns red
        // and one toast covers them all. The equipment type counts as missing only when null, and
        // the year only when 0.
        boolean isOk = true;
        String colorAlert = "#ff0000";
        String colorNormal = "#666666";
        if (skill.getEquipmentType() == null) {
            equipmentName.setTextColor(Color.parseColor(colorAlert));
            isOk = false;
        } else {
            equipmentName.setTextColor(Color.parseColor(colorNormal));
        }

        if (skill.getYear() == 0) {
            freightName.setTextColor(Color.parseColor(colorAlert));
            isOk = false;
        } else {
            freightName.setTextColor(Color.parseColor(colorNormal));

        }
        if (!isOk)
            Toast.makeText(MyJinengDetailActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
        return isOk;
    }


    /**
     * 跳转到设备类型Activity
     */
    private void startEquipmentTypeActivity() {
        Intent intent = new Intent(MyJinengDetailActivity.this, EquipmentListActivity.class);
        startActivityForResult(intent, EQUIPMENT_ACTIVITY);
    }


    // Left empty: this activity builds its views in onCreate and handles clicks in onClick.
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    private void requestSave() {

        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_add_skill");

        // A new entry has no id, so the parameter is left out. The same "_add_skill" call is sent
        // for new and existing entries, differing only by this id.
        if (!TextUtils.isEmpty(id)) {
            req.setParam("id", id);
        }
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("equipment", skill.getEquipmentType());
        req.setParam("useTime", skill.getYear() + "");
        req.setParam("certificate", state);


        // The token is computed from the parameters set so far, so it is added after all of them.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));

    }

    private void requestDelete() {

        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_delete_skill");
        req.setParam("uid", MyApplication.getInstance().getUid());
        // id is set only when an entry was passed, and the button leading here is hidden
        // otherwise.
        req.setParam("id", id);

        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DELETE, new ReqTag.Builder().handleSimpleRes(true));

    }


    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_SUBMIT:
                // Sets the MyFragment change flag and returns RESULT_OK before closing; delete
                // below does the same.
                MyFragment.isUserInfoChange = true;
                showToast("执行成功");
                setResult(RESULT_OK);
                finish();
                break;

            case REQUEST_DELETE:
                MyFragment.isUserInfoChange = true;
                showToast("删除成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // Failures are left entirely to the base class handling.
        super.onResponseFailure(tag, error, clientError);
    }

}
