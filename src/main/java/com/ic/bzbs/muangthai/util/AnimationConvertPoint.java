/*
 * Slides a view up from one of its own heights below its place, or down by one height, over 500
 * ms, and switches its visibility around the motion. SlideUp makes the view VISIBLE as the
 * animation starts; SlideDown sets it GONE when the animation ends. Both post the visibility
 * change through activity.runOnUiThread. Private factories build TranslateAnimation objects with
 * an AccelerateInterpolator in self-relative units, so distances scale with the view's own size.
 */
package com.ic.bzbs.muangthai.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationConvertPoint
{
	public static void SlideUp(final View view,final Activity activity)
    {   	
    	// The factory sets 1000 ms, but the setDuration call below overrides it with 500 ms.
    	Animation mAnimation=inFromBottomAnimation();   
        // Fill is enabled but fillAfter is false, so the view returns to its layout position once
        // the animation ends.
        mAnimation.setFillEnabled(true);    
        mAnimation.setFillAfter(false);
        mAnimation.setDuration(500);
        view.startAnimation(mAnimation);    
        // The listener is attached after startAnimation; it still gets onAnimationStart because
        // the animation begins on the next drawn frame, as long as this runs on the UI thread.
        mAnimation.setAnimationListener(new Animation.AnimationListener() 
        {    
             @Override    
             public void onAnimationStart(Animation animation) 
            {    
					activity.runOnUiThread(new Runnable() 
					   {					 
					       @Override
					       public void run() 
					       {
					    	   // The view can be GONE before the call and appears as the slide
					    	   // begins. It starts one own height lower: a view 200 px tall starts
					    	   // 200 px below its place.
					    	   view.setVisibility(View.VISIBLE);
					       }
					   });
             }    
    
             @Override    
             public void onAnimationRepeat(Animation animation) 
            {    
             }    
    
             @Override    
             public void onAnimationEnd(Animation animation) 
            {    
            	activity.runOnUiThread(new Runnable() 
				   {					 
				       @Override
				       public void run() 
				       {
				    	   
				       }
				   });
             }    
    
         }); 
    }
    
    public static void SlideDown(final View view,final Activity activity)
    {
    	Animation mAnimation=outToBottomAnimation();   
        mAnimation.setFillEnabled(false);    
        mAnimation.setFillAfter(false);
        mAnimation.setDuration(500);
        view.startAnimation(mAnimation);    
        mAnimation.setAnimationListener(new Animation.AnimationListener() 
        {    
	            @Override    
	            public void onAnimationStart(Animation animation) 
	           {    
	           	activity.runOnUiThread(new Runnable() 
					   {					 
					       @Override
					       public void run() 
					       {
					    	   
					       }
					   });
	            }    
	   
	            @Override    
	            public void onAnimationRepeat(Animation animation) 
	           {    
	            }    
	   
	            @Override    
	            public void onAnimationEnd(Animation animation) 
	           {    
	           	activity.runOnUiThread(new Runnable() 
					   {					 
					       @Override
					       public void run() 
					       {
					    	   // fillAfter is false, so without GONE the view would snap back into
					    	   // place after sliding down; hiding it at the end makes it stay out
					    	   // of sight.
					    	   view.setVisibility(View.GONE);
					       }
					   });
	            }    
	   
	        }); 
    }
    
    private static Animation inFromBottomAnimation() 
    { 
    	// Arguments run fromX, toX, fromY, toY. Here X stays at 0 and Y goes from 1.0 to 0 of the
    	// view's own height, so the view rises into place.
    	Animation inFromBottom = new TranslateAnimation( 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF , 
				0.0f, Animation.RELATIVE_TO_SELF , 1.0f, 
				Animation.RELATIVE_TO_SELF , 0.0f); 
		inFromBottom.setDuration(1000);
		inFromBottom.setInterpolator(new AccelerateInterpolator()); 
		return inFromBottom; 
    }
    
    private static Animation outToBottomAnimation() 
    { 
    	// Y goes from 0 to 1.0 of the view's height, so the view sinks by exactly its own height.
    	Animation outToBottom = new TranslateAnimation( 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF , 
				0.0f, Animation.RELATIVE_TO_SELF , 0.0f, 
				Animation.RELATIVE_TO_SELF , 1.0f); 
    	outToBottom.setDuration(1000);
    	outToBottom.setInterpolator(new AccelerateInterpolator()); 
		return outToBottom;
    }
    
    private static Animation inFromRightAnimation() 
    { 
        // X goes from +1.0 to 0 widths, so the view enters from its right side.
        Animation inFromRight = new TranslateAnimation( 
				Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF , 
				0.0f, Animation.RELATIVE_TO_SELF , 0.0f, 
				Animation.RELATIVE_TO_SELF , 0.0f); 
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator()); 
		return inFromRight; 
    } 
  
    private static Animation outToLeftAnimation() 
    { 
        // X goes from 0 to -1.0 widths, moving the view one width to the left.
        Animation outtoLeft = new TranslateAnimation( 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF , 
				-1.0f, Animation.RELATIVE_TO_SELF , 0.0f, 
				Animation.RELATIVE_TO_SELF , 0.0f); 
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator()); 
        return outtoLeft; 
    } 
    private static Animation inFromLeftAnimation() 
    { 
        // X goes from -1.0 to 0 widths, so the view enters from its left side.
        Animation inFromLeft = new TranslateAnimation( 
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF , 
				0.0f, Animation.RELATIVE_TO_SELF , 0.0f, 
				Animation.RELATIVE_TO_SELF , 0.0f); 
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator()); 
        return inFromLeft; 
    }  
    private static Animation outToRightAnimation() 
    { 
        // X goes from 0 to +1.0 widths, moving the view one width to the right.
        Animation outtoRight = new TranslateAnimation( 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF , 
				+1.0f, Animation.RELATIVE_TO_SELF , 0.0f, 
				Animation.RELATIVE_TO_SELF , 0.0f); 
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator()); 
        return outtoRight; 
    } 
}
