package ic.buzzebees.lib.control.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view under its newer name; it behaves as ImageViewTouchOld.
 */
public class ImageViewTouch extends ImageViewTouchOld {

	/**
	 * Only the XML constructor exists, so it can't be built from a Context alone.
	 */
	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
