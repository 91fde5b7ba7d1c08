package com.melsalix.bo.trade.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing the given view in the given theme (which gives the window its rounded corners).
 * A width and height above 0 set the window's size in px; 0 keeps the theme's size.
 */
public class CornerDialog extends Dialog {

	public CornerDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		if (width > 0 && height > 0) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = width;
			params.height = height;
			window.setAttributes(params);
		}
	}
}
