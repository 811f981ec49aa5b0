/*
 * Turns an HTTP response body into text using the platform default charset, and gives an empty
 * string for null.
 */
package ic.buzzebees.lib.util;

public class StringUtil
{
    public static String NewString(byte[] p_responseBody)
    {
        String response_text="";
        try
        {
            if(p_responseBody != null) response_text = new String(p_responseBody);
            else response_text="";
        }
        catch(Exception ex)
        {
        }
        return response_text;
    }
}
