/*
 * Logs the outcome of asynchronous HTTP calls made through the loopj AsyncHttpResponseHandler. The
 * body is decoded to text and logged with its status code, and a status other than 200 adds a
 * second error line.
 */
package ic.buzzebees.lib.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ListenerUtil {
    private static final String LOGCAT = "ListenerUtil";

    private static void showToast(final Context objActivityContext, Handler objHandler, final String msg) {
        // Posting through the handler shows the toast on that handler's thread, which Toast needs
        // to have a Looper, normally the UI thread.
        objHandler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(objActivityContext, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public static class SetDataToBuzzeBeesListener extends AsyncHttpResponseHandler {
        Context gActivityContext;
        Handler gHandler;

        public SetDataToBuzzeBeesListener(Context objActivityContext, Handler objHandler) {
            gActivityContext = objActivityContext;
            gHandler = objHandler;
        }

        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(LOGCAT, "(SetDataToBuzzeBeesListener|onComplete)response={" + response_code + "}:" + response_text);
            if (response_code != 200) {
                LogUtil.LogI(LOGCAT, "error : response_code := " + response_code + " response_text := " + response_text);
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            // Delegating logs a failed request exactly like a successful one, including the
            // non-200 error line, while the Throwable itself is not logged.
            onSuccess(response_code, headers, responseBody);
        }
    }
}
