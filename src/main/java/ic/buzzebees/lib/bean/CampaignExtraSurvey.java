/*
 * Parses a survey block: incorrect_limit as an int and a "pages" array into
 * CampaignExtraSurveyPage objects in array order.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignExtraSurvey implements Serializable, Cloneable
{
    public int Incorrect_limit;
    public ArrayList<CampaignExtraSurveyPage> ArrayCampaignExtraSurveyPages = new ArrayList<CampaignExtraSurveyPage>();
    
    public CampaignExtraSurvey(JSONObject jsonObject)
    {
        Incorrect_limit = JsonUtil.getInt(jsonObject, "incorrect_limit");
        // A missing "pages" key or a bad element is logged; the list then keeps its empty
        // initializer or the pages parsed before the failure.
        try
        {
            JSONArray arraySurvey = jsonObject.getJSONArray("pages");
            
            ArrayCampaignExtraSurveyPages = new ArrayList<CampaignExtraSurveyPage>();
            for (int i = 0; i < arraySurvey.length(); i++)
            {
                JSONObject jso = arraySurvey.getJSONObject(i);
                ArrayCampaignExtraSurveyPages.add(new CampaignExtraSurveyPage(jso));
            }
        }
        catch (JSONException e)
        {
            LogUtil.LogI("MyLog", "(JSONException|CampaignExtraSurvey):" + e.getMessage());
        }
    }
    
    /**
     * Shallow copy: the clone shares the page list.
     */
    @Override
	public Object clone () throws CloneNotSupportedException {
    	return super.clone();
    }
}
