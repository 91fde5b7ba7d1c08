/*
 * Builds the whole dialog in its constructor from a YesOrNoDialogEntity, so it can be shown as
 * soon as it is made, and routes both buttons through one onClick.
 */
package cn.norvemex.purchase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.dorridex.machine.R;

/**
 * A message with a cancel button (left) and an OK button (right). Either button dismisses the
 * dialog and then tells the listener which one was tapped.
 */
public class YesOrNoDialog extends Dialog implements View.OnClickListener {

	public enum YesOrNoType {
		BtnOk, BtnCancel
	}

	public interface OnYesOrNoDialogClickListener {
		void onYesOrNoDialogClick(YesOrNoType type);
	}

	private OnYesOrNoDialogClickListener listener;

	public YesOrNoDialog(Context context, YesOrNoDialogEntity entity, OnYesOrNoDialogClickListener listener) {
		super(context);
		this.listener = listener;
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_yes_or_no);
		((TextView) findViewById(R.id.tv_content)).setText(entity.getContent());
		TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
		btnCancel.setText(entity.getCancelText());
		btnCancel.setOnClickListener(this);
		TextView btnOk = (TextView) findViewById(R.id.btn_ok);
		btnOk.setText(entity.getOkText());
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog is already closed when the listener runs.
		dismiss();
		if (listener != null) {
			// Any view but btn_ok counts as cancel; with a null listener a tap only dismisses.
			listener.onYesOrNoDialogClick(v.getId() == R.id.btn_ok ? YesOrNoType.BtnOk : YesOrNoType.BtnCancel);
		}
	}
}
