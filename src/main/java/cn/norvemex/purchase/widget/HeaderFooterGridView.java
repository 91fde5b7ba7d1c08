package cn.norvemex.purchase.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with footer rows below the items: each footer view (added before setAdapter) spans the
 * whole width. Item positions stay those of the given adapter; the footers are not items.
 */
public class HeaderFooterGridView extends GridView {
	private final List<View> mFooterViews = new ArrayList<View>();
	private FooterAdapter mFooterAdapter;

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		FrameLayout container = new FullWidthLayout(getContext());
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		container.addView(v);
		container.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterViews.add(container);
		if (mFooterAdapter != null) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(mFooterAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mFooterAdapter != null && getNumColumns() > 0 && getNumColumns() != mFooterAdapter.mColumns) {
			mFooterAdapter.mColumns = getNumColumns();
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	/** Holder of a footer view, as wide as the grid's content whatever column width it is given. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
					- HeaderFooterGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Invisible cell as tall as the cell to its left. The grid starts each row below the last cell
	 * of the row before, so blank cells must keep the row's height.
	 */
	private static class BlankView extends View {
		BlankView(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup parent = (ViewGroup) getParent();
			int index = parent == null ? -1 : parent.indexOfChild(this);
			int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
		}
	}

	/**
	 * The items, then blank cells up to the end of the last item row, then one row per footer: the
	 * footer in the first column and blank cells in the others.
	 */
	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private int mColumns = 1;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int getItemsEnd() {
			return (mAdapter.getCount() + mColumns - 1) / mColumns * mColumns;
		}

		@Override
		public int getCount() {
			return getItemsEnd() + mFooterViews.size() * mColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position)
					: AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getView(position, convertView, parent);
			}
			int itemsEnd = getItemsEnd();
			if (position >= itemsEnd && (position - itemsEnd) % mColumns == 0) {
				return mFooterViews.get((position - itemsEnd) / mColumns);
			}
			return new BlankView(parent.getContext());
		}
	}
}
