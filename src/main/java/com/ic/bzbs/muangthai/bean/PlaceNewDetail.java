/*
 * Builds a place record from JSON whose name, counts and ranking values sit at the top level while
 * address parts and coordinates sit inside a nested location object. Every nested read is guarded
 * on its own, so a missing or malformed location leaves only those fields at their defaults. The
 * id-only constructor creates a record with every other field at its default.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceNewDetail implements Serializable, Cloneable {
	public String id = null;
	public String name = null;
	public String category = null;
	public String street = null;
	public String city = null;
	public String state = null;
	public String zip = null;
	public String country = null;
	public float latitude = 0.0f;
	public float longitude = 0.0f;
	public long checkins = 0;
	public long were_here_count = 0;
	public long talking_about_count = 0;
	// custom
	public boolean isBuzzeBeesPlace = false;
	public int rank = 0;
	public float distance = 0;
	public int rating = 0;
	public int buzz = 0;

	public PlaceNewDetail(String id) {
		super();
		this.id = id;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public PlaceNewDetail(JSONObject itemJSON) {
		this.id = JsonUtil.getString(itemJSON, "id");
		this.name = JsonUtil.getString(itemJSON, "name");
		this.category = JsonUtil.getString(itemJSON, "category");
		// getJSONObject throws JSONException when location is absent or not an object; each
		// address field repeats the lookup in its own try, so one failure leaves that field null
		// and the others untouched.
		try {
			this.street = JsonUtil.getString(
					itemJSON.getJSONObject("location"), "street");
		} catch (JSONException e) {
			this.street = null;
		}
		try {
			this.city = JsonUtil.getString(itemJSON.getJSONObject("location"),
					"city");
		} catch (JSONException e) {
			this.city = null;
		}
		try {
			this.state = JsonUtil.getString(itemJSON.getJSONObject("location"),
					"state");
		} catch (JSONException e) {
			this.state = null;
		}
		try {
			this.zip = JsonUtil.getString(itemJSON.getJSONObject("location"),
					"zip");
		} catch (JSONException e) {
			this.zip = null;
		}
		try {
			this.country = JsonUtil.getString(
					itemJSON.getJSONObject("location"), "country");
		} catch (JSONException e) {
			this.country = null;
		}
		try {
			// The double is turned into text and parsed back through BBUtil.CTypeFloat; on failure
			// latitude keeps 0.0f, as longitude does below.
			this.latitude = BBUtil.CTypeFloat(String.valueOf(JsonUtil
					.getDouble(itemJSON.getJSONObject("location"), "latitude")));
		} catch (JSONException e) {
		}
		try {
			this.longitude = BBUtil.CTypeFloat(String.valueOf(JsonUtil
					.getDouble(itemJSON.getJSONObject("location"), "longitude")));
		} catch (JSONException e) {

		}
		this.checkins = JsonUtil.getLong(itemJSON, "checkins");
		this.were_here_count = JsonUtil.getLong(itemJSON, "were_here_count");
		this.talking_about_count = JsonUtil.getLong(itemJSON,
				"talking_about_count");
		// custom
		this.isBuzzeBeesPlace = JsonUtil.getBoolean(itemJSON,
				"isBuzzeBeesPlace");
		this.rank = JsonUtil.getInt(itemJSON, "rank");
		// distance comes from getLong, so the stored float is always a whole number even if the
		// JSON holds a fraction.
		this.distance = JsonUtil.getLong(itemJSON, "distance");
		this.rating = JsonUtil.getInt(itemJSON, "rating");
		this.buzz = JsonUtil.getInt(itemJSON, "buzz");
	}
}
