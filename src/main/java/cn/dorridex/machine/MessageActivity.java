/*
 * Shows the current user's messages in a list. initView binds an adapter to a list this screen
 * owns, initData sends one signed request, and onResponseSuccess replaces the list contents and
 * toggles the empty-state text. The adapter keeps a reference to messages, so the list is changed
 * in place, never replaced.
 */
package cn.dorridex.machine;

import android.view.View;
import android.widget.ListView;

import cn.norvemex.purchase.adapter.MessageListAdapter;
import cn.norvemex.purchase.base.BaseActivity;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.domain.MessageInfo;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the user's messages (_message_list), newest as the server orders them.
 */
public class MessageActivity extends BaseActivity {

	/**
	 * Shared with the adapter, so every change must be made in place and followed by
	 * notifyDataSetChanged.
	 */
	private final List<MessageInfo> messages = new ArrayList<MessageInfo>();
	private MessageListAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_title_list);
		initTitleBar("消息", Constant.DEFAULT_LEFT_BACK, null);
		setText(R.id.tv_no_data, "暂无消息");
		adapter = new MessageListAdapter(context, messages);
		((ListView) findViewById(R.id.lv)).setAdapter(adapter);
	}

	@Override
	protected void initData() {
		showProgressBar(null);
		PureListRequest<MessageInfo, DefaultMamahaoServerError> req = new PureListRequest<MessageInfo, DefaultMamahaoServerError>(
				context, "", this, MessageInfo.class);
		req.setParam("apiCode", "_message_list");
		req.setParam("uid", MyApplication.getInstance().getUid());
		// The token is set last, so apiCode and uid are both covered by it.
		req.setParam("token", NetworkManager.getInstance().getPostToken(req.getParam()));
		addRequestQueue(req, 0, new ReqTag.Builder().handleSimpleRes(true));
	}

	@Override
	protected void processClick(View v) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Clearing first means a repeated response replaces the rows instead of adding to them.
		messages.clear();
		messages.addAll((List<MessageInfo>) data);
		adapter.notifyDataSetChanged();
		// The empty-state text is decided only after data arrives; before any response it keeps
		// its layout visibility.
		findViewById(R.id.tv_no_data).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
