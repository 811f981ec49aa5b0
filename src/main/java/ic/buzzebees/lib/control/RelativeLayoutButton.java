/*
 * A RelativeLayout that acts as a button by giving press feedback: it paints a light grey
 * background when a touch goes down, removes its background when the touch lifts, moves outside or
 * is cancelled, and then lets the normal view touch handling run.
 */
package ic.buzzebees.lib.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutButton extends RelativeLayout {
	public RelativeLayoutButton(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	public RelativeLayoutButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public RelativeLayoutButton(Context context) {
	    super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        this.setBackgroundColor(Color.rgb(204, 204, 204));
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {
	    	// Setting the background to null also drops any background the layout had before the
	    	// press, not only the grey.
	    	this.setBackgroundDrawable(null);
	    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
    		this.setBackgroundDrawable(null);
	    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
    		this.setBackgroundDrawable(null);
	    }
	
	    // View's handler claims the gesture only when the view is clickable, so later events such
	    // as ACTION_UP reach this method only in that case.
	    return super.onTouchEvent(event);
	}
}
