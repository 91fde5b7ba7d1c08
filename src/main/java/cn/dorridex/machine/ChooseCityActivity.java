/*
 * Parses the province list stored as a JSON string resource with Gson and flattens it into one
 * de-duplicated list of city names, shown in a ListView. The list is filled once in initView and
 * then read by row position in onItemClick, so list rows and the cities list share the same
 * indices.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.Province;
import cn.norvemex.purchase.domain.Root;
import cn.norvemex.purchase.utils.Constant;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the cities of R.string.city_json; the one tapped is returned as extra city, without
 * its 市 (杭州市 → 杭州).
 */
public class ChooseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Backing list of the adapter, so an index here is the same as a row position; it holds names
	 * in first-seen order.
	 */
	private final List<String> cities = new ArrayList<String>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_title_list);
		initTitleBar("选择城市", Constant.DEFAULT_LEFT_BACK, null);
		Root root = new Gson().fromJson(getString(R.string.city_json), Root.class);
		for (Province province : root.getProvince()) {
			for (Province.City city : province.getCity()) {
				// Only a trailing 市 is removed. The suffix is stripped before the duplicate check,
				// so two entries that differ only by it give one row.
				String name = city.getName().endsWith("市") ? city.getName().substring(0, city.getName().length() - 1) : city.getName();
				// Keeps the first occurrence, so the order follows the JSON.
				if (!cities.contains(name)) {
					cities.add(name);
				}
			}
		}
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cities));
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cities directly because the adapter wraps that same list.
		setResult(RESULT_OK, new Intent().putExtra("city", cities.get(position)));
		finish();
	}
}
