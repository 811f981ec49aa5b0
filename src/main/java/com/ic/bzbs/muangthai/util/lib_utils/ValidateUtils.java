/*
 * Static helpers for checking and normalizing user input and server data: regex checks for email
 * and phone, a checksum test for 13-digit identity numbers, null- and blank-tolerant string
 * conversion, phone masking, point labels and JSON shape detection. Most string conversion funnels
 * into the four-argument value method, which trims input and falls back to a caller default. The
 * deprecated autoValue methods apply similar but not identical rules. Number formatting relies on
 * the shared FormatterUtils instances.
 */
package com.ic.bzbs.muangthai.util.lib_utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateUtils {

	public static boolean validateEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Any positive count takes the plural, so 1 gives "1 Points" and 0 gives "0 Point"; Thai uses
	 * one label for every count.
	 */
	public static String getPointLabel(boolean isEN, int point) {
		String label;
		if (isEN) {
			if (point > 0) {
				label = " Points";
			} else {
				label = " Point";
			}
		} else {
			label = " คะแนน";
		}
		return (point + label);
	}

	/**
	 * Unlike the int overload, the label is joined with a space after formatting, so 1234.5f with
	 * TwoDigit gives "1,234.50 Points".
	 */
	public static String getPointLabel(boolean isEN, float point, Formatter format) {
		String resultFormat;
		String label;
		if (isEN) {
			if (point > 0) {
				label = "Points";
			} else {
				label = "Point";
			}
		} else {
			label = "คะแนน";
		}

		switch (format) {
			case NoDigit: resultFormat = FormatterUtils.formatter0Digit.format(point) + " " + label; break;
			case SingleDigit: resultFormat = FormatterUtils.formatter1Digit.format(point) + " " + label; break;
			case TwoDigit: resultFormat = FormatterUtils.formatter2Digit.format(point) + " " + label; break;
			// NoFormat lands here and prints the raw float, for example "12.5 Points".
			default: resultFormat = point + " " + label; break;
		}
		return resultFormat;
	}

	/**
	 * The pattern needs one or more leading zero, backslash or plus characters followed by exactly
	 * nine digits, so 0812345678 passes and 812345678 fails; null throws at trim before hasText
	 * runs.
	 */
	public static boolean validatePhone(String msgCheck) {
		String phone = msgCheck.trim();
		return hasText(msgCheck) && Pattern.matches("([0\\\\+]+[0-9]{9})", phone);
	}

	/**
	 * Whitespace-only input counts as empty; null throws at trim.
	 */
	public static boolean hasText(String msgCheck) {
		String msg = msgCheck.trim();
		return (msg.length() != 0);
	}

	public static boolean checkIdentityCard(String card) {
		boolean result = false;

		// Any length other than 13 is rejected without parsing; a non-digit among the characters
		// read makes parseFloat throw NumberFormatException.
		if (card.length() == 13) {
			int sum = 0;
			// Weights run from 13 for the first digit down to 2 for the twelfth; for a weighted
			// sum of 100, 100 % 11 is 1, 11 - 1 is 10 and 10 % 10 is 0, so the last digit must be
			// 0.
			for (int i = 0; i < 12; i++) {
				sum += Float.parseFloat(String.valueOf(card.charAt(i))) * (13 - i);
			}

			// The 13th digit is the checksum of the first twelve
			if ((11 - sum % 11) % 10 == Float.parseFloat(String.valueOf(card.charAt(12)))) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Fills each 'x' in the pattern with the next character of number and copies other pattern
	 * characters as they are; 0812345678 with xxx-xxx-xxxx gives 081-234-5678.
	 */
	public static String formatPhone(String number, String pattern) {
		StringBuilder result = new StringBuilder();
		int index = 0;
		for (int i=0; i<pattern.length(); i++) {
			char s = pattern.charAt(i);
			if (s == 'x') {
				if (index < number.length()) {
					char n = number.charAt(index);
					result.append(n);
					index++;
				} else {
					// When number runs out the remaining placeholders stay as 'x', so 0812 gives
					// 081-2xx-xxxx; characters of number beyond the placeholder count are dropped.
					result.append(s);
				}
			} else {
				result.append(s);
			}
		}
		return result.toString();
	}

	/**
	 * Whole-string match against a caller-supplied regex; a null phone throws.
	 */
	public static boolean validatePhone(String phone, String regEx) {
		return phone.matches(regEx);
	}

	@Deprecated
	public static String autoValueNull(Object str) {
		return autoValueNull(str,"");
	}

	@Deprecated
	public static String autoValueNull(Object str, String defaultValue) {
		// A value whose text is blank returns defaultValue, otherwise the trimmed text.
		if (str != null && !str.toString().trim().isEmpty()) {
			return str.toString().trim();
		} else {
			return defaultValue;
		}
	}

	@Deprecated
	public static boolean isNull(Object value) {
		return value == null;
	}

	@Deprecated
	public static boolean isNotNull(Object value) {
		return value != null;
	}

	public static boolean Null(Object value) {
		return value == null;
	}

	public static boolean notNull(Object value) {
		return value != null;
	}

	/**
	 * Uses toString, so any object whose text trims to nothing counts as empty, not only strings.
	 */
	public static boolean empty(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	public static boolean notEmpty(Object value) {
		return (value == null || value.toString().trim().length() == 0) == false;
	}

	/**
	 * Decodes with the platform default charset.
	 */
	public static String castResponse(byte[] response) {
		if (response != null) {
			return new String(response);
		} else {
			return "";
		}
	}

	@Deprecated
	public static String autoValueInt(int str) {
		// An Integer's text is never blank, so this always returns the number's text, for example
		// 5 gives "5".
		return value(Integer.valueOf(str));
	}

	@Deprecated
	public static String autoValueFloat(float str) {
		// The "0" default applies only to blank text, which a Float never yields, so 2.5f gives
		// "2.5".
		return value(Float.valueOf(str), "0");
	}

	@Deprecated
	public static String autoValueNull(String str) {
		if (str == null) {
			return "";
		} else {
			return str.trim();
		}
	}

	@Deprecated
	public static String autoValueImage(String str) {
		// A null or blank str gives just "image".
		return value(str) + "image";
	}

	@Deprecated
	public static String isValueEmpty(String str) {
		if (str == null) {
			return "";
		} else {
			return str.trim();
		}
	}

	/**
	 * value turns null into an empty string and trims, so " ab " has length 2 in these three
	 * length checks.
	 */
	public static boolean validateEqualLength(String data, int length) {
		return value(data).length() == length;
	}

	public static boolean validateMoreLength(String data, int length) {
		return value(data).length() > length;
	}

	public static boolean validateLessLength(String data, int length) {
		return value(data).trim().length() < length;
	}

	@Deprecated
	public static String autoValue(Object value, String defaultValue) {
		return value(value, defaultValue, false);
	}

	@Deprecated
	public static String autoValue(Object value) {
		return value(value, "", false);
	}

	/**
	 * Unlike value, non-positive numbers are formatted too, and a whitespace-only value replaces
	 * the default with an empty string because the emptiness check runs before trimming.
	 */
	@Deprecated
	public static String autoValue(Object value, String defaultValue, boolean decimalFormat) {
		if (value != null) {
			if (isNumeric(value.toString().trim()) && decimalFormat) {
				// Parsed as a float, so digits beyond float precision are lost before grouping.
				defaultValue = String.valueOf(FormatterUtils.formatter.format(Float.parseFloat(value.toString().trim())));
			} else {
				if (!value.toString().isEmpty())
					defaultValue = value.toString().trim();
			}
		}
		return defaultValue;
	}

	public static String value(Object value, String defaultValue) {
		return value(value, defaultValue, false);
	}

	public static String value(Object value) {
		return value(value, "", false);
	}

	public static String value(Object value, String defaultValue, boolean decimalFormat) {
		return value(value, defaultValue, decimalFormat, false);
	}

	/**
	 * All value overloads end here. decimalFormat limits the number rule to positive numerics, and
	 * format then adds grouping: "1234.5" with both flags gives "1,234.5", while "-3" gives the
	 * default.
	 */
	public static String value(Object value, String defaultValue, boolean decimalFormat, boolean format) {
		if (value != null) {
			if (isNumeric(value.toString().trim()) && decimalFormat) {
				// Non-positive numbers keep the default value
				if (Float.parseFloat(value.toString().trim()) <= 0.0f) {
				} else {
					if (format) {
						defaultValue = String.valueOf(FormatterUtils.formatter.format(Double.parseDouble(value.toString().trim())));
					} else {
						defaultValue = String.valueOf(value.toString().trim());
					}

				}
			} else {
				// Non-numeric text, or any text when decimalFormat is off, replaces the default
				// only when it is non-blank.
				if (!value.toString().trim().isEmpty())
					defaultValue = value.toString().trim();
			}
		}
		return defaultValue;
	}

	@Deprecated
	public static String byteToString(byte[] responseBody) {
		if (responseBody == null) {
			return "";
		} else {
			return (new String(responseBody)).toString();
		}
	}

	/**
	 * value yields the positive number, "0", or non-numeric text, which isNumeric maps to "0". The
	 * int cast then drops the fraction, so "12.9" gives 12.0 and "-5" gives 0.0; values beyond int
	 * range saturate at Integer.MAX_VALUE.
	 */
	public static double convertDoubleFromString(String obj) {
		String text = value(obj, "0", true);
		return Double.parseDouble(String.valueOf((int) Double.parseDouble(isNumeric(text) ? text : "0")));
	}

	/**
	 * Accepts an optional minus, digits and an optional fraction; "1,000", ".5" and "1e3" all
	 * fail.
	 */
	private static boolean isNumeric(String str) {
		return str.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * Rebuilding through the multi-argument URI constructor percent-encodes characters that are
	 * illegal in each component, so a space becomes %20; malformed input is returned unchanged
	 * after the stack trace is printed.
	 */
	public static String encode(String defaultUrl) {
		try {
			URL url = new URL(defaultUrl);
			URI uri =
				new URI(
						url.getProtocol(), url.getUserInfo(),
						url.getHost(), url.getPort(), url.getPath(),
						url.getQuery(), url.getRef());
			url = uri.toURL();
			defaultUrl = String.valueOf(url);
		} catch (MalformedURLException | URISyntaxException e) {
			e.printStackTrace();
		}

		return defaultUrl;
	}

	/**
	 * A null list counts as size 0.
	 */
	public static int sizeOf(ArrayList<?> objs) {
		if (objs == null) {
			return 0;
		} else {
			return objs.size();
		}
	}

	public static int sizeOf(List<?> objs) {
		if (objs == null) {
			return 0;
		} else {
			return objs.size();
		}
	}

	public enum Formatter {
		NoDigit, SingleDigit, TwoDigit, NoFormat
	}

	public enum JSON_TYPE {
		Object, Array, Invalid
	}
	/**
	 * Tries an object first, then an array, so "[1,2]" gives Array; null, or text that parses as
	 * neither, gives Invalid.
	 */
	public static JSON_TYPE isJSONValid(String result) {
		JSON_TYPE type = JSON_TYPE.Invalid;
		if (notNull(result)) {
			try {
				JSONObject js = new JSONObject(result);
				type = JSON_TYPE.Object;
			} catch (JSONException eArray) {
				try {
					JSONArray jsArray = new JSONArray(result);
					type = JSON_TYPE.Array;
				} catch (JSONException eObject) {
					type = JSON_TYPE.Invalid;
				}
			}
		} else {
			type = JSON_TYPE.Invalid;
		}
		return type;
	}
}
