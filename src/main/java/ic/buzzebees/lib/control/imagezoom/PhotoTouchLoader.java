package ic.buzzebees.lib.control.imagezoom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ProgressBar;

import ic.buzzebees.lib.R;
import ic.buzzebees.lib.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

/**
 * Loads remote images into zoomable views on one background thread, newest request first, and
 * hands each bitmap back to the UI thread.
 */
public class PhotoTouchLoader {
        
      /**
       * The loader hides this bar once, on the first bitmap it shows, and then sets it to null.
       * Set it again for each new load that should show a bar.
       */
      public ProgressBar ProgressBarLoading = null;

      private Context gContext;
      private Bitmap gBitmapError;
      
      /**
       * Placeholder resource shown while an image is loading
       */
      private int stub_id = R.drawable.bz_loading_white;

        // the stack of photos to download
        PhotosQueue photosQueue=new PhotosQueue();
        // the thread that will process the stack and download photos sequentially        
        PhotosLoader photoLoaderThread=new PhotosLoader();

        /**
         * Constructor
         *
         * @param context
         *            Application's context.
         * @param image_stub
         *            Drawable resource ID of the image to be displayed when null.
         */
        public PhotoTouchLoader(Context context, int image_stub) {
            	gContext = context;
            	stub_id = image_stub;
        		// One below normal priority, so downloads yield to the UI thread.
        		photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        		// Bitmap returned when a download or decode fails, so callers get a bitmap instead
        		// of an exception.
        		gBitmapError = BitmapFactory.decodeResource(gContext.getResources(), R.drawable.bz_pixel100);
        }

        /**
         * Request url and imageview touch
         * 
         * @param url 
         * @param imageViewTouch
         */
        public void DisplayImage(String url, ImageViewTouch imageViewTouch) {
       		//this creates a new thread to load all images
            queuePhoto(url, imageViewTouch); // a request is made to replace the image
       		// The stub is set after queuing. The view must already carry the url as its tag, or
       		// the loaded bitmap is dropped.
       		imageViewTouch.setImageResource(stub_id); // in the mean time, a placeholder image is shown
        }

        /**
         * Request url and imageview touch
         * 
         * @param url 
         * @param imageViewTouch
         */
        public void DisplayImage(String url, ImageViewTouchOld imageViewTouch) {
       		//this creates a new thread to load all images
            queuePhoto(url, imageViewTouch); // a request is made to replace the image
       		imageViewTouch.setImageResource(stub_id); // in the mean time, a placeholder image is shown
        }
        
        /**
         * Queue photo
         * 
         * @param url 
         * @param imageViewTouch
         */
        private void queuePhoto(String url, ImageViewTouch imageViewTouch)
        {
                // first cancel any pending requests for this image view
                photosQueue.Clean(imageViewTouch);
                // Older requests for this view were removed by Clean above, so only the latest url
                // per view stays pending.
                PhotoToLoad p=new PhotoToLoad(url, imageViewTouch);
                // The push and notifyAll happen under the stack's lock, which wakes the loader if
                // it is waiting on an empty stack.
                synchronized(photosQueue.photosToLoad){
                        photosQueue.photosToLoad.push(p);
                        photosQueue.photosToLoad.notifyAll();
                }
                // Start thread if it's not started yet
                if(photoLoaderThread.getState()==Thread.State.NEW) photoLoaderThread.start();
        }

        /**
         * Queue photo
         * 
         * @param url 
         * @param imageViewTouch
         */
        private void queuePhoto(String url, ImageViewTouchOld imageViewTouch)
        {
                // first cancel any pending requests for this image view
                photosQueue.Clean(imageViewTouch);
                // Same queuing steps as the other overload, for the older view type.
                PhotoToLoad p=new PhotoToLoad(url, imageViewTouch);
                synchronized(photosQueue.photosToLoad){
                		photosQueue.photosToLoad.push(p);
                        photosQueue.photosToLoad.notifyAll();
                }
                // Start thread if it's not started yet
                if(photoLoaderThread.getState()==Thread.State.NEW) photoLoaderThread.start();
	    }
        

