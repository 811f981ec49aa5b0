/*
 * Shows a full-screen toast announcing an earned badge. The public showToastBadge packs the badge,
 * Handler and Activity into a DownloadImagesParam and starts a DownloadImagesTask. That task
 * fetches the badge picture in the background. onPostExecute passes the bitmap to the private
 * overload, which posts to the Handler to inflate the toast, fill in the badge details, and wire a
 * tap that broadcasts GOTO_MARKET.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.BadgeAlert;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AnimationBadge {
	
	public static void showToastBadge(BadgeAlert pBadge, Handler pHandler, Activity pActivityContext) {
		DownloadImagesParam objDownloadImagesParam = new DownloadImagesParam(pBadge, pHandler, pActivityContext);
		new DownloadImagesTask().execute(objDownloadImagesParam);
	}
	
	/**
	 * Bundles the values for AsyncTask.execute, which takes a single parameter type. All three
	 * values are needed again after the download finishes.
	 */
	public static class DownloadImagesParam{
		public BadgeAlert gBadge;
		public Handler gHandler;
		public Activity gActivityContext;

		public DownloadImagesParam(BadgeAlert pBadge, Handler pHandler, Activity pActivityContext){
			this.gBadge = pBadge;
			this.gHandler = pHandler;
			this.gActivityContext = pActivityContext;
		}
	}
	
	public static class DownloadImagesTask extends AsyncTask<DownloadImagesParam, Void, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute. Only the first argument passed to
		 * execute is used.
		 */
		DownloadImagesParam gObjDownloadImagesParam;
		@Override
		protected Bitmap doInBackground(DownloadImagesParam... objDownloadImagesParam) {
			gObjDownloadImagesParam = objDownloadImagesParam[0];
			// The picture URL comes from the API base and the badge id. For example, id 12 gives
			// API_URL_BUZZEBEES + "api/badge/12/picture".
			String image_url = LibConst.API_URL_BUZZEBEES + "api/badge/" + gObjDownloadImagesParam.gBadge.id + "/picture";
			return download_Image(image_url);
		}

		/**
		 * Returns null when connecting or reading throws an IOException, and decodeStream gives
		 * null for data it cannot decode. In both cases the toast still shows, with an empty badge
		 * image.
		 */
		private Bitmap download_Image(String url) {
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {}
			return bm;
		}
		
		
		//---------------------------------
		//	AFTER : Show the badge toast 
		//---------------------------------
		@Override
		protected void onPostExecute(final Bitmap result) {
			showToastBadge(gObjDownloadImagesParam.gBadge, gObjDownloadImagesParam.gHandler, gObjDownloadImagesParam.gActivityContext, result);
		}
	}
	
	/**
	 * The UI work is posted to pHandler so it runs on that Handler's thread. If the Activity is
	 * null, nothing is shown.
	 */
	private static void showToastBadge(final BadgeAlert pBadge, final Handler pHandler, final Activity pActivityContext, final Bitmap bmp) { 
		pHandler.post(new Runnable() {
			@Override
			public void run() {
				if(pActivityContext != null) {
					LayoutInflater inflater = pActivityContext.getLayoutInflater();
					
					final View layout = inflater.inflate(R.layout.bz_toast_badge, (ViewGroup) pActivityContext.findViewById(R.id.rootContainer));
					
					RelativeLayout layoutMarketRoot = (RelativeLayout) layout.findViewById(R.id.layoutMarketRoot); 
					ImageView ivBadge = (ImageView) layout.findViewById(R.id.ivBadge);
					TextView tvBadgeName = (TextView) layout.findViewById(R.id.tvBadgeName);
					TextView tvBadgeLevel = (TextView) layout.findViewById(R.id.tvBadgeLevel);
					TextView tvYouEarned = (TextView) layout.findViewById(R.id.tvYouEarned);
					TextView tvMarket = (TextView) layout.findViewById(R.id.tvMarket);
					TextView tvPoint = (TextView) layout.findViewById(R.id.tvPoint);
					
					Typeface fontDefault = Typeface.createFromAsset(pActivityContext.getAssets(),"fonts/tahoma.ttf");
					tvBadgeName.setTypeface(fontDefault);
					tvBadgeLevel.setTypeface(fontDefault);
					tvYouEarned.setTypeface(fontDefault);
					tvPoint.setTypeface(fontDefault);
					tvMarket.setTypeface(fontDefault);
					
					ivBadge.setImageBitmap(bmp);
					tvBadgeName.setText(pBadge.name);
					tvMarket.setText(pBadge.description);
					
					// Groups digits in thousands, so 12500 points appear as 12,500 in a locale
					// that uses commas. The level is shown with an x prefix and a trailing space,
					// for example "x3 ".
					NumberFormat formatter = new DecimalFormat("###,###,###");
					tvPoint.setText(formatter.format(pBadge.points));
					tvBadgeLevel.setText("x" + formatter.format(pBadge.level)+" ");
					
					//Level == 1 hide
					if(pBadge.level > 1) {
						tvBadgeLevel.setVisibility(View.VISIBLE);
					} else {
						tvBadgeLevel.setVisibility(View.GONE);
					}
					
					//set click market
					layoutMarketRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("ic.buzzebees.service.receiver");
							intent.putExtra("result", Activity.RESULT_OK);
							intent.putExtra("content", "GOTO_MARKET");
							pActivityContext.sendBroadcast(intent);
							layout.setVisibility(View.GONE);
						}
					});
	
					// The inflated view becomes a custom toast that fills the screen for the long
					// duration.
					Toast toast = new Toast(pActivityContext);
					toast.setGravity(Gravity.FILL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			}
		});
	}
}
