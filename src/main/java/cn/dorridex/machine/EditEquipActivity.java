/*
 * Asks for a device type name and returns it to the caller. Submitting an empty field shows a
 * toast and stays on the screen. Otherwise the text goes back as the extra "equip" with RESULT_OK
 * and the screen closes. Back closes without setting a result.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvemex.purchase.base.BaseActivity;

public class EditEquipActivity extends BaseActivity {
	private ImageView ivBack;
	private TextView tvSubmit;
	private EditText etName;
	private Context mCtx;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_update_equip);
		mCtx = this;
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(this);
		
		etName = (EditText) findViewById(R.id.et_name);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			String name = etName.getText().toString();
			
			if(TextUtils.isEmpty(name)) {
				Toast.makeText(mCtx, "设备类型不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The caller's own intent is reused as the result data.
			setResult(RESULT_OK, getIntent().putExtra("equip", name));
			finish();
			break;
		}
	}

	@Override
	protected void processClick(View v) {
		
	}

}
