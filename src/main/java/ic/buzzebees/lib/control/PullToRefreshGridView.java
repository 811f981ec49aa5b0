/*
 * The grid is built from the same XML attributes as this frame. setAdapter and setOnScrollListener
 * act on the grid, not on the frame.
 */
package ic.buzzebees.lib.control;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import ic.buzzebees.lib.control.handmark.pulltorefresh.library.internal.PullToRefreshBase;

/**
 * Pull-to-refresh frame around a GridView, passing the grid calls its callers make on to the grid.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The base constructor calls this before this subclass has finished constructing, so it
		// may use only its arguments.
		return new GridView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}
}
