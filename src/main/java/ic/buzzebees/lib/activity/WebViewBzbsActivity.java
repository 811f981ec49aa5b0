/*
 * Hosts a web page taken from the "url" extra, with the "header" extra as its title. Before
 * loading, {token} is replaced with the user's token, and the native header is hidden when the URL
 * asks for it. A listener registered through SchemeUtils receives URLs and their keys. It opens
 * "tg=new" links externally, closes on the app scheme or the buy-return URL, and returns RESULT_OK
 * for return paths. Back walks the web history when the URL contains bp=true and otherwise
 * finishes with RESULT_OK. WebView state is saved and restored across recreation.
 */
package ic.buzzebees.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.util.HttpParams;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.scheme.SchemeModel;
import ic.buzzebees.lib.util.scheme.SchemeUtils;

import java.util.ArrayList;

public class WebViewBzbsActivity extends Activity {
	private static String TAG = WebViewBzbsActivity.class.getName();


    /**
     * URLs handed to the scheme listener that start with this prefix close the activity.
     */
    private static final String APP_SCHEME = "partner-app:";


	private WebView gWebView;
	private String gUrl;
	private String header;
	private ProgressDialog pd;
	public static String getAppScheme() {
		return APP_SCHEME;
	}
    private void initialParam() {
    	Intent intent = getIntent();
    	gUrl = intent.getStringExtra("url");   
    	header = intent.getStringExtra("header");   
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bz_webview_bzbs);
		initialParam();
		try {
			TextView tvPageHeader = (TextView)findViewById(R.id.tvPageHeader);
			if (tvPageHeader != null) {
				if (header != null && !header.equals("")) {
					tvPageHeader.setText(header);
				}
				// The title uses tahoma from the assets; any failure here is caught and the title
				// keeps its default.
				Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/tahoma.ttf");
				tvPageHeader.setTypeface(font);	
			}
		}catch(Exception ex) {
			
		}
		try {
			if (gUrl.toLowerCase().indexOf("nativeheader=false")>0) {
				RelativeLayout layoutHeader = (RelativeLayout)findViewById(R.id.layoutHeader);
				layoutHeader.setVisibility(View.GONE);
			}
		}catch(Exception ex) {
			
		}
		pd = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
		
