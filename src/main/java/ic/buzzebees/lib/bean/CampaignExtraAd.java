/*
 * Parses an ad block: its type, orientation and an "items" array of CampaignExtraAdItem. For types
 * starting with "video" it keeps one rendition, chosen by quality and Android SDK level, while
 * other types keep every item in order. A first pass finds the HD and non-HD candidates, a second
 * pass fills the list, and a last check falls back to HD if nothing was added.
 */
package ic.buzzebees.lib.bean;

import android.os.Build;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignExtraAd implements Serializable, Cloneable
{
    public String Type;
    public String Orientation = "";
    public ArrayList<CampaignExtraAdItem> ArrayCampaignExtraAdItems = new ArrayList<CampaignExtraAdItem>();
    
    public CampaignExtraAd(JSONObject jsonObject)
    {
        Type = JsonUtil.getString(jsonObject, "type");
        Orientation = JsonUtil.getString(jsonObject, "orientation");
        try
        {
            JSONArray arraySurvey = jsonObject.getJSONArray("items");
            
            // Candidates from the first pass: the last item whose quality is "hd" in any letter
            // case, and the last item of any other quality.
            CampaignExtraAdItem campaignExtraAdItemVideoHD = null;
            CampaignExtraAdItem campaignExtraAdItemVideoNormal = null;
            for (int i = 0; i < arraySurvey.length(); i++)
            {
                JSONObject jso = arraySurvey.getJSONObject(i);
                CampaignExtraAdItem campaignExtraAdItem = new CampaignExtraAdItem(jso);
                if(this.Type.startsWith("video"))
                {
                    if(campaignExtraAdItem.Quality.toLowerCase().equals("hd"))
                    {
                        campaignExtraAdItemVideoHD = campaignExtraAdItem;
                    }
                    else
                    {
                        campaignExtraAdItemVideoNormal = campaignExtraAdItem;
                    }
                }
            }
            
            // Rebuilt only after the first pass succeeds; if "items" is missing or an element
            // fails there, the list keeps its empty initializer.
            ArrayCampaignExtraAdItems = new ArrayList<CampaignExtraAdItem>();
            // For video types, the first loop pass adds the chosen item once and then stops, so
            // the list holds one rendition.
            for (int i = 0; i < arraySurvey.length(); i++)
            {
                JSONObject jso = arraySurvey.getJSONObject(i);
                CampaignExtraAdItem campaignExtraAdItem = new CampaignExtraAdItem(jso);
                
                if(this.Type.startsWith("video"))
                {
                    // On SDK 11 and above HD is preferred over the normal rendition; below 11 only
                    // the normal one is taken. With items [sd, hd], SDK 21 gives [hd] and SDK 10
                    // gives [sd].
                    if(android.os.Build.VERSION.SDK_INT >= 11)
                    {
                        if(campaignExtraAdItemVideoHD != null)
                        {
                            ArrayCampaignExtraAdItems.add(campaignExtraAdItemVideoHD);
                        }
                        else
                        {
                            if(campaignExtraAdItemVideoNormal != null)
                            {
                                ArrayCampaignExtraAdItems.add(campaignExtraAdItemVideoNormal);
                            }
                        }
                    }
                    else
                    {
                        if(campaignExtraAdItemVideoNormal != null)
                        {
                            ArrayCampaignExtraAdItems.add(campaignExtraAdItemVideoNormal);
                        }
                    }
                    break;
                }
                else
                {
                    // Non-video types copy every item in array order.
                    ArrayCampaignExtraAdItems.add(campaignExtraAdItem);
                }
            }
            
            // Covers a video with no normal rendition on SDK below 11, e.g. items [hd] on SDK 10,
            // so the HD item is still used instead of leaving the list empty.
            if(ArrayCampaignExtraAdItems.size() == 0)
            {
                if(campaignExtraAdItemVideoHD != null)
                {
                    ArrayCampaignExtraAdItems.add(campaignExtraAdItemVideoHD);
                }
            }
        }
        catch (JSONException e)
        {
            LogUtil.LogI("MyLog", "(JSONException|CampaignExtraAd):" + e.getMessage());
        }
    }
    
    @Override
	public Object clone () throws CloneNotSupportedException {
    	return super.clone();
    }
}
