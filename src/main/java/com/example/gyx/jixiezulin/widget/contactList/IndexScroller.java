/*
 * Draws an index bar over a ListView and turns touches on it into jumps through the list. The
 * owning list calls draw after drawing its rows and forwards touches: contains decides whether a
 * point belongs to the bar, and onTouchEvent tracks one down, move, up gesture in mIsIndexing and
 * mCurrentSection. scrollToSection maps a section to an adapter position and calls setSelection.
 * Sections and positions come from the adapter's SectionIndexer when it has one, else from LETTERS
 * and a linear scan of the items. The bar's rectangle is recomputed from the list's current size
 * on every draw and hit test, so it follows resizes.
 */
package com.example.gyx.jixiezulin.widget.contactList;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Index bar drawn by a list along its right edge. The sections come from the adapter when it is a
 * SectionIndexer; otherwise the bar shows # and A–Z and finds the rows through the items'
 * ContactItemInterface.getItemForIndex(). Touching or dragging on the bar scrolls the list to the
 * touched section and shows that letter large in the middle of the list.
 */
public class IndexScroller {
    /**
     * Fallback sections. "#" sorts before "A" under String.compareTo, so the scan in
     * getPositionForSection sees items filed under # before lettered ones when the items are
     * sorted by letter.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Milliseconds between the end of a gesture and the hide, when auto-hide is on.
     */
    private static final long AUTO_HIDE_DELAY = 1500;

    private final Context mContext;
    private final ListView mListView;
    private Adapter mAdapter;

    private final float mDensity;
    private final float mScaledDensity;
    /**
     * Bar width in px, 20 dp: for example 60 px at density 3.
     */
    private final float mIndexbarWidth;
    /**
     * Used both as the gap between the bar and the list's edges and as the inset inside the bar
     * above the first section and below the last.
     */
    private final float mIndexbarMargin;
    private final float mPreviewPadding;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndexbarRect = new RectF();

    /**
     * Besides hiding after use, this makes contains accept points while the bar is hidden, so
     * touching the bar's area brings it back.
     */
    private boolean mAutoHide;
    private boolean mShowIndexContainer = true;
    /**
     * draw paints nothing while this is false.
     */
    private boolean mShown;
    /**
     * True from an ACTION_DOWN on the bar until ACTION_UP or ACTION_CANCEL. While it is true, draw
     * highlights mCurrentSection and shows the preview; otherwise the highlight follows the first
     * visible row.
     */
    private boolean mIsIndexing;
    /**
     * -1 means no section is chosen.
     */
    private int mCurrentSection = -1;
    private int mIndexColor = 0xff666666;
    private int mIndexCurrentColor = 0xfffab514;

    /**
     * A single instance, so show can cancel a hide that was posted at the end of an earlier
     * gesture.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public IndexScroller(Context context, ListView lv) {
        mContext = context;
        mListView = lv;
        mDensity = context.getResources().getDisplayMetrics().density;
        // Text sizes use scaledDensity so the letters follow the user's font scale, while the
        // bar's sizes use density.
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mIndexbarWidth = 20 * mDensity;
        mIndexbarMargin = 4 * mDensity;
        mPreviewPadding = 5 * mDensity;
        // Picks up only the adapter set when the bar is built; later adapters must come through
        // setAdapter, as ContactListView's setAdapter does.
        setAdapter(lv.getAdapter());
    }

    public void setAdapter(Adapter adapter) {
        // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers.
        // Unwrapping makes the SectionIndexer check and item lookups see the real adapter; the
        // header count is added back in scrollToSection and subtracted in draw.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        mAdapter = adapter;
    }

    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
    }

    /** Whether a translucent rounded box is drawn behind the letters. */
    public void setShowIndexContainer(boolean showIndexContainer) {
        mShowIndexContainer = showIndexContainer;
    }

    /** Colour of the letters: a colour value or a colour resource id. */
    public void setIndexPaintColor(int color) {
        mIndexColor = resolveColor(color);
    }

    /** Colour of the letter of the current section: a colour value or a colour resource id. */
    public void setIndexCurrentPaintColor(int color) {
        mIndexCurrentColor = resolveColor(color);
    }

