/*
 * Lists the user's skills and lets them toggle each one between idle and busy, delete one by long
 * press, or open the detail screen to add or edit. Every server call is a token-signed request
 * queued with its own id, and onResponseSuccess switches on that id to update datas and the
 * adapter. currentItemData links a toggle or delete tap to its response, because the success
 * handlers change that item locally instead of refetching. Returning from the detail screen with
 * RESULT_OK reloads the whole list.
 */
package cn.dorridex.machine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorridex.machine.fragment.MyFragment;
import cn.norvemex.purchase.adapter.BaseViewHolder;
import cn.norvemex.purchase.adapter.CommonAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.MyJineng;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import java.util.ArrayList;
import java.util.List;

public class MyJinengActivity extends BaseActivity {

	private Context mCtx;
	/**
	 * Backing list shared with mAdapter; it is mutated in place, never replaced, so the adapter
	 * keeps seeing it.
	 */
	private List<MyJineng> datas = new ArrayList<>();
	private ImageView ivBack;
	private ListView lv;
	private CommonAdapter<MyJineng> mAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_deivce);
		mCtx = this;
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		setText(R.id.tv_title, "我的技能");
		setText(R.id.tv_no_data, "点击右上角 新增 添加驾驶技能\n添加驾驶技能可以帮助您找到更多更好的工作机会");

		findViewById(R.id.bt_right).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_right).setOnClickListener(this);

		mAdapter = new CommonAdapter<MyJineng>(mCtx, datas, R.layout.item_my_device_2) {

			@Override
			public void convert(BaseViewHolder holder, final MyJineng itemData,
					final int position, ViewGroup parent) {
				holder.setText(R.id.tv_device_type, itemData.getEquipmentType());

				ImageView iv_status = (ImageView) holder.getView(R.id.iv_status);
				addClickListener(iv_status, position);
				// Status 1 shows as idle with the switch on; any other value, including null,
				// shows as busy.
				if ("1".equals(itemData.getStatus())) {
					holder.setText(R.id.tv_status, "空闲");
					iv_status.setImageResource(R.drawable.bt_switch_on);
				} else {
					holder.setText(R.id.tv_status, "忙碌");
					iv_status.setImageResource(R.drawable.bt_switch_off);
				}
			};

			@Override
			public void processClick(int viewId, MyJineng itemData) {
				super.processClick(viewId, itemData);
				if (viewId == R.id.iv_status) {
					currentItemData = itemData;
					// Sends the flipped state: 1 becomes 2, anything else becomes 1. The row does
					// not change until the server confirms.
					requestModifyState(itemData.getId(), "1".equals(itemData.getStatus()) ? "2" : "1");
				}
			}
		};

		lv.setAdapter(mAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyJineng skill = datas.get(position);
				// Request code 100 is shared with the add button, so one onActivityResult branch
				// handles both.
				startActivityForResult(new Intent(mCtx, MyJinengDetailActivity.class).putExtra("data", skill), 100);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
				View view = getLayoutInflater().inflate(R.layout.view_dialog_order_item_delete_layout, null);
				TextView delete = (TextView) view.findViewById(R.id.delete);
				delete.setText("删除该技能");
				TextView cancel = (TextView) view.findViewById(R.id.cancel);

				AlertDialog.Builder builder = new AlertDialog.Builder(MyJinengActivity.this);
				builder.setView(view);

				final AlertDialog dialog = builder.show();
				// Stored for the delete button and for the REQUEST_DELETE success handler, which
				// removes this object from datas.
				currentItemData = datas.get(position);

				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestDelete(currentItemData.getId());
						dialog.dismiss();
					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});

		requestSkills();
	}

	/**
	 * Item targeted by the latest toggle or delete; both success handlers read it rather than the
	 * response, so it must still refer to that item when the response arrives.
	 */
	private MyJineng currentItemData;
	/**
	 * Request ids must differ from each other because onResponseSuccess switches on them; as final
	 * ints with constant values they can serve as case labels.
	 */
	private final int REQUEST_MODIFY_STATE = 0;

	private final int REQUEST_DELETE = 3;

	private void requestDelete(String id) {
		showProgressBar(null);

		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context,
				"", this);

		req.setParam("apiCode", "_delete_skill");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("id", id);
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);

		addRequestQueue(req, REQUEST_DELETE, new ReqTag.Builder().handleSimpleRes(true));
	}

	private void requestModifyState(String id, String state) {
		showProgressBar(null);

		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context,
				"", this);

		req.setParam("apiCode", "_modify_skill_state");
		req.setParam("uid", MyApplication.getInstance().getUid());
		req.setParam("id", id);
		req.setParam("state", state);
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);

		addRequestQueue(req, REQUEST_MODIFY_STATE, new ReqTag.Builder().handleSimpleRes(true));
	}

	private final int REQUEST_SKILLS = 1;

	private void requestSkills() {
		showProgressBar(null);

		PureListRequest<MyJineng, MamaHaoServerError> req = new PureListRequest<MyJineng, MamaHaoServerError>(context,
				"", this, MyJineng.class);

		req.setParam("apiCode", "_my_skill_list");
		req.setParam("uid", MyApplication.getInstance().getUid());
		String token = NetworkManager.getInstance().getPostToken(req.getParam());
		req.setParam("token", token);

		addRequestQueue(req, REQUEST_SKILLS);

	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
			case REQUEST_MODIFY_STATE:
				// Applies the same flip rule as the request: 1 becomes 2, anything else becomes 1.
				currentItemData.setStatus("1".equals(currentItemData.getStatus()) ? "2" : "1");
				mAdapter.notifyDataSetChanged();
				break;
			case REQUEST_SKILLS:
				List<MyJineng> newDatas = (List<MyJineng>) data;
				// Clearing first means an empty or null response leaves an empty list and shows
				// the hint instead of keeping old rows.
				datas.clear();
				mAdapter.notifyDataSetChanged();
				if (newDatas != null && newDatas.size() > 0) {
					datas.addAll(newDatas);
					mAdapter.notifyDataSetChanged();
					findViewById(R.id.tv_no_data).setVisibility(View.GONE);
				} else {
					findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_DELETE:
				MyFragment.isUserInfoChange = true;
				// Removes by equals on the stored item; if it is not found, the list is unchanged.
				datas.remove(currentItemData);
				mAdapter.notifyDataSetChanged();
				if (datas.size() == 0) {
					findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
			case REQUEST_SKILLS:
				// A failed load empties the list but leaves the no-data hint as it was.
				datas.clear();
				mAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.bt_right:
				startActivityForResult(new Intent(mCtx, MyJinengDetailActivity.class), 100);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled detail screen, keeps the current list without a
		// reload.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			requestSkills();
		}
	}
}
