/*
 * Holds one place read from a JSON object. Id, name, category, counts, rank, rating and buzz come
 * from the top level, and address and coordinates come from the nested location object. Each
 * location field has its own try block, so a missing location sets the address fields to null and
 * leaves latitude and longitude at 0.
 */
package ic.buzzebees.lib.bean;

import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Serializable, Cloneable{
	public String id;
	public String name;
	public String category;
	public String street;
	public String city;
	public String state;
	public String zip;
	public String country;
	public float latitude;
	public float longitude;
	public long checkins;
	public long were_here_count;
	public long talking_about_count;
	public boolean isBuzzeBeesPlace;
	public int rank;
	public float distance;
	public int rating;
	public int buzz;
	
	/**
	 * Object.clone copies each field. Every field is a primitive or a String, so changes to the
	 * copy's fields never reach the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Sets only id; the other strings stay null, the numbers 0 and the flag false.
	 */
	public Place(String id) {
		this.id = id;
	}
	
	public Place(JSONObject jsonObject) {
		this.id = JsonUtil.getString(jsonObject,"id");
		this.name = JsonUtil.getString(jsonObject,"name");
		this.category = JsonUtil.getString(jsonObject,"category");
				
		try { 	
			this.street = JsonUtil.getString(jsonObject.getJSONObject("location"),"street");
		} catch (JSONException e) {
			this.street = null;
		}
		
		try { 	
			this.city = JsonUtil.getString(jsonObject.getJSONObject("location"),"city");
		} catch (JSONException e) {
			this.city = null;
		}
		
		try { 	
			this.state = JsonUtil.getString(jsonObject.getJSONObject("location"),"state");
		} catch (JSONException e) {
			this.state = null;
		}
		
		try { 	
			this.zip = JsonUtil.getString(jsonObject.getJSONObject("location"),"zip");
		} catch (JSONException e) {
			this.zip = null;
		}
		
		try { 	
			this.country = JsonUtil.getString(jsonObject.getJSONObject("location"),"country");
		} catch (JSONException e) {
			this.country = null;
		}
		
		// The double is turned into text and parsed back through BBUtil.CTypeFloat to get a float.
		try { this.latitude = BBUtil.CTypeFloat(String.valueOf(JsonUtil.getDouble(jsonObject.getJSONObject("location"),"latitude"))); } catch (JSONException e) {}
		try { this.longitude = BBUtil.CTypeFloat(String.valueOf(JsonUtil.getDouble(jsonObject.getJSONObject("location"),"longitude"))); } catch (JSONException e) {}
		this.checkins = JsonUtil.getLong(jsonObject,"checkins");
		this.were_here_count = JsonUtil.getLong(jsonObject,"were_here_count");
		this.talking_about_count = JsonUtil.getLong(jsonObject,"talking_about_count");
		this.isBuzzeBeesPlace = JsonUtil.getBoolean(jsonObject,"isBuzzeBeesPlace");
		this.rank = JsonUtil.getInt(jsonObject,"rank");
		// distance is read as a long and widened to float, so the stored value is always a whole
		// number.
		this.distance = JsonUtil.getLong(jsonObject,"distance");
		this.rating = JsonUtil.getInt(jsonObject,"rating");
		this.buzz = JsonUtil.getInt(jsonObject,"buzz");
	}
}
