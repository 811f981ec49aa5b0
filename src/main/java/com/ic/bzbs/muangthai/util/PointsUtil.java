/*
 * Draws a points total as up to nine digit images with two thousands separators. initialPointUI
 * zero-pads the value to nine characters and assigns one character per image, with imgCash1 taking
 * the ones digit and imgCash9 the hundred-millions digit. It then shows only as many images as the
 * unpadded number has digits. setNumImage turns each character into its drawable.
 */
package com.ic.bzbs.muangthai.util;

import android.view.View;
import android.widget.ImageView;

import com.ic.bzbs.muangthai.R;

public class PointsUtil {

	public static void initialPointUI(long points,
			ImageView imgCash1, ImageView imgCash2, ImageView imgCash3,
			ImageView imgCash4, ImageView imgCash5,
			ImageView imgCash6, ImageView imgCash7,
			ImageView imgCash8, ImageView imgCash9, 
			ImageView imgComma1, ImageView imgComma2) {
		// Padding with leading zeros makes every index 0..8 exist, so 12345 becomes "000012345". A
		// value of ten or more digits yields a longer string, and the substrings below then read
		// its leading nine characters.
		String strPointPad = String.format("%09d", points);
		
		// Digits are read right to left: for "000012345", num1 is "5", num2 is "4", up to num5
		// "1", while num6 to num9 are "0".
		String num1 = strPointPad.substring(8, 9);
		String num2 = strPointPad.substring(7, 8);
		String num3 = strPointPad.substring(6, 7);
		String num4 = strPointPad.substring(5, 6);
		String num5 = strPointPad.substring(4, 5);
		String num6 = strPointPad.substring(3, 4);
		String num7 = strPointPad.substring(2, 3);
		String num8 = strPointPad.substring(1, 2);
		String num9 = strPointPad.substring(0, 1);
		
		// Every image gets a drawable, including padding zeros set as digit_0 on views the
		// branches below may hide.
		setNumImage(imgCash1, num1);
		setNumImage(imgCash2, num2);
		setNumImage(imgCash3, num3);
		setNumImage(imgCash4, num4);
		setNumImage(imgCash5, num5);
		setNumImage(imgCash6, num6);
		setNumImage(imgCash7, num7);
		setNumImage(imgCash8, num8);
		setNumImage(imgCash9, num9);
		
		// Visibility follows the digit count of the unpadded value: imgCash1 up to imgCashN are
		// shown, imgComma1 appears with imgCash4 and imgComma2 with imgCash7, grouping by
		// thousands. For 12345 (length 5), imgCash1 to imgCash5 and imgComma1 show. Zero gives
		// "0", length 1, so a single digit_0 shows. Lengths outside 1..9 match no branch and leave
		// visibility as it was.
		if(String.valueOf(points).length() == 1) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.GONE);
			imgCash3.setVisibility(View.GONE);
			imgComma1.setVisibility(View.GONE);
			imgCash4.setVisibility(View.GONE);
			imgCash5.setVisibility(View.GONE);
			imgCash6.setVisibility(View.GONE);
			imgComma2.setVisibility(View.GONE);
			imgCash7.setVisibility(View.GONE);
			imgCash8.setVisibility(View.GONE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 2) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.GONE);
			imgComma1.setVisibility(View.GONE);
			imgCash4.setVisibility(View.GONE);
			imgCash5.setVisibility(View.GONE);
			imgCash6.setVisibility(View.GONE);
			imgComma2.setVisibility(View.GONE);
			imgCash7.setVisibility(View.GONE);
			imgCash8.setVisibility(View.GONE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 3) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.VISIBLE);
			imgComma1.setVisibility(View.GONE);
			imgCash4.setVisibility(View.GONE);
			imgCash5.setVisibility(View.GONE);
			imgCash6.setVisibility(View.GONE);
			imgComma2.setVisibility(View.GONE);
			imgCash7.setVisibility(View.GONE);
			imgCash8.setVisibility(View.GONE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 4) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.VISIBLE);
			// From four digits on, the first separator is shown together with the thousands digit.
			imgComma1.setVisibility(View.VISIBLE);
			imgCash4.setVisibility(View.VISIBLE);
			imgCash5.setVisibility(View.GONE);
			imgCash6.setVisibility(View.GONE);
			imgComma2.setVisibility(View.GONE);
			imgCash7.setVisibility(View.GONE);
			imgCash8.setVisibility(View.GONE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 5) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.VISIBLE);
			imgComma1.setVisibility(View.VISIBLE);
			imgCash4.setVisibility(View.VISIBLE);
			imgCash5.setVisibility(View.VISIBLE);
			imgCash6.setVisibility(View.GONE);
			imgComma2.setVisibility(View.GONE);
			imgCash7.setVisibility(View.GONE);
			imgCash8.setVisibility(View.GONE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 6) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.VISIBLE);
			imgComma1.setVisibility(View.VISIBLE);
			imgCash4.setVisibility(View.VISIBLE);
			imgCash5.setVisibility(View.VISIBLE);
			imgCash6.setVisibility(View.VISIBLE);
			imgComma2.setVisibility(View.GONE);
			imgCash7.setVisibility(View.GONE);
			imgCash8.setVisibility(View.GONE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 7) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.VISIBLE);
			imgComma1.setVisibility(View.VISIBLE);
			imgCash4.setVisibility(View.VISIBLE);
			imgCash5.setVisibility(View.VISIBLE);
			imgCash6.setVisibility(View.VISIBLE);
			// From seven digits on, the second separator is shown together with the millions
			// digit.
			imgComma2.setVisibility(View.VISIBLE);
			imgCash7.setVisibility(View.VISIBLE);
			imgCash8.setVisibility(View.GONE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 8) {
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.VISIBLE);
			imgComma1.setVisibility(View.VISIBLE);
			imgCash4.setVisibility(View.VISIBLE);
			imgCash5.setVisibility(View.VISIBLE);
			imgCash6.setVisibility(View.VISIBLE);
			imgComma2.setVisibility(View.VISIBLE);
			imgCash7.setVisibility(View.VISIBLE);
			imgCash8.setVisibility(View.VISIBLE);
			imgCash9.setVisibility(View.GONE);
		}
		else if(String.valueOf(points).length() == 9) {
			// Nine digits fill every view, the largest count the padded format lays out.
			imgCash1.setVisibility(View.VISIBLE);
			imgCash2.setVisibility(View.VISIBLE);
			imgCash3.setVisibility(View.VISIBLE);
			imgComma1.setVisibility(View.VISIBLE);
			imgCash4.setVisibility(View.VISIBLE);
			imgCash5.setVisibility(View.VISIBLE);
			imgCash6.setVisibility(View.VISIBLE);
			imgComma2.setVisibility(View.VISIBLE);
			imgCash7.setVisibility(View.VISIBLE);
			imgCash8.setVisibility(View.VISIBLE);
			imgCash9.setVisibility(View.VISIBLE);
		}
	
	}
	
	/**
	 * Maps one character to its digit drawable. "1" to "9" are checked explicitly, and any other
	 * string, including "0", falls through to digit_0.
	 */
	private static void setNumImage(ImageView imgCash, String num) {
		if(num.equals("1")) {
			imgCash.setImageResource(R.drawable.digit_1);
		}
		else if(num.equals("2")) {
			imgCash.setImageResource(R.drawable.digit_2);
		}
		else if(num.equals("3")) {
			imgCash.setImageResource(R.drawable.digit_3);
		}
		else if(num.equals("4")) {
			imgCash.setImageResource(R.drawable.digit_4);
		}
		else if(num.equals("5")) {
			imgCash.setImageResource(R.drawable.digit_5);
		}
		else if(num.equals("6")) {
			imgCash.setImageResource(R.drawable.digit_6);
		}
		else if(num.equals("7")) {
			imgCash.setImageResource(R.drawable.digit_7);
		}
		else if(num.equals("8")) {
			imgCash.setImageResource(R.drawable.digit_8);
		}
		else if(num.equals("9")) {
			imgCash.setImageResource(R.drawable.digit_9);
		}
		else {
			imgCash.setImageResource(R.drawable.digit_0);
		}
	}
}