    private int resolveColor(int color) {
        Resources res = mContext.getResources();
        try {
            // getResourceTypeName throws NotFoundException for an int that is no resource id, so a
            // plain ARGB value falls through to be returned as is. A resource id of another type
            // is returned unchanged as well.
            if ("color".equals(res.getResourceTypeName(color))) {
                return res.getColor(color);
            }
        } catch (Resources.NotFoundException e) {
            // not a resource id: a colour value
        }
        return color;
    }

    public void show() {
        // Cancels any pending hide so a new gesture is not cut short by the previous gesture's
        // delayed hide.
        mListView.removeCallbacks(mHideRunnable);
        mShown = true;
        mListView.invalidate();
    }

    public void hide() {
        // Does not reset mIsIndexing or mCurrentSection.
        mShown = false;
        mListView.invalidate();
    }

    private String[] getSections() {
        // Read again on every draw and touch, so changes in the indexer's sections show up at
        // once. The LETTERS array itself is returned to callers, so they must not change it.
        if (mAdapter instanceof SectionIndexer) {
            Object[] objects = ((SectionIndexer) mAdapter).getSections();
            // An empty array makes draw skip the bar and makes ACTION_DOWN decline the touch.
            if (objects == null) {
                return new String[0];
            }
            String[] sections = new String[objects.length];
            for (int i = 0; i < objects.length; i++) {
                // String.valueOf turns a null element into "null" rather than failing.
                sections[i] = String.valueOf(objects[i]);
            }
            return sections;
        }
        return LETTERS;
    }

    /** The letter an item is filed under: the upper-cased first character of its index, or #. */
    private static String letterOf(Object item) {
        if (item instanceof ContactItemInterface) {
            String key = ((ContactItemInterface) item).getItemForIndex();
            if (key != null && key.length() > 0) {
                // Only ASCII A to Z count after upper-casing: "zhang" gives Z, "3abc" gives #, and
                // so does a key that starts with a non-Latin character.
                char c = Character.toUpperCase(key.charAt(0));
                if (c >= 'A' && c <= 'Z') {
                    return String.valueOf(c);
                }
            }
        }
        return "#";
    }

