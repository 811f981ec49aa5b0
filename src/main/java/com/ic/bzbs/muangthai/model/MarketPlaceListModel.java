/*
 * Plain data model for one list entry: private fields, each with a public getter and setter, and
 * no logic or validation. Values go in only through setters and come out unchanged through
 * getters, so unset fields read as 0, 0.0, false or null according to their type. Several fields
 * are typed Object, so their content depends entirely on whoever sets them, and readers must check
 * the runtime type before casting.
 */
package com.ic.bzbs.muangthai.model;

public class MarketPlaceListModel {

    private int ID;
    private String Name;
    private int AgencyId;
    private String AgencyName;
    private boolean IsConditionPass;
    private int DayProceed;
    private int DayRemain;
    /**
     * Qty and RedeemMostPerPerson are double, so a count set as 3 reads back as 3.0; an int cast
     * truncates toward zero, turning 2.9 into 2.
     */
    private double Qty;
    private double RedeemMostPerPerson;
    /**
     * Object-typed, so any value is accepted; a reader that casts to one type gets
     * ClassCastException if another type was stored, and null if nothing was stored.
     */
    private Object RedeemCount;
    private int CurrentDate;
    private Object NextRedeemDate;
    private Object TracesJson;
    private Object Rating;
    private Object UserLevel;
    private Object UserVisibility;
    /**
     * These amounts are double here but int in CartModel.CampaignEntity; copying a PointPerUnit of
     * 12.5 across needs a cast and keeps only 12.
     */
    private double PointPerUnit;
    private double PricePerUnit;
    private double Discount;
    /**
     * Date-like values such as ModifyDate, CurrentDate and ExpireDate are int, with no range or
     * ordering check.
     */
    private int ModifyDate;
    private int Type;
    private String Caption;
    private int RedeemMedia;
    private boolean IsSponsor;
    private String FullImageUrl;
    private int ExpireDate;
    private String Extra;
    private double OriginalPrice;
    private Object IsCheckUserCampaignPermission;
    /**
     * PointType, CrossAppCampaignId and MasterCampaignId are Object here but String in
     * CartModel.CampaignEntity; moving them across needs a type check or toString, and calling
     * toString on null throws NullPointerException.
     */
    private Object PointType;
    private Object CrossAppCampaignId;
    private boolean HasCrossApp;
    private int CategoryId;
    private String CategoryName;
    private int CategorySequence;
    private int ParentCategoryId;
    private Object MasterCampaignId;

    /**
     * Declared apart from the block above; because no field has an initialiser, their order has no
     * effect.
     */
    private double OtherPointPerUnit;
    private String RankVote;
    private int Vote;
    private int Like;

    /**
     * The Website field is declared below its accessors; Java resolves instance fields by name
     * anywhere in the class body, so the order does not matter.
     */
    public String getWebsite() {
        return Website;
    }

    /**
     * The lowercase parameter does not hide the capitalised field, so this. is not needed;
     * renaming the parameter to Website would turn the line into a self-assignment.
     */
    public void setWebsite(String website) {
        Website = website;
    }

    private String Website;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getAgencyId() {
        return AgencyId;
    }

    public void setAgencyId(int AgencyId) {
        this.AgencyId = AgencyId;
    }

    public String getAgencyName() {
        return AgencyName;
    }

    public void setAgencyName(String AgencyName) {
        this.AgencyName = AgencyName;
    }

    /**
     * With the is prefix, JavaBeans introspection strips is, leaving IsConditionPass, then
     * lowercases the first letter, so it reports a property named isConditionPass.
     */
    public boolean isIsConditionPass() {
        return IsConditionPass;
    }

    public void setIsConditionPass(boolean IsConditionPass) {
        this.IsConditionPass = IsConditionPass;
    }

    public int getDayProceed() {
        return DayProceed;
    }

    public void setDayProceed(int DayProceed) {
        this.DayProceed = DayProceed;
    }

    public int getDayRemain() {
        return DayRemain;
    }

    public void setDayRemain(int DayRemain) {
        this.DayRemain = DayRemain;
    }

    public double getQty() {
        return Qty;
    }

    public void setQty(double Qty) {
        this.Qty = Qty;
    }

    public double getRedeemMostPerPerson() {
        return RedeemMostPerPerson;
    }

    public void setRedeemMostPerPerson(double RedeemMostPerPerson) {
        this.RedeemMostPerPerson = RedeemMostPerPerson;
    }

    /**
     * Returns the stored object itself, so mutating the result changes the value this model holds.
     */
    public Object getRedeemCount() {
        return RedeemCount;
    }

    public void setRedeemCount(Object RedeemCount) {
        this.RedeemCount = RedeemCount;
    }

