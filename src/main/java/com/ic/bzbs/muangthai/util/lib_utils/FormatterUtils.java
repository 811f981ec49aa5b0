/*
 * Shared DecimalFormat instances with digit grouping, used by ValidateUtils to render point
 * amounts and numeric strings.
 */
package com.ic.bzbs.muangthai.util.lib_utils;

import java.text.DecimalFormat;

public class FormatterUtils {
	/**
	 * Up to two fraction digits, trailing zeros dropped: 1234.5 becomes 1,234.5.
	 */
	public static DecimalFormat formatter = new DecimalFormat("#,###,###.##");
	public static DecimalFormat formatter0Digit = new DecimalFormat("#,###,###");
	public static DecimalFormat formatter1Digit = new DecimalFormat("#,###,###.0");
	public static DecimalFormat formatter2Digit = new DecimalFormat("#,###,###.00");
	public static DecimalFormat formatterPercent = new DecimalFormat("#,###,###");
}
