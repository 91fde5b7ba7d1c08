package cn.norvemex.purchase.client;

import android.content.Context;

import cn.norvemex.purchase.network.NetworkManager;

/**
 * Sets up the network layer at the start of the application.
 */
public class PurchaseApi {

	public static void init(Context context) {
		NetworkManager.getInstance().newRequestQueue(context);
	}
}
