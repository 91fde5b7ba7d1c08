/*
 * Implements a vertical picker as a ViewGroup. It keeps as children only the rows near the current
 * item and places them from currentItem, scrollingOffset and itemHeight. Finger moves go through
 * scroll, which turns the growing offset into item changes. On release a Scroller fling or justify
 * starts; animationStep drives both and ends with justify and then finishScrolling. rebuildItems
 * recreates the children whenever the item, adapter, cyclic mode or visible count changes, while
 * positionItems only lays out the existing ones again.
 */
package cn.dorridex.machine.widget.datapicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.dorridex.machine.widget.datapicker.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the views a WheelViewAdapter makes, one row per item, with the current item in
 * the middle between two lines. A drag moves the rows; on release the wheel flings, then settles
 * with an item centred. Scrolling listeners hear when a scroll starts and when it has settled,
 * changing listeners hear every change of the current item; a tap on another row turns the wheel
 * to it.
 */
public class WheelView extends ViewGroup {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Delay between animation frames, about sixty a second.
     */
    private static final int FRAME_MS = 16;
    /**
     * Length in ms of the settle and tap animations.
     */
    private static final int SCROLL_DURATION = 300;
    private static final int LINE_COLOR = 0xffcccccc;

    private WheelViewAdapter viewAdapter;
    /**
     * Not clamped when a new adapter has fewer items; scroll then only lets the value move back
     * into range.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /** Height of one row in px. */
    private int itemHeight;
    /** Distance in px the current row is moved below the middle (negative: above). */
    private int scrollingOffset;
    /** The item index of each child view, in child order. */
    private final List<Integer> childItems = new ArrayList<Integer>();

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * The Scroller y already applied. It is reset to 0 at each animation start, because the
     * Scroller also starts at 0.
     */
    private int lastScrollerY;
    /**
     * The touch y already applied to the rows; it is advanced by whole-pixel deltas, so fractions
     * carry over to the next move.
     */
    private float lastTouchY;
    /**
     * Where the finger went down; the touch slop is measured from here.
     */
    private float downY;
    private boolean isDragging;
    /**
     * True from the start notice until the finish notice, so each notice reaches listeners once
     * per scroll.
     */
    private boolean isScrollingPerformed;
    /**
     * True while a settle animation runs, so its end calls finishScrolling instead of justifying
     * again.
     */
    private boolean isJustifying;

    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Any change in the adapter's data rebuilds the rows at once.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    /** One animation frame of a fling, a settle or a turn to a tapped row. */
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // Scroller positions are totals since the start, so only the difference is applied:
            // totals 12 then 30 give moves of 12 and 18.
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            // Reaching an end of a non-cyclic wheel stops a fling at once instead of pushing
            // against the end.
            if (delta != 0 && scroll(delta)) {
                scroller.forceFinished(true);
                more = false;
            }
            if (more) {
                postDelayed(this, FRAME_MS);
            } else if (!isJustifying) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(LINE_COLOR);
        // The centre lines are one dp thick.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Detaching from the old adapter stops its changes from rebuilding this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Also runs for a null adapter, which leaves the wheel with no rows.
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
        // The measured height is visibleItems rows, so layout must run again.
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to index at once. Outside the items the call is ignored, unless the wheel is
     * cyclic, where the index wraps.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps into range: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        // Stops any fling or settle, so the wheel does not move on from the new item.
        removeCallbacks(animationStep);
        scroller.forceFinished(true);
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Rebuilds because the set of children is centred on the current item; listeners hear
            // only real changes.
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        } else {
            positionItems();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener can add listeners without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Replaces the child views with those of the rows around the current item. */
    private void rebuildItems() {
        removeAllViewsInLayout();
        childItems.clear();
        int count = getItemsCount();
        if (count > 0) {
            // Rows built on each side of the current one. With 5 visible, half is 3, giving
            // children for currentItem-3 to currentItem+3: seven rows, one spare at each end for
            // rows partly shown while scrolling.
            int half = visibleItems / 2 + 1;
            if (itemHeight > 0) {
                // A wheel taller than visibleItems rows needs more: height 400 and itemHeight 40
                // give (10+1)/2+1 = 6 per side.
                half = Math.max(half, (getHeight() / itemHeight + 1) / 2 + 1);
            }
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                View view;
                if (isCyclic || (i >= 0 && i < count)) {
                    // Non-cyclic indexes outside the items get empty views, so the first and last
                    // items can still reach the middle.
                    view = viewAdapter.getItem(((i % count) + count) % count, null, this);
                } else {
                    view = viewAdapter.getEmptyItem(null, this);
                }
                if (view != null) {
                    LayoutParams params = view.getLayoutParams();
                    addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
                    // Only added views are recorded, which keeps childItems parallel to the child
                    // order when the adapter returns null.
                    childItems.add(i);
                }
            }
        }
        // Once the wheel has a size, the new children are measured and placed at once; before
        // that, they wait for a layout pass.
        if (itemHeight > 0 && getWidth() > 0) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            }
            positionItems();
        } else {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified height lets each row report its natural height; the tallest one
            // becomes itemHeight.
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        if (maxHeight > 0) {
            itemHeight = maxHeight;
        } else if (itemHeight == 0) {
            itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());
        }
        int width = resolveSize(Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                widthMeasureSpec);
        // Asks for visibleItems rows, for example 5 × 40 = 200 px plus padding, within the
        // parent's limits.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            // A second pass forces every row to the full inner width and exactly one row's height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        positionItems();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only growth rebuilds; the rebuild is posted to run after this size change, when
        // getHeight returns the new height.
        if (h > oldh) {
            // a taller wheel shows more rows
            post(new Runnable() {
                @Override
                public void run() {
                    rebuildItems();
                }
            });
        }
    }

    /** Top of the current row when it is not moved. */
    private int getCenterTop() {
        // With height 200, no padding and itemHeight 40, the centre row starts at 80.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
    }

    private void positionItems() {
        int top0 = getCenterTop() + scrollingOffset;
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With top0 at 80 and itemHeight 40, the child two items before the current one is
            // placed at 0.
            int top = top0 + (childItems.get(i) - currentItem) * itemHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight > 0) {
            float top = getCenterTop();
            // The lines stay fixed around the centre row and do not move with scrollingOffset.
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    /**
     * Moves the rows by delta px (positive: down, towards the first item), changing the current
     * item whenever another row comes nearer to the middle.
     *
     * @return true when the wheel stopped at its first or last item
     */
    private boolean scroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return true;
        }
        // With itemHeight 40, an offset of 15 plus a delta of 10 gives 25, which is over 20, so
        // the item goes back one and the offset becomes -15.
        scrollingOffset += delta;
        int newItem = currentItem;
        while (scrollingOffset > itemHeight / 2) {
            newItem--;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2) {
            newItem++;
            scrollingOffset += itemHeight;
        }
        boolean stopped = false;
        if (isCyclic) {
            newItem = ((newItem % count) + count) % count;
        } else {
            if (newItem < 0) {
                newItem = 0;
                scrollingOffset = 0;
                stopped = true;
            } else if (newItem > count - 1 && newItem > currentItem) {
                // a current item left past the end by a shorter adapter may only move back
                newItem = Math.max(currentItem, count - 1);
                scrollingOffset = 0;
                stopped = true;
            }
            // At the first item the rows may not move further down, and at the last item not
            // further up; the offset is cut to 0.
            if ((newItem == 0 && scrollingOffset > 0) || (newItem >= count - 1 && scrollingOffset < 0)) {
                scrollingOffset = 0;
                stopped = true;
            }
        }
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            // A changed item rebuilds the window of children and notifies listeners; otherwise the
            // rows are only moved.
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        } else {
            positionItems();
        }
        // Only animationStep uses this result; touch scrolling ignores it.
        return stopped;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Centres the nearest row, then ends the scroll. */
    private void justify() {
        if (scrollingOffset != 0) {
            isJustifying = true;
            // Moving by the negative offset brings the nearest row back to the middle: an offset
            // of 15 animates a move of -15.
            startAnimation(-scrollingOffset);
        } else {
            finishScrolling();
        }
    }

    /** Animates a move of the rows by distance px. */
    private void startAnimation(int distance) {
        removeCallbacks(animationStep);
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postDelayed(animationStep, FRAME_MS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the wheel takes all touches; its rows are not touched on their own
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches a running fling, leaving the rows where the finger stopped them.
                removeCallbacks(animationStep);
                scroller.forceFinished(true);
                isJustifying = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastTouchY = event.getY();
                // A touch that caught a scroll in progress drags at once, with no slop and no
                // second start notice.
                isDragging = isScrollingPerformed;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                    startScrolling();
                    // Resets the reference point so the slop distance is not applied as a jump.
                    lastTouchY = event.getY();
                }
                if (isDragging) {
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        lastTouchY += delta;
                        scroll(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        removeCallbacks(animationStep);
                        lastScrollerY = 0;
                        // The bounds are so wide that in practice only the fling's own slowing, or
                        // scroll reaching an end, stops it.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        postDelayed(animationStep, FRAME_MS);
                    } else {
                        justify();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap(event.getY());
                }
                isDragging = false;
                // The tracker is recycled after each gesture and obtained again on the next touch.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void onTap(float y) {
        // Rows counted from the centre row: with a centre top of 80, itemHeight 40 and offset 0, y
        // 130 gives floor(50/40) = 1, and y 70 gives floor(-10/40) = -1.
        int rows = (int) Math.floor((y - getCenterTop() - scrollingOffset) / itemHeight);
        if (rows == 0) {
            return;
        }
        int index = currentItem + rows;
        // Taps on the empty padding rows of a non-cyclic wheel are ignored.
        if (!isCyclic && (index < 0 || index >= getItemsCount())) {
            return;
        }
        startScrolling();
        // Moves the tapped row into the middle; rows 1 with offset 0 animates -40. The animation's
        // end then justifies, finds offset 0 and sends the finish notice.
        startAnimation(-rows * itemHeight - scrollingOffset);
    }
}
