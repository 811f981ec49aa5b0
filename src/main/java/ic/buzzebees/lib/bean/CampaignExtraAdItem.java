/*
 * Describes one ad media item, copying src, caption, content_type, size and quality from JSON;
 * CampaignExtraAd reads Quality to choose video renditions.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CampaignExtraAdItem implements Serializable, Cloneable
{
    public String Src;
    public String Caption;
    public String Content_type;
    public String Size;
    public String Quality;
    
    /**
     * Leaves every field null.
     */
    public CampaignExtraAdItem()
    {
    }
    
    public CampaignExtraAdItem(JSONObject jsonObject)
    {
        Src = JsonUtil.getString(jsonObject, "src");
        Caption = JsonUtil.getString(jsonObject, "caption");
        Content_type = JsonUtil.getString(jsonObject, "content_type");
        Size = JsonUtil.getString(jsonObject, "size");
        Quality = JsonUtil.getString(jsonObject, "quality");
    }
    
    @Override
	public Object clone () throws CloneNotSupportedException {
    	return super.clone();
    }
}
