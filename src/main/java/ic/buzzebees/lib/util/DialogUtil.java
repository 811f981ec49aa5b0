/*
 * Static helpers for UI feedback: a looping clock animation on an ImageView, an Intent asking a
 * barcode encoder app to render data in a chosen format, and modal dialogs that show a message
 * with a close button. No state is shared between calls, and each method works only on its
 * arguments. The barcode helper also changes the scale type of the ImageView it is given, so pass
 * the view that will show the result. The dialog helpers need an Activity context and show nothing
 * while that Activity is finishing.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.R;

public class DialogUtil {

	// Initial Log-Tag
	private static String TAG = DialogUtil.class.getName();

	/**
	 * Animate Drawable images (Periodically and Repeatedly)
	 * 
	 * @param activity
	 * @param imageView
	 */
	public static void loadImageAnimate(Activity activity, ImageView imageView) {

		// Clock animation frames
		AnimationDrawable animDraw = new AnimationDrawable();
		// Sixteen frames at 100 ms each, so one full clock cycle lasts 1.6 seconds; the frame
		// order here is the playback order.
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock1), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock2), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock3), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock4), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock5), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock6), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock7), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock8), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock9), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock10), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock11), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock12), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock13), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock14), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock15), 100);
		animDraw.addFrame(activity.getResources().getDrawable(R.drawable.bz_clock16), 100);

		// Without this the animation would stop on the last frame after a single cycle.
		animDraw.setOneShot(false); // Play Continuously

		imageView.setImageDrawable(animDraw);
		// Posting defers start() to the view's message queue, after the drawable has been set on
		// the view, rather than starting it during the caller's setup.
		imageView.post(new Runnable() {
			public void run() {
				animDraw.start();
			}
		});
	}

	/**
	 * Generate Intent for XZing
	 * 
	 * @param barcode_type
	 * @param data
	 * @param imgBarcode
	 * @return Intent
	 */
	public static Intent genIntentForXZing(String barcode_type, String data, ImageView imgBarcode) {
		// The action string addresses an external encoder app; this method only builds the Intent
		// and does not start it.
		Intent intent = new Intent();
		intent.setAction("com.google.zxing.client.android.ENCODE");
		// Matching ignores case, so "qr_code" selects QR_CODE, while a null barcode_type throws
		// NullPointerException here.
		if (barcode_type.toUpperCase().equals("AZTEC")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.AZTEC.toString());
		} else if (barcode_type.toUpperCase().equals("CODABAR")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.CODABAR.toString());
			// Only the linear formats CODABAR, CODE_39, CODE_93 and CODE_128 get CENTER_CROP, and
			// QR_CODE gets FIT_CENTER; every other format leaves imgBarcode's scale type
			// unchanged.
			imgBarcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else if (barcode_type.toUpperCase().equals("CODE_39")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.CODE_39.toString());
			imgBarcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else if (barcode_type.toUpperCase().equals("CODE_93")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.CODE_93.toString());
			imgBarcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else if (barcode_type.toUpperCase().equals("CODE_128")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.CODE_128.toString());
			imgBarcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else if (barcode_type.toUpperCase().equals("DATA_MATRIX")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.DATA_MATRIX.toString());
		} else if (barcode_type.toUpperCase().equals("EAN_8")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.EAN_8.toString());
		} else if (barcode_type.toUpperCase().equals("EAN_13")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.EAN_13.toString());
		} else if (barcode_type.toUpperCase().equals("ITF")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.ITF.toString());
		} else if (barcode_type.toUpperCase().equals("MAXICODE")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.MAXICODE.toString());
		} else if (barcode_type.toUpperCase().equals("PDF_417")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.PDF_417.toString());
		} else if (barcode_type.toUpperCase().equals("QR_CODE")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
			imgBarcode.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else if (barcode_type.toUpperCase().equals("RSS_14")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.RSS_14.toString());
		} else if (barcode_type.toUpperCase().equals("RSS_EXPANDED")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.RSS_EXPANDED.toString());
		} else if (barcode_type.toUpperCase().equals("UPC_A")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.UPC_A.toString());
		} else if (barcode_type.toUpperCase().equals("UPC_E")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.UPC_E.toString());
		} else if (barcode_type.toUpperCase().equals("UPC_EAN_EXTENSION")) {
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.UPC_EAN_EXTENSION.toString());
		} else {
			// Unknown names fall back to CODE_128 without touching the scale type, so "EAN13"
			// without the underscore yields a CODE_128 barcode.
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.CODE_128.toString());
		}

		// The data is always sent as plain text, whatever the format.
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", data);
		return intent;
	}

	/**
	 * Precondition: activityContext must be an Activity, because the cast below throws
	 * ClassCastException for any other Context.
	 */
	public static void showDialogMessage(Context activityContext, String message) {
		
		// Skipping a finishing Activity avoids showing a dialog over a window that is being torn
		// down.
		if(!((Activity)activityContext).isFinishing()){
			final Dialog dialogError = new Dialog(activityContext);
			// The font is loaded from the app's assets on each call, so fonts/tahoma.ttf must be
			// present or createFromAsset fails.
			Typeface font = Typeface.createFromAsset(activityContext.getAssets(), "fonts/tahoma.ttf");
			
			dialogError.setContentView(R.layout.bz_dialog_error);
			dialogError.setTitle("Information");
			
			TextView tvMessage = (TextView) dialogError.findViewById(R.id.tvMessage);
			tvMessage.setTypeface(font);
			// Both views are looked up after setContentView, since findViewById on the dialog only
			// finds views from the inflated layout.
			tvMessage.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
					
			Button btnClose = (Button) dialogError.findViewById(R.id.btnClose);
			tvMessage.setText(message);
			
			// The button closes only this dialog instance, which the listener captures as a final
			// local.
			btnClose.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialogError.dismiss();
				}
			});
		
	
			dialogError.show();
		}
		
	}
	
	/**
	 * Builds the same dialog as showDialogMessage, with the same layout, title, font and close
	 * behaviour, so the two look identical to the user.
	 */
	public static void showDialogError(Context activityContext, String message) {
		
		if(!((Activity)activityContext).isFinishing()){
			final Dialog dialogError = new Dialog(activityContext);
			Typeface font = Typeface.createFromAsset(activityContext.getAssets(), "fonts/tahoma.ttf");
			
			dialogError.setContentView(R.layout.bz_dialog_error);
			dialogError.setTitle("Information");
			
			TextView tvMessage = (TextView) dialogError.findViewById(R.id.tvMessage);
			tvMessage.setTypeface(font);
			tvMessage.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
					
			Button btnClose = (Button) dialogError.findViewById(R.id.btnClose);
			tvMessage.setText(message);
			
			btnClose.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialogError.dismiss();
				}
			});
		
	
			dialogError.show();
		}
	}
	
}
