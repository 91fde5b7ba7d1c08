/*
 * Scans external storage and the app's external files folder on a background thread, then shows
 * the paths of the pictures it finds in a grid where a tap toggles selection up to the limit.
 * paths backs the grid and is only changed on the UI thread; selected keeps the order of the picks
 * and is returned in that order. The adapter marks selection with a cell's background colour and
 * reuses ImageViews passed back as convertView.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.Constant;
import cn.norvemex.purchase.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Picks up to picsLimit pictures among the image files (.jpg, .jpeg, .png) on the device's
 * storage; 完成 returns their absolute paths as extra photos. Back returns nothing.
 */
public class PickNativePics extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Written only on the UI thread, once the scan is finished.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Kept in tap order, which the returned list preserves.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private int limit;
	private BaseAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pick_pics);
		// Defaults to one picture when the caller sets no limit.
		limit = getIntentExtra("picsLimit", 1);
		initTitleBar("选择图片", Constant.DEFAULT_LEFT_BACK, "完成");
		// Each cell is a third of the screen width: a 1080 px wide screen gives 360 px square
		// cells.
		final int side = getResources().getDisplayMetrics().widthPixels / 3;
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) convertView;
				if (iv == null) {
					iv = new ImageView(context);
					iv.setLayoutParams(new AbsListView.LayoutParams(side, side));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The padding lets the background colour show as a frame around the picture.
					iv.setPadding(6, 6, 6, 6);
				}
				// Set on every bind, reused views included, so a recycled cell never keeps another
				// picture's highlight.
				iv.setBackgroundColor(selected.contains(paths.get(position)) ? Color.parseColor("#FAB414") : Color.TRANSPARENT);
				ImageLoader.getInstance().displayImage("file://" + paths.get(position), iv, ImageUtils.imgOptionsSmall);
				return iv;
			}
		};
		GridView gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The LinkedHashSet drops a path reached twice, since the app folder can lie
				// inside the first root, and it keeps scan order.
				final Set<String> found = new LinkedHashSet<String>();
				scan(Environment.getExternalStorageDirectory(), found);
				scan(getExternalFilesDir(null), found);
				// The results are handed to the UI thread, which owns paths and the adapter.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						paths.addAll(found);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private static void scan(File dir, Set<String> found) {
		// A null dir, or a folder whose listFiles returns null, is skipped.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Lowercased so that .JPG, .JPEG and .PNG match as well.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				scan(f, found);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				found.add(f.getAbsolutePath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= limit) {
			showToast("最多选择" + limit + "张图片");
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
	}

	/** 完成 */
	@Override
	protected void processClick(View v) {
		// Returns the list even when it is empty, if nothing was picked.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("photos", selected));
		finish();
	}
}
