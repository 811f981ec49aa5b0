/*
 * Holds one row linking a sub-district, its zip code, its district and its province, each with a
 * code, a local name and an English name, plus a city id and an active flag. Each field is written
 * and read only through its own setter and getter, with no validation or derived values. No field
 * has an initializer, so unset strings and CityId read as null and Active reads false.
 */
package com.ic.bzbs.muangthai.model.profile;

public class PostCodeModel {


    /**
     * CityId : null
     * SubDistrictCode : 01101
     * SubDistrictName : พระบรมมหาราชวัง
     * SubDistrictName_EN : Phra Borom Maha Ratchawang
     * ZipCode : 10200
     * DistrictCode : 0101
     * DistrictName : พระนคร
     * DistrictName_EN : Phra Nakhon
     * ProvinceCode : 01
     * ProvinceName : กรุงเทพมหานคร
     * ProvinceName_EN : Bangkok
     * Active : true
     */


    private Object CityId;
    /**
     * The codes are kept as strings, so leading zeros survive: the sample 01101 stays five
     * characters, where an int would turn it into 1101.
     */
    private String SubDistrictCode;
    private String SubDistrictName;
    private String SubDistrictName_EN;
    private String ZipCode;
    private String DistrictCode;
    private String DistrictName;
    private String DistrictName_EN;
    private String ProvinceCode;
    private String ProvinceName;
    private String ProvinceName_EN;
    private boolean Active;

    public void setCityId(Object CityId) {
        this.CityId = CityId;
    }

    public void setSubDistrictCode(String SubDistrictCode) {
        this.SubDistrictCode = SubDistrictCode;
    }

    public void setSubDistrictName(String SubDistrictName) {
        this.SubDistrictName = SubDistrictName;
    }

    public void setSubDistrictName_EN(String SubDistrictName_EN) {
        this.SubDistrictName_EN = SubDistrictName_EN;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    public void setDistrictCode(String DistrictCode) {
        this.DistrictCode = DistrictCode;
    }

    public void setDistrictName(String DistrictName) {
        this.DistrictName = DistrictName;
    }

    public void setDistrictName_EN(String DistrictName_EN) {
        this.DistrictName_EN = DistrictName_EN;
    }

    public void setProvinceCode(String ProvinceCode) {
        this.ProvinceCode = ProvinceCode;
    }

    public void setProvinceName(String ProvinceName) {
        this.ProvinceName = ProvinceName;
    }

    public void setProvinceName_EN(String ProvinceName_EN) {
        this.ProvinceName_EN = ProvinceName_EN;
    }

    public void setActive(boolean Active) {
        this.Active = Active;
    }

    /**
     * CityId is typed Object, so callers get back whatever was stored (null in the sample) and
     * must check or cast it before use.
     */
    public Object getCityId() {
        return CityId;
    }

    public String getSubDistrictCode() {
        return SubDistrictCode;
    }

    public String getSubDistrictName() {
        return SubDistrictName;
    }

    public String getSubDistrictName_EN() {
        return SubDistrictName_EN;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public String getDistrictCode() {
        return DistrictCode;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public String getDistrictName_EN() {
        return DistrictName_EN;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public String getProvinceName_EN() {
        return ProvinceName_EN;
    }

    /**
     * Returns the primitive field, so an instance that never had setActive called reports false
     * rather than null.
     */
    public boolean getActive() {
        return Active;
    }
}
