/*
 * Plays an animated point counter inside a toast. showToastPoints posts to a Handler, inflates the
 * point layout and calls PlayPointAnimation. That method fills up to four digit images from the
 * number, slides the container down from above, and when the slide ends starts each digit's frame
 * animation and slides the container back up. This class only ever sets IS_PLAYING to false, when
 * the exit slide ends.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ic.buzzebees.lib.R;

public class AnimationPoint {
	/**
	 * A shared static flag that callers can read. It is reset to false when the exit slide
	 * finishes.
	 */
	public static boolean IS_PLAYING = false;
	
	/**
	 * Digits are filled from the right: pImgCash1 holds the ones, pImgCash2 the tens, pImgCash3
	 * the hundreds and pImgCash4 the thousands. pImgComma1 is visible only for four or more
	 * characters.
	 */
	public static void PlayPointAnimation(int pPoints, final RelativeLayout pLayoutRoot, final ImageView pImgCash1, final ImageView pImgCash2, final ImageView pImgCash3, final ImageView pImgCash4, final ImageView pImgComma1) {
		// The branch depends on the decimal length. For example, 250 has length 3, which puts 0 in
		// Cash1, 5 in Cash2 and 2 in Cash3, while Cash4 is hidden with a 0.
		String str_points = String.valueOf(pPoints);
		if(str_points.length() == 1) {
			pImgCash1.setVisibility(View.VISIBLE);
				 pImgCash2.setVisibility(View.INVISIBLE);
				 pImgCash3.setVisibility(View.INVISIBLE);
				 pImgCash4.setVisibility(View.INVISIBLE);
				 pImgComma1.setVisibility(View.INVISIBLE);
			
			setImageDigit(pImgCash1, pPoints);
			// Unused places still get a digit background, so all four views carry one when their
			// backgrounds are cast and started later.
			setImageDigit(pImgCash2, 0);
			setImageDigit(pImgCash3, 0);
			setImageDigit(pImgCash4, 0);
		} else if(str_points.length() == 2) {
			pImgCash1.setVisibility(View.VISIBLE);
			pImgCash2.setVisibility(View.VISIBLE);
			pImgCash3.setVisibility(View.INVISIBLE);
			pImgCash4.setVisibility(View.INVISIBLE);
			pImgComma1.setVisibility(View.INVISIBLE);
	
			setImageDigit(pImgCash1, Integer.valueOf(str_points.substring(1, 2)));
			setImageDigit(pImgCash2, Integer.valueOf(str_points.substring(0, 1)));
			setImageDigit(pImgCash3, 0);
			setImageDigit(pImgCash4, 0);
		} else if(str_points.length() == 3) {
			pImgCash1.setVisibility(View.VISIBLE);
			pImgCash2.setVisibility(View.VISIBLE);
			pImgCash3.setVisibility(View.VISIBLE);
			pImgCash4.setVisibility(View.INVISIBLE);
			pImgComma1.setVisibility(View.INVISIBLE);
	
			setImageDigit(pImgCash1, Integer.valueOf(str_points.substring(2, 3)));
			setImageDigit(pImgCash2, Integer.valueOf(str_points.substring(1, 2)));
			setImageDigit(pImgCash3, Integer.valueOf(str_points.substring(0, 1)));
			setImageDigit(pImgCash4, 0);
		} else {
			// With more than four characters, only the leading four are used. For example, 12345
			// puts 1 in Cash4, 2 in Cash3, 3 in Cash2 and 4 in Cash1.
			pImgCash1.setVisibility(View.VISIBLE);
			pImgCash2.setVisibility(View.VISIBLE);
			pImgCash3.setVisibility(View.VISIBLE);
			pImgCash4.setVisibility(View.VISIBLE);
			pImgComma1.setVisibility(View.VISIBLE);
	
			setImageDigit(pImgCash1, Integer.valueOf(str_points.substring(3, 4)));
			setImageDigit(pImgCash2, Integer.valueOf(str_points.substring(2, 3)));
			setImageDigit(pImgCash3, Integer.valueOf(str_points.substring(1, 2)));
			setImageDigit(pImgCash4, Integer.valueOf(str_points.substring(0, 1)));
		}
		// The entry slide is set to 500 ms after a 500 ms delay, replacing the 1000 ms from the
		// factory. Fill-after keeps the container at the end position so it does not snap back.
		Animation animationInFromTop = inFromTopAnimation();
		animationInFromTop.setFillEnabled(true);
		animationInFromTop.setFillAfter(true);
		animationInFromTop.setDuration(500);
		animationInFromTop.setStartOffset(500);
		animationInFromTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The exit slide is built only when the entry slide ends. Its 1000 ms start offset
				// holds the counter still for a second before it moves up over 500 ms.
				Animation animationOutToTop = outToTopAnimation();
				animationOutToTop.setFillEnabled(true);
				animationOutToTop.setFillAfter(true);
				animationOutToTop.setDuration(500);
				animationOutToTop.setStartOffset(1000);
				// Clearing first replaces the finished entry animation on the container with the
				// exit one.
				pLayoutRoot.clearAnimation();
				pLayoutRoot.setAnimation(animationOutToTop);
				animationOutToTop.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						IS_PLAYING = false;
					}
				});
				// Each background is cast to AnimationDrawable, so every drawable set by
				// setImageDigit must be a frame animation or the cast throws. All four are
				// started, hidden ones included.
				AnimationDrawable frameAnimation1 = (AnimationDrawable) pImgCash1.getBackground();
				frameAnimation1.start();
				AnimationDrawable frameAnimation2 = (AnimationDrawable) pImgCash2.getBackground();
				frameAnimation2.start();
				AnimationDrawable frameAnimation3 = (AnimationDrawable) pImgCash3.getBackground();
				frameAnimation3.start();
				AnimationDrawable frameAnimation4 = (AnimationDrawable) pImgCash4.getBackground();
				frameAnimation4.start();
			}
		});
		// setAnimation only schedules the animation, which runs when the container is next drawn.
		// Here that is once the toast appears.
		pLayoutRoot.clearAnimation();
		pLayoutRoot.setAnimation(animationInFromTop);
	}
	
	/**
	 * Clears any image bitmap so the background drawable is what shows. Values outside 1 to 9,
	 * including 0, get bz_point_0.
	 */
	private static void setImageDigit(ImageView pImageDigit, int pPoints) {
		pImageDigit.setImageBitmap(null);
		pImageDigit.setBackgroundResource(R.drawable.bz_point_0);
		if (pPoints == 1) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_1);
		} else if (pPoints == 2) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_2);
		} else if (pPoints == 3) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_3);
		} else if (pPoints == 4) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_4);
		} else if (pPoints == 5) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_5);
		} else if (pPoints == 6) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_6);
		} else if (pPoints == 7) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_7);
		} else if (pPoints == 8) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_8);
		} else if (pPoints == 9) {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_9);
		} else {
			pImageDigit.setBackgroundResource(R.drawable.bz_point_0);
		}
	}
	
	/**
	 * Moves from one own height above to the resting position. Its 1000 ms duration is replaced by
	 * PlayPointAnimation.
	 */
	private static Animation inFromTopAnimation() {
		Animation inFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		inFromTop.setDuration(1000);
		inFromTop.setInterpolator(new AccelerateInterpolator());
		
		return inFromTop;
	}
	
	/**
	 * Moves from the resting position down by one own height over 1000 ms.
	 */
	private static Animation outToBottomAnimation() {
		Animation outToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		outToBottom.setDuration(1000);
		outToBottom.setInterpolator(new AccelerateInterpolator());
		return outToBottom;
	}
	
	/**
	 * Moves from the resting position up by one own height. PlayPointAnimation replaces its 1000
	 * ms duration.
	 */
	private static Animation outToTopAnimation() {
		Animation outToTop = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		outToTop.setDuration(1000);
		outToTop.setInterpolator(new AccelerateInterpolator());
		return outToTop;
	}
	
	/**
	 * Uses the same translation as outToTopAnimation, up by one own height from the resting
	 * position.
	 */
	private static Animation outFromBottomAnimation() {
		Animation outFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		outFromBottom.setDuration(1000);
		outFromBottom.setInterpolator(new AccelerateInterpolator());
		return outFromBottom;
	}

	/**
	 * Inflates the layout and shows the toast on pHandler's thread, and does nothing when the
	 * Activity is null. The toast spans the top edge for the long duration while the counter
	 * animates inside it.
	 */
	public static void showToastPoints(final int points, final String strFrom, final Handler pHandler, final Activity pActivityContext) {
		pHandler.post(new Runnable() {
			@Override
			public void run() {
				if(pActivityContext != null) {
					LayoutInflater inflater = pActivityContext.getLayoutInflater();
					View layout = inflater.inflate(R.layout.bz_toast_point, (ViewGroup) pActivityContext.findViewById(R.id.rootContainer));
						
					RelativeLayout layoutRootAnimation = (RelativeLayout) layout.findViewById(R.id.layoutRootAnimation);
						
					ImageView pImgCash1 = (ImageView) layout.findViewById(R.id.imgCash1);
					ImageView pImgCash2 = (ImageView) layout.findViewById(R.id.imgCash2);
					ImageView pImgCash3 = (ImageView) layout.findViewById(R.id.imgCash3);
					ImageView pImgCash4 = (ImageView) layout.findViewById(R.id.imgCash4);
					ImageView pImgComma1 = (ImageView) layout.findViewById(R.id.imgComma1);
						
					// The animation is attached before show is called, so it begins when the toast
					// view is first drawn.
					AnimationPoint.PlayPointAnimation(points, layoutRootAnimation, pImgCash1, pImgCash2, pImgCash3, pImgCash4, pImgComma1);
						
					Toast toast = new Toast(pActivityContext);
					toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			}
		});
	}
}
