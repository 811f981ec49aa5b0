/*
 * Holds one district record as mutable state that is set and read through paired setters and
 * getters, with no checks or conversion. The code and name are typed String, while the English
 * name and province code are Object, so callers must cast them. Fields that are never set read as
 * null.
 */
package com.ic.bzbs.muangthai.model.profile;

public class DistrictModel {
    private String district_code;
    private String district_name;
    private Object district_name_EN;
    private Object province_code;

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public void setDistrict_name_EN(Object district_name_EN) {
        this.district_name_EN = district_name_EN;
    }

    public void setProvince_code(Object province_code) {
        this.province_code = province_code;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public Object getDistrict_name_EN() {
        return district_name_EN;
    }

    public Object getProvince_code() {
        return province_code;
    }
}
