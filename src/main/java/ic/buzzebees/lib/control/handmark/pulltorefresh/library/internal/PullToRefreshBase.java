package ic.buzzebees.lib.control.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Frame around one refreshable view (a list or a grid) that the subclass creates from the same
 * XML attributes. The pull-down gesture and its spinner are support-v4's SwipeRefreshLayout; a
 * finished pull calls the listener once, and the spinner stays until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called from this constructor, before a subclass's own field initialisers run, so
		// createRefreshableView must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view took this frame's id with the attributes; two views under one id would
		// mix up their saved states.
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Both listeners, when set, are called for one pull, the plain one first.
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(PullToRefreshBase.this);
				// Only the pull-down callback is ever made; SwipeRefreshLayout has no pull from
				// the bottom.
				if (mOnRefreshListener2 != null) mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
			}
		});
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void onRefreshComplete() {
		// Hides the spinner that SwipeRefreshLayout keeps showing after a pull.
		setRefreshing(false);
	}
}
