/*
 * Parses an incorrect_limit value, kept as a string, and a "pages" array into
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

public class CampaignExtraField implements Serializable, Cloneable
{
    public String Incorrect_limit;
    public ArrayList<CampaignExtraSurveyPage> ArrayCampaignExtraPages = new ArrayList<CampaignExtraSurveyPage>();
    
    public CampaignExtraField(JSONObject jsonObject)
    {
        Incorrect_limit = JsonUtil.getString(jsonObject, "incorrect_limit");
        // A missing "pages" key or a bad element is logged; the list then keeps its empty
        // initializer or the pages parsed before the failure.
        try
        {
            JSONArray arraySurvey = jsonObject.getJSONArray("pages");
            
            ArrayCampaignExtraPages = new ArrayList<CampaignExtraSurveyPage>();
            for (int i = 0; i < arraySurvey.length(); i++)
            {
                JSONObject jso = arraySurvey.getJSONObject(i);
                ArrayCampaignExtraPages.add(new CampaignExtraSurveyPage(jso));
            }
        }
        catch (JSONException e)
        {
            LogUtil.LogI("MyLog", "(JSONException):" + e.getMessage());
        }
    }
    
    /**
     * Leaves Incorrect_limit null and the page list empty.
     */
    public CampaignExtraField() {
    	
    }
    
    @Override
	public Object clone () throws CloneNotSupportedException {
    	return super.clone();
    }
}
