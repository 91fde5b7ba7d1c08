/*
 * Shows a centred confirm/cancel dialog with a text message. The object the caller creates acts as
 * a controller: createDialog builds and shows a second DialogCustom with the custom style and
 * layout, binds that dialog's text and buttons to this object's fields, and registers this object
 * as the click listener. setContent and setBtContent therefore work only after createDialog has
 * run. Confirm calls the listener's onOk and then closes; cancel just closes.
 */
package cn.norvemex.purchase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.dorridex.machine.R;

public class DialogCustom extends Dialog implements View.OnClickListener {

    /**
     * The dialog actually on screen; null before createDialog and after closeDialog.
     */
    private DialogCustom dialog = null;
    private Context context;
    private TextView mTextView;
    private Button mButtonCancel;
    private Button mButtonConfirm;
    private OnDialogListenr onDialogListenr;

    public DialogCustom(Context context) {
        super(context);

    }

    public DialogCustom(Context context, int theme) {
        super(context, theme);
    }

    public void createDialog(Context context) {
        this.context = context;
        dialog = new DialogCustom(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.dialog_custom);
        // Touching outside dismisses the dialog without going through closeDialog, so this field
        // stays set; closeDialog's isShowing check then skips it.
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        dialog.show();

        // Window settings are applied after show. The result fills the screen width minus 20 px of
        // padding on each side, and the height wraps the content.
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        win.getDecorView().setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

    }

    private void initView(DialogCustom dialog) {
        mTextView = (TextView) dialog.findViewById(R.id.tv_content);
        mButtonCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // This controller, not the inner dialog, receives the clicks, so they reach the listener
        // stored here.
        mButtonCancel.setOnClickListener(this);
        mButtonConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        mButtonConfirm.setOnClickListener(this);
    }

    public void setContent(String content) {
        mTextView.setText(content);
    }

    public void setBtContent(String btcancel, String btok) {
        mButtonCancel.setText(btcancel);
        mButtonConfirm.setText(btok);
    }


    public void setOnDialogListenr(OnDialogListenr onDialogListenr) {
        this.onDialogListenr = onDialogListenr;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
                closeDialog();
                break;
            case R.id.btn_confirm:
                // The listener is optional; confirm still closes the dialog when none is set.
                if (onDialogListenr != null)
                    onDialogListenr.onOk();
                closeDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 关闭弹窗
     */
    public void closeDialog() {
        // The isShowing guard and the reset to null make repeated calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * onOk is called from the confirm button.
     */
    public interface OnDialogListenr {
        void onOk();

        void onCancel();
    }
}
