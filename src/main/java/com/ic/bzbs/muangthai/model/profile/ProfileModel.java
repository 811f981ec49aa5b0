/*
 * Holds a member's profile as flat mutable state: identity and contact details, locale, user type,
 * notification and posting flags, payment card fields, a home address given by zip and
 * sub-district, district and province codes, and a separate shipping name and address. Almost
 * every field is a String with an empty-string initializer, reached through a matching setter and
 * getter with no validation. Only the five shipping-address getters turn a stored null into an
 * empty string; the other getters return whatever the setter last stored. A nested entity holds
 * two strings, time and poStrings, and is null until set.
 */
package com.ic.bzbs.muangthai.model.profile;

public class ProfileModel {

    /**
     * Locale : th
     * UserTypeName : Member
     * OtherUserId : 0
     * Email :
     * CreditCardHolder :
     * Address :
     * Gender :
     * ExtensionJsonProperty :
     * Name :
     * PostToFacebook : false
     * ShippingFirstName :
     * SubDistrictCode : 0
     * ModifyDate :
     * NationalIdCard :
     * MembershipId :
     * Zipcode: ""
     * MembershipUserName :
     * DisplayName :
     * Contact_Number :
     * Age :
     * ShippingLastName :
     * DistrictCode : 0
     * NotificationEnable : true
     * FirstName :
     * CreditCardType :
     * CreditCardExpireMonth :
     * CreditCardNo :
     * updated_poStrings : {"time":1491549087,"poStrings":"2793"}
     * UserId :
     * LastName :
     * ProvinceCode : 0
     * CreditCardExpireYear :
     * UserType : 3
     * PlayboyCampaignId : 0
     * BirthDate :
     * ShippingSubDistrictCode: ""
     * ShippingAddress : ""
     * ShippingDistrictCode : ""
     * ShippingProvinceCode : ""
     * ShippingZipcode : ""
     */

    private String Locale = "";
    /**
     * These empty-string initializers mean a freshly built profile reads "" from its getters.
     * Passing null to a setter stores null, though, and apart from the shipping-address getters
     * nothing here turns it back into "".
     */
    private String UserTypeName = "";
    private String OtherUserId = "";
    private String Email = "";
    private String CreditCardHolder = "";
    private String Address = "";
    private String Gender = "";
    private String ExtensionJsonProperty = "";
    private String Name = "";
    private boolean PostToFacebook = false;
    private String ShippingFirstName = "";
    /**
     * The code fields are strings even though the sample shows 0 for them, so a code of 0 and an
     * unset code differ: "0" versus "".
     */
    private String SubDistrictCode = "";
    private String ModifyDate = "";
    private String NationalIdCard = "";
    private String MembershipId = "";
    private String Zipcode = "";
    private String MembershipUserName = "";
    private String DisplayName = "";
    private String Contact_Number = "";
    private String Age = "";
    private String ShippingLastName = "";
    private String DistrictCode = "";
    /**
     * Starts false while the sample above shows true, so a profile built here without a
     * setNotificationEnable call reports false.
     */
    private boolean NotificationEnable = false;
    private String FirstName = "";
    private String CreditCardType = "";
    private String CreditCardExpireMonth = "";
    /**
     * Stored and returned as a plain String, with no masking or format check.
     */
    private String CreditCardNo = "";
    /**
     * Unlike the string fields, this reference has no initializer, so getUpdated_poStrings returns
     * null until setUpdated_poStrings is called.
     */
    private Updated_poStringsEntity updated_poStrings;
    private String UserId = "";
    private String LastName = "";
    private String ProvinceCode = "";
    private String CreditCardExpireYear = "";
    /**
     * Kept as a String, so a sample value such as 3 must be compared as "3", not as the number 3.
     */
    private String UserType = "";
    private String PlayboyCampaignId = "";
    private String BirthDate = "";
    /**
     * The five shipping-address fields start as "" and are the only ones whose getters below map
     * null back to "".
     */
    private String ShippingAddress = "";
    private String ShippingSubDistrictCode = "";
    private String ShippingDistrictCode = "";
    private String ShippingProvinceCode = "";
    private String ShippingZipcode = "";

