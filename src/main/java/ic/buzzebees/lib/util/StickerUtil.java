/*
 * Keeps sticker sets from the server in a static list and a text-to-sticker map, and caches the
 * raw JSON in SharedPreferences. loadStickerSet fetches the JSON. On a 200 reply,
 * GetStickerSetListener parses it through InitStickerSets and saves it only if at least one set
 * was parsed. STICKER_SETS and STICKERS_MAPPING return the in-memory data and rebuild it from the
 * saved JSON whenever they find it empty. InitStickerSets replaces the list and, when the parsed
 * array is non-empty, rebuilds the map from it.
 */
package ic.buzzebees.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.bean.Sticker;
import ic.buzzebees.lib.bean.StickerSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerUtil
{
    private static ArrayList<StickerSet> gStickerSets;
    /**
     * Keyed by each sticker's Text, so a later sticker with the same text overwrites an earlier
     * one.
     */
    private static HashMap gStickersMapping;

    private static final String LOGCAT = "buzzebees.sticker";

    public static String PREF_KEY_STICKER = "Sticker";

    private static String TAG = StickerUtil.class.getName();

    /**
     * Returns an empty string when nothing has been saved yet.
     */
    public static String GetStickerSets(Context p_appContext)
    {
        String result = "";

        SharedPreferences prefs = p_appContext.getSharedPreferences(PREF_KEY_STICKER,
                Context.MODE_PRIVATE);
        result = prefs.getString("StickerSets", "");

        return result;
    }

    public static boolean SetStickerSets(Context p_appContext, String p_message)
    {
        boolean result = true;

        SharedPreferences prefs = p_appContext.getSharedPreferences(PREF_KEY_STICKER,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("StickerSets", p_message);

        // commit writes synchronously and returns whether the write succeeded.
        result = editor.commit();

        return result;
    }

    /**
     * An empty cached list counts as not loaded, so each call re-reads preferences until some set
     * exists. With a null context and nothing cached, a fresh empty list is returned and the
     * static field is left as it was.
     */
    public static ArrayList<StickerSet> STICKER_SETS(Context p_appContext)
    {
        ArrayList<StickerSet> result = new ArrayList<StickerSet>();

        if(gStickerSets != null && gStickerSets.size() > 0) result = gStickerSets;
        else
        {
            if (p_appContext != null)
            {
                gStickerSets = new ArrayList<StickerSet>();
                String sticker_sets = GetStickerSets(p_appContext);

                if (sticker_sets != null && !sticker_sets.equals(""))
                {
                    InitStickerSets(sticker_sets, p_appContext);
                }

                result = gStickerSets;
            }
        }

        return result;
    }

    public static HashMap<String, Sticker> STICKERS_MAPPING(Context p_appContext)
    {
        HashMap<String, Sticker> result = new HashMap<String, Sticker>();

        // An empty map also counts as not loaded. With a null context, neither step below builds
        // anything, so the result is null if no map was built before.
        if(gStickersMapping != null && gStickersMapping.size() > 0) result = gStickersMapping;
        else
        {
            // Loads the sets first, because the map is built from gStickerSets.
            STICKER_SETS(p_appContext);
            InitStickerMapping(p_appContext);
            result = gStickersMapping;
        }

        return result;
    }

    public static void InitStickerSets(String p_sticker_sets, Context p_appContext)
    {
        // gStickerSets is replaced with an empty list before parsing, so a string that is not a
        // JSON array leaves it empty and the listener then skips saving.
        try
        {
            //Initialize sticker set
            gStickerSets = new ArrayList<StickerSet>();
            JSONArray jsonRoot = new JSONArray(p_sticker_sets);
            if(jsonRoot.length() > 0)
            {
                for(int i = 0; i < jsonRoot.length(); i++)
                {
                    // An element that is not an object is logged and skipped; the remaining
                    // elements still load.
                    try
                    {
                        JSONObject json_stickerset = jsonRoot.getJSONObject(i);
                        gStickerSets.add(new StickerSet(json_stickerset));
                    }
                    catch(JSONException jex)
                    {
                        LogUtil.LogI(LOGCAT, "(InitStickerSets|JSONException|for):" + jex.getMessage());
                    }
                }
                //Initialize sticker mapping
                InitStickerMapping(p_appContext);
            }
        }
        catch(JSONException jex)
        {
            LogUtil.LogI(LOGCAT, "(InitStickerSets|JSONException):" + jex.getMessage());
        }
        catch(Exception ex)
        {
            LogUtil.LogI(LOGCAT, "(InitStickerSets|Exception):" + ex.getMessage());
        }
    }

    private static void InitStickerMapping(Context p_appContext)
    {
        if(p_appContext != null)
        {
            try
            {
                gStickersMapping = new HashMap<String, Sticker>();
                // Walks every sticker of every set; a failure on one sticker is logged and the
                // loop continues with the next.
                for(int i = 0; i < gStickerSets.size(); i++)
                {
                    for(int j = 0; j < gStickerSets.get(i).stickers.size(); j++)
                    {
                        try
                        {
                            String sticker_text = gStickerSets.get(i).stickers.get(j).Text;
                            Sticker sticker = gStickerSets.get(i).stickers.get(j);
                            gStickersMapping.put(sticker_text, sticker);
                        }
                        catch(Exception ex)
                        {
                            LogUtil.LogI(LOGCAT, "(InitStickerMapping|Exception|skip):" + ex.getMessage());
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                LogUtil.LogI(LOGCAT, "(InitStickerMapping|Exception):" + ex.getMessage());
            }
        }
    }

    public static void loadStickerSet(Context p_appContext)
    {
        String url = LibConst.API_URL_BUZZEBEES + "api/stickerset";
        LogUtil.LogI(TAG, "loadStickerSet|url " + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // The reply is parsed, and saved if usable, by GetStickerSetListener.
        client.get(p_appContext, url, new GetStickerSetListener(p_appContext));
    }

    public static void loadStickerSet(Context p_appContext, String p_AppID)
    {
        // Same request limited to one group; p_AppID is appended to the query string as given.
        String url = LibConst.API_URL_BUZZEBEES + "api/stickerset?group="+p_AppID;
        LogUtil.LogI(TAG, "loadStickerSet|url " + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(p_appContext, url, new GetStickerSetListener(p_appContext));
    }

    private static class GetStickerSetListener extends AsyncHttpResponseHandler
    {
        private Context gAppContext;

        public GetStickerSetListener(final Context p_appContext)
        {
            gAppContext = p_appContext;
        }

        public void onSuccess(int response_code, Header[] headers, byte[] responseBody)
        {
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(LOGCAT, "(GetStickerSetListener|onComplete)response={" + response_code + "}:" + response_text);
            LogUtil.LogI(TAG, "(GetStickerSetListener|onComplete)response={" + response_code + "}:" + response_text);
            if (response_code == 200)
            {
                try
                {
                    // Parsing replaces the in-memory sets before the save check, so the memory
                    // copy changes even when nothing is saved.
                    InitStickerSets(response_text, gAppContext);
                    if(gStickerSets.size() > 0) //don't update if failed and re-use the last successful version
                    {
                        SetStickerSets(gAppContext, response_text);
                    }
                }
                catch(Exception ex)
                {
                    LogUtil.LogI(LOGCAT, "(GetStickerSetListener|onComplete|Exception):" + ex.getMessage());
                }
            }
        }

        /**
         * Failures are ignored; the in-memory and saved sets stay as they were.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }
}