		 gWebView = (WebView) findViewById(R.id.webView);
		 // Initial scale 1 combined with wide viewport and overview mode lets the page open zoomed
		 // out to fit its content.
		 gWebView.setInitialScale(1);
         WebSettings webSettings = gWebView.getSettings();    
         webSettings.setJavaScriptEnabled(true);
         webSettings.setBuiltInZoomControls(false);
         webSettings.setUseWideViewPort(true);
         webSettings.setLoadWithOverviewMode(true);
		 webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		 webSettings.setSupportMultipleWindows(false);
		 webSettings.setSupportZoom(false);
		 // setDisplayZoomControls exists only from API 11. On those versions, built-in zoom is
		 // switched back on with its on-screen buttons hidden.
		 if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
        }
		 webSettings.setDefaultTextEncodingName("UTF-8");
		 gWebView.setWebChromeClient(new WebChromeClient(){
         	@Override
            public void onProgressChanged(WebView view, int progress) {
         		gWebView.setVisibility(WebView.INVISIBLE);
         		Handler handler = new Handler();
         		handler.postDelayed(new Runnable() {
 				@Override
 				public void run() {
 					gWebView.setVisibility(WebView.VISIBLE);
 					if (pd != null && pd.isShowing()) {
 						pd.dismiss();
 					}
 					
 				}
         		}, 2500);
            }
        });
			// The launching intent is checked for "id" and "name" keys; the listener's onFailed
			// finishes the activity.
			SchemeUtils.schemeIntent(getIntent(), onSchemesListener, "id", "name");
			SchemeUtils.webViewScheme(this, gWebView, getAppScheme(), new SchemeUtils.OnSchemesListener() {
				@Override
				protected void onValue(String urlScheme, ArrayList<SchemeModel> keys) {

					Log.d(TAG, "webViewScheme:= " + urlScheme + ", gWebView:= " + gWebView.getUrl());

					// A "tg=new" key opens the URL in an external ACTION_VIEW handler and closes
					// this screen; the return skips the checks below.
					for (SchemeModel key : keys) {
						if (key.key().equals("tg=new")) {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
							startActivity(i);
							finish();
							return;
						}
					}

					// The app scheme is checked first. After that, a URL that ends exactly with
					// bzbs_buy_return_url closes the activity without setting a result.
					if (urlScheme != null && urlScheme.startsWith(getAppScheme())) {
						finish();
					} else if (urlScheme != null && urlScheme.endsWith("bzbs_buy_return_url")) {
						finish();
					} else {
						String url_return = "bzbs_buy_return_url";
						String url_return_payment = "payment/bzbs_buy_return_url";
						String url_return_done = "payment/bzbs_buy_return_url?result=success";
						String url_return_done_pay = "bzbs_buy_return_url?result=success";
						String realUrl = "";
						// compare only the part before the query string
						String[] tempUrl = urlScheme.split("\\?");
						if (tempUrl != null && 0 < tempUrl.length) {
							realUrl = tempUrl[0];
						}

						if (realUrl.toLowerCase().endsWith(url_return.toLowerCase()) ||
								realUrl.toLowerCase().endsWith(url_return_payment.toLowerCase()) ||
								realUrl.toLowerCase().endsWith(url_return_done.toLowerCase()) ||
								realUrl.toLowerCase().endsWith(url_return_done_pay.toLowerCase())) {
							Uri uri = Uri.parse("content://someURI");
							Intent intent = new Intent(null, uri);
							intent.putExtra("bzbs_buy_return_url", urlScheme);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				}

				@Override
				protected void onFailed(int errorCode, String description, String failingUrl) {
					// A load failure hides the page and closes the activity.
					gWebView.setVisibility(WebView.GONE);

					finish();
				}
			}, new String[0],
					new HttpParams.PartValue("tg", "new"), null);
         // After recreation the WebView history is restored instead of reloading the URL.
         if(savedInstanceState != null){
        	 //--- load state---
        	 gWebView.restoreState(savedInstanceState);
        }else{
        	String url = gUrl;        	
        	url = url.replace("{token}", LibUserLogin.GetTokenBuzzeBees(getApplicationContext()));
        	// Logs gUrl before substitution, so the token itself is not written to the log.
        	LogUtil.LogI(TAG, "url->"+gUrl);
        	gWebView.loadUrl(url);
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean enable_webview_back = false;
		// bp=true (case-insensitive, index > 0) makes Back walk the web history before closing.
		if (gUrl.toLowerCase().indexOf("bp=true")>0) {
			enable_webview_back = true;
		}
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	if (enable_webview_back) {
            		gWebView = (WebView) findViewById(R.id.webView);
            		if (gWebView.canGoBack()) {
            			gWebView.goBack();
            		}else {
            			Uri uri = Uri.parse("content://someURI");
            	    	Intent intent = new Intent(null, uri); 
            	    	intent.putExtra("bzbs_return_url", "");    
            	    	setResult(Activity.RESULT_OK, intent); 
            	    	finish();            			
            		}
            	}else {
        	    	Uri uri = Uri.parse("content://someURI");
        	    	Intent intent = new Intent(null, uri); 
        	    	intent.putExtra("bzbs_return_url", "");
        	    	setResult(Activity.RESULT_OK, intent); 
	    	    	finish();
            	}
                return true;
            }

        }
            // Keys other than Back, and actions other than key-down, go to the default handling.
            return super.onKeyDown(keyCode, event);
    }
     
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
         // The WebView's state goes into the same bundle, and onCreate or onRestoreInstanceState
         // reads it back.
         gWebView.saveState(savedInstanceState);
         super.onSaveInstanceState(savedInstanceState);
     }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
         super.onRestoreInstanceState(savedInstanceState);
         gWebView.restoreState(savedInstanceState);
   }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed if it is still showing, so it does not outlive the activity's
        // window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }
 
    	
    /**
     * The listener given to SchemeUtils.schemeIntent for the launching intent; only its onFailed
     * acts, by finishing the activity.
     */
    private SchemeUtils.OnSchemesListener onSchemesListener = new SchemeUtils.OnSchemesListener() {
		@Override
		protected void onValue(String urlScheme, ArrayList<SchemeModel> keys) {
			for (SchemeModel key : keys) {
				if (key.key().equals("id")) {

				}
			}
		}

		@Override
		protected void onFailed(int errorCode, String description, String failingUrl) {
			finish();
		}
	};
}
