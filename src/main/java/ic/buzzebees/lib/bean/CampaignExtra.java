/*
 * Splits a campaign's extra JSON into optional ad, survey and action parts, each parsed by its own
 * class.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignExtra implements Serializable, Cloneable
{
    public CampaignExtraAd campaignExtraAd = null;
    public CampaignExtraSurvey campaignExtraSurvey = null;
    public CampaignExtraAction campaignExtraAction = null;
    
    public CampaignExtra(JSONObject jsonObject)
    {
        // Each key has its own try block because getJSONObject throws when the key is missing or
        // not an object; that part is logged and stays null while the others still load.
        try
        {
            JSONObject jso = jsonObject.getJSONObject("ad");
            campaignExtraAd = new CampaignExtraAd(jso);
        }
        catch (JSONException e)
        {
            LogUtil.LogI("MyLog", "(JSONException|CampaignExtra|ad):" + e.getMessage());
        }
        try
        {
            JSONObject jso = jsonObject.getJSONObject("survey");
            campaignExtraSurvey = new CampaignExtraSurvey(jso);
        }
        catch (JSONException e)
        {
            LogUtil.LogI("MyLog", "(JSONException|CampaignExtra|survey):" + e.getMessage());
        }
        try
        {
            JSONObject jso = jsonObject.getJSONObject("action");
            campaignExtraAction = new CampaignExtraAction(jso);
        }
        catch (JSONException e)
        {
            LogUtil.LogI("MyLog", "(JSONException|CampaignExtra|action):" + e.getMessage());
        }
    }
    
    /**
     * Shallow copy: the clone shares the three part objects.
     */
    @Override
	public Object clone () throws CloneNotSupportedException {
    	return super.clone();
    }
}
