/*
 * Shows a points image in a zoomable view and opens an FAQ page. setContentView triggers
 * onContentChanged, which binds the image view and progress bar before InitialImage picks the
 * English or Thai image URL by locale and hands it to PhotoTouchLoader. doFaq opens
 * WebViewBzbsActivity with the matching FAQ URL and an "FAQ" header.
 */
package ic.buzzebees.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.control.imagezoom.ImageViewTouchOld;
import ic.buzzebees.lib.control.imagezoom.PhotoTouchLoader;
import ic.buzzebees.lib.util.BBUtil;

public class MyPointActivity extends Activity {
	private ImageViewTouchOld mImageView;
	private ProgressBar gPbLoading;
	private ProgressDialog gProgressDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bz_mypoint);
		// The dialog is shown and dismissed within this same onCreate call, so it covers only the
		// setup calls; gPbLoading is the indicator given to the image loader.
		gProgressDialog = ProgressDialog.show(this, "Please wait...",
				"Retrieving data ...", true);		
		initialParam();  
		InitialImage();
		gProgressDialog.dismiss();
    }

   
    @Override
    public void onResume() {
        super.onResume();
    }
 
	private void initialParam() {
		getIntent();		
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
   		 String image_url = LibConst.URL_MY_POINT_EN; 
   		 // Locale code "1054" selects the TH image constant; any other locale keeps the EN one.
   		 if (LibUserLogin.GetLocale(getApplicationContext()).equals("1054")) {
   			 image_url = LibConst.URL_MY_POINT_TH;
   		 }
			// The view is hidden with alpha 0 and tagged with its URL before the loader is given
			// it.
			mImageView.setAlpha(0);
			mImageView.setTag(image_url);		
			photoTouchLoader.ProgressBarLoading = gPbLoading;
			BBUtil.setProgressBarColor(photoTouchLoader.ProgressBarLoading, "#cccccc");
			photoTouchLoader.DisplayImage(image_url,
				mImageView);
		    } catch (Exception e) {
			// Any exception during setup is shown to the user as a long toast with the exception's
			// text.
			String str_error = e.toString();
			Toast notification = Toast.makeText(this, str_error, Toast.LENGTH_LONG);
			notification.show();
		}
   }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
	public void doBack(View v)
	{
		finish();
	}
	public void doFaq(View v)
	{

    	// WebViewBzbsActivity reads the "header" and "url" extras; the FAQ URL follows the same
    	// "1054" locale rule as the image.
    	Intent allLibIntent = new Intent(getApplicationContext(),WebViewBzbsActivity.class );
    	allLibIntent.putExtra("header", "FAQ");    
    	if (LibUserLogin.GetLocale(getApplicationContext()).equals("1054")) {
        	allLibIntent.putExtra("url", LibConst.URL_MY_POINT_FAQ_TH); 		    		
    	}else {
        	allLibIntent.putExtra("url", LibConst.URL_MY_POINT_FAQ_EN); 		    		
    	}
    	startActivity(allLibIntent);
	}
}
