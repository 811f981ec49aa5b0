/*
 * Holds an action entry from a campaign's extra data as seven string fields, each copied from the
 * JSON key of the same name.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignExtraAction implements Serializable, Cloneable
{
    /**
     * These empty-string defaults are replaced in the only constructor by whatever JsonUtil
     * returns for each key.
     */
    public String type = "";
    public String link = "";
    public String ios_link = "";
    public String and_link = "";
    public String ios_schema = "";
    public String ios_itunes = "";
    public String and_ns = "";
    
    public CampaignExtraAction(JSONObject jsonObject)
    {
        type = JsonUtil.getString(jsonObject, "type");
        link = JsonUtil.getString(jsonObject, "link");
        ios_link = JsonUtil.getString(jsonObject, "ios_link");
        and_link = JsonUtil.getString(jsonObject, "and_link");
        ios_schema = JsonUtil.getString(jsonObject, "ios_schema");
        ios_itunes = JsonUtil.getString(jsonObject, "ios_itunes");
        and_ns = JsonUtil.getString(jsonObject, "and_ns");
    }
    
    @Override
	public Object clone () throws CloneNotSupportedException {
    	return super.clone();
    }
}
