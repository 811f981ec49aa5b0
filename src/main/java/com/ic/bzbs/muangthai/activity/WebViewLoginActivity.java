/*
 * Hosts a web page given by the "url" intent extra and returns to the caller when the page
 * navigates to a URL containing "&token=". onCreate reads the extra and sets up the WebView with
 * JavaScript, zoom and no popup windows. It then clears the cache and all cookies, and either
 * restores saved WebView state or loads the URL. The token part of the URL goes back as the
 * "return_url" extra with RESULT_OK. The back key also returns RESULT_OK, but with an empty
 * "bzbs_buy_return_url" extra.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ic.bzbs.muangthai.R;

import ic.buzzebees.lib.util.LogUtil;

public class WebViewLoginActivity extends Activity {
    private WebView gWebView;
    private String gUrl;
    private String TAG = WebViewLoginActivity.class.getName();


 // Initial Param
 	private void initialParam() {
 		LogUtil.LogI(TAG, "initialParam()");
 		// gUrl is only read when loadUrl runs at the end of onCreate, so this must come first.
 		gUrl = getIntent().getStringExtra("url");
 	}
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	LogUtil.LogI(TAG, "onCreate(Bundle savedInstanceState)");
	
	setContentView(R.layout.webview_login);
	// Slides the screen in from the bottom; onPause sets the reverse pair for the exit.
	this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.zoom_out);
	
	initialParam();
	
	// The header is optional. A missing view or a font load failure leaves the default typeface in
	// place.
	try {
		TextView tvPageHeader = (TextView)findViewById(R.id.tvPageHeader);
		if(tvPageHeader!=null)
		{
			Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/PSL100.ttf");
			tvPageHeader.setTypeface(font);
		}
	} catch (Exception e) {
	}
	

	gWebView = (WebView) findViewById(R.id.webView);
	WebSettings webSettings;
	webSettings = gWebView.getSettings();
	webSettings.setJavaScriptEnabled(true);
	webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
	webSettings.setSupportMultipleWindows(false);
	webSettings.setSupportZoom(true);
	webSettings.setBuiltInZoomControls(true);
	// setDisplayZoomControls exists from API 11. This hides the on-screen zoom buttons while pinch
	// zoom stays enabled.
	if (Build.VERSION.SDK_INT > 10) {
	    webSettings.setDisplayZoomControls(false);
	}
	webSettings.setDefaultTextEncodingName("UTF-8");
	gWebView.clearCache(true);

	// CookieSyncManager must be created before CookieManager on older platforms. All cookies are
	// then cleared, so the page starts without cookies from earlier sessions.
	CookieSyncManager.createInstance(this);
	CookieManager cookieManager = CookieManager.getInstance();
	cookieManager.removeAllCookie();

	gWebView.setWebChromeClient(new WebChromeClient() {
	    public void onProgressChanged(WebView view, int progress) {
		// Activities and WebViews measure progress with different scales.
		WebViewLoginActivity.this.setProgress(progress * 1000);
	    }

	});

	gWebView.setWebViewClient(new WebViewClient() {
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtil.LogI(TAG, "Oh no! " + description);
	    }
	});

	// A WebView holds one WebViewClient, so this client replaces the one set just above.
	gWebView.setWebViewClient(new WebViewClient() {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent_return = null;
			LogUtil.LogI(TAG, "shouldOverrideUrlLoading|url := "+url);
			String url_return = "payment/bzbs_buy_return_url";
			String url_return_done = url_return+"?result=success";
			LogUtil.LogI(TAG, "url_return := " +url_return);
			
		    if(url != null){
		    	int indexToken = url.indexOf("&token=");
		    	Log.v("OAT", "url= "+url);
		    	LogUtil.LogI(TAG, "1 := " +url.toLowerCase().endsWith(url_return.toLowerCase())+"url.toLowerCase() "+url.toLowerCase()+"url_return.toLowerCase() "+url_return.toLowerCase());
				LogUtil.LogI(TAG, "2 := " +url.toLowerCase().endsWith(url_return_done.toLowerCase()));
		    	if(indexToken> -1){
		    		// Hand the token part of the URL back to the caller
		    		String token = url.substring(indexToken+1, url.length());
		    		
		    		Uri uri = Uri.parse("content://someURI");
		    		intent_return = new Intent(null, uri);
					intent_return.putExtra("return_url", token);
					
					// setResult is called before finish, so the caller receives this result and
					// its extra.
					setResult(RESULT_OK, intent_return);
					finish();
					
		    	}
		    }
				
				// Returning false lets the WebView load the URL itself, even after finish has been
				// requested.
				return false;
	    }
	    
	    @Override
	    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		LogUtil.LogI(TAG, "WebResourceResponse:url" + url);
		
		return null;
	    }
	});

	// When the activity is recreated, the saved page and history are restored instead of reloading
	// gUrl.
	if (savedInstanceState != null) 
	{
		gWebView.restoreState(savedInstanceState);
	}
	else
	{
		LogUtil.LogI(TAG, "loadUrl gUrl" + gUrl);
		gWebView.loadUrl(gUrl);
	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;
    	Intent intent_return = null;
        switch (keyCode) {
        // Back always ends the screen with RESULT_OK. The empty value is stored under a different
        // key than the token path uses, so the caller can tell the two apart by key.
        case KeyEvent.KEYCODE_BACK: {
  
			
			Uri uri = Uri.parse("content://someURI");
			intent_return = new Intent(null, uri);
			intent_return.putExtra("bzbs_buy_return_url", "");
			
			setResult(RESULT_OK, intent_return);
			finish();
			
		    result = true;
		}	break;
		// Other keys keep their default handling.
		default:
		    result = super.onKeyDown(keyCode, event);
		    break;
        }
        return result;
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
	// The WebView state is written into the same bundle that onCreate and onRestoreInstanceState
	// read.
	gWebView.saveState(savedInstanceState);
	super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
	// This also happens in onCreate whenever savedInstanceState is non-null.
	gWebView.restoreState(savedInstanceState);
    }
    
    // OnResume
    public void onResume() {
	super.onResume();
    }
    
    // OnPause
	@Override
	protected void onPause() {
		// Sets the exit animation, which mirrors the entry pair set in onCreate.
		this.overridePendingTransition(R.anim.zoom_in, R.anim.slide_out_to_bottom);
		super.onPause();
	}
	
    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED unless a result was
     * set earlier.
     */
    public void doClose(View v)
	{
		this.finish();
	}
}
