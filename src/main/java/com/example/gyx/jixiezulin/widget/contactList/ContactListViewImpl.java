/*
 * Contact list view whose scroller is built as an IndexScroller tied to this view, with the index
 * container hidden and resource ids set for the normal and current index text colors.
 */
package com.example.gyx.jixiezulin.widget.contactList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import cn.dorridex.machine.R;

public class ContactListViewImpl extends ContactListView {
    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void createScroller() {
        mScroller = new IndexScroller(getContext(), this);
        mScroller.setAutoHide(autoHide);
        mScroller.setShowIndexContainer(false);
        mScroller.setIndexPaintColor(R.color.equipmentlist_indexScroller_text_normal);
        mScroller.setIndexCurrentPaintColor(R.color.equipmentlist_indexScroller_text_current);
        // The starting visibility follows autoHide: hidden when it is set, shown otherwise.
        if (autoHide)
            mScroller.hide();
        else
            mScroller.show();
    }
}
