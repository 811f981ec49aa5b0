/*
 * Holds the profile fields for an update as flat mutable state. It carries much the same set as
 * ProfileModel, but without the payment card fields, with an added Token, and with a nested entity
 * whose time and points are ints instead of strings. Strings start as "" and booleans as false,
 * and each field is reached through a getter and, except for the five shipping-address fields, a
 * setter. As in ProfileModel, only the shipping getters turn a stored null into "".
 */
package com.ic.bzbs.muangthai.model.profile;

public class UpdateProfileModel {
    /**
     * With these initializers a new instance reads "" from each string getter until a setter
     * stores something else, including null.
     */
    private String Address = "";
    private String Age = "";
    private String BirthDate = "";
    private String Contact_Number = "";
    private String DisplayName = "";
    private String DistrictCode = "";
    private String Email = "";
    private String ExtensionJsonProperty = "";
    private String FirstName = "";
    private String Gender = "";
    private String LastName = "";
    private String Locale = "";
    private String MembershipId = "";
    private String MembershipUserName = "";
    private String ModifyDate = "";
    private String Name = "";
    private String NationalIdCard = "";
    /**
     * Booleans start false, so a true value gets here only through the matching setter.
     */
    private boolean NotificationEnable = false;
    private String OtherUserId = "";
    private String PlayboyCampaignId = "";
    private boolean PostToFacebook = false;
    private String ProvinceCode = "";
    private String ShippingFirstName = "";
    private String ShippingLastName = "";
    private String SubDistrictCode = "";
    /**
     * Token has no counterpart in ProfileModel; like the other strings, it starts as "".
     */
    private String Token = "";
    /**
     * This field has no initializer, so getUpdated_points returns null until setUpdated_points is
     * called.
     */
    private Updated_pointsEntity updated_points;
    private String UserId = "";
    private String UserType = "";
    private String UserTypeName = "";
    private String Zipcode = "";
    /**
     * No setter in this class writes these five fields, so through the methods shown they keep
     * their "" initializer, and their getters below guard against null.
     */
    private String ShippingAddress = "";
    private String ShippingSubDistrictCode = "";
    private String ShippingDistrictCode = "";
    private String ShippingProvinceCode = "";
    private String ShippingZipcode = "";

    public String getAddress() {
        return Address;
    }

    /**
     * The parameter is lowercase and the field is capitalized, so the bare name on the left is the
     * field. Naming the parameter Address would make this line assign the parameter to itself and
     * leave the field unchanged.
     */
    public void setAddress(String address) {
        Address = address;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getContact_Number() {
        return Contact_Number;
    }

    public void setContact_Number(String contact_Number) {
        Contact_Number = contact_Number;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getDistrictCode() {
        return DistrictCode;
    }

    public void setDistrictCode(String districtCode) {
        DistrictCode = districtCode;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getExtensionJsonProperty() {
        return ExtensionJsonProperty;
    }

    public void setExtensionJsonProperty(String extensionJsonProperty) {
        ExtensionJsonProperty = extensionJsonProperty;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getLocale() {
        return Locale;
    }

    public void setLocale(String locale) {
        Locale = locale;
    }

    public String getMembershipId() {
        return MembershipId;
    }

    public void setMembershipId(String membershipId) {
        MembershipId = membershipId;
    }

    public String getMembershipUserName() {
        return MembershipUserName;
    }

    public void setMembershipUserName(String membershipUserName) {
        MembershipUserName = membershipUserName;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNationalIdCard() {
        return NationalIdCard;
    }

    public void setNationalIdCard(String nationalIdCard) {
        NationalIdCard = nationalIdCard;
    }

    /**
     * Boolean getters use the is prefix, matching ProfileModel.
     */
    public boolean isNotificationEnable() {
        return NotificationEnable;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        NotificationEnable = notificationEnable;
    }

    public String getOtherUserId() {
        return OtherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        OtherUserId = otherUserId;
    }

    public String getPlayboyCampaignId() {
        return PlayboyCampaignId;
    }

    public void setPlayboyCampaignId(String playboyCampaignId) {
        PlayboyCampaignId = playboyCampaignId;
    }

    public boolean isPostToFacebook() {
        return PostToFacebook;
    }

    public void setPostToFacebook(boolean postToFacebook) {
        PostToFacebook = postToFacebook;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        ProvinceCode = provinceCode;
    }

    public String getShippingFirstName() {
        return ShippingFirstName;
    }

    public void setShippingFirstName(String shippingFirstName) {
        ShippingFirstName = shippingFirstName;
    }

    public String getShippingLastName() {
        return ShippingLastName;
    }

    public void setShippingLastName(String shippingLastName) {
        ShippingLastName = shippingLastName;
    }

    public String getSubDistrictCode() {
        return SubDistrictCode;
    }

    public void setSubDistrictCode(String subDistrictCode) {
        SubDistrictCode = subDistrictCode;
    }

    public String getToken() {
        return Token;
    }

    /**
     * Stores the token string as given, with no trimming or empty check; both "" and null are
     * accepted.
     */
    public void setToken(String token) {
        Token = token;
    }

    public Updated_pointsEntity getUpdated_points() {
        return updated_points;
    }

    /**
     * Keeps the caller's reference, so later edits to that entity are visible here.
     */
    public void setUpdated_points(Updated_pointsEntity updated_points) {
        this.updated_points = updated_points;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getUserTypeName() {
        return UserTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        UserTypeName = userTypeName;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public void setZipcode(String zipcode) {
        Zipcode = zipcode;
    }

    /**
     * Returns "" when the field is null and the stored text otherwise, so callers never receive
     * null from the shipping getters.
     */
    public String getShippingAddress() {
        return ShippingAddress != null ? ShippingAddress : "";
    }

    /**
     * Applies the same null-to-empty rule to the shipping sub-district code.
     */
    public String getShippingSubDistrictCode() {
        return ShippingSubDistrictCode != null ? ShippingSubDistrictCode : "";
    }

    public String getShippingDistrictCode() {
        return ShippingDistrictCode != null ? ShippingDistrictCode : "";
    }

    public String getShippingProvinceCode() {
        return ShippingProvinceCode != null ? ShippingProvinceCode : "";
    }

    public String getShippingZipcode() {
        return ShippingZipcode != null ? ShippingZipcode : "";
    }

    /**
     * A non-static inner class, so each instance needs an enclosing UpdateProfileModel and is
     * created with the form update.new Updated_pointsEntity().
     */
    public class Updated_pointsEntity {
        /**
         * time : 1491549087
         * points : 2793
         */

        private int time;
        /**
         * Both fields are int, unlike the String fields of ProfileModel's entity. The sample time
         * 1491549087 fits below the int maximum of 2147483647, but a larger value would not.
         * Converting from the string form needs Integer.parseInt, which throws
         * NumberFormatException on text such as "".
         */
        private int points;

        public void setTime(int time) {
            this.time = time;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        /**
         * Returns 0, not null, when setTime was never called, so an unset time and a zero time
         * look the same.
         */
        public int getTime() {
            return time;
        }

        /**
         * Has the same default as getTime: 0 when setPoints was never called.
         */
        public int getPoints() {
            return points;
        }
    }
}
