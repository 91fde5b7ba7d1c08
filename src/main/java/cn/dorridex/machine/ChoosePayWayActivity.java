/*
 * Lets the user pick three payment terms from bottom-sheet pickers and returns them to the screen
 * that opened this one. Clicking a row builds that row's option list on first use and opens
 * showPickerDialog. The dialog's OK button copies the picked value into the matching sel field and
 * builds a description string that is shown in the row. The save button in the title bar requires
 * all three descriptions, then attaches the picks to the launching intent, sets RESULT_OK and
 * finishes.
 */
package cn.dorridex.machine;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.Constant;

import com.example.gyx.jixiezulin.widget.WheelView.PickerView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePayWayActivity extends BaseActivity {

    private List<String> deviceIns;

    private List<String> payProgresses;

    private List<String> deviceOuts;

    /**
     * These defaults are what the picker preselects the first time each dialog opens.
     */
    private String selDeviceIn = "100%";

    private String selPayProgress = "100%";

    private String selDeviceOut = "当时结清";

    /**
     * The chooseWay strings stay null until a dialog's OK is pressed. Save checks them, so a
     * default value alone never counts as chosen.
     */
    private String chooseWay1;

    private String chooseWay2;

    private String chooseWay3;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_pay_way);
        initTitleBar("选择付款方式", Constant.DEFAULT_LEFT_BACK, "保存");

        findViewById(R.id.rela_device_in).setOnClickListener(this);
        findViewById(R.id.rela_pay_progress).setOnClickListener(this);
        findViewById(R.id.rela_device_out).setOnClickListener(this);
    }

    /**
     * 保存按钮校验并返回所选付款方式，其余条目弹出选择框
     * @param v 点击的控件
     */
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right:
                // The checks run in row order, and only the first missing term is reported in a
                // toast.
                if (TextUtils.isEmpty(chooseWay1)) {
                    showToast("请选择设备进场付款方式");
                } else if (TextUtils.isEmpty(chooseWay2)) {
                    showToast("请选择付款进度");
                } else if (TextUtils.isEmpty(chooseWay3)) {
                    showToast("请选择设备离场付款方式");
                } else {
                    // The trailing character of each percentage is cut off, so "70%" becomes "70".
                    // pay_end is passed unchanged, and "data" joins the three descriptions with
                    // newlines.
                    setResult(RESULT_OK, getIntent().putExtra("pay_start", selDeviceIn.subSequence(0, selDeviceIn.length() - 1))
                            .putExtra("pay_executing", selPayProgress.subSequence(0, selPayProgress.length() - 1)).putExtra("pay_end", selDeviceOut)
                            .putExtra("data", chooseWay1 + "\n" + chooseWay2 + "\n" + chooseWay3));
                    finish();
                }
                break;
            case R.id.rela_device_in:
                // Each option list is built on its first click and kept for later dialogs.
                if (deviceIns == null) {
                    deviceIns = new ArrayList<>();
                    deviceIns.add("100%");
                    deviceIns.add("70%");
                    deviceIns.add("50%");
                    deviceIns.add("30%");
                    deviceIns.add("10%");
                    deviceIns.add("0%");
                }
                // The row id both picks the dialog's title and preselection and, on OK, decides
                // which field gets the result.
                showPickerDialog(R.id.rela_device_in, deviceIns);
                break;
            case R.id.rela_pay_progress:
                if (payProgresses == null) {
                    payProgresses = new ArrayList<>();
                    payProgresses.add("100%");
                    payProgresses.add("70%");
                    payProgresses.add("50%");
                    payProgresses.add("30%");
                }
                showPickerDialog(R.id.rela_pay_progress, payProgresses);
                break;
            case R.id.rela_device_out:
                if (deviceOuts == null) {
                    deviceOuts = new ArrayList<>();
                    deviceOuts.add("当时结清");
                    deviceOuts.add("一个月内");
                    deviceOuts.add("两个月内");
                    deviceOuts.add("三个月内");
                    deviceOuts.add("六个月内");
                }
                showPickerDialog(R.id.rela_device_out, deviceOuts);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
    }

    private void showPickerDialog(final int id, List<String> list) {
        // A one-element array lets the select listener store the current choice and the OK
        // listener read it, since both are anonymous classes.
        final String[] result = new String[1];
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_machine_lease_picker_view, null);
        TextView dialogTitle = (TextView) outerView.findViewById(R.id.tx_dialog_picker_title);
        PickerView pv = (PickerView) outerView.findViewById(R.id.pick_view);
        pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Only this callback writes result[0].
                result[0] = text;
            }
        });
        pv.setData(list);
        // Each row gets its own title and has its current selection preselected.
        switch (id) {
            case R.id.rela_device_in:
                dialogTitle.setText("请选择给乙方相当于月租金比例作为预付款");
                pv.setSelected(selDeviceIn);
                break;
            case R.id.rela_pay_progress:
                dialogTitle.setText("请选择支付给乙方每月进度款的比例");
                pv.setSelected(selPayProgress);
                break;
            case R.id.rela_device_out:
                dialogTitle.setText("请选择结清尾款的期限");
                pv.setSelected(selDeviceOut);
                break;

            default:
                break;
        }
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialog.setContentView(outerView);
        Window dialogWindow = dialog.getWindow();
        // The dialog sits at the bottom of the screen, full width and only as tall as its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button btnCancel = (Button) outerView.findViewById(R.id.btn_wheel_view_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves the sel fields and descriptions unchanged.
                dialog.cancel();
            }
        });
        Button btnOk = (Button) outerView.findViewById(R.id.btn_wheel_view_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (id) {
                    case R.id.rela_device_in:
                        // For example, picking "50%" for the first row sets selDeviceIn to "50%"
                        // and the row text to "预付月租金50%".
                        selDeviceIn = result[0];
                        chooseWay1 = "预付月租金" + selDeviceIn;
                        setText(R.id.tv_device_in, chooseWay1);
                        break;
                    case R.id.rela_pay_progress:
                        selPayProgress = result[0];
                        chooseWay2 = "按照" + selPayProgress + "的每月进度支付";
                        setText(R.id.tv_pay_progress, chooseWay2);
                        break;
                    case R.id.rela_device_out:
                        selDeviceOut = result[0];
                        chooseWay3 = selDeviceOut + "结清尾款";
                        setText(R.id.tv_device_out, chooseWay3);
                        break;

                    default:
                        break;
                }
                // The dialog closes after the text is updated.
                dialog.cancel();
            }
        });

    }
}
