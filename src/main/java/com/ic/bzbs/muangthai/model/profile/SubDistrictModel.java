/*
 * Holds one sub-district record (its code, name, city and zip code) as strings that are set and
 * read through paired setters and getters with no checks. Nothing is initialized, so any field
 * that is never set reads as null. Because the zip code is text, it keeps any leading zeros.
 */
package com.ic.bzbs.muangthai.model.profile;

public class SubDistrictModel {
    private String subdistrict_code;
    private String subdistrict_name;
    private String city;
    private String zip_code;

    public void setSubdistrict_code(String subdistrict_code) {
        this.subdistrict_code = subdistrict_code;
    }

    public void setSubdistrict_name(String subdistrict_name) {
        this.subdistrict_name = subdistrict_name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getSubdistrict_code() {
        return subdistrict_code;
    }

    public String getSubdistrict_name() {
        return subdistrict_name;
    }

    public String getCity() {
        return city;
    }

    public String getZip_code() {
        return zip_code;
    }
}
