/*
 * Builds its only view in code: a black full-screen ImageView that fits the picture inside the
 * screen, loads the url with the large-image options and finishes on any tap.
 */
package cn.dorridex.machine;

import android.view.View;
import android.widget.ImageView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.ImageUtils;

/**
 * Shows the image of extra "url" full screen; a tap closes it.
 */
public class LookImgActivity extends BaseActivity {

	@Override
	protected void initView() {
		ImageView iv = new ImageView(this);
		iv.setBackgroundColor(0xff000000);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setOnClickListener(this);
		setContentView(iv);
		showImage(getIntentExtra("url"), iv, ImageUtils.imgOptionsBig);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		finish();
	}
}
