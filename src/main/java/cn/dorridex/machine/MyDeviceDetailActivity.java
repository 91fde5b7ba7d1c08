/*
 * Builds a form of eight rows in code, fills it from the passed device and saves or deletes that
 * device on the server with signed requests. Four rows are typed. The other four are filled by
 * choosers: two activities started for a result, a wheel dialog and an address popup, and each
 * writes its row's text and re-checks it through checkField. The id field decides whether a save
 * edits or adds, and it is what a delete sends. Either success sets MyFragment.isUserInfoChange
 * and finishes.
 */
package cn.dorridex.machine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.activity.DatePickerActivity;
import cn.dorridex.machine.fragment.MyFragment;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.MyDevice;
import cn.norvemex.purchase.domain.ShowItem;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.widget.PickerPopupAddressWindow;

import com.example.gyx.jixiezulin.EquipmentList.EquipmentListActivity;
import com.example.gyx.jixiezulin.widget.WheelView.PickerView;

import java.util.Arrays;
import java.util.List;

/**
 * 我的设备详情: adds ("couldEdit" and no "data"), edits or deletes ("data" = MyDevice) an owned
 * device. A save or a delete that the server accepts goes back with RESULT_OK.
 */
public class MyDeviceDetailActivity extends BaseActivity {

    /**
     * 设备类型Activity
     */
    public static final int EQUIPMENT_ACTIVITY = 9500;
    /**
     * Request code for the date picker, matched in onActivityResult.
     */
    public static final int DATE_ACTIVITY = 9502;
    /**
     * Request ids passed as ReqTag ids, so onResponseSuccess can tell which call answered.
     */
    private final int REQUEST_SUBMIT = 2;
    private final int REQUEST_DELETE = 3;

