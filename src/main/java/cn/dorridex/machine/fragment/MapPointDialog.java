/*
 * A bottom-anchored dialog that shows one point entry's title and address, with buttons to call
 * its phone number or open its coordinates in a map app. The caller must show it before setData,
 * so that onCreate has inflated the layout setData writes into.
 */
package cn.dorridex.machine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.PeijianData;
import cn.norvemex.purchase.utils.CommonUtils;

public class MapPointDialog extends Dialog implements android.view.View.OnClickListener {
	private PeijianData data;

	public MapPointDialog(Context context) {
		super(context, R.style.dialog_re);
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// The window sits at the bottom centre, lifted 10dp by y, and wraps its content;
		// onWindowAttributesChanged applies these attributes.
		wl.gravity = Gravity.BOTTOM | Gravity.CENTER;
		wl.x = 0;
		wl.y = CommonUtils.dip2px(getContext(), 10);
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

		onWindowAttributesChanged(wl);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amp_view);
		initViews();
	}
	public void setData(PeijianData data) {
		// The entry is kept for the click actions, and each call replaces the previous one.
		this.data = data;
		((TextView)findViewById(R.id.tv_title)).setText(data.getTitle());
		((TextView)findViewById(R.id.tv_address)).setText(data.getAddress());
	}
	private void initViews() {
		findViewById(R.id.tv_go).setOnClickListener(this);
		findViewById(R.id.tv_phone).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			//拨打电话
			CommonUtils.readyCall(getContext(), data.getPhone());
			break;
		case R.id.tv_go:
			//去导航
			if (data != null) {
				Uri mUri;
				Intent mIntent;
				try {
					// The address goes into the query encoded. If no app can open the geo URI,
					// a toast says so and the dialog still closes.
					mUri = Uri.parse("geo:" + data.getLat() + "," + data.getLon() + "?q=" + Uri.encode(data.getAddress()));
					mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					getContext().startActivity(mIntent);
				} catch (Exception e) {
					Toast.makeText(getContext(), "没有可以导航的地图应用", Toast.LENGTH_SHORT).show();
				}
				dismiss();
			}
			break;

		default:
			break;
		}
		
	}
}
