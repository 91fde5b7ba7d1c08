/*
 * Lets the user choose a place, either from a search result or as free text. Each edit of the
 * keyword starts an asynchronous AMap POI search in the city held by MyApplication. onPoiSearched
 * replaces the list only when the answer belongs to the latest query, so older answers that arrive
 * late are dropped. The adapter holds the same poiItems list, so clearing and refilling it and
 * then notifying updates the rows.
 */
package cn.dorridex.machine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.norvemex.purchase.adapter.SelecSiteAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.utils.Constant;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a site: the typed keyword is searched as AMap POIs in the user's city and a result is
 * taken with a tap; "确定" takes the typed text itself. Result RESULT_OK with "data" (the site),
 * and for a POI also "lat", "lon" (Strings) and "city".
 */
public class SelectSiteActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	private EditText etKeyword;
	/**
	 * Shared with the adapter and changed in place; replacing this reference would break that
	 * link.
	 */
	private List<PoiItem> poiItems = new ArrayList<PoiItem>();
	private SelecSiteAdapter adapter;
	/**
	 * The latest query sent; onPoiSearched compares answers against it.
	 */
	private PoiSearch.Query query;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_site);
		initTitleBar("选择地点", Constant.DEFAULT_LEFT_BACK, "确定");
		etKeyword = (EditText) findViewById(R.id.et_keyword);
		ListView lvSite = (ListView) findViewById(R.id.lv_site);
		adapter = new SelecSiteAdapter(poiItems, this);
		lvSite.setAdapter(adapter);
		lvSite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiItem item = poiItems.get(position);
				LatLonPoint point = item.getLatLonPoint();
				Intent data = new Intent().putExtra("data", item.getTitle()).putExtra("city", item.getCityName());
				// Coordinates are added only when the POI has a point, as strings such as "31.23";
				// otherwise the caller gets only data and city.
				if (point != null) {
					data.putExtra("lat", String.valueOf(point.getLatitude())).putExtra("lon",
							String.valueOf(point.getLongitude()));
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
		etKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit searches, including deletions, so typing five letters can send five
				// queries.
				search(s.toString().trim());
			}
		});
	}

	@Override
	protected void initData() {
	}

	private void search(String keyword) {
		// An empty keyword sends nothing and leaves the previous results listed.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// No category is given, so all kinds of POI in the city are searched.
		query = new PoiSearch.Query(keyword, "", MyApplication.getInstance().getCity());
		// Only the first page is used, so at most 20 results are listed.
		query.setPageSize(20);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only the answer to the latest keyword is shown; 1000 is the search service's success.
		if (rCode == 1000 && result != null && result.getQuery() != null && result.getQuery().equals(query)) {
			poiItems.clear();
			// A successful answer without POIs still empties the list.
			if (result.getPois() != null) {
				poiItems.addAll(result.getPois());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	@Override
	protected void processClick(View v) {
		// The title button returns the typed text alone, without coordinates or city.
		if (v.getId() == R.id.bt_title_right) {
			String site = etKeyword.getText().toString().trim();
			if (TextUtils.isEmpty(site)) {
				showToast("请输入地点");
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("data", site));
			finish();
		}
	}
}
