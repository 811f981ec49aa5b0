/*
 * Reads typed values from an org.json JSONObject so that a missing or blank field yields a default
 * instead of an exception. Each getter first fetches the field's string form and treats "" or
 * "null" as absent, returning the empty string, 0, false, a zero BigDecimal, or null for the
 * nullable variants. Only then does it read the typed value, and any JSONException, such as a
 * missing key or an unconvertible value, also gives the default.
 */
package ic.buzzebees.lib.util;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String getString(JSONObject objJSONObject,String strName){
        String result = "";
        try{
            // Both "" and the text "null" become "", so a caller cannot tell an absent field from
            // an empty one.
            result = (!objJSONObject.getString(strName).equals("") && !objJSONObject.getString(strName).equals("null"))?objJSONObject.getString(strName):"";
        }catch (JSONException e){ result = ""; }
        return result;
    }
    public static String getStringNull(JSONObject objJSONObject,String strName){
        String result = null;
        try{
            // Keeps three cases apart: "" returns "", a "null" value or a missing key returns
            // null, and anything else returns the string itself.
            if (objJSONObject.getString(strName).equals("")){
                result = "";
            }else if (!objJSONObject.getString(strName).equals("null")){
                result = objJSONObject.getString(strName);
            }
        }catch (JSONException e){ result = null; }
        return result;
    }

    public static int getInt(JSONObject objJSONObject,String strName){
        int result = 0;
        try{
            // A value like "abc" passes the blank check but makes getInt throw, so it also ends as
            // 0.
            if (!objJSONObject.getString(strName).equals("") && !objJSONObject.getString(strName).equals("null"))
                result = objJSONObject.getInt(strName);
        }catch (JSONException e){ result = 0; }
        return result;
    }

    public static long getLong(JSONObject objJSONObject,String strName){
        long result = 0;
        try{
            if (!objJSONObject.getString(strName).equals("") && !objJSONObject.getString(strName).equals("null"))
                result = objJSONObject.getLong(strName);
        }catch (JSONException e){ result = 0; }
        return result;
    }

    public static Long getLongNullable(JSONObject objJSONObject,String strName){
        Long result = null;
        try{
            // Unlike getLong, an absent value gives null, so a returned 0 is a real value.
            if (!objJSONObject.getString(strName).equals("") && !objJSONObject.getString(strName).equals("null"))
                result = objJSONObject.getLong(strName);
        }catch (JSONException e){ result = null; }
        return result;
    }

    public static Boolean getBoolean(JSONObject objJSONObject,String strName){
        Boolean result = false;
        try{
            if (!objJSONObject.getString(strName).equals("") && !objJSONObject.getString(strName).equals("null")) {
                String temp = objJSONObject.getString(strName);
                // The match ignores case: "TRUE" and "1" give true, while "yes", "0" or "2" give
                // false.
                result = (temp.toLowerCase().equals("true") || temp.toLowerCase().equals("1"));
            } else
                result = false;
        }catch (JSONException e){ result = false; }
        return result;
    }

    public static double getDouble(JSONObject objJSONObject,String strName){
        double result = 0.0;
        try{
            if(!objJSONObject.getString(strName).equals("") && !objJSONObject.getString(strName).equals("null"))
                result = objJSONObject.getDouble(strName);
        }catch (JSONException e){ result = 0.0; }
        return result;
    }
    public static BigDecimal getBigDecimal(JSONObject objJSONObject,String strName){
        BigDecimal sPrice;
        try {
            if(!objJSONObject.getString(strName).equals("") && !objJSONObject.getString(strName).equals("null")){
                // Commas are stripped as thousands separators, so "1,234.50" becomes 1234.50; the
                // decimal mark must be '.'.
                String temp2 = objJSONObject.getString(strName).replace(",","");
                sPrice = new BigDecimal(temp2);
            }else
                sPrice = new BigDecimal( 0);
        } catch (JSONException e) { sPrice = new BigDecimal( 0); }
        return sPrice;
    }

}
