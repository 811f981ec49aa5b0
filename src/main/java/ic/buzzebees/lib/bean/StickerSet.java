/*
 * Holds a named sticker set with its picture URL, keys and timestamp. Its list of Sticker objects
 * is built one per element of the JSON Stickers array.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerSet  implements Serializable, Cloneable {
	
	public String Name = "";
	public String PictureUrl = "";
	public long Timestamp;
	public String PartitionKey = "";
	public String RowKey = "";
	public ArrayList<Sticker> stickers = new ArrayList<Sticker>();
	
	public StickerSet () {
		
	}

	public StickerSet (String Name,String PictureUrl) {
		this.Name = Name;
		this.PictureUrl = PictureUrl;
	}

	public StickerSet (JSONObject objResult) {
		Name = JsonUtil.getString(objResult, "Name"); 
		PictureUrl = JsonUtil.getString(objResult, "PictureUrl"); 
		Timestamp = JsonUtil.getLong(objResult, "Timestamp"); 
		PartitionKey = JsonUtil.getString(objResult, "PartitionKey"); 
		RowKey = JsonUtil.getString(objResult, "RowKey"); 
		// The list is replaced before reading. A JSONException, such as a missing Stickers array
		// or a non-object element, is logged and keeps only the stickers read before it.
		try {
			stickers = new ArrayList<Sticker>();
			JSONArray arrayStickers = objResult.getJSONArray("Stickers");
			for (int i = 0; i < arrayStickers.length(); i++) {
				JSONObject jObj = arrayStickers.getJSONObject(i);
				stickers.add(new Sticker(jObj));
			}
		} catch (JSONException eJSON) {
			LogUtil.LogI("MyLog", "(StickerSet|JSONException):" + eJSON.getMessage());
		}
	}
	
	/**
	 * Makes a shallow copy, so the clone shares the same stickers list with the original and
	 * changes to one appear in both.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