    public int getCurrentDate() {
        return CurrentDate;
    }

    public void setCurrentDate(int CurrentDate) {
        this.CurrentDate = CurrentDate;
    }

    public Object getNextRedeemDate() {
        return NextRedeemDate;
    }

    public void setNextRedeemDate(Object NextRedeemDate) {
        this.NextRedeemDate = NextRedeemDate;
    }

    public Object getTracesJson() {
        return TracesJson;
    }

    public void setTracesJson(Object TracesJson) {
        this.TracesJson = TracesJson;
    }

    public Object getRating() {
        return Rating;
    }

    public void setRating(Object Rating) {
        this.Rating = Rating;
    }

    public Object getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(Object UserLevel) {
        this.UserLevel = UserLevel;
    }

    public Object getUserVisibility() {
        return UserVisibility;
    }

    public void setUserVisibility(Object UserVisibility) {
        this.UserVisibility = UserVisibility;
    }

    public double getPointPerUnit() {
        return PointPerUnit;
    }

    public void setPointPerUnit(double PointPerUnit) {
        this.PointPerUnit = PointPerUnit;
    }

    public double getPricePerUnit() {
        return PricePerUnit;
    }

    public void setPricePerUnit(double PricePerUnit) {
        this.PricePerUnit = PricePerUnit;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double Discount) {
        this.Discount = Discount;
    }

    public int getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(int ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String Caption) {
        this.Caption = Caption;
    }

    public int getRedeemMedia() {
        return RedeemMedia;
    }

    public void setRedeemMedia(int RedeemMedia) {
        this.RedeemMedia = RedeemMedia;
    }

    public boolean isIsSponsor() {
        return IsSponsor;
    }

    public void setIsSponsor(boolean IsSponsor) {
        this.IsSponsor = IsSponsor;
    }

    public String getFullImageUrl() {
        return FullImageUrl;
    }

    public void setFullImageUrl(String FullImageUrl) {
        this.FullImageUrl = FullImageUrl;
    }

    public int getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(int ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

    public String getExtra() {
        return Extra;
    }

    public void setExtra(String Extra) {
        this.Extra = Extra;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    /**
     * Despite the Is prefix, this is Object, not boolean, so it may be null; a caller using it as
     * a flag must check and cast it.
     */
    public Object getIsCheckUserCampaignPermission() {
        return IsCheckUserCampaignPermission;
    }

    public void setIsCheckUserCampaignPermission(Object IsCheckUserCampaignPermission) {
        this.IsCheckUserCampaignPermission = IsCheckUserCampaignPermission;
    }

    public Object getPointType() {
        return PointType;
    }

    public void setPointType(Object PointType) {
        this.PointType = PointType;
    }

    public Object getCrossAppCampaignId() {
        return CrossAppCampaignId;
    }

    public void setCrossAppCampaignId(Object CrossAppCampaignId) {
        this.CrossAppCampaignId = CrossAppCampaignId;
    }

    public boolean isHasCrossApp() {
        return HasCrossApp;
    }

    public void setHasCrossApp(boolean HasCrossApp) {
        this.HasCrossApp = HasCrossApp;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int CategoryId) {
        this.CategoryId = CategoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public int getCategorySequence() {
        return CategorySequence;
    }

    public void setCategorySequence(int CategorySequence) {
        this.CategorySequence = CategorySequence;
    }

    public int getParentCategoryId() {
        return ParentCategoryId;
    }

    public void setParentCategoryId(int ParentCategoryId) {
        this.ParentCategoryId = ParentCategoryId;
    }

    public Object getMasterCampaignId() {
        return MasterCampaignId;
    }

    public void setMasterCampaignId(Object MasterCampaignId) {
        this.MasterCampaignId = MasterCampaignId;
    }

    /**
     * RankVote is kept as text, separate from the numeric Vote, and nothing here keeps the two
     * consistent.
     */
    public String getRankVote() {
        return RankVote;
    }

    /**
     * Like setWebsite, these setters use a lowercase parameter, which is what lets them assign the
     * field without this..
     */
    public void setRankVote(String rankVote) {
        RankVote = rankVote;
    }

    public int getVote() {
        return Vote;
    }

    public void setVote(int vote) {
        Vote = vote;
    }

    public int getLike() {
        return Like;
    }

    public void setLike(int like) {
        Like = like;
    }

    /**
     * Double like PointPerUnit; an unset value reads as 0.0.
     */
    public double getOtherPointPerUnit() {
        return OtherPointPerUnit;
    }

    public void setOtherPointPerUnit(double otherPointPerUnit) {
        OtherPointPerUnit = otherPointPerUnit;
    }
}
