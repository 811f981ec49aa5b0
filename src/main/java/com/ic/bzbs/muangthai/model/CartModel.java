/*
 * Plain data model that pairs an integer count with one nested campaign record, with no logic,
 * validation or parsing. Callers fill it through setters; anything they leave unset reads as 0,
 * false or null according to its type. CampaignEntity is a static nested class, so a campaign can
 * be built on its own and attached later with setCampaign. Nothing links cart_count to the
 * campaign's fields.
 */
package com.ic.bzbs.muangthai.model;

public class CartModel {

    /**
     * Uses snake_case, unlike the capitalised CampaignEntity fields; any code that maps fields by
     * their exact names sees these spellings, so renaming one changes its mapped name.
     */
    private int cart_count;
    /**
     * Null until setCampaign is called, so getCampaign can return null and callers must check
     * before reading its fields.
     */
    private CampaignEntity campaign;

    public int getCart_count() {
        return cart_count;
    }

    /**
     * Stores any int as given, including zero and negatives; no bounds are checked.
     */
    public void setCart_count(int cart_count) {
        this.cart_count = cart_count;
    }

    public CampaignEntity getCampaign() {
        return campaign;
    }

    /**
     * Keeps the passed reference itself, not a copy, so later changes made through that
     * CampaignEntity show up through getCampaign; passing null clears it.
     */
    public void setCampaign(CampaignEntity campaign) {
        this.campaign = campaign;
    }

    /**
     * Has one private field per attribute, each with a public setter and getter. Being static, it
     * holds no link to an enclosing CartModel.
     */
    public static class CampaignEntity {

        /**
         * Identifiers are plain ints with no uniqueness or range check; 0 is both the unset
         * default and a value a caller may set, so the two cannot be told apart.
         */
        private int CampaignId;
        private int Quantity;
        /**
         * Amounts are int, so fractions cannot be stored and the maximum is 2,147,483,647;
         * MarketPlaceListModel keeps its same-named price and point amounts as double.
         */
        private int PricePerUnit;
        private int PointPerUnit;
        private int Discount;
        private int ItemCountSold;
        private int RedeemMostPerPerson;
        private int StatusID;
        private int CategoryID;
        private int Type;
        /**
         * No check ties ExpireDate to StartDate, so an expiry earlier than the start is stored as
         * given; both default to 0.
         */
        private int StartDate;
        private int ExpireDate;
        private String Location;
        /**
         * StyleJson, DeliveryJson and HashTagJson are plain Strings; nothing here parses or
         * validates them, so malformed text is stored and returned unchanged.
         */
        private String StyleJson;
        private String DeliveryJson;
        private int ShippingPayment;
        private int ShippingBy;
        /**
         * MasterCampaignId is a String while CampaignId is an int, so comparing them needs a
         * conversion; Integer.parseInt throws NumberFormatException on text such as abc.
         */
        private String MasterCampaignId;
        private String Name;
        private String NameEng;
        private String FullImageUrl;
        private int LocationAgencyId;
        /**
         * Booleans default to false, so an unset flag reads the same as an explicit false.
         */
        private boolean IsSplitPointSystem;
        private String HashTagJson;
        private int QueueCount;
        private int AgencyId;
        /**
         * The only long field here, with a range up to 9,223,372,036,854,775,807; narrowing it to
         * int needs a cast that drops the high 32 bits.
         */
        private long Visibility;
        private boolean IsSubCampaign;
        private String CrossAppCampaignId;
        private boolean HasCrossApp;
        private int OtherPointPerUnit;
        private String Website;
        private String PointType;
        private String UserVisibility;
        private String PartitionKey;
        private String RowKey;
        private int Timestamp;

        /**
         * The parameter has the same name as the field and hides it; without this., the line would
         * assign the parameter to itself and the field would keep its old value.
         */
        public void setCampaignId(int CampaignId) {
            this.CampaignId = CampaignId;
        }

        public void setQuantity(int Quantity) {
            this.Quantity = Quantity;
        }

        public void setPricePerUnit(int PricePerUnit) {
            this.PricePerUnit = PricePerUnit;
        }

        public void setPointPerUnit(int PointPerUnit) {
            this.PointPerUnit = PointPerUnit;
        }

        public void setDiscount(int Discount) {
            this.Discount = Discount;
        }

        public void setItemCountSold(int ItemCountSold) {
            this.ItemCountSold = ItemCountSold;
        }

        public void setRedeemMostPerPerson(int RedeemMostPerPerson) {
            this.RedeemMostPerPerson = RedeemMostPerPerson;
        }

        public void setStatusID(int StatusID) {
            this.StatusID = StatusID;
        }

