package cn.dorridex.machine;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.utils.Constant;

/**
 * Shows the page of extra URI under the title bar (extra title, may be missing); links open in
 * the same view.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_webview);
		String title = getIntentExtra("title");
		initTitleBar(title == null ? "" : title, Constant.DEFAULT_LEFT_BACK, null);
	}

	@Override
	protected void initData() {
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntentExtra("URI"));
	}

	@Override
	protected void processClick(View v) {
	}
}
