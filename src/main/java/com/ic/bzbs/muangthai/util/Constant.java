/*
 * Shared constants: popup type codes 1 to 4 for info, success, validate and error, a screen size
 * value, and an empty string.
 */
package com.ic.bzbs.muangthai.util;

public class Constant {
	public static final int ScreenSize = 1532;
	public static final int POPUP_TYPE_INFO = 1;
	public static final int POPUP_TYPE_SUCCESS = 2;
	public static final int POPUP_TYPE_VALIDATE = 3;
	public static final int POPUP_TYPE_ERROR = 4;
	public static final String EMPTY = "";
}