        public void setCategoryID(int CategoryID) {
            this.CategoryID = CategoryID;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public void setStartDate(int StartDate) {
            this.StartDate = StartDate;
        }

        public void setExpireDate(int ExpireDate) {
            this.ExpireDate = ExpireDate;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }

        public void setStyleJson(String StyleJson) {
            this.StyleJson = StyleJson;
        }

        public void setDeliveryJson(String DeliveryJson) {
            this.DeliveryJson = DeliveryJson;
        }

        public void setShippingPayment(int ShippingPayment) {
            this.ShippingPayment = ShippingPayment;
        }

        public void setShippingBy(int ShippingBy) {
            this.ShippingBy = ShippingBy;
        }

        public void setMasterCampaignId(String MasterCampaignId) {
            this.MasterCampaignId = MasterCampaignId;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setNameEng(String NameEng) {
            this.NameEng = NameEng;
        }

        public void setFullImageUrl(String FullImageUrl) {
            this.FullImageUrl = FullImageUrl;
        }

        public void setLocationAgencyId(int LocationAgencyId) {
            this.LocationAgencyId = LocationAgencyId;
        }

        public void setIsSplitPointSystem(boolean IsSplitPointSystem) {
            this.IsSplitPointSystem = IsSplitPointSystem;
        }

        public void setHashTagJson(String HashTagJson) {
            this.HashTagJson = HashTagJson;
        }

        public void setQueueCount(int QueueCount) {
            this.QueueCount = QueueCount;
        }

        public void setAgencyId(int AgencyId) {
            this.AgencyId = AgencyId;
        }

        public void setVisibility(long Visibility) {
            this.Visibility = Visibility;
        }

        public void setIsSubCampaign(boolean IsSubCampaign) {
            this.IsSubCampaign = IsSubCampaign;
        }

        public void setCrossAppCampaignId(String CrossAppCampaignId) {
            this.CrossAppCampaignId = CrossAppCampaignId;
        }

        public void setHasCrossApp(boolean HasCrossApp) {
            this.HasCrossApp = HasCrossApp;
        }

        public void setOtherPointPerUnit(int OtherPointPerUnit) {
            this.OtherPointPerUnit = OtherPointPerUnit;
        }

        public void setPointType(String PointType) {
            this.PointType = PointType;
        }

        public void setWebsite(String Website) {
            this.Website = Website;
        }

        public void setUserVisibility(String UserVisibility) {
            this.UserVisibility = UserVisibility;
        }

        public void setPartitionKey(String PartitionKey) {
            this.PartitionKey = PartitionKey;
        }

        public void setRowKey(String RowKey) {
            this.RowKey = RowKey;
        }

        public void setTimestamp(int Timestamp) {
            this.Timestamp = Timestamp;
        }

        /**
         * Getters return the stored value directly, with no copying or computation.
         */
        public int getCampaignId() {
            return CampaignId;
        }

        public int getQuantity() {
            return Quantity;
        }

        public int getPricePerUnit() {
            return PricePerUnit;
        }

        public int getPointPerUnit() {
            return PointPerUnit;
        }

        public int getDiscount() {
            return Discount;
        }

        public int getItemCountSold() {
            return ItemCountSold;
        }

        public int getRedeemMostPerPerson() {
            return RedeemMostPerPerson;
        }

        public int getStatusID() {
            return StatusID;
        }

        public int getCategoryID() {
            return CategoryID;
        }

        public int getType() {
            return Type;
        }

        public int getStartDate() {
            return StartDate;
        }

        public int getExpireDate() {
            return ExpireDate;
        }

        public String getLocation() {
            return Location;
        }

        public String getStyleJson() {
            return StyleJson;
        }

        public String getDeliveryJson() {
            return DeliveryJson;
        }

        public int getShippingPayment() {
            return ShippingPayment;
        }

        public int getShippingBy() {
            return ShippingBy;
        }

        public String getMasterCampaignId() {
            return MasterCampaignId;
        }

        public String getName() {
            return Name;
        }

        public String getNameEng() {
            return NameEng;
        }

        public String getFullImageUrl() {
            return FullImageUrl;
        }

        public int getLocationAgencyId() {
            return LocationAgencyId;
        }

        /**
         * Uses the get prefix for a boolean; JavaBeans introspection strips get and lowercases the
         * first letter, so it reports a property named isSplitPointSystem.
         */
        public boolean getIsSplitPointSystem() {
            return IsSplitPointSystem;
        }

        public String getHashTagJson() {
            return HashTagJson;
        }

        public int getQueueCount() {
            return QueueCount;
        }

        public int getAgencyId() {
            return AgencyId;
        }

        public long getVisibility() {
            return Visibility;
        }

        public boolean getIsSubCampaign() {
            return IsSubCampaign;
        }

        public String getCrossAppCampaignId() {
            return CrossAppCampaignId;
        }

        public boolean getHasCrossApp() {
            return HasCrossApp;
        }

        public int getOtherPointPerUnit() {
            return OtherPointPerUnit;
        }

        public String getPointType() {
            return PointType;
        }

        public String  getWebsite() {
            return Website;
        }

        public String  getUserVisibility() {
            return UserVisibility;
        }

        public String getPartitionKey() {
            return PartitionKey;
        }

        public String  getRowKey() {
            return RowKey;
        }

        public int getTimestamp() {
            return Timestamp;
        }
    }
}
