/*
 * Loads the brands of one equipment type with a _equipment_brands request, then fills two lists:
 * brand names on the left and the chosen brand's models on the right. The brand field links them:
 * showModels sets it, and the model click listener reads the model at the clicked position from
 * it. That lookup matches because the model list is filled from that same brand's models. After a
 * load that returns brands, the first brand is shown, so a model list is present before any tap.
 */
package com.example.gyx.jixiezulin.BrandList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.dorridex.machine.DiscoverNewCarGuideDetailActivity;
import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Brands (left) and models (right) of the equipment type of extra "equipment", from
 * _equipment_brands. A model tap returns RESULT_OK with a Bundle extra "selected_brand" holding
 * "selected_brand" and "selected_model"; with "newdevice" it opens that model's new-device page.
 */
public class BrandListActivity extends BaseActivity {

	/**
	 * The id passed to addRequestQueue; this screen sends only this one request.
	 */
	private static final int REQUEST_BRANDS = 1;

	private ListView lvBrand;
	private ListView lvModel;
	private List<Brand> brands;
	private Brand brand;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_brand_list);
		initTitleBar(getIntentExtra("equipment"), Constant.DEFAULT_LEFT_BACK, null);
		lvBrand = (ListView) findViewById(R.id.lv_brand);
		lvModel = (ListView) findViewById(R.id.lv_model);
		lvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showModels(position);
			}
		});
		lvModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectModel(brand.getModels().get(position));
			}
		});
	}

	@Override
	protected void initData() {
		showProgressBar(null);
		PureListRequest<Brand, MamaHaoServerError> req = new PureListRequest<Brand, MamaHaoServerError>(context, "",
				this, Brand.class);
		req.setParam("apiCode", "_equipment_brands");
		req.setParam("equipment", getIntentExtra("equipment"));
		// The token is derived from the params already set, so it must come after apiCode and
		// equipment.
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_BRANDS, new ReqTag.Builder().handleSimpleRes(true));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		brands = (List<Brand>) data;
		// With no brands, both lists stay empty and only the toast is shown.
		if (brands == null || brands.isEmpty()) {
			showToast("暂无该类型的品牌");
			return;
		}
		List<String> names = new ArrayList<String>();
		for (Brand b : brands) {
			names.add(b.getBrand());
		}
		lvBrand.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, names));
		// Shows the first brand's models at once, so the right list is filled as soon as brands
		// arrive.
		showModels(0);
	}

	private void showModels(int position) {
		brand = brands.get(position);
		// Marks the row checked so the activated item layout can highlight the current brand.
		lvBrand.setItemChecked(position, true);
		lvModel.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, brand.getModels()));
	}

	private void selectModel(String model) {
		// In the new-device flow this screen stays open under the detail page, so Back returns to
		// the brand list.
		if (getIntentExtra("newdevice", false)) {
			startActivity(new Intent(this, DiscoverNewCarGuideDetailActivity.class)
					.putExtra("equipment", getIntentExtra("equipment")).putExtra("brand", brand.getBrand())
					.putExtra("model", model));
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("selected_brand", brand.getBrand());
		bundle.putString("selected_model", model);
		// The outer extra and the inner key share the name selected_brand. Callers read the Bundle
		// first, then the two strings from it.
		setResult(RESULT_OK, new Intent().putExtra("selected_brand", bundle));
		finish();
	}

	@Override
	protected void processClick(View v) {
	}

	/** A brand of _equipment_brands with its models. */
	public static class Brand {
		private String brand;
		private List<String> models;

		public String getBrand() {
			return brand;
		}

		public List<String> getModels() {
			return models;
		}
	}
}
