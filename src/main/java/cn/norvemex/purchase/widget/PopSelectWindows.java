/*
 * Shows a small focusable dropdown from R.layout.wage_type offering three choices, hour, day and
 * moth. The popup handles the clicks itself: each option writes its own fixed label into the
 * TextView given to the constructor, passes the same label to the optional PopListener, and then
 * dismisses. Without a listener the label is still written and the popup still closes.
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

public class PopSelectWindows extends PopupWindow implements View.OnClickListener {
    private View menuView;
    private PopListener listener;
    private TextView tvShowTextView;

    public PopSelectWindows(Context context, TextView textView) {
        super(context);
        tvShowTextView = textView;
        LayoutInflater inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(R.layout.wage_type, null);
        menuView.findViewById(R.id.hour).setOnClickListener(this);
        menuView.findViewById(R.id.day).setOnClickListener(this);
        menuView.findViewById(R.id.moth).setOnClickListener(this);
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
        // Each of the three ids maps to its own label; an unmatched id falls to default and
        // changes nothing.
        switch (v.getId()) {
            case R.id.hour:
                // The label is shown before the listener is told, so the listener sees the
                // TextView already updated.
                tvShowTextView.setText("/小时");
                if (listener != null) {
                    listener.onDismiss("/小时");
                }
                this.dismiss();
                break;
            case R.id.day:
                tvShowTextView.setText("/天");
                if (listener != null) {
                    listener.onDismiss("/天");
                }
                this.dismiss();
                break;
            case R.id.moth:
                tvShowTextView.setText("/月");
                if (listener != null) {
                    listener.onDismiss("/月");
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public void setListener(PopListener listener) {
        this.listener = listener;
    }

    /**
     * onDismiss fires only after one of the three options is clicked; closing the popup by
     * touching outside or pressing back never calls it.
     */
    public interface PopListener {
        void onDismiss(String text);
    }
}
