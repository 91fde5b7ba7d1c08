package cn.dorridex.machine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture of extra path to its middle square, which the square view shows. 确定
 * returns result 123 with the square as JPEG bytes in extra bitmap (at most 640 px a side); 重选
 * returns 321, asking for another picture.
 */
public class ClipingActivity extends BaseActivity {

	private static final int RESULT_CLIPPED = 123, RESULT_RESELECT = 321;
	private static final int MAX_SIDE = 640;

	private Bitmap bitmap;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_cliping);
		ImageView iv = findImageView(R.id.iv_clip);
		int width = getResources().getDisplayMetrics().widthPixels;
		iv.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.bt_reselect).setOnClickListener(this);
		bitmap = BitmapUtils.getImage(getIntentExtra("path"));
		if (bitmap == null) {
			showToast("图片无法打开");
			reselect();
		} else {
			iv.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.bt_reselect) {
			reselect();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		if (side > MAX_SIDE) {
			square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		setResult(RESULT_CLIPPED, new Intent().putExtra("bitmap", out.toByteArray()));
		finish();
	}

	private void reselect() {
		setResult(RESULT_RESELECT, new Intent());
		finish();
	}

	/** Writes bmp as a JPEG named fileName into the app's picture folder and returns the file. */
	public static File saveFile(String fileName, Bitmap bmp, Context ctx) throws IOException {
		File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
