package com.example.gyx.jixiezulin.widget.contactList;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with an index bar (IndexScroller) along its right edge. setFastScrollEnabled(true)
 * creates the bar through createScroller(); the list draws it over its rows and hands it the
 * touches that fall on it.
 */
public class ContactListView extends ListView {

    protected IndexScroller mScroller;
    /** When true the bar starts hidden and hides again after each use. */
    protected boolean autoHide;

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createScroller() {
        mScroller = new IndexScroller(getContext(), this);
        mScroller.setAutoHide(autoHide);
        if (autoHide)
            mScroller.hide();
        else
            mScroller.show();
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (mScroller == null) {
                createScroller();
            }
        } else if (mScroller != null) {
            mScroller.hide();
            mScroller = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mScroller != null) {
            mScroller.setAdapter(adapter);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mScroller != null) {
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
