/*
 * Holds one sticker's text, name, key, picture URL, timestamp and partition key. These are set
 * directly or copied from the same-named JSON keys.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Sticker  implements Serializable, Cloneable {
	
	public String Text = "";
	public String Name = "";
	public String StickerKey = "";
	public String PictureUrl = "";
	public long Timestamp;
	public String PartitionKey = "";
	
	public Sticker() {
		
	}

	public Sticker(String Text,String PictureUrl) {
		this.Text = Text;
		this.PictureUrl = PictureUrl;
	}

	public Sticker(JSONObject objResult) {
		Text = JsonUtil.getString(objResult, "Text"); 
		Name = JsonUtil.getString(objResult, "Name"); 
		StickerKey = JsonUtil.getString(objResult, "StickerKey"); 
		PictureUrl = JsonUtil.getString(objResult, "PictureUrl"); 
		Timestamp = JsonUtil.getLong(objResult, "Timestamp"); 
		PartitionKey = JsonUtil.getString(objResult, "PartitionKey"); 
	}
	
	/**
	 * Makes a shallow Object.clone copy. The fields are Strings and a long, so the copy shares no
	 * mutable state with the original.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
