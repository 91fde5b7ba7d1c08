/*
 * Shows messages in listview_message rows. convert sets the title, time and content text and picks
 * the row's icon from the message type.
 */
package cn.norvemex.purchase.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.domain.MessageInfo;

import java.util.List;

public class MessageListAdapter extends CommonAdapter<MessageInfo> {

	public MessageListAdapter(Context context, List<MessageInfo> datas) {
		super(context, datas, R.layout.listview_message);
	}

	@Override
	public void convert(BaseViewHolder holder, MessageInfo itemData, int pos, ViewGroup parent) {
		holder.setText(R.id.tv_item_title, itemData.getMessageTitle());
		holder.setText(R.id.tv_item_time, itemData.getMessageTime());
		holder.setText(R.id.tv_item_content, itemData.getMessageContent());
		// Type "0" gets the trade icon; any other value, including null, gets the point icon.
		holder.getView(R.id.iv_item_bg).setBackgroundResource(
				"0".equals(itemData.getMessageType()) ? R.drawable.icon_message_trade : R.drawable.icon_message_point);

	}

}
