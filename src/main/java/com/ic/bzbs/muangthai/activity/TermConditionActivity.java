/*
 * Shows the terms and conditions screen. onCreate removes the title bar, inflates the layout and
 * calls initialLayout. initialLayout sets the header font and loads a raw HTML resource, picked by
 * the user's locale, into a WebView. Any exception while reading or loading is swallowed, so the
 * WebView stays blank.
 */
package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;

import ic.buzzebees.lib.LibUserLogin;

import java.io.InputStream;

public class TermConditionActivity extends Activity  {
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// requestWindowFeature only takes effect before setContentView, so this order is required.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.term_condition);
	initialLayout();
    }

    private void initialLayout() {
	Typeface tf = Typeface
		.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
	TextView tvMainHeader = (TextView) findViewById(R.id.tvMainHeader);
	tvMainHeader.setTypeface(tf);

	WebView webView1 = (WebView) this.findViewById(R.id.webView);
	try {
		Resources res = getResources();
		InputStream in_s;
		// Thai terms for locale 1054, English otherwise
	    if(LibUserLogin.GetLocale(getApplicationContext()).equals(AppSetting.LANGUAGE_TH))
			in_s = res.openRawResource(R.raw.terms_condition_th);
		else
			in_s = res.openRawResource(R.raw.terms_condition_en);
		
		// The whole raw resource is read into a buffer sized by available(), using a single read
		// call.
		byte[] buffer = new byte[in_s.available()];
		in_s.read(buffer);
	    // The cache and history are cleared before the new HTML is loaded.
	    webView1.clearCache(true);
		webView1.clearHistory();
		webView1.getSettings().setDefaultTextEncodingName("utf-8");
		webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The null base URL and null history URL mean the HTML string is the only content, and
		// relative links have no base to resolve against.
		webView1.loadDataWithBaseURL(null, new String(buffer), "text/html", "utf-8", null);
	} catch (Exception e) {
		
	}
    }

    // OnResume
    public void onResume() {
	super.onResume();
    }
    
	// OnPause
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Closes the screen; the View argument is not used.
	 */
	public void doBack(View v)
	{
		finish();
	}
}
