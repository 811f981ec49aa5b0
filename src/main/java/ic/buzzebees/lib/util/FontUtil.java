/*
 * Gives text views, edit texts and buttons the font in the app's "fonts/tahoma.ttf" asset, and in
 * the SetFontDefault forms also a style and a size taken from LibConst. The view tag serves as a
 * done flag: a view is changed only while its tag is null, and then its tag is set to true, so a
 * second call does nothing, and a view that already has any other tag is never touched. The
 * two-argument SetFontDefault forms pass step 0 and style 0. EditText and Button extend TextView,
 * so the overload that runs depends on the declared type at the call site. Each call that changes
 * a view loads the typeface from assets again.
 */
package ic.buzzebees.lib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ic.buzzebees.lib.LibConst;

//=================================================================================================
//=FONTS UTIL=====================================================================================
//=================================================================================================
public class FontUtil {
	//=============================================================================================
	//--- TextView -----------------------------------------------------------------------------
	//=============================================================================================
	//-- SetFontDefaultOnly ---------------------------------------------------------------------
	public static void SetFontDefaultOnly(TextView tvText, final Context appContext) {
		// Only this overload checks for a null view and catches errors; any exception, such as a
		// missing asset, is dropped and the view keeps its current font.
		try {
			if (tvText != null) {
				if (tvText.getTag() == null) {
					Typeface fontDefault = Typeface.createFromAsset(appContext.getAssets(), "fonts/tahoma.ttf");
					tvText.setTypeface(fontDefault);
					// Marks the view as done so later calls skip it; this replaces nothing,
					// because only a null tag reaches here.
					tvText.setTag(true);
				}
			}
		} catch (Exception ex) {
		}
	}

	//=============================================================================================
	//--- EditText -----------------------------------------------------------------------------
	//=============================================================================================
	//-- SetFontDefaultOnly ---------------------------------------------------------------------
	public static void SetFontDefaultOnly(EditText etText, final Context appContext) {
		// No null check or catch here: a null view or a failing asset load throws to the caller.
		if (etText.getTag() == null) {
			Typeface fontDefault = Typeface.createFromAsset(appContext.getAssets(), "fonts/tahoma.ttf");
			etText.setTypeface(fontDefault);
			etText.setTag(true);
		}
	}
	//=============================================================================================
	//--- Button -----------------------------------------------------------------------------
	//=============================================================================================
	//-- SetFontDefaultOnly ---------------------------------------------------------------------
	public static void SetFontDefaultOnly(Button btButton,final Context appContext) {
		// Same rule as the EditText form: a null button or an asset failure throws.
		if (btButton.getTag() == null) {
			Typeface fontDefault = Typeface.createFromAsset(appContext.getAssets(), "fonts/tahoma.ttf");
			btButton.setTypeface(fontDefault);
			btButton.setTag(true);
		}
	}

	//=============================================================================================
	//--- TextView -----------------------------------------------------------------------------
	//=============================================================================================
	//-- SetFontDefault -------------------------------------------------------------------------
	public static void SetFontDefault(TextView tvText, final Context appContext) {
		// Step 0 and style 0 mean the plain default size and a normal face.
		FontUtil.SetFontDefault(tvText, appContext, 0, 0);
	}
	
	//-- SetFontDefault -------------------------------------------------------------------------
	// step: number of LibConst.FONTS_DEFAULT_SIZE_STEP units added to the default size
	// style: 0 = normal (Typeface.NORMAL), 1 = bold (Typeface.BOLD)
	public static void SetFontDefault(TextView tvText, final Context appContext, int step, int style) {
		if (tvText.getTag() == null) {
			Typeface fontDefault = Typeface.createFromAsset(appContext.getAssets(), "fonts/tahoma.ttf");
			// The style is passed with the typeface, so bold is applied even when the asset holds
			// only a regular face.
			tvText.setTypeface(fontDefault, style);
			// Size is FONTS_DEFAULT_SIZE plus step times FONTS_DEFAULT_SIZE_STEP; step 2 adds two
			// steps and a negative step makes the text smaller. The one-argument setTextSize reads
			// the value in scaled pixels.
			tvText.setTextSize(LibConst.FONTS_DEFAULT_SIZE + (LibConst.FONTS_DEFAULT_SIZE_STEP * step));
			tvText.setTag(true);
		}
	}
	//=============================================================================================
	//--- EditText -----------------------------------------------------------------------------
	//=============================================================================================
	//-- SetFontDefault -------------------------------------------------------------------------
	public static void SetFontDefault(EditText etText, final Context appContext) {
		// Delegates with step 0 and style 0, so the edit text gets the default size and a normal
		// face.
		FontUtil.SetFontDefault(etText, appContext, 0, 0);
	}
	
	//-- SetFontDefault -------------------------------------------------------------------------
	// step: number of LibConst.FONTS_DEFAULT_SIZE_STEP units added to the default size
	// style: 0 = normal (Typeface.NORMAL), 1 = bold (Typeface.BOLD)
	public static void SetFontDefault(EditText etText, final Context appContext, int step, int style) {
		if (etText.getTag() == null) {
			Typeface fontDefault = Typeface.createFromAsset(appContext.getAssets(), "fonts/tahoma.ttf");
			etText.setTypeface(fontDefault, style);
			// Same size rule as the TextView form; it runs only for an untagged edit text.
			etText.setTextSize(LibConst.FONTS_DEFAULT_SIZE + (LibConst.FONTS_DEFAULT_SIZE_STEP * step));
			etText.setTag(true);
		}
	}
	//=============================================================================================
	//--- Button -----------------------------------------------------------------------------
	//=============================================================================================
	//-- SetFontDefault -------------------------------------------------------------------------
	public static void SetFontDefault(Button btButton, final Context appContext) {
		// Delegates with step 0 and style 0, so the button gets the default size and a normal
		// face.
		FontUtil.SetFontDefault(btButton, appContext, 0, 0);
	}

	//-- SetFontDefault -------------------------------------------------------------------------
	// step: number of LibConst.FONTS_DEFAULT_SIZE_STEP units added to the default size
	// style: 0 = normal (Typeface.NORMAL), 1 = bold (Typeface.BOLD)
	public static void SetFontDefault(Button btButton, final Context appContext, int step, int style) {
		if (btButton.getTag() == null) {
			Typeface fontDefault = Typeface.createFromAsset(appContext.getAssets(), "fonts/tahoma.ttf");
			btButton.setTypeface(fontDefault, style);
			// Same size rule as the TextView form; it runs only for an untagged button.
			btButton.setTextSize(LibConst.FONTS_DEFAULT_SIZE + (LibConst.FONTS_DEFAULT_SIZE_STEP * step));
			btButton.setTag(true);
		}
	}

}
