/*
 * Shows one image, whose URL comes from the "image" extra, full-screen in a zoomable view.
 * setContentView triggers onContentChanged to bind the image view and progress bar, and then
 * InitialImage hands the URL to PhotoTouchLoader. onResume passes the activity to
 * ResumeUtil.callResume.
 */
package ic.buzzebees.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import ic.buzzebees.lib.R;
import ic.buzzebees.lib.control.imagezoom.ImageViewTouchOld;
import ic.buzzebees.lib.control.imagezoom.PhotoTouchLoader;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.ResumeUtil;

public class PhotoViewerActivity extends Activity {
	private ImageViewTouchOld mImageView;
	private ProgressBar gPbLoading;
	private ProgressDialog gProgressDialog = null;
	/**
	 * Null when the launching intent has no "image" extra.
	 */
	private String paramImage;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The full-screen flag and the no-title feature are set before setContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bz_photo_viewer);
		gProgressDialog = ProgressDialog.show(this, "Please wait...",
				"Retrieving data ...", true);		
		initialParam();  
		InitialImage();
		gProgressDialog.dismiss();
    }
  
    @Override
    public void onResume() {
        super.onResume();
       	ResumeUtil.callResume(getApplicationContext(), this, false);
    }
 
	private void initialParam() {
		Intent intent = getIntent();		
		paramImage = intent.getStringExtra("image");
	}
    
    @Override
    public void onContentChanged() {
      super.onContentChanged();
      mImageView = (ImageViewTouchOld) findViewById(R.id.imageTouch);
      gPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
      BBUtil.setProgressBarColor(gPbLoading, "#cccccc");
    }
    
    private void InitialImage() {
   	 PhotoTouchLoader photoTouchLoader = new PhotoTouchLoader(getApplicationContext(),R.drawable.bz_loading_white);
   	 try {
   		 String image_url = paramImage; 
   		 LogUtil.LogI("MyLog", "paramImage="+paramImage);
			// The view is hidden with alpha 0 and tagged with its URL before the loader is given
			// it.
			mImageView.setAlpha(0);
			mImageView.setTag(image_url);		
			photoTouchLoader.ProgressBarLoading = gPbLoading;
			BBUtil.setProgressBarColor(photoTouchLoader.ProgressBarLoading, "#cccccc");
			photoTouchLoader.DisplayImage(image_url,
				mImageView);
		    } catch (Exception e) {
			// Any exception during setup is shown as a long toast with the exception's text.
			String str_error = e.toString();
			Toast notification = Toast.makeText(this, str_error, Toast.LENGTH_LONG);
			notification.show();
		}
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
