package com.ic.bzbs.muangthai.model;

import java.util.List;

/**
 * One dashboard card as the server sends it; field names are the JSON keys. subcampaigndetails
 * stays null when the key is absent, and a non-null list marks a card with sub-campaigns.
 */
public class DashboardModel {

    /**
     * Fields are filled by name from the JSON, so renaming one stops it being read.
     */
    private String id;
    private String type;
    private String size;
    private String image_url;
    private String line1;
    private String line2;
    private String url;
    private String cat;
    private String subcat;
    private String menu;
    private String ga_label;
    private List<DashboardModel> subcampaigndetails;

    /**
     * Only type and size have setters; the other fields keep the values that were parsed.
     */
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getUrl() {
        return url;
    }

    public String getCat() {
        return cat;
    }

    public String getSubcat() {
        return subcat;
    }

    public String getMenu() {
        return menu;
    }

    public String getGa_label() {
        return ga_label;
    }

    public List<DashboardModel> getSubcampaigndetails() {
        return subcampaigndetails;
    }
}
