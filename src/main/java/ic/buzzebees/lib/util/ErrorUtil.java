/*
 * Returns the given error message unchanged, ignoring code and context.
 */
package ic.buzzebees.lib.util;

import android.content.Context;

public class ErrorUtil {
	
	public static String GetErrorMessage(String code, String message, Context appContext){
		return message;
	}

}
