/*
 * Second registration screen where a password is typed twice. The confirm button is enabled only
 * while both fields hold the same trimmed text of at least 8 characters with a digit and a letter,
 * and a TextWatcher on each field rechecks this on every edit. The first field also drives a
 * format indicator in tv_format. Focus changes recolour the two floating labels and run 500 ms
 * move-and-scale animations on them. Confirm forwards the incoming "phone" extra and the entered
 * password to step three, while tv_register opens the user agreement in a web view; initData
 * attaches focus listeners to views that initView must already have looked up.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.utils.CommonUtils;
import cn.norvemex.purchase.utils.Constant;

public class RegisterActivivtyStepTwo extends BaseActivity {

    /**
     * Despite its name this is the first password field: its text is what processClick sends on as
     * "password", and tv_phone is its label.
     */
    private EditText et_phone;  //输入密码
    /**
     * The confirmation field, which checkButtonIsOk requires to equal et_phone; tv_psw is its
     * label.
     */
    private EditText et_password; //再次输入密码
    private Button bt_ok; //确认按钮
    private TextView tv_format; //格式提示
    private TextView tv_phone;
    private TextView tv_psw;
    private AnimationSet animationSetUp; //tv_psw 的标签动画
    private AnimationSet animationSetDown; //标签动画
    /**
     * Set the first time et_phone holds a valid format and never reset, not even when the field is
     * emptied, so from then on invalid text shows the error indicator at once.
     */
    private boolean hasRight; //格式正确过

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register_steptwo);
        // The setup below still runs after this call.
        if (MyApplication.getInstance().isUserLogin()) {
            jumpToNextActivity(MainActivity.class, true);
        }
        tv_phone = findTextView(R.id.tv_phone);
        tv_psw = findTextView(R.id.tv_psw);
        tv_format = findTextView(R.id.tv_format);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before the format check, so the button always reflects the current text of
                // both fields.
                setButtonState(checkButtonIsOk());
                if (!TextUtils.isEmpty(et_phone.getText())) {
                    boolean isDigit = false;
                    boolean isLetter = false;
                    String phone = et_phone.getText().toString();
                    // Character.isDigit and isLetter accept any Unicode digit or letter, so a
                    // Chinese character counts as a letter here.
                    for (int c = 0 ; c < phone.length() ; c ++) {
                        if (Character.isDigit(phone.charAt(c)))
                        {
                            isDigit = true;
                        }
                        if (Character.isLetter(phone.charAt(c)))
                        {
                            isLetter = true;
                        }
                    }
                    // Example: "abc12345" has 8 characters with both kinds and shows the ok icon;
                    // "abcdefgh" has no digit and "ab12" is too short, so both fall to the else
                    // branch.
                    if (phone.length() >= 8 && isDigit && isLetter) {
                        tv_format.setVisibility(View.VISIBLE);
                        hasRight = true;
                        tv_format.setText("");
                        tv_format.setCompoundDrawables(null,null, CommonUtils.getDrawable(context,R.drawable.icon_format_ok),null);
                    } else if (hasRight){
                        tv_format.setText("格式错误");
                        tv_format.setCompoundDrawables(null,null, CommonUtils.getDrawable(context,R.drawable.icon_format_error),null);
                    }
                } else {
                    // Empty text hides the indicator but keeps hasRight set.
                    tv_format.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setButtonState(checkButtonIsOk());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Both parts use RELATIVE_TO_SELF: the label slides down by 75% of its own height while
        // growing to 1.25 times around its top-left corner, and setFillAfter keeps it there, which
        // is the resting position over an empty field.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.75f);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f,1.25f,1f,1.25f,
                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationSetDown = new AnimationSet(true);
        animationSetDown.addAnimation(translateAnimation2);
        animationSetDown.addAnimation(scaleAnimation2);
        animationSetDown.setDuration(500);
        animationSetDown.setFillAfter(true);
        tv_psw.startAnimation(animationSetDown);
        // Grey marks an unfocused label; the focus listeners turn the focused one orange
        // (#fab514).
        tv_psw.setTextColor(Color.parseColor("#cccccc"));


    }

    @Override
    protected void initData() {
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus is handled; the other field's listener recolours both labels
                // when it gains focus.
                if (b) {
                    tv_psw.setTextColor(Color.parseColor("#cccccc"));
                    tv_phone.setTextColor(Color.parseColor("#fab514"));
                    // An empty password field sends its label back to the lowered, enlarged
                    // resting position; with text in it the label keeps its current place.
                    if (TextUtils.isEmpty(et_password.getText().toString())) {
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.75f);
                        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f,1.25f,1f,1.25f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.0f);
                        animationSetUp = new AnimationSet(true);
                        animationSetUp.addAnimation(translateAnimation2);
                        animationSetUp.addAnimation(scaleAnimation2);
                        animationSetUp.setDuration(500);
                        animationSetUp.setFillAfter(true);
                        tv_psw.startAnimation(animationSetUp);
                    }
                    // The reverse move, from 75% down at 1.25 scale back to normal place and size,
                    // raises this field's own label, but only while the field is empty.
                    if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.00f);
                        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.25f,1f,1.25f,1f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.0f);
                        animationSetDown = new AnimationSet(true);
                        animationSetDown.addAnimation(translateAnimation2);
                        animationSetDown.addAnimation(scaleAnimation2);
                        animationSetDown.setDuration(500);
                        animationSetDown.setFillAfter(true);
                        tv_phone.startAnimation(animationSetDown);
                    }
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    tv_psw.setTextColor(Color.parseColor("#fab514"));
                    tv_phone.setTextColor(Color.parseColor("#cccccc"));
                    // Mirror of the first listener: the password label rises and shrinks if its
                    // field is empty, and the first field's label drops back if that field is
                    // empty.
                    if (TextUtils.isEmpty(et_password.getText().toString())) {
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.75f, Animation.RELATIVE_TO_SELF, 0.00f);
                        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.25f,1f,1.25f,1f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.0f);
                        animationSetUp = new AnimationSet(true);
                        animationSetUp.addAnimation(translateAnimation2);
                        animationSetUp.addAnimation(scaleAnimation2);
                        animationSetUp.setDuration(500);
                        animationSetUp.setFillAfter(true);
                        tv_psw.startAnimation(animationSetUp);
                    }
                    if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.00f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.75f);
                        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f,1.25f,1f,1.25f,
                                Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.0f);
                        animationSetDown = new AnimationSet(true);
                        animationSetDown.addAnimation(translateAnimation2);
                        animationSetDown.addAnimation(scaleAnimation2);
                        animationSetDown.setDuration(500);
                        animationSetDown.setFillAfter(true);
                        tv_phone.startAnimation(animationSetDown);
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // Reached only while the button is enabled, so both fields match here; the value
                // sent as "password" is et_phone's trimmed text, next to the "phone" extra passed
                // on unchanged from the incoming intent.
                startActivity(new Intent(context,RegisterActivivtyStepThree.class).putExtra("phone",getIntentExtra("phone"))
                        .putExtra("password",et_phone.getText().toString().trim()));
                break;
            case R.id.tv_register:
                // The agreement address goes under the "URI" key, with the page title as a
                // separate extra.
                startActivity(new Intent(context,WebViewActivity.class).putExtra("URI", Constant.URL_AGREEMENT)
                        .putExtra("title", "用户协议"));
                break;
        }
    }
    /**
     * @param state 为true时，按钮状态是可用
     **/

    private void setButtonState(boolean state) {
        // Text colour is white in both states; only the enabled flag and the yellow or gray
        // background differ.
        if (state) {
            bt_ok.setEnabled(true);
            bt_ok.setTextColor(Color.parseColor("#ffffff"));
            bt_ok.setBackgroundResource(R.drawable.bt_yellow);
        } else {
            bt_ok.setEnabled(false);
            bt_ok.setTextColor(Color.parseColor("#ffffff"));
            bt_ok.setBackgroundResource(R.drawable.bt_gray);
        }
    }

    /**
     * Checks run cheapest first: empty first field, then empty or short fields or a mismatch, and
     * only then the character scan. Example: "abc12345" in both gives true, "12345678" in both
     * gives false for lack of a letter, and "abc12345" against "abc12346" fails on equality.
     */
    private boolean checkButtonIsOk() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String psw = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(psw) || phone.length() < 8 || psw.length() < 8 || !phone.equals(psw)) {
            return false;
        }
        boolean isDigit = false;
        boolean isLetter = false;
        // The scan reads the untrimmed text; leading or trailing spaces are neither digits nor
        // letters, so the result is the same as for the trimmed text.
        String phone_psw = et_phone.getText().toString();
        for (int c = 0 ; c < phone_psw.length() ; c ++) {
            if (Character.isDigit(phone_psw.charAt(c)))
            {
                isDigit = true;
            }
            if (Character.isLetter(phone_psw.charAt(c)))
            {
                isLetter = true;
            }
        }
        return isDigit && isLetter;
    }
}
