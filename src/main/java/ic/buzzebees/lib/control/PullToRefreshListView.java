package ic.buzzebees.lib.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import ic.buzzebees.lib.R;

/**
 * ListView whose row 0 is its own refresh header, so adapter rows start at position 1. Pulling the
 * list down from its top past the header's height and letting go calls the OnRefreshListener once;
 * further pulls are ignored until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView mHeader;
	private final int mHeaderHeight;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	/** Where the current pull started, or -1 when no pull is under way. */
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48 dp in pixels: at density 2 this is 96 px.
		mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText(R.string.bz_pull_to_refresh_pull);
		// Height 0 hides the header until the list is pulled.
		setHeaderHeight(0);
		// Not selectable, so the header row can't be clicked or focused.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText(R.string.bz_pull_to_refresh_pull);
		setHeaderHeight(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// At the top means row 0 is showing and not scrolled up; an empty list counts as at
			// the top.
			boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			// Pulls that start while refreshing, or away from the top, are ignored.
			mDownY = !mRefreshing && atTop ? ev.getY() : -1;
		} else if (mDownY >= 0) {
			// The header grows at half the finger's travel: a 200 px drag gives 100 px, so at
			// density 2 a refresh needs a drag of more than 192 px.
			int pull = (int) (ev.getY() - mDownY) / 2;
			if (action == MotionEvent.ACTION_MOVE) {
				setHeaderHeight(Math.max(pull, 0));
				mHeader.setText(pull > mHeaderHeight ? R.string.bz_pull_to_refresh_release : R.string.bz_pull_to_refresh_pull);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mDownY = -1;
				if (action == MotionEvent.ACTION_UP && pull > mHeaderHeight) {
					mRefreshing = true;
					mHeader.setText(R.string.bz_pull_to_refresh_refreshing);
					// The header stays at full height until onRefreshComplete.
					setHeaderHeight(mHeaderHeight);
					if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
		}
		// Events always reach the ListView as well, so it still scrolls and handles taps.
		return super.dispatchTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}
}
