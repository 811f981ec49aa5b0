package ic.buzzebees.lib.util.scheme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ic.buzzebees.lib.util.HttpParams;
import ic.buzzebees.lib.util.lib_utils.ValidateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class SchemeUtils {

    /**
     * Overwritten by every getParams and schemeIntent call, so it holds only the most recent
     * result and is shared by all callers.
     */
    public static ArrayList<SchemeModel> list;

    /**
     * Builds one pair per key in the given order, so absent keys still appear with a null value;
     * an intent whose action is not ACTION_VIEW gives an empty list.
     */
    public static  ArrayList<SchemeModel> getParams(Intent intent, String... keys) {
        list = new ArrayList<>();


        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri uri = intent.getData();

            for (String key : keys) {
                list.add(new SchemeModel(key, uri.getQueryParameter(key)));
            }


        }
        return list;
    }


    public static  ArrayList<SchemeModel> getParams(String url, String... keys) {
        list = new ArrayList<>();

        final Uri uri = Uri.parse(url);

        // A null key array, as the webViewScheme callers may pass, gives an empty list instead of
        // an exception.
        if(keys != null){
            for (String key : keys) {
                list.add(new SchemeModel(key, uri.getQueryParameter(key)));
            }
        }

        return list;
    }

    public static void schemeIntent(Intent intent, OnSchemesListener onSchemeListener, String... keys) {
        list = new ArrayList<>();


        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri uri = intent.getData();

            for (String key : keys) {
                list.add(new SchemeModel(key, uri.getQueryParameter(key)));
            }

            // The listener is called only for ACTION_VIEW intents; other intents produce no
            // callback.
            onSchemeListener.onValue(String.valueOf(uri), list);
        }
    }



    public static void webViewScheme(final Activity mActivity, WebView webView, final String APP_SCHEME, final OnSchemeListener onSchemeListener) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was handled here and must not be
                // loaded; false lets it load normally.
                boolean param = false;

                if (url != null && url.startsWith(APP_SCHEME)) {
                    try {
                        URLDecoder.decode(url.substring(APP_SCHEME.length()), "UTF-8");
                        onSchemeListener.onResult(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                    // Scheme links are consumed even when decoding throws and no callback fires.
                    param = true;

                } else if (url != null && url.startsWith("market://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                        // Set only after startActivity succeeds, so a failed launch falls back to
                        // loading the URL in the WebView.
                        param = true;

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                return param;


            }
        });
    }

    /**
     * Checks run in order: a matching partValue query pair, then the app scheme, then market
     * links, and otherwise every other URL is reported too; only the scheme and market branches
     * stop the WebView from loading.
     */
    public static void webViewScheme(final Activity mActivity, WebView webView, final String APP_SCHEME, final OnSchemesListener onSchemeListener, final String[] key, final HttpParams.PartValue partValue, final Dialog dialog) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean param = false;

                Uri uri = Uri.parse(url);
                Log.i("webViewScheme", "shouldOverrideUrlLoading() " + "shouldOverrideUrlLoading() " + url);
                try {
                    // This branch leaves param false, so the listener is told but the WebView
                    // still navigates to the URL.
                    if (partValue != null && ValidateUtils.value(uri.getQueryParameter(partValue.getKey())).equals(partValue.getValue())) {
                        if (dialog != null) dialog.dismiss();
                        onSchemeListener.onValue(url, getParams(url, partValue.getKey() + "=" + partValue.getValue()));
                    } else if (url != null && url.startsWith(APP_SCHEME)) {
                        try {
                            URLDecoder.decode(url.substring(APP_SCHEME.length()), "UTF-8");
                            if (dialog != null) dialog.dismiss();

                            onSchemeListener.onValue(url, getParams(url, key));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }
                        param = true;

                    } else if (url != null && url.startsWith("market://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            mActivity.startActivity(intent);
                            // Closes the hosting activity after handing off to the store app.
                            mActivity.finish();
                            param = true;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // Ordinary pages, such as http URLs, are passed to onValue with the
                        // requested keys while the WebView keeps loading them.
                        if (dialog != null) dialog.dismiss();
                        onSchemeListener.onValue(url, getParams(url, key));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                return param;


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // The dialog is shown at every page start and dismissed on finish, error or
                    // interception; exceptions from show or dismiss are swallowed so loading
                    // continues.
                    if (dialog != null) dialog.show();
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    Log.i("webViewScheme", url);
                    if (dialog != null) dialog.dismiss();
                } catch (Exception e) {

                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    if (dialog != null) dialog.dismiss();
                } catch (Exception e) {

                }

                // Called outside the try, so an exception thrown by the listener propagates out of
                // this callback.
                onSchemeListener.onFailed(errorCode, description, failingUrl);

            }
        });
    }

    /**
     * Callback for the single-URL interceptor; it receives the raw, undecoded URL.
     */
    public static abstract class OnSchemeListener {

        protected abstract void onResult(String url);

    }

    /**
     * onValue receives the URL with its extracted pairs; onFailed is called only on load errors in
     * the dialog-aware interceptor.
     */
    public static abstract class OnSchemesListener {

        protected abstract void onValue(String url, ArrayList<SchemeModel> list);

        protected abstract void onFailed(int errorCode, String description, String failingUrl);

    }
}
