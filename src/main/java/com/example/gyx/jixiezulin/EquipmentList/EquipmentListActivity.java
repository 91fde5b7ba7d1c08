/*
 * Requests the equipment types with _equipment_types, turns them into index-sorted items through
 * EquipmentData, and shows them with EquipmentAdapter. contactList is the same list the adapter
 * shows, so a click position reads the chosen type directly from it. The screen has three exits:
 * it returns the tapped type, passes that type on to BrandListActivity in the new-device flow, or
 * relays a custom type from EditEquipActivity.
 */
package com.example.gyx.jixiezulin.EquipmentList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorridex.machine.EditEquipActivity;
import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.EquipmentDatas;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

import com.example.gyx.jixiezulin.BrandList.BrandListActivity;
import com.example.gyx.jixiezulin.EquipmentList.adapter.EquipmentAdapter;
import com.example.gyx.jixiezulin.EquipmentList.data.EquipmentData;
import com.example.gyx.jixiezulin.widget.contactList.ContactItemInterface;
import com.example.gyx.jixiezulin.widget.contactList.ContactListViewImpl;

import java.util.List;

/**
 * Chooser of an equipment type from the server's types, in an A–Z indexed list. A tap returns
 * RESULT_OK with a Bundle extra "selected_Equipment" holding the type under the same key. With
 * "newdevice" it returns nothing and goes on to the brands of the type (new-device guide). With
 * "couldEdit" the title bar offers a type of one's own (EditEquipActivity), returned as "equip".
 */
public class EquipmentListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * A network request id. EDIT_EQUIP has the same value but goes to startActivityForResult
	 * instead of addRequestQueue, so the two are matched in different places.
	 */
	private static final int REQUEST_TYPES = 1;
	private static final int EDIT_EQUIP = 1;

	private ContactListViewImpl listview;
	private List<ContactItemInterface> contactList;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_equipment_list);
		initTitleBar("选择设备类型", Constant.DEFAULT_LEFT_BACK, getIntentExtra("couldEdit", false) ? "自定义" : null);
		listview = (ContactListViewImpl) findViewById(R.id.listview);
		listview.setFastScrollEnabled(true);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		showProgressBar(null);
		BeanRequest<EquipmentDatas, MamaHaoServerError> req = new BeanRequest<EquipmentDatas, MamaHaoServerError>(
				context, "", this, EquipmentDatas.class);
		req.setParam("apiCode", "_equipment_types");
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, REQUEST_TYPES, new ReqTag.Builder().handleSimpleRes(true));
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		EquipmentDatas datas = (EquipmentDatas) data;
		// A null response or a null type list leaves the list without an adapter.
		if (datas != null && datas.getEquip_datas() != null) {
			contactList = new EquipmentData(datas.getEquip_datas()).getItemList();
			listview.setAdapter(new EquipmentAdapter(this, R.layout.equipment_item, contactList));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An item's display text is the type name itself.
		String equipment = contactList.get(position).getDisplayInfo();
		// Chains on to the brand list with newdevice still true; this screen stays open and sets
		// no result.
		if (getIntentExtra("newdevice", false)) {
			startActivity(new Intent(this, BrandListActivity.class).putExtra("equipment", equipment)
					.putExtra("newdevice", true));
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("selected_Equipment", equipment);
		setResult(RESULT_OK, new Intent().putExtra("selected_Equipment", bundle));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted custom type is relayed. It goes out under "equip" rather than the
		// Bundle used for a tapped type, so the caller receives a different extra for each path.
		if (requestCode == EDIT_EQUIP && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, new Intent().putExtra("equip", data.getStringExtra("equip")));
			finish();
		}
	}

	@Override
	protected void processClick(View v) {
		// The couldEdit check repeats the condition under which the title bar's right button was
		// given its text.
		if (v.getId() == R.id.bt_title_right && getIntentExtra("couldEdit", false)) {
			startActivityForResult(new Intent(this, EditEquipActivity.class), EDIT_EQUIP);
		}
	}
}
