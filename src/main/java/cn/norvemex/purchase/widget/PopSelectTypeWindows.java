/*
 * Shows a small focusable dropdown from R.layout.driver_type offering two choices, day and always,
 * with the popup itself handling both clicks. Picking one writes that option's fixed label into
 * the TextView given to the constructor, passes the same label to the optional PopListener, then
 * dismisses.
 */
package cn.norvemex.purchase.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.norvemex.purchase.utils.ScreenUtils;

public class PopSelectTypeWindows extends PopupWindow implements View.OnClickListener {
    private View menuView;
    private PopListener listener;
    private TextView tvShowTextView;

    public PopSelectTypeWindows(Context context, TextView textView) {
        super(context);
        tvShowTextView = textView;
        LayoutInflater inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(R.layout.driver_type, null);
        menuView.findViewById(R.id.day).setOnClickListener(this);
        menuView.findViewById(R.id.always).setOnClickListener(this);
        menuView.setVisibility(View.VISIBLE);
        setContentView(menuView);
        // Width and height are fixed values, 66.7 and 122, passed through ScreenUtils.dip2px
        // rather than sized to the content.
        setWidth(ScreenUtils.dip2px(context, 66.7f));
        setBackgroundDrawable(new BitmapDrawable());
        setHeight(ScreenUtils.dip2px(context, 122));
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.day:
                // The target TextView is updated before the listener runs, so the listener sees
                // the new label already shown.
                tvShowTextView.setText("/代班");
                if (listener != null) {
                    listener.onDismiss("/代班");
                }
                this.dismiss();
                break;
            case R.id.always:
                tvShowTextView.setText("/长期");
                if (listener != null) {
                    listener.onDismiss("/长期");
                }
                this.dismiss();
                break;
            // Only the two registered views reach this method, so the default branch leaves text,
            // listener and popup untouched.
            default:
                break;
        }
    }

    public void setListener(PopListener listener) {
        this.listener = listener;
    }

    /**
     * Despite its name, onDismiss fires only after a choice is clicked; closing the popup by
     * touching outside or pressing back never calls it.
     */
    public interface PopListener {
        void onDismiss(String text);
    }
}