    private int getPositionForSection(int section, String[] sections) {
        if (mAdapter instanceof SectionIndexer) {
            return ((SectionIndexer) mAdapter).getPositionForSection(section);
        }
        // Scan for the first item filed at or after the section. For example, with items filed A,
        // A, B, D, section "C" gives 3, because "D".compareTo("C") > 0. When no item reaches the
        // section, the last row is used; an empty adapter gives -1, which scrollToSection skips.
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (letterOf(mAdapter.getItem(i)).compareTo(sections[section]) >= 0) {
                return i;
            }
        }
        return count - 1;
    }

    private int getSectionForPosition(int position, String[] sections) {
        if (mAdapter instanceof SectionIndexer) {
            return ((SectionIndexer) mAdapter).getSectionForPosition(position);
        }
        String letter = letterOf(mAdapter.getItem(position));
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(letter)) {
                return i;
            }
        }
        // -1 leaves no letter highlighted.
        return -1;
    }

    private void updateRect() {
        float right = mListView.getWidth() - mIndexbarMargin;
        // Example: a list 1080 px wide at density 3 gives a margin of 12 and a width of 60, so the
        // bar spans x from 1008 to 1068 and y from 12 to height minus 12.
        mIndexbarRect.set(right - mIndexbarWidth, mIndexbarMargin, right, mListView.getHeight() - mIndexbarMargin);
    }

    public boolean contains(float x, float y) {
        if (!mShown && !mAutoHide) {
            return false;
        }
        updateRect();
        // Only the left edge and the vertical range are checked, so the margin strip to the right
        // of the bar counts as well.
        return x >= mIndexbarRect.left && y >= mIndexbarRect.top && y <= mIndexbarRect.bottom;
    }

    private int getSectionByPoint(float y, int sectionCount) {
        // Points in the top inset map to the first section and points in the bottom inset to the
        // last, so dragging past either end stays in range.
        if (y < mIndexbarRect.top + mIndexbarMargin) {
            return 0;
        }
        if (y >= mIndexbarRect.bottom - mIndexbarMargin) {
            return sectionCount - 1;
        }
        float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / sectionCount;
        // Example: bar top 12, height 1200, margin 12, 27 sections gives slices of (1200 - 24) /
        // 27 ≈ 43.6 px. A y of 100 gives (100 - 24) / 43.6 ≈ 1.7, which truncates to 1 ("A").
        // Math.min guards against float rounding at the bottom.
        return Math.min(sectionCount - 1, (int) ((y - mIndexbarRect.top - mIndexbarMargin) / sectionHeight));
    }

    private void scrollToSection(int section, String[] sections) {
        // Set before the position check, so the preview still shows the letter when no row is
        // found.
        mCurrentSection = section;
        int position = getPositionForSection(section, sections);
        if (position >= 0) {
            mListView.setSelection(position + mListView.getHeaderViewsCount());
        }
    }

    public void draw(Canvas canvas) {
        if (!mShown || mAdapter == null) {
            return;
        }
        updateRect();
        String[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        if (mShowIndexContainer) {
            // setColor resets alpha to opaque, so setAlpha must come after it; 64 of 255 gives a
            // faint backdrop.
            mPaint.setColor(Color.BLACK);
            mPaint.setAlpha(64);
            canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, mPaint);
        }

        int current = mCurrentSection;
        if (!mIsIndexing) {
            // Converts the list position to an adapter position. A header or footer row at the top
            // gives -1, so no letter is highlighted.
            int first = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
            current = first >= 0 && first < mAdapter.getCount() ? getSectionForPosition(first, sections) : -1;
        }

        float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / sections.length;
        // Capped at 12 sp and at 90% of a slice, so letters do not overlap when the bar is short
        // or has many sections.
        mPaint.setTextSize(Math.min(12 * mScaledDensity, sectionHeight * 0.9f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < sections.length; i++) {
            mPaint.setColor(i == current ? mIndexCurrentColor : mIndexColor);
            mPaint.setFakeBoldText(i == current);
            float centerY = mIndexbarRect.top + mIndexbarMargin + sectionHeight * (i + 0.5f);
            // Ascent is negative, so subtracting half of (ascent + descent) moves the baseline to
            // put the glyph's middle on centerY.
            canvas.drawText(sections[i], mIndexbarRect.centerX(), centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
        // Cleared so the preview and the next frame's letters do not inherit the bold.
        mPaint.setFakeBoldText(false);

        // The range check covers a section list that has shrunk since the section was chosen.
        if (mIsIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
            mPaint.setTextSize(50 * mScaledDensity);
            fm = mPaint.getFontMetrics();
            // A square whose side is the 50 sp line height plus padding on both sides, centred in
            // the list.
            float size = (fm.descent - fm.ascent) + 2 * mPreviewPadding;
            float left = (mListView.getWidth() - size) / 2;
            float top = (mListView.getHeight() - size) / 2;
            RectF preview = new RectF(left, top, left + size, top + size);
            mPaint.setColor(Color.BLACK);
            mPaint.setAlpha(96);
            canvas.drawRoundRect(preview, 5 * mDensity, 5 * mDensity, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(sections[mCurrentSection], preview.centerX(),
                    preview.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the bar returns false, so the list handles it as a normal scroll.
                if (mAdapter != null && contains(ev.getX(), ev.getY())) {
                    String[] sections = getSections();
                    if (sections.length == 0) {
                        return false;
                    }
                    // show comes first, so a hidden auto-hide bar reappears and any pending hide
                    // is cancelled before indexing starts.
                    show();
                    mIsIndexing = true;
                    scrollToSection(getSectionByPoint(ev.getY(), sections.length), sections);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    String[] sections = getSections();
                    int section = getSectionByPoint(ev.getY(), sections.length);
                    // setSelection runs only when the finger crosses into another section; the
                    // invalidate below still runs on every move.
                    if (section != mCurrentSection) {
                        scrollToSection(section, sections);
                    }
                    mListView.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    // Clearing the section and the indexing flag makes the next draw drop the
                    // preview and go back to highlighting from the first visible row.
                    mCurrentSection = -1;
                    if (mAutoHide) {
                        mListView.postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
                    }
                    mListView.invalidate();
                    return true;
                }
                break;
        }
        return false;
    }
}