        /**
         * Load image from url
         * 
         * @param url 
         * @return Bitmap
         */
        public Bitmap getBitmap(String url) {
        		Bitmap bitmap;
        		
        		try {
        			// The url is opened as given, with no caching, so every request downloads the
        			// image again.
        			InputStream is = new URL(url).openStream();
        			
					try {
						BitmapFactory.Options o2 = new BitmapFactory.Options();
						
						// Decodes at full size (sample size 1). Large images can use a lot of
						// memory here.
						o2.inJustDecodeBounds = false;
						o2.inSampleSize = 1;
						bitmap = BitmapFactory.decodeStream(is, null, o2);										
					} catch (java.lang.Exception e) {
						LogUtil.LogI("MyLog", "(PhotoLoader|getBitmap|decodeStream|Exception):" + e.getMessage());
		               			// A decode failure returns the shared error bitmap, not null.
		               			bitmap = gBitmapError;
					} catch (OutOfMemoryError e) {
						LogUtil.LogI("MyLog", "(PhotoLoader|getBitmap|decodeStream|OutOfMemoryError):" + e.getMessage());
		               			bitmap = gBitmapError;
					} finally {
						try { is.close(); } catch (java.io.IOException e) {}
					}        			
        			
        		} catch (java.lang.Exception ex) {
        			LogUtil.LogI("MyLog", "(PhotoLoader|getBitmap|Exception):" + ex.getMessage());
               			// A malformed url or a failed connection also returns the error bitmap.
               			bitmap = gBitmapError;
        		}
               	return bitmap;
        }

        /**
         * Decodes image and scales it to reduce memory consumption
         * 
         * @param f
         *            Image file.
         * @return Bitmap. Input file as bitmap, the error bitmap if decoding fails, null if the file is not found.
         */
        private Bitmap decodeFile(File f) {
                Bitmap bitmap = null;
                
			    try {
		            BitmapFactory.Options o = new BitmapFactory.Options();
		            // The first pass reads only the image dimensions and allocates no pixels.
		            o.inJustDecodeBounds = true;
		            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
		            
		            final int REQUIRED_SIZE = 512;
		            int width_tmp = o.outWidth, height_tmp = o.outHeight;
		            int scale = 1;
		            
		            // Halves both sides until one more halving would take either side below 512.
		            // For example, 2048x1536 gives 1024x768 with scale 2. scale is incremented
		            // rather than doubled, so 4096x4096 ends at scale 4.
		            while (true) {
		                if ( (width_tmp / 2 < REQUIRED_SIZE) || (height_tmp / 2 < REQUIRED_SIZE)) {
		                    break;
		                }
		                width_tmp /= 2;
		                height_tmp /= 2;
		                scale++;
		            }

		            BitmapFactory.Options o2 = new BitmapFactory.Options();
		            o2.inSampleSize = scale;
		            try {
		            	// The second pass decodes the pixels with the sample size chosen above.
		            	bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		            } catch (OutOfMemoryError e) {
		            	LogUtil.LogI("MyLog", "(PhotoLoader|decodeFile|decodeStream|OutOfMemoryError):" + e.getMessage());
		   			    bitmap = gBitmapError;
		            } catch (java.lang.Exception e) {
		            	LogUtil.LogI("MyLog", "(PhotoLoader|decodeFile|decodeStream|Exception):" + e.getMessage());
		   			    bitmap = gBitmapError;
		            }            
				} catch (FileNotFoundException e) {
					// Only a missing file leaves bitmap as null. Decode errors return the error
					// bitmap.
					LogUtil.LogI("MyLog", "(PhotoLoader|decodeFile|FileNotFoundException):" + e.getMessage());
				}   			    
			   	
                return bitmap;
        }

        /**
         * Photo to load
         *
         */
        private class PhotoToLoad {
                public String url;
                public ImageViewTouch imageViewTouch;
                /**
                 * Only one of the two view fields is set, depending on which constructor was used.
                 */
                public ImageViewTouchOld imageViewTouchOld;

                public PhotoToLoad(String u, ImageViewTouch i) {
                    url = u;
                    imageViewTouch = i;
                }

                public PhotoToLoad(String u, ImageViewTouchOld i) {
                    url = u;
                    imageViewTouchOld = i;
                }
        }

