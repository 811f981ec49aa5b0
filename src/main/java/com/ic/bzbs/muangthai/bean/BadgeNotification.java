/*
 * Holds one badge notification, filled by JsonUtil lookups of the keys named like its fields. The
 * no-argument constructor leaves everything at Java defaults.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class BadgeNotification implements Serializable {
    public String id;
    public String name;
    public int level;
    public int points;
    public boolean unlocked_by_others;

    public BadgeNotification(){};

    public BadgeNotification(JSONObject json)  {
        this.id = JsonUtil.getString(json,"id");
        this.name = JsonUtil.getString(json, "name");
        this.level = JsonUtil.getInt(json, "level");
        this.points = JsonUtil.getInt(json, "points");
        this.unlocked_by_others = JsonUtil.getBoolean(json, "unlocked_by_others");
    }
}