    private MyDevice device;
    /**
     * Null when adding. It is set only from an existing device and is not changed afterwards.
     */
    private String id;
    private ViewGroup layoutRows;
    /**
     * The order in which initView assigns these also fixes the order of the rows on screen.
     */
    private EditText etType, etBrand, etModel, etDate, etSpec, etFactoryType, etUseTime, etCity;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_device_detail);
        initTitleBar("设备详情", Constant.DEFAULT_LEFT_BACK, "保存");
        // A missing "data" extra means a new device is being added: no delete button, no id.
        device = (MyDevice) getIntent().getSerializableExtra("data");
        if (device == null) {
            device = new MyDevice();
            // The button is hidden and gets no listener, so the delete case in processClick can
            // only happen for an existing device.
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        } else {
            id = device.getId();
            findViewById(R.id.btn_delete).setOnClickListener(this);
        }
        // Must already hold the delete button as its last child, because addRow inserts each row
        // before it.
        layoutRows = (ViewGroup) findViewById(R.id.layout_rows);
        etType = addRow("设备类型", "请选择设备类型 >", true);
        etBrand = addRow("品牌", "请输入品牌", false);
        etModel = addRow("型号", "请输入型号", false);
        etDate = addRow("出厂日期", "请选择出厂日期 >", true);
        etSpec = addRow("规格", "请输入规格", false);
        etFactoryType = addRow("厂商类别", "请选择厂商类别 >", true);
        etUseTime = addRow("使用小时", "请输入使用小时数", false);
        // Opens the number keyboard only; the value is still sent as trimmed text.
        etUseTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        etCity = addRow("放置城市", "请选择放置城市 >", true);
    }

    @Override
    protected void initData() {
        // Fills each row from device; for a new device these are whatever a fresh MyDevice holds.
        etType.setText(device.getEquipmentType());
        etBrand.setText(device.getBrand());
        etModel.setText(device.getModel());
        etDate.setText(device.getProductionDate());
        etSpec.setText(device.getSpec());
        etFactoryType.setText(device.getFactoryType());
        etUseTime.setText(device.getUseTime());
        etCity.setText(device.getCity());
    }

    /**
     * Adds a field row before the delete button. A row with choose set takes no typing: a tap on
     * it goes to processClick, which opens its chooser.
     */
    private EditText addRow(String name, String hint, boolean choose) {
        View row = getLayoutInflater().inflate(R.layout.item_device_field, layoutRows, false);
        // getChildCount() - 1 is the index of the last child, the button. Starting from [button],
        // the first row goes to index 0 and the second to index 1, so rows keep the order of the
        // addRow calls and the button stays last.
        layoutRows.addView(row, layoutRows.getChildCount() - 1);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        EditText et = (EditText) row.findViewById(R.id.et_value);
        et.setHint(hint);
        if (choose) {
            // Not focusable, so no keyboard opens and the tap arrives as a click.
            et.setFocusable(false);
            et.setOnClickListener(this);
        }
        // The caller keeps this EditText; processClick tells chooser rows apart by comparing
        // against it.
        return et;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right://保存
                // Nothing is sent unless all eight rows are filled.
                if (checkInput()) {
                    requestSave();
                }
                break;
            case R.id.btn_delete:
                requestDelete();
                break;
            default:
                // Chooser rows are matched by comparing the clicked view with the stored
                // EditTexts. Typed rows have no listener and never reach this branch.
                if (v == etType) {
                    // couldEdit is passed on as received, defaulting to false.
                    startActivityForResult(new Intent(this, EquipmentListActivity.class)
                            .putExtra("couldEdit", getIntentExtra("couldEdit", false)), EQUIPMENT_ACTIVITY);
                } else if (v == etDate) {
                    startActivityForResult(new Intent(this, DatePickerActivity.class)
                            .putExtra("title", "选择出厂日期"), DATE_ACTIVITY);
                } else if (v == etFactoryType) {
                    showFactoryTypeDialog();
                } else if (v == etCity) {
                    showCityWindow();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves its field unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case EQUIPMENT_ACTIVITY: // 选择设备类型返回
                // A type of one's own comes as "equip"; a listed one in the "selected_Equipment"
                // Bundle, under the same key.
                String equip = data.getStringExtra("equip");
                if (TextUtils.isEmpty(equip)) {
                    equip = data.getBundleExtra("selected_Equipment").getString("selected_Equipment");
                }
                etType.setText(equip);
                checkField(etType);
                break;
            case DATE_ACTIVITY: // 出厂日期, kept as yyyy-MM-dd
                // %02d pads the month and day to two digits, so month 3 becomes 03; a missing
                // extra gives 0.
                etDate.setText(String.format("%d-%02d-%02d", data.getIntExtra(DatePickerActivity.RESULT_YEAR, 0),
                        data.getIntExtra(DatePickerActivity.RESULT_MONTH, 0), data.getIntExtra(DatePickerActivity.RESULT_DAY, 0)));
                checkField(etDate);
                break;
        }
    }

    /**
     * 厂商类别: a bottom sheet with one wheel, as the second-hand device form shows it.
     */
    private void showFactoryTypeDialog() {
        // The three fixed choices shown on the wheel.
        List<String> list = Arrays.asList("国产", "合资", "进口");
        // The wheel reports its centred item at once and after each move, so result[0] is set.
        final String[] result = new String[1];
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_picker_view, null);
        ((TextView) outerView.findViewById(R.id.tx_dialog_picker_title)).setText("选择厂商类别");
        PickerView pv = (PickerView) outerView.findViewById(R.id.pick_view);
        pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                result[0] = text;
            }
        });
        pv.setData(list);
        // Pre-selects the field's current text as the wheel's item.
        pv.setSelected(etFactoryType.getText().toString());

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(outerView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        (outerView.findViewById(R.id.btn_wheel_view_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        (outerView.findViewById(R.id.btn_wheel_view_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the text and re-checking it clears a red label left by an earlier failed
                // save.
                etFactoryType.setText(result[0]);
                checkField(etFactoryType);
                dialog.cancel();
            }
        });
    }

    /**
     * 放置城市 as "省 市 区", the form the device forms send; the regions come from city_json.
     */
    private void showCityWindow() {
        PickerPopupAddressWindow window = new PickerPopupAddressWindow(this, null);
        window.setTitle("选择放置城市");
        window.setOnConfirmListener(new PickerPopupAddressWindow.OnPickerViewConfirmListener() {
            @Override
            public void onConfirmOnclick(ShowItem province, ShowItem city, ShowItem region) {
                // The three titles are joined by single spaces: titles A, B and C give "A B C".
                etCity.setText(province.getTitle() + " " + city.getTitle() + " " + region.getTitle());
                checkField(etCity);
            }
        });
        // layoutRows only serves as the anchor view; the gravity puts the popup at the bottom,
        // centred.
        window.showAtLocation(layoutRows, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Marks the label of an empty field red (else grey) and tells whether the field is filled.
     */
    private boolean checkField(EditText et) {
        boolean ok = !TextUtils.isEmpty(et.getText().toString().trim());
        // Depends on the row layout inflated in addRow, where the EditText's direct parent also
        // holds tv_name.
        TextView name = (TextView) ((View) et.getParent()).findViewById(R.id.tv_name);
        name.setTextColor(Color.parseColor(ok ? "#666666" : "#ff0000"));
        return ok;
    }

    // Every field is checked, not just until the first failure, so every missing label turns red
    // at once. Only one toast is shown.
    private boolean checkInput() {
        boolean isOk = true;
        for (EditText et : new EditText[]{etType, etBrand, etModel, etDate, etSpec, etFactoryType, etUseTime, etCity}) {
            // &= always evaluates checkField. Written as isOk = isOk && checkField(et), it would
            // skip the remaining fields after the first empty one.
            isOk &= checkField(et);
        }
        if (!isOk) {
            Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
        }
        return isOk;
    }

    private String text(EditText et) {
        // Uses the same trim as checkField, so any value that passes the check is never blank when
        // sent.
        return et.getText().toString().trim();
    }

    private void requestSave() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        // Adding and editing both use _add_device; only the presence of id differs.
        req.setParam("apiCode", "_add_device");
        // The id is sent only when editing an existing device. A new device omits it.
        if (!TextUtils.isEmpty(id)) {
            req.setParam("id", id);
        }
        req.setParam("uid", MyApplication.getInstance().getUid());
        req.setParam("equipment", text(etType));
        req.setParam("brand", text(etBrand));
        req.setParam("model", text(etModel));
        req.setParam("productionDate", text(etDate));
        req.setParam("spec", text(etSpec));
        req.setParam("factoryType", text(etFactoryType));
        req.setParam("useTime", text(etUseTime));
        req.setParam("city", text(etCity));
        // The token covers every parameter set above.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SUBMIT, new ReqTag.Builder().handleSimpleRes(true));
    }

    private void requestDelete() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_delete_device");
        req.setParam("uid", MyApplication.getInstance().getUid());
        // id is set here because the delete button is only wired up for an existing device.
        req.setParam("id", id);
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_DELETE, new ReqTag.Builder().handleSimpleRes(true));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Both outcomes set the static isUserInfoChange flag and return RESULT_OK before closing.
        switch (tag.getReqId()) {
            case REQUEST_SUBMIT:
                MyFragment.isUserInfoChange = true;
                showToast("保存成功");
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
}
