package ic.buzzebees.lib.control.imagezoom;

import android.view.View;

/**
 * Callback interface for ImageViewTouch notifying client that a single tap has occurred.
 * This allows the client to respond to single taps on the ImageViewTouch, such as for
 * dismissing an activity.
 */
public interface OnSingleTapUpListener {
	
    /**
     * Called when a single-tap occurs
     *
     * @param view 		ImageViewTouch the event is coming from 
     */
	public void onSingleTapUp(View view);
}
