/*
 * Lets the user pick project-description and special-requirement tags from two HotWordView lists
 * and add free text, then returns everything as one comma-separated "desc" result extra. An
 * incoming "desc" is handed to both lists as their selection, and any of its words found in
 * neither list goes back into the text field. Saving joins the free text, then the description
 * picks, then the special picks.
 */
package cn.dorridex.machine;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.widget.HotWordView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelDescriptionsActivity extends BaseActivity {
    private HotWordView hv_desc;
    private HotWordView hv_special;
    private TextView edit_text;
    @Override
    protected void initView() {
        // ADJUST_PAN pans the window to keep the focused field above the soft keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_sel_description);
        initTitleBar("工程描述和特别要求", Constant.DEFAULT_LEFT_BACK,"保存");
        edit_text = findTextView(R.id.edit_text);
    }

    @Override
    protected void initData() {
        hv_desc = (HotWordView) findViewById(R.id.hv_desc);
        hv_special = (HotWordView) findViewById(R.id.hv_special);
        String desc = getIntentExtra("desc");
        if (!TextUtils.isEmpty(desc)) {
            // The same incoming string, prefixed with a comma, goes to both views, so each also
            // receives words from the other list.
            hv_desc.setSeltexts(","+desc);
            hv_special.setSeltexts(","+desc);
        }
        List<String> descs = new ArrayList<>();
        descs.add("个人项目");
        descs.add("公司项目");
        descs.add("PPP项目");
        descs.add("铁路");
        descs.add("公路");
        descs.add("市政");
        descs.add("水利");
        descs.add("桥梁");
        descs.add("路基");
        descs.add("路面");
        descs.add("堤坝");
        descs.add("闸涵");
        descs.add("桩基");
        descs.add("隧道");
        descs.add("场地平整");
        descs.add("破碎拆除");
        descs.add("房屋建筑");
        descs.add("吊装搬运");
        descs.add("绿化造型");
        descs.add("矿山开采");
        descs.add("应急救援");
        hv_desc.setDatas(descs,new HotWordView.HotWordChangeListener() {
            @Override
            public void onWordChange(String hotword) {

            }
        });
        List<String> specials = new ArrayList<>();
        specials.add("高级技术");
        specials.add("双台班24小时制");
        hv_special.setDatas(specials,new HotWordView.HotWordChangeListener() {
            @Override
            public void onWordChange(String hotword) {

            }
        });
        if (!TextUtils.isEmpty(desc)) {
            // What is no word of the two views was typed: it goes back into the text field.
            List<String> typed = new ArrayList<>(Arrays.asList(desc.split(",")));
            // removeAll drops every copy of a matching word. Example: "铁路,abc,高级技术" leaves
            // ["abc"], so the text field shows "abc".
            typed.removeAll(descs);
            typed.removeAll(specials);
            edit_text.setText(TextUtils.join(",", typed));
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right:
                // Each piece gets a leading comma and substring(1) later strips the first one.
                // Example: free text "abc" with only "铁路" picked builds ",abc,铁路" and returns
                // "abc,铁路".
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(edit_text.getText())) {
                    stringBuilder.append(",").append(edit_text.getText().toString());
                }
                for (String str : hv_desc.getSeltexts()) {
                    stringBuilder.append(",").append(str);
                }
                for (String str : hv_special.getSeltexts()) {
                    stringBuilder.append(",").append(str);
                }
                // With nothing typed or picked the builder stays empty and no result is set, so
                // the caller receives Android's default RESULT_CANCELED.
                if (!TextUtils.isEmpty(stringBuilder)) {
                    // The result is the incoming intent with "desc" overwritten, so its other
                    // extras go back as well.
                    setResult(RESULT_OK, getIntent().putExtra("desc",stringBuilder.substring(1)));
                }
                finish();
                break;
        }
    }
}
