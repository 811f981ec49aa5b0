/*
 * Records one point-conversion entry from a JSON object. It holds the point balances, the change,
 * the input amount, the pair and the exchange rate. ExchangeRate stays a string while the amounts
 * are longs. clone gives a field-by-field copy.
 */
package com.ic.bzbs.muangthai.bean;

import ic.buzzebees.lib.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class ConvertPointItem implements Serializable, Cloneable {

    public String PartitionKey;
    public String RowKey;
    public long Current_Other_Points;
    public long Timestamp;
    public long Current_Bzbs_Points;
    public long Change;
    public long Input;
    public String Pair;
    public String Type;
    public String Message;
    public String Caller;
    public String AppId;
    public String ExchangeRate;

    public ConvertPointItem() {

    }

    /**
     * The fields are only primitives and strings, so the shallow copy from Object.clone shares no
     * state that can be changed.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Timestamp and the point fields are read with getLong. Pair, Type and ExchangeRate are kept
     * as strings, exactly as JsonUtil returns them.
     */
    public ConvertPointItem(JSONObject jObj) {

        PartitionKey = JsonUtil.getString(jObj, "PartitionKey");
        RowKey = JsonUtil.getString(jObj, "RowKey");
        Current_Other_Points = JsonUtil.getLong(jObj, "Current_Other_Points");
        Timestamp = JsonUtil.getLong(jObj, "Timestamp");
        Current_Bzbs_Points = JsonUtil.getLong(jObj, "Current_Bzbs_Points");
        Change = JsonUtil.getLong(jObj, "Change");
        Input = JsonUtil.getLong(jObj, "Input");
        Pair = JsonUtil.getString(jObj, "Pair");
        Type = JsonUtil.getString(jObj, "Type");
        Message = JsonUtil.getString(jObj, "Message");
        Caller = JsonUtil.getString(jObj, "Caller");
        AppId = JsonUtil.getString(jObj, "AppId");
        ExchangeRate = JsonUtil.getString(jObj, "ExchangeRate");

    }


}
