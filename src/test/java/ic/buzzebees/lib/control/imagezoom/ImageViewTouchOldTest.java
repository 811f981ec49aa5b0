/*
 * The test puts ImageViewTouchOld in a real activity and loads a 20 by 10 bitmap. It sends two
 * double taps and reads the horizontal scale from the view's image matrix after each. The expected
 * scales follow from the view's laid-out width.
 */
package ic.buzzebees.lib.control.imagezoom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * The zoomable image: fitted after setImageBitmapReset, a double tap zooms in, the next restores.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchOldTest
{
    @Test
    public void doubleTapZoomsInAndTheNextRestoresTheFit()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageViewTouchOld view = new ImageViewTouchOld(activity, null);
        activity.setContentView(view);
        // Running the main looper lets the activity lay the view out, so getWidth is no longer 0
        // when the bitmap is fitted.
        shadowOf(Looper.getMainLooper()).idle();
        view.setImageBitmapReset(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), 0, true);
        float fit = scale(view);
        // The fitted scale is the view width over the bitmap's 20-pixel width; a 400-pixel-wide
        // view gives 20.
        assertEquals(view.getWidth() / 20f, fit, 0.01f);
        doubleTap(view);
        assertEquals(2 * fit, scale(view), 0.01f);
        doubleTap(view);
        assertEquals(fit, scale(view), 0.01f);
    }

    private static void doubleTap(ImageViewTouchOld view)
    {
        // Both taps are timed from the current uptime, with the second down 100 ms after the
        // first, so the gesture is read as one double tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 200, 200, 0));
        // Advancing the looper by 500 ms runs the zoom steps the taps posted before the matrix is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static float scale(ImageViewTouchOld view)
    {
        // A Matrix gives its 3x3 values row by row, and MSCALE_X picks the horizontal scale.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
