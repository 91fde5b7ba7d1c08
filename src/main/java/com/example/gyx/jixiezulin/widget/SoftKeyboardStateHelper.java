/*
 * Registers itself on the view tree observer in its constructor, so every global layout of the
 * window compares the root view's height with the visible display frame. isSoftKeyboardOpened
 * keeps the state between layouts, and listeners hear only changes of state, not every layout that
 * keeps the keyboard up.
 */
package com.example.gyx.jixiezulin.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the layouts of the window that holds the given view and tells the listeners when the
 * soft keyboard opens (the visible frame shrinks by more than 100dp) or closes again.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private final int threshold;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // 100dp in pixels, for example 300 at density 3.0.
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                activityRootView.getResources().getDisplayMetrics());
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Example: root height 2400 and frame top 80, bottom 1500 give 2400 - 1420 = 980, above
        // 300, so listeners get onSoftKeyboardOpened(980); the status bar height is part of the
        // difference.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > threshold) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < threshold) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