        /**
         * Photo loader
         *
         */
        class PhotosLoader extends Thread {                
                public void run() {
                    try {
                        // Runs until the thread is interrupted. Each pass pops the newest request,
                        // so later requests are served first.
                        while(true) {
                                // short pause between loads
                                try { Thread.sleep(100); } catch (InterruptedException e) {}

                                // do we have images to download?
                                if(photosQueue.photosToLoad.size()==0) synchronized(photosQueue.photosToLoad){ photosQueue.photosToLoad.wait(); }

                                // do we have new photos to download?
                                if(photosQueue.photosToLoad.size()!=0) {
                                        PhotoToLoad photoToLoad;
                                        
                                        // load it
                                        synchronized(photosQueue.photosToLoad){
                                        	// Clean may have emptied the stack since the check above.
                                        	if(photosQueue.photosToLoad.isEmpty()) continue;
                                        	photoToLoad = photosQueue.photosToLoad.pop();
                                        }
                                        
                                        Bitmap bmp = getBitmap(photoToLoad.url);
                                        
                                        // show it
                                        if (photoToLoad.imageViewTouch != null) {
                                            String tag_url = (String)photoToLoad.imageViewTouch.getTag();
                                            // The view's tag must still equal the request url. A
                                            // recycled view that now shows another url does not
                                            // get this bitmap.
                                            if(tag_url!=null && tag_url.equals(photoToLoad.url)){
	                                            // async
	                                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageViewTouch);
	                                            // The view's context must be an Activity, because
	                                            // the cast is needed to post to the UI thread.
	                                            Activity a =(Activity)photoToLoad.imageViewTouch.getContext();
	                                            a.runOnUiThread(bd);
                                            }                                        	
                                        }
                                        
                                        // show it
                                        if (photoToLoad.imageViewTouchOld != null) {
                                            String tag_url = (String)photoToLoad.imageViewTouchOld.getTag();
                                            if(tag_url!=null && tag_url.equals(photoToLoad.url)){
	                                            // async
	                                            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageViewTouchOld);
	                                            Activity a =(Activity)photoToLoad.imageViewTouchOld.getContext();
	                                            a.runOnUiThread(bd);
                                            }
                                        }
                                } 
                                
                                // stop thread?
                                if(Thread.interrupted()) break;
                        }
                    } catch (InterruptedException e) {}
                }
        }

        /**
         * Used to display bitmap in the UI thread
         */
        class BitmapDisplayer implements Runnable
        { 
 			/**
 			 * Only one of the two view fields is non-null for each instance.
 			 */
 			Bitmap bitmap; 
 			ImageViewTouch imageViewTouch; 
 			ImageViewTouchOld imageViewTouchOld; 

 			// Constructor for ImageViewTouch image widget
 			public BitmapDisplayer(Bitmap b, ImageViewTouch i) {
 			       bitmap = b;
 			       imageViewTouch = i;
 			}

 			// Constructor for ImageViewTouchOld image widget
 			public BitmapDisplayer(Bitmap b, ImageViewTouchOld i) {
 			       bitmap = b;
 			       imageViewTouchOld = i;
 			}
 			 
 			public void run() { 
        			// if ImageViewTouch widget
 		          	if (imageViewTouch != null) {
 		          		// A null bitmap falls back to the placeholder resource.
 		          		if (bitmap != null) imageViewTouch.setImageBitmap(bitmap); 
 		                else imageViewTouch.setImageResource(stub_id); 
			           	// The bitmap is passed on even when null. Zoom and position reset to the
			           	// fitted view.
			           	imageViewTouch.setImageBitmapReset(bitmap, 0, true);
			           	if (ProgressBarLoading != null) {
			           		ProgressBarLoading.setVisibility(View.GONE);
			           		ProgressBarLoading = null;			           		
			           	}
		           		// Full opacity, in case the caller faded the view out while loading.
		           		imageViewTouch.setAlpha(255); 
 		          	}

 		          	// if ImageViewTouchOld widget
 		          	if (imageViewTouchOld != null) {
 		          		if (bitmap != null) imageViewTouchOld.setImageBitmap(bitmap); 
 		                else imageViewTouchOld.setImageResource(stub_id); 
			           	imageViewTouchOld.setImageBitmapReset(bitmap, 0, true);
			           	if (ProgressBarLoading != null) {
			           		ProgressBarLoading.setVisibility(View.GONE);
			           		ProgressBarLoading = null;			           		
			           	}
		           		imageViewTouchOld.setAlpha(255); 
 		          	}
 		        } 
 		} 
        
        /**
         * Stop thread
         */
        public void stopThread()
        {
                // Ends the loader's loop. A stopped thread cannot be started again, so this loader
                // cannot queue work after it.
                photoLoaderThread.interrupt();
        }

        /**
         * stack of PhotoToLoad to load.
         */
        class PhotosQueue
        {
                /**
                 * Used as a last-in, first-out stack: push and pop from the top, so the newest
                 * request is loaded first.
                 */
                private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();

                /**
                 * Removes all instances of this image view
                 * @param image  image View to remove
                 */
                public void Clean(ImageViewTouch image)
                {
                        // The index advances only when nothing is removed, because removal shifts
                        // the next element into slot j. This runs under the stack's lock.
                        synchronized(photosToLoad){
                        for(int j=0 ;j < photosToLoad.size();)
                        {
                                // Compared by identity, not equals.
                                if(photosToLoad.get(j).imageViewTouch == image)
                                {
                                    photosToLoad.remove(j);
                                }
                                else ++j;
                        }
                        }
                }

                /**
                 * Removes all instances of this image view
                 * @param image  image View to remove
                 */
                public void Clean(ImageViewTouchOld image)
                {
                        synchronized(photosToLoad){
                        for(int j=0 ;j < photosToLoad.size();)
                        {
                                if(photosToLoad.get(j).imageViewTouchOld == image)
                                {
                                	photosToLoad.remove(j);
                                }
                                else ++j;
                        }
                        }
                }
        }

}