    public void setLocale(String Locale) {
        this.Locale = Locale;
    }

    public void setUserTypeName(String UserTypeName) {
        this.UserTypeName = UserTypeName;
    }

    public void setOtherUserId(String OtherUserId) {
        this.OtherUserId = OtherUserId;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setCreditCardHolder(String CreditCardHolder) {
        this.CreditCardHolder = CreditCardHolder;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public void setExtensionJsonProperty(String ExtensionJsonProperty) {
        this.ExtensionJsonProperty = ExtensionJsonProperty;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPostToFacebook(boolean PostToFacebook) {
        this.PostToFacebook = PostToFacebook;
    }

    public void setShippingFirstName(String ShippingFirstName) {
        this.ShippingFirstName = ShippingFirstName;
    }

    public void setSubDistrictCode(String SubDistrictCode) {
        this.SubDistrictCode = SubDistrictCode;
    }

    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public void setNationalIdCard(String NationalIdCard) {
        this.NationalIdCard = NationalIdCard;
    }

    public void setMembershipId(String MembershipId) {
        this.MembershipId = MembershipId;
    }

    public void setZipcode(String Zipcode) {
        this.Zipcode = Zipcode;
    }

    public void setMembershipUserName(String MembershipUserName) {
        this.MembershipUserName = MembershipUserName;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public void setContact_Number(String Contact_Number) {
        this.Contact_Number = Contact_Number;
    }

    public void setAge(String Age) {
        this.Age = Age;
    }

    public void setShippingLastName(String ShippingLastName) {
        this.ShippingLastName = ShippingLastName;
    }

    public void setDistrictCode(String DistrictCode) {
        this.DistrictCode = DistrictCode;
    }

    public void setNotificationEnable(boolean NotificationEnable) {
        this.NotificationEnable = NotificationEnable;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public void setCreditCardType(String CreditCardType) {
        this.CreditCardType = CreditCardType;
    }

    public void setCreditCardExpireMonth(String CreditCardExpireMonth) {
        this.CreditCardExpireMonth = CreditCardExpireMonth;
    }

    public void setCreditCardNo(String CreditCardNo) {
        this.CreditCardNo = CreditCardNo;
    }

    /**
     * Stores the reference as given, so later changes to that entity object show through this
     * profile.
     */
    public void setUpdated_poStrings(Updated_poStringsEntity updated_poStrings) {
        this.updated_poStrings = updated_poStrings;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public void setProvinceCode(String ProvinceCode) {
        this.ProvinceCode = ProvinceCode;
    }

    public void setCreditCardExpireYear(String CreditCardExpireYear) {
        this.CreditCardExpireYear = CreditCardExpireYear;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public void setPlayboyCampaignId(String PlayboyCampaignId) {
        this.PlayboyCampaignId = PlayboyCampaignId;
    }

    /**
     * BirthDate is a free-form String; no date format is checked or parsed.
     */
    public void setBirthDate(String BirthDate) {
        this.BirthDate = BirthDate;
    }

    public String getLocale() {
        return Locale;
    }

    public String getUserTypeName() {
        return UserTypeName;
    }

    public String getOtherUserId() {
        return OtherUserId;
    }

    public String getEmail() {
        return Email;
    }

    public String getCreditCardHolder() {
        return CreditCardHolder;
    }

    public String getAddress() {
        return Address;
    }

    public String getGender() {
        return Gender;
    }

    public String getExtensionJsonProperty() {
        return ExtensionJsonProperty;
    }

    public String getName() {
        return Name;
    }

    /**
     * Boolean getters use the is prefix, while the other getters use get.
     */
    public boolean isPostToFacebook() {
        return PostToFacebook;
    }

    public String getShippingFirstName() {
        return ShippingFirstName;
    }

    public String getSubDistrictCode() {
        return SubDistrictCode;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public String getNationalIdCard() {
        return NationalIdCard;
    }

    public String getMembershipId() {
        return MembershipId;
    }

    /**
     * Unlike getShippingZipcode, this returns null if setZipcode(null) was called.
     */
    public String getZipcode() {
        return Zipcode;
    }

    public String getMembershipUserName() {
        return MembershipUserName;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getContact_Number() {
        return Contact_Number;
    }

    public String getAge() {
        return Age;
    }

    public String getShippingLastName() {
        return ShippingLastName;
    }

    public String getDistrictCode() {
        return DistrictCode;
    }

    public boolean isNotificationEnable() {
        return NotificationEnable;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getCreditCardType() {
        return CreditCardType;
    }

    public String getCreditCardExpireMonth() {
        return CreditCardExpireMonth;
    }

    public String getCreditCardNo() {
        return CreditCardNo;
    }

    /**
     * May return null, because the field has no initializer; check it before reading time or
     * poStrings.
     */
    public Updated_poStringsEntity getUpdated_poStrings() {
        return updated_poStrings;
    }

    public String getUserId() {
        return UserId;
    }

    public String getLastName() {
        return LastName;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public String getCreditCardExpireYear() {
        return CreditCardExpireYear;
    }

    public String getUserType() {
        return UserType;
    }

    public String getPlayboyCampaignId() {
        return PlayboyCampaignId;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    /**
     * The shipping setters accept null without complaint; the matching getters below are what hide
     * it.
     */
    public void setShippingAddress(String ShippingAddress) {
        this.ShippingAddress = ShippingAddress;
    }

    public void setShippingSubDistrictCode(String ShippingSubDistrictCode) {
        this.ShippingSubDistrictCode = ShippingSubDistrictCode;
    }

    public void setShippingDistrictCode(String ShippingDistrictCode) {
        this.ShippingDistrictCode = ShippingDistrictCode;
    }

    public void setShippingProvinceCode(String ShippingProvinceCode) {
        this.ShippingProvinceCode = ShippingProvinceCode;
    }

    public void setShippingZipcode(String ShippingZipcode) {
        this.ShippingZipcode = ShippingZipcode;
    }

    /**
     * Returns the stored address, or "" when a setter stored null, so callers can use string
     * methods on the result without a null check. For example, setShippingAddress(null) followed
     * by this call yields "".
     */
    public String getShippingAddress() {
        return ShippingAddress != null ? ShippingAddress : "";
    }

    /**
     * Applies the same null-to-empty rule as getShippingAddress, here to the shipping sub-district
     * code.
     */
    public String getShippingSubDistrictCode() {
        return ShippingSubDistrictCode != null ? ShippingSubDistrictCode : "";
    }

    public String getShippingDistrictCode() {
        return ShippingDistrictCode != null ? ShippingDistrictCode : "";
    }

    /**
     * Applies the same rule to the shipping province code: null in, "" out.
     */
    public String getShippingProvinceCode() {
        return ShippingProvinceCode != null ? ShippingProvinceCode : "";
    }

    /**
     * Applies the same rule again: a null zip reads "", and a real value such as "10200" comes
     * back unchanged.
     */
    public String getShippingZipcode() {
        return ShippingZipcode != null ? ShippingZipcode : "";
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing ProfileModel and is
     * created with the form profile.new Updated_poStringsEntity(), so it cannot be built without
     * an outer ProfileModel.
     */
    public class Updated_poStringsEntity {
        /**
         * time : 1491549087
         * poStrings : 2793
         */

        private String time;
        /**
         * Both fields are strings even though the sample shows the time as a bare number, so any
         * arithmetic on them needs a parse first; compare the int fields in UpdateProfileModel's
         * entity.
         */
        private String poStrings;

        public void setTime(String time) {
            this.time = time;
        }

        public void setPoStrings(String poStrings) {
            this.poStrings = poStrings;
        }

        /**
         * Returns null until setTime is called, since the field has no initializer.
         */
        public String getTime() {
            return time;
        }

        public String getPoStrings() {
            return poStrings;
        }
    }
}
