package cn.norvemex.purchase.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CommonUtils {

	/**
	 * dp to px, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The drawable with its bounds set to its intrinsic size, ready for setCompoundDrawables.
	 */
	public static Drawable getDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	/**
	 * A money amount with at most two decimals and no trailing zeros: 12.5 gives "12.5", 12.0
	 * gives "12", 0.125 gives "0.13".
	 */
	public static String getPriceFormatClean(float price) {
		DecimalFormat format = new DecimalFormat("0.##");
		format.setRoundingMode(RoundingMode.HALF_UP);
		// The float goes through its shortest decimal text, so 0.1f is 0.1 and not 0.100000001.
		return format.format(new java.math.BigDecimal(Float.toString(price)));
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void readyCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
