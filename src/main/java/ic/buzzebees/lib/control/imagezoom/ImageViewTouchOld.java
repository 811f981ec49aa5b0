package ic.buzzebees.lib.control.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image into the view and lets the user zoom it: a double tap zooms in
 * around the tap point and the next one zooms back to the fit, a pinch zooms between the fit and
 * MAX_ZOOM, and a drag pans the zoomed image without leaving a gap at its edges.
 */
public class ImageViewTouchOld extends ImageView {

	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2f;
	/**
	 * A float, so the eased time keeps its fractions.
	 */
	private static final float ZOOM_DURATION = 200f;

	/** Fits the rotated image into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and pan, applied after the fit. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base followed by supp, rebuilt on every change and given to the ImageView.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch buffer that getScale reads the matrix into.
	 */
	private final float[] mValues = new float[9];
	private int mRotation;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	public ImageViewTouchOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX makes the ImageView draw with the matrix set in center.
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// getScale reads only the user's zoom, so 1 is the fit; above it a double tap
				// returns to the fit.
				zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The scroll distance is the old position minus the new one, so it is negated to
				// follow the finger; center then keeps the edges covered.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				center();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the total zoom to 1..MAX_ZOOM and passes the ratio, since postScale
				// multiplies: at 2.5 a factor of 1.5 targets 3.75, clamped to 3, so 1.2 is
				// applied.
				float scale = Math.max(1f, Math.min(MAX_ZOOM, getScale() * detector.getScaleFactor()));
				postScale(scale / getScale(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * Shows the bitmap turned by rotation degrees and fitted to the view; reset also drops the
	 * user's zoom and pan. A null bitmap keeps the current image.
	 */
	public void setImageBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
		if (bitmap != null) super.setImageBitmap(bitmap);
		mRotation = rotation;
		if (reset) mSuppMatrix.reset();
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A new size needs a new fit.
		if (changed) fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Taps and drags are ignored while pinching, so a pinch doesn't also pan.
		if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void fit() {
		Drawable drawable = getDrawable();
		mBaseMatrix.reset();
		if (drawable != null && getWidth() > 0 && getHeight() > 0) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mBaseMatrix.setRotate(mRotation);
			mBaseMatrix.mapRect(rect);
			// Picks the scale that fits the whole image: 1000x500 in a 400x400 view gives 0.4,
			// showing 400x200 centred with 100 px above and below.
			float scale = Math.min(getWidth() / rect.width(), getHeight() / rect.height());
			// Rotating about the origin can move the image's rect to negative coordinates, so it
			// is shifted back to start at 0.
			mBaseMatrix.postTranslate(-rect.left, -rect.top);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((getWidth() - rect.width() * scale) / 2, (getHeight() - rect.height() * scale) / 2);
		}
		center();
	}

	private void postScale(float factor, float x, float y) {
		mSuppMatrix.postScale(factor, factor, x, y);
		center();
	}

	/** Centres an image smaller than the view, and keeps a larger one covering it. */
	private void center() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			mDisplayMatrix.set(mBaseMatrix);
			mDisplayMatrix.postConcat(mSuppMatrix);
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mDisplayMatrix.mapRect(rect);
			mSuppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		}
		// Built again because the shift above changed the supp matrix.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	private static float shift(float start, float end, int size) {
		// An image narrower than the view is centred: span 200 from start 50 in a 400 px view
		// moves by 100 - 50 = 50.
		if (end - start < size) return (size - (end - start)) / 2 - start;
		// A larger image may not leave a gap at its start, and then not at its end.
		if (start > 0) return -start;
		if (end < size) return size - end;
		return 0;
	}

	/** Eases the zoom to target around (x, y) over ZOOM_DURATION ms. */
	private void zoomTo(final float target, final float x, final float y) {
		final float from = getScale();
		final long start = SystemClock.uptimeMillis();
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				// Clamped, so the last frame lands exactly on the target scale.
				float time = Math.min(ZOOM_DURATION, SystemClock.uptimeMillis() - start);
				// postScale multiplies, so the eased scale for this frame is divided by the
				// current one.
				postScale(Cubic.easeOut(time, from, target - from, ZOOM_DURATION) / getScale(), x, y);
				if (time < ZOOM_DURATION) postOnAnimation(this);
			}
		});
	}
}
