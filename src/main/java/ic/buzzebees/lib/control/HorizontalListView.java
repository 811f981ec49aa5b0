/*
 * Every child is built at once from the adapter, with no recycling, and all of them are rebuilt
 * when the adapter is replaced or reports a change. Measuring gives each child its natural width
 * and this view's height. Layout places the children left to right from x 0, with no scroll
 * offset. The view takes every touch from its children and turns a finger lift into setSelection.
 */
package ic.buzzebees.lib.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays every item of its adapter side by side in one row, child i being item i,
 * each as tall as the view. A tap on an item selects it and fires the OnItemSelectedListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * Both callbacks rebuild every child, so any notify from the adapter makes fresh views for all
	 * items.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter first stops its later changes from rebuilding this view.
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
		fillChildren();
	}

	private void fillChildren() {
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// With a null convertView each item view is made anew. The true flag skips the layout
			// request here, so the single requestLayout below does it.
			addViewInLayout(mAdapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// getChildAt gives null for INVALID_POSITION or any index out of range, so with nothing
		// selected this returns null.
		return getChildAt(mSelectedPosition);
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null) listener.onItemSelected(this, getChildAt(position), position, mAdapter.getItemId(position));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			// An UNSPECIFIED width lets each child take the width it wants. An EXACTLY height
			// forces it to this view's measured height.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event keeps item views from getting their own clicks or pressed
		// states.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			Rect hit = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).getHitRect(hit);
				// Hit rects are in this view's coordinates, the same as the event's x and y.
				// Laid-out children don't overlap, so at most one matches.
				if (hit.contains((int) ev.getX(), (int) ev.getY())) setSelection(i);
			}
		}
		// Keeping the gesture from ACTION_DOWN onward is what lets ACTION_UP reach this method.
		return true;
	}
}
