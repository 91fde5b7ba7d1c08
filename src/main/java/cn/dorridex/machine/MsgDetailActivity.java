/*
 * Shows an article passed in the launching Intent: initData renders its title, time and HTML body.
 * requestDatas can fetch the same type by the id extra and refresh title and time on success.
 */
package cn.dorridex.machine;

import android.view.View;
import android.webkit.WebView;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.domain.IndustryInfo;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.BeanRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;
import cn.norvemex.purchase.utils.Constant;

public class MsgDetailActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_msg_detail);
		initTitleBar("文章详情", Constant.DEFAULT_LEFT_BACK, null);
	}

	@Override
	protected void initData() {
		// Reads the article from the data extra rather than from the network.
		IndustryInfo itemData = (IndustryInfo) getIntent().getSerializableExtra("data");
		setText(R.id.tv_title, itemData.getIndustryTitle(), "");
		setText(R.id.tv_time, itemData.getIndustryTime(), "");
		
		WebView webview = (WebView) findViewById(R.id.webview);
		// Renders the HTML string directly with an empty base URL, so the body comes only from the
		// extra's content.
		webview.loadDataWithBaseURL("", itemData.getHtmlContent(), "text/html", "UTF-8", "");
		
	}

	@Override
	protected void processClick(View v) {

	}

	private final int REQUEST_DATAS = 0;
	
	private void requestDatas() {
		showProgressBar(null);

		// Appends the id extra as anncId to the query on the base URL; the response is parsed into
		// IndustryInfo.
		BeanRequest<IndustryInfo, MamaHaoServerError> req = new BeanRequest<IndustryInfo, MamaHaoServerError>(
				context, Constant.URL_BASE + "anncInter.do?getAnnInfoById" + "&anncId=" + getIntentExtra("id"), this,
				IndustryInfo.class);

		addRequestQueue(req, REQUEST_DATAS, new ReqTag.Builder().handleSimpleRes(true));

	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_DATAS:
			IndustryInfo itemData = (IndustryInfo) data;
			// Refreshes only title and time; the WebView content is left as loaded in initData.
			setText(R.id.tv_title, itemData.getIndustryTitle(), "");
			setText(R.id.tv_time, itemData.getIndustryTime(), "");
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
	}

}
