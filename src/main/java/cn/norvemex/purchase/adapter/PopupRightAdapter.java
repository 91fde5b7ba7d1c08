package cn.norvemex.purchase.adapter;

import android.content.Context;

/**
 * Adapter for the right list of the popup: the children of the entry picked on the left, shown as
 * the left list shows its rows (no row is selected here).
 */
public class PopupRightAdapter extends PopupLeftAdapter {

    public PopupRightAdapter(Context ctx){
        super(ctx);
    }

    /**
     * Returns the name of the entry at pos.
     */
    public String getSelDeviceType(int pos){
        return getName(pos);
    }
}
