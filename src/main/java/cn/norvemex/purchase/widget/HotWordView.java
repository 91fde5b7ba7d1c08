/*
 * Builds one TextView tag per word inside the flow layout and keeps the tags in mWordViews in
 * display order, so getSeltexts can read the selection back from each view's selected flag.
 * setSeltexts must run before setDatas, because the preselected list is consulted only while the
 * tags are being built; a later call changes nothing on screen. A tap flips the tag through
 * showState, which repaints its background and text colour, then passes the word to the listener.
 * The listener learns the word but not its new state.
 */
package cn.norvemex.purchase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melsalix.bo.trade.views.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Words shown as tags in wrapping rows; a tap selects or deselects a word (selected: orange with
 * white text). Words named in the comma-joined text given to setSeltexts start selected.
 */
public class HotWordView extends FlowLayout {
	private static final int SELECTED_COLOR = 0xfffab514;
	private static final int WHITE = 0xffffffff;
	private static final int NORMAL_TEXT_COLOR = 0xff666666;
	private static final int BORDER_COLOR = 0xffcccccc;

	/**
	 * Kept alongside the child views; setDatas clears both together, so this list and the views
	 * shown always hold the same tags in the same order.
	 */
	private final List<TextView> mWordViews = new ArrayList<TextView>();
	private List<String> mPreselected = new ArrayList<String>();
	private HotWordChangeListener mListener;
	private final float mDensity;

	public HotWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
	}

	/** Words to show selected when setDatas runs, comma-joined (empty parts are ignored). */
	public void setSeltexts(String seltexts) {
		mPreselected = Arrays.asList(seltexts.split(","));
	}

	/** The selected words, in the order they are shown. */
	public List<String> getSeltexts() {
		List<String> selected = new ArrayList<String>();
		for (TextView view : mWordViews) {
			if (view.isSelected()) {
				selected.add(view.getText().toString());
			}
		}
		return selected;
	}

	public void setDatas(List<String> words, HotWordChangeListener listener) {
		mListener = listener;
		removeAllViews();
		mWordViews.clear();
		// Sizes are in dp scaled by density. At density 2 the padding is 24 by 12 px and each
		// margin is 10 px; the casts drop any fraction.
		int padH = (int) (12 * mDensity);
		int padV = (int) (6 * mDensity);
		int margin = (int) (5 * mDensity);
		for (final String word : words) {
			final TextView view = new TextView(getContext());
			view.setText(word);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			view.setGravity(Gravity.CENTER);
			view.setPadding(padH, padV, padH, padV);
			// A word that appears more than once in words matches the same preselected entry, so
			// every copy starts selected.
			showState(view, mPreselected.contains(word));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new state is the opposite of the view's own flag, so the view itself is
					// the only record of selection.
					showState(view, !view.isSelected());
					if (mListener != null) {
						mListener.onWordChange(word);
					}
				}
			});
			MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			addView(view, lp);
			mWordViews.add(view);
		}
	}

	private void showState(TextView view, boolean selected) {
		view.setSelected(selected);
		// A new drawable is built on each call because fill and stroke colours depend on the
		// state. When selected, the 1 dp stroke takes the fill colour, so no separate border
		// shows.
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(14 * mDensity);
		background.setColor(selected ? SELECTED_COLOR : WHITE);
		background.setStroke((int) mDensity, selected ? SELECTED_COLOR : BORDER_COLOR);
		view.setBackground(background);
		view.setTextColor(selected ? WHITE : NORMAL_TEXT_COLOR);
	}

	public interface HotWordChangeListener {
		void onWordChange(String hotword);
	}
}
