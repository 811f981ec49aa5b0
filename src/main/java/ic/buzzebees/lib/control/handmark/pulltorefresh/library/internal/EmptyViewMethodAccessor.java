package ic.buzzebees.lib.control.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * This class allows access to methods on the underlying List/GridView classes
 * which aren't accessible through normal polymorphism.
 * 
 * @hide
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Public empty-view setter, as called from outside.
	 */
	void setEmptyView(View emptyView);

	/**
	 * Path that reaches the base list/grid setEmptyView directly, skipping the override.
	 */
	void setEmptyViewInternal(View emptyView);

}
