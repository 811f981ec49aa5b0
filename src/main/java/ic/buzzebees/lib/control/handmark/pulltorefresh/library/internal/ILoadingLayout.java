package ic.buzzebees.lib.control.handmark.pulltorefresh.library.internal;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Contains UI manipulation methods for loading layout views.
 */
public interface ILoadingLayout {
	
	/**
	 * Each setter changes only how the loading header or footer looks. None of them changes the
	 * refresh state.
	 */
	void setLastUpdatedLabel(CharSequence label);
	void setLoadingDrawable(Drawable drawable);
	void setPullLabel(CharSequence pullLabel);
	void setRefreshingLabel(CharSequence refreshingLabel);
	void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Applies the typeface to the label text of the loading layout.
	 */
	void setTextTypeface(Typeface tf); // custom typeface font
}
