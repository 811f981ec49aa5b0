/*
 * Creates a new DefaultHttpClient and shuts down that client's own connection manager, ignoring
 * any exception.
 */
package ic.buzzebees.lib.util;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

public class HttpUtil {
    public static void CancelAllRequest() {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {}
    }
}
