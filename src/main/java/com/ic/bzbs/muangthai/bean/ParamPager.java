/*
 * Holds campaign-list filter values; each String starts empty rather than null, the points filter
 * starts at -1 and the tab flag at false.
 */
package com.ic.bzbs.muangthai.bean;

import java.io.Serializable;

public class ParamPager implements Serializable {
    public String CampaignList_FilterSearch = "";
    public String CampaignList_FilterCategory = "";
    public long CampaignList_FilterPoints = -1;
    public String CampaignList_FilterCenter = "";
    public String CampaignList_FilterMode = "";
    public String CampaignList_FilterSponsor = "";
    public String CampaignList_FilterPlace = "";
    public boolean CampaignList_FilterTab = false;
}
