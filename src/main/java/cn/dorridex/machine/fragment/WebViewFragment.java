/*
 * Hosts a single WebView inflated from a layout and lets callers load a page into it through
 * setUrl.
 */
package cn.dorridex.machine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.base.BaseFragment;

public class WebViewFragment extends BaseFragment {


    private WebView mWebView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discover_agreement, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mWebView = (WebView) findView(R.id.common_webview);
    }

    /**
     * mWebView is assigned in initData, so setUrl must only be called after initData has run;
     * before that the field is null.
     */
    public void setUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void processClick(View v) {

    }
}
