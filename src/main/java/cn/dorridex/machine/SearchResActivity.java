/*
 * Search result screen: the "key" extra fills the search box and is sent as the "key" parameter of
 * a "User/search" request tagged REQUEST_INFO, with a progress bar shown while it runs. Tapping
 * the search box or the right title button closes the screen.
 */
package cn.dorridex.machine;

import android.view.View;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.HotWord;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

public class SearchResActivity extends BaseActivity {
	private String uid;
	/**
	 * Request id that routes the search response in onResponseSuccess through tag.getReqId().
	 */
	private final int REQUEST_INFO = 1; //搜索请求
	@Override
	protected void initView() {
		setContentView(R.layout.search_res_activity);
		setText(R.id.et_search, getIntentExtra("key"));
		findViewById(R.id.bt_title_right).setOnClickListener(this);
		findViewById(R.id.et_search).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Uses the same "key" extra that initView put into the search box.
		requestInfo(getIntentExtra("key"));
	}

	/**
	 * Asks the server to search for key.
	 */
	private void requestInfo(String key) {
		showProgressBar(null);
		BeanRequest<HotWord, DefaultMamahaoServerError> req = new BeanRequest<HotWord, DefaultMamahaoServerError>(
				context, "User/search", this,HotWord.class);
		req.setParam("key", key);
		addRequestQueue(req, REQUEST_INFO);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object response) {
		super.onResponseSuccess(tag, response);
		switch (tag.getReqId()) {
			case REQUEST_INFO:
				break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError mamaHaoServerError, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, mamaHaoServerError, clientError);
		findViewById(R.id.tv_nodata).setVisibility(View.GONE);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.bt_title_right:
			// Both views share one case and just finish this activity.
			case R.id.et_search:
				finish();
				break;
		}
	}
}
